/*
 * Robolectric tests of the namazdayım toggle and of NamazdayimDonActivity, which restores the
 * ringer. Confirming the toggle's dialog switches the ringer to vibrate, sets the "namazdayim"
 * flag and schedules an alarm about ten minutes ahead. The alarm's saved intent starts
 * NamazdayimDonActivity, which picks the ringer mode from "namazdayimsonra" only while the flag is
 * still on, and then finishes. Without phone permissions the toggle requests them with code 1
 * instead; the holder passes the grant on, and the dialog then opens.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.ToggleButton;

import com.draverio.ezanvaktiproplus.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

/** The namazdayım toggle: it silences the ringer and arms the return that restores it. */
@RunWith(RobolectricTestRunner.class)
public class NamazdayimTest {

	Context ctx;
	/**
	 * The shadow audio service, whose ringer mode the tests set before each case and read after
	 * it.
	 */
	AudioManager am;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Seeds what the toggle leaves behind, with a chosen return mode, a NORMAL saved ringer and
	 * the flag, and returns the intent the alarm would deliver.
	 */
	static Intent donus(int sonra, boolean namazdayim) {
		RuntimeEnvironment.getApplication().getSharedPreferences("AYARLAR", 0).edit().putInt("namazdayimsonra", sonra)
				.putInt("namazdayimses", AudioManager.RINGER_MODE_NORMAL).putBoolean("namazdayim", namazdayim).commit();
		return new Intent(RuntimeEnvironment.getApplication(), NamazdayimDonActivity.class).putExtra("action", "Namazdayim");
	}

	@Test
	public void toggleSilencesTheRingerAndItsAlarmRestoresIt() {
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
		// Starting from NORMAL makes the switch to vibrate visible.
		am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		View ekran = HomeScreenTest.baslat().getWindow().getDecorView();

		((ToggleButton) ekran.findViewById(R.id.toggleButton1)).performClick();
		Dialog onay = ShadowDialog.getLatestDialog();
		// button1 confirms the dialog as shown, with whatever length it offers by default.
		onay.findViewById(R.id.button1).performClick();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		assertTrue(ctx.getSharedPreferences("AYARLAR", 0).getBoolean("namazdayim", false));

		AlarmManager alarms = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		// Integer division truncates, so an alarm set ten minutes ahead reads 9 or 10 depending on
		// the time spent since it was set.
		long dakika = (alarm.getTriggerAtMs() - System.currentTimeMillis()) / 60000;
		assertTrue(dakika + " dk", dakika >= 9 && dakika <= 10);
		// The intent the alarm's PendingIntent would deliver, used to start the return screen
		// exactly as the alarm would.
		Intent donus = shadowOf(alarm.operation).getSavedIntent();

		// create() alone is enough, since the ringer is already back to NORMAL and the screen is
		// finishing when it returns.
		NamazdayimDonActivity a = Robolectric.buildActivity(NamazdayimDonActivity.class, donus).create().get();
		assertEquals(AudioManager.RINGER_MODE_NORMAL, am.getRingerMode());
		assertTrue(!ctx.getSharedPreferences("AYARLAR", 0).getBoolean("namazdayim", true) && a.isFinishing());
	}

	@Test
	public void withoutPhonePermissionsTheToggleAsksAndTheHostsGrantOpensItsDialog() {
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// No permissions are granted in this test, so the toggle has to ask.
		ActivityController<HolderActivity> c = Robolectric.buildActivity(HolderActivity.class).setup();
		HomeScreenTest.idle(200);
		HolderActivity h = c.get();
		((ToggleButton) h.findViewById(R.id.toggleButton1)).performClick();
		// No dialog opens; the toggle only records a permission request with code 1.
		assertNull(ShadowDialog.getLatestDialog());
		ShadowActivity.PermissionsRequest istek = shadowOf(h).getLastRequestedPermission();
		assertEquals(1, istek.requestCode);

		// the system's question pauses the host; the answer reaches it before it resumes, and it
		// passes it on to the home screen as a broadcast
		c.pause();
		h.onRequestPermissionsResult(istek.requestCode, istek.requestedPermissions,
				new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		c.resume();
		HomeScreenTest.idle(100);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// spinner1 identifies the silence-length dialog that the grant opened.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.spinner1) != null);
	}

	@Test
	public void returnSetsTheChosenRingerModeOnlyWhileNamazdayimIsOn() {
		// Indexed by namazdayimsonra: 0 and 1 give NORMAL, 2 gives VIBRATE and 3 gives SILENT.
		int[] beklenen = {AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_NORMAL, AudioManager.RINGER_MODE_VIBRATE, AudioManager.RINGER_MODE_SILENT};
		for (int sonra = 0; sonra < 4; sonra++) {
			// Each case starts from a mode other than the expected one, so a passing assert shows
			// a change: NORMAL before case 3, SILENT before the others.
			am.setRingerMode(sonra == 3 ? AudioManager.RINGER_MODE_NORMAL : AudioManager.RINGER_MODE_SILENT);
			Robolectric.buildActivity(NamazdayimDonActivity.class, donus(sonra, true)).create();
			assertEquals("namazdayimsonra " + sonra, beklenen[sonra], am.getRingerMode());
		}
		// already ended by hand: the ringer stays as it is and the screen closes
		am.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
		// With the flag off, the return screen leaves the ringer alone and only finishes.
		NamazdayimDonActivity a = Robolectric.buildActivity(NamazdayimDonActivity.class, donus(1, false)).create().get();
		assertEquals(AudioManager.RINGER_MODE_VIBRATE, am.getRingerMode());
		assertTrue(a.isFinishing());
	}
}
