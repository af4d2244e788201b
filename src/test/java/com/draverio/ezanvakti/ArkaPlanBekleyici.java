package com.draverio.ezanvakti;

import java.util.Map;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * After each test, waits (20 s at most) until no thread runs the app's code any more. A screen's
 * background work that outlives its test would post its answer to the main looper while the next
 * test sets Robolectric up, and run there before the test has its application.
 */
public class ArkaPlanBekleyici extends RunListener {

	@Override
	public void testFinished(Description test) throws InterruptedException {
		for (long son = System.currentTimeMillis() + 20000; calisiyor() && System.currentTimeMillis() < son;)
			Thread.sleep(50);
	}

	static boolean calisiyor() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement s : t.getValue())
				if (t.getKey() != Thread.currentThread() && s.getClassName().startsWith("com.draverio.ezanvakti."))
					return true;
		return false;
	}
}
