/*
 * Checks device registration and push handling. With a Google account present, checkDecive must
 * fill AYARLAR with the mail, the push id, OS version, app version, language, device key and a
 * positive user id. It must also write today's Hijri date into HICRIGUNLER, and the server's
 * usermailset lookup over HTTP must return the same id. The push test sends two GCM RECEIVE
 * broadcasts to EzanGCMReceiver. A deleted_messages one must notify nothing. A plain one is
 * rebroadcast as DISPLAY_MESSAGE_ACTION and notified, and its notification opens
 * HazineGosterenActivity showing the text.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;
import com.draverio.ezanvakti.util.EzanDeviceManager;
import com.draverio.ezanvaktiproplus.R;

import java.net.URL;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device registration with the server, and the push messages that come back. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

	Context ctx;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
	}

	@Test
	public void registrationSavesTheMailTheServersIdsAndTheHijriDays() throws Exception {
		// The asserts below show the mail stored by registration is taken from this com.google
		// account.
		shadowOf(AccountManager.get(ctx)).addAccount(new Account("ali.veli@example.com", "com.google"));
		SharedPreferences p = ctx.getSharedPreferences("AYARLAR", 0);
		// local 1 is written before the check, and it comes back as the language "tr" in rlang.
		p.edit().putBoolean("localizedinit", true).putInt("local", 1).commit();
		new EzanDeviceManager(ctx).checkDecive();

		assertEquals("ali.veli@example.com", p.getString("hatimidentifier", ""));
		assertFalse(p.getString("gcmid", "").isEmpty());
		// The default "-" cannot equal a real id, so this fails if rgcmid was never written.
		assertEquals(p.getString("gcmid", ""), p.getString("rgcmid", "-"));
		assertEquals("" + Build.VERSION.SDK_INT, p.getString("rosversion", ""));
		assertEquals("1", p.getString("rappversion", ""));
		assertEquals("tr", p.getString("rlang", ""));
		// The default "0" makes an absent device key fail as well as a stored "0".
		assertFalse(p.getString("rdevkey", "0").equals("0"));
		assertEquals("ali.veli@example.com", p.getString("remotemail", ""));
		int userId = p.getInt("userid", 0);
		assertTrue(userId > 0);
		assertEquals(userId, p.getInt("ruserid", 0));
		// the server knows the mail by that id
		String url = "http://svc.prayer-service.example/prayer.svc/usermailset/baska/2/ali.veli@example.com/" + EzanSessionV2.getSessionKey() + "/json";
		// Scanner with the \A delimiter reads the whole response as one token, and trim drops any
		// trailing newline before it is compared with the id.
		assertEquals("" + userId, new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().trim());

		SharedPreferences hicri = ctx.getSharedPreferences("HICRIGUNLER", 0);
		Calendar c = Calendar.getInstance();
		HijrahDate h = HijrahDate.now();
		// The key is today's Gregorian date with no zero padding, and the month is +1 because
		// Calendar.MONTH counts from 0 (index 2 gives "3"). The value is the Hijri date in the
		// same year-month-day form.
		assertEquals(h.get(ChronoField.YEAR) + "-" + h.get(ChronoField.MONTH_OF_YEAR) + "-" + h.get(ChronoField.DAY_OF_MONTH),
				hicri.getString(c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH), ""));
		// Besides the date itself, the isv2 flag must be set in the same preferences file.
		assertTrue(hicri.getBoolean("isv2", false));
	}

	@Test
	public void pushMessageIsPassedOnAndNotifiedOpeningItsText() {
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// A deleted_messages push must be dropped: no notification may exist after it.
		ctx.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(ctx, EzanGCMReceiver.class)
				.putExtra("message_type", "deleted_messages").putExtra("mesaj", "silinen"));
		HomeScreenTest.idle(100);
		assertEquals(0, shadowOf(nm).size());

		// No message_type extra here, so this one is handled as an ordinary message.
		ctx.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(ctx, EzanGCMReceiver.class).putExtra("mesaj", "Cuma mübarek olsun"));
		HomeScreenTest.idle(100);
		boolean iletildi = false;
		// All broadcasts of the application are scanned, since others may have been sent too. |=
		// keeps the result true once any one matches both the action and the text.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			iletildi |= CommonUtilities.DISPLAY_MESSAGE_ACTION.equals(i.getAction()) && "Cuma mübarek olsun".equals(i.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
		assertTrue(iletildi);
		// Index 0 is the notification of this second push, because the first one left none.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("Cuma mübarek olsun", n.extras.getString(Notification.EXTRA_TEXT));
		// The activity is built from the intent wrapped in the notification, so it gets the same
		// extras the tap would deliver.
		HazineGosterenActivity h = Robolectric.buildActivity(HazineGosterenActivity.class, shadowOf(n.contentIntent).getSavedIntent()).setup().get();
		assertEquals("Cuma mübarek olsun", HomeScreenTest.yazi(h.getWindow().getDecorView(), R.id.textView2));
	}
}
