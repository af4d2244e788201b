/*
 * Checks how the app handles an incoming call depending on the namazdayim preference. The custom
 * runner keeps the app's own ITelephony class, and the Telefon shadow counts every endCall made
 * through it. Each test sends a phone-state broadcast to CallStateReceiver while the
 * TelephonyManager shadow reports a ringing call. With the preference on, the call is ended once,
 * an SMS with the stored text goes to the caller, and a notification offers to call back. With it
 * off, nothing is ended or sent.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowTelephonyManager;

/** A call while namazdayım is on: ended, answered by SMS, and left as a call-back notification. */
@RunWith(CallStateTest.Cihaz.class)
@Config(shadows = CallStateTest.Telefon.class)
public class CallStateTest {

	/** The device runs the app's ITelephony (the hidden interface with endCall), not the framework's newer one. */
	public static class Cihaz extends RobolectricTestRunner {
		public Cihaz(Class<?> c) throws InitializationError {
			super(c);
		}

		/**
		 * Leaving ITelephony out of Robolectric's sandbox loader means the class on the test
		 * classpath is used unchanged, so the lambda in Telefon implements exactly that interface.
		 */
		@Override
		protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
			return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
					.doNotAcquireClass("com.android.internal.telephony.ITelephony").build();
		}
	}

	/** The device's phone service, which counts the calls it ends. */
	@Implements(TelephonyManager.class)
	public static class Telefon extends ShadowTelephonyManager {
		/**
		 * Static so the tests can read it without a shadow instance; it survives between tests
		 * unless setUp zeroes it.
		 */
		static int bitirilen;

		/**
		 * Stands in for TelephonyManager's hidden getITelephony. Every call returns a new lambda,
		 * but all of them raise the same static counter.
		 */
		@Implementation
		protected static ITelephony getITelephony() {
			// A lambda works because this ITelephony has a single abstract method; it returns true
			// as a successful end.
			return () -> {
				bitirilen++;
				return true;
			};
		}
	}

	Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// Zeroed so that a count left by an earlier test cannot reach the assertions of this one.
		Telefon.bitirilen = 0;
		// The broadcast carries only the number, so the ringing state has to come from the
		// shadowed service.
		shadowOf((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
	}

	void ara() {
		// setClass makes the intent explicit, so it reaches CallStateReceiver without any manifest
		// filter matching.
		ctx.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).setClass(ctx, CallStateReceiver.class)
				.putExtra("incoming_number", "05321234567"));
		// Gives the receiver's work time to run before the assertions read SMS, call and
		// notification state.
		HomeScreenTest.idle(100);
	}

	@Test
	public void ringingCallIsEndedAndAnsweredWhileNamazdayim() {
		// commit writes synchronously, so the receiver reads both values when the broadcast
		// arrives.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putBoolean("namazdayim", true).putString("namazdayimmesajbody", "Çok özür, sonra dönerim").commit();
		ara();
		assertEquals(1, Telefon.bitirilen);
		assertEquals("05321234567", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		// The stored body is sent with its Turkish letters folded to ASCII: "Çok özür, sonra
		// dönerim" arrives as "Cok ozur, sonra donerim".
		assertEquals("Cok ozur, sonra donerim", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
		assertEquals("05321234567", n.extras.getString(Notification.EXTRA_TITLE));
		// getSavedIntent unwraps the PendingIntent, so its action and tel: data can be checked
		// without firing it.
		Intent geriAra = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_CALL, geriAra.getAction());
		assertEquals("tel:05321234567", geriAra.getDataString());
	}

	@Test
	public void callsRingOnWhenNamazdayimIsOff() {
		// No preference is written here, so namazdayim is absent, and that must count as off.
		ara();
		assertEquals(0, Telefon.bitirilen);
		// A null parameter set means no SMS was sent at all, not only that a different one was
		// sent.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
	}
}
