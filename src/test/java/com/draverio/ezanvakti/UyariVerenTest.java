/*
 * Tests the warning shown before a prayer time. An intent carrying the next time's order builds
 * UyariVerenActivity, and the test checks its texts, its notification and the sound that started.
 * It then stops the sound, switches to notification-only mode, snoozes, and checks that a warning
 * for a different time closes at once. AlarmsTest.calanlar, set up by the calanlariTopla call in
 * setUp, is where the player states are read.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvaktiproplus.R;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The warning before a prayer time (UyariVerenActivity). */
@RunWith(RobolectricTestRunner.class)
public class UyariVerenTest {

	Context ctx;
	SharedPreferences ayar;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ayar = ctx.getSharedPreferences("AYARLAR", 0);
		AlarmsTest.calanlariTopla(5000);
	}

	@Test
	public void warningShowsTheMinutesLeftAndTheTimesMessageSnoozesAndSwitchesToNotifications() throws Exception {
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		AlarmsTest.sozler(ctx);
		ayar.edit().putInt("local", 1).putBoolean("hazineduzeltme", true).putBoolean("imsakuyarionoff", true).commit();
		Vakit sonraki = HomeScreenTest.dakikasiDonmeyen(ctx);
		// This order number decides the expected saying, source and notification id below.
		int sira = sonraki.getVakitSirasi();
		Intent uyari = new Intent(ctx, UyariVerenActivity.class).putExtra("vakitAdi", "Vakit").putExtra("vakitSirasi", sira)
				.putExtra("saat", System.currentTimeMillis());

		UyariVerenActivity a = Robolectric.buildActivity(UyariVerenActivity.class, uyari).setup().get();
		View e = a.getWindow().getDecorView();
		// Whole minutes left, rounded down, plus one. For example, 4 minutes 30 seconds is 270000
		// ms, which gives 4, and the screen shows 5.
		long kalan = (sonraki.getVakitSaati().getTime() - System.currentTimeMillis()) / 60000 + 1;
		assertEquals("Vakit vaktine " + kalan + " dk kaldı", HomeScreenTest.yazi(e, R.id.textView1));
		// The saying and its source are numbered one below the order, with 1 used when the order
		// is 1. For example, order 3 shows "Söz 2".
		assertEquals("Söz " + (sira > 1 ? sira - 1 : 1), HomeScreenTest.yazi(e, R.id.textView2));
		assertEquals("Kaynak " + (sira > 1 ? sira - 1 : 1), HomeScreenTest.yazi(e, R.id.textView3));
		// The notification id is the order plus 10, and its title ends with a space that the
		// on-screen text lacks.
		assertEquals("Vakit vaktine " + kalan + " dk kaldı ", AlarmsTest.bildirim(sira + 10).extras.getString("android.title"));
		assertEquals(ShadowMediaPlayer.State.STARTED, AlarmsTest.calanlar.get(0).getState());

		e.findViewById(R.id.button6).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, AlarmsTest.calanlar.get(0).getState());

		// the mode popup: notification only
		e.findViewById(R.id.button5).performClick();
		Dialog mod = ShadowDialog.getLatestDialog();
		mod.findViewById(R.id.linearLayout2).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		HomeScreenTest.idle(100);
		assertTrue(ayar.getBoolean("notifonly", false));
		assertEquals(0, ayar.getLong("kurmagunu", -1));

		// snooze ten minutes
		((Spinner) e.findViewById(R.id.spinner1)).setSelection(1);
		e.findViewById(R.id.button2).performClick();
		// The snooze alarm is looked up under key 1111 in the map AlarmsTest.alarmlar returns.
		ScheduledAlarm ertele = AlarmsTest.alarmlar().get(1111);
		// Adding 30 seconds before dividing absorbs the time that passes between the click and
		// this check. For example, 599900 ms ahead gives (599900 + 30000) / 60000 = 10.
		assertEquals(10, (ertele.getTriggerAtMs() - System.currentTimeMillis() + 30000) / 60000);
		assertEquals(UyariVerenActivity.class.getName(), shadowOf(ertele.operation).getSavedIntent().getComponent().getClassName());
		assertTrue(ayar.getBoolean("isertelendi", false));
		assertTrue(a.isFinishing());

		// a warning that is no longer for the next time closes at once
		assertTrue(Robolectric.buildActivity(UyariVerenActivity.class, new Intent(uyari).putExtra("vakitSirasi", sira % 6 + 1)).setup().get().isFinishing());
	}
}
