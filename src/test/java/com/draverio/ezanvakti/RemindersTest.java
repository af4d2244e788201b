/*
 * Covers reminders from their screen to the sounding alarm. HatirlaticilarActivity in
 * HolderActivity writes the HATIRLATICILAR preferences and arms alarms, read back through
 * AlarmsTest.alarmlar: entry 2225 for sahur, 2223 for the fasting reminder. ReminderHelper.orucKur
 * arms the fasting alarm directly. HatirlatanActivity is then built with alarm intents, and
 * AlarmsTest.calanlar collects its media players, so the last one is the sound just started.
 * External storage is mounted in setUp so a user sound file can exist.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.draverio.ezanvakti.util.ReminderHelper;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The reminders: set on their screen, armed by ReminderHelper, played by HatirlatanActivity. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

	Context ctx;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		AlarmsTest.calanlariTopla(500);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void remindersAreSetOnTheirScreenAndPlayTheSoundChosenThere() throws Exception {
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// An empty mp3 in the sound folder becomes the user's own entry in the sound list.
		File ses = new File(Environment.getExternalStorageDirectory(), "EzanVakti/sesler/ilahi.mp3");
		ses.getParentFile().mkdirs();
		new FileOutputStream(ses).close();
		HolderActivity h = HomeScreenTest.baslat();
		h.startFragment(new HatirlaticilarActivity(), 44);
		HomeScreenTest.idle(100);
		View e = h.getWindow().getDecorView();
		SharedPreferences hat = ctx.getSharedPreferences("HATIRLATICILAR", 0);

		// sahur, 90 minutes before the coming imsak
		e.findViewById(R.id.sOnOFF).performClick();
		assertTrue(hat.getBoolean("issahur", false));
		VakitHelper vh = new VakitHelper(ctx);
		// The expected trigger is today's imsak less 90 minutes (5,400,000 ms). If that has
		// already passed, tomorrow's imsak is used: an imsak at 04:00 gives 02:30.
		long t = vh.getBugun().getImsak().getTime() - 90 * 60000L;
		if (t <= System.currentTimeMillis())
			t = vh.getYarinImsak().getTime() - 90 * 60000L;
		ScheduledAlarm sahur = AlarmsTest.alarmlar().get(2225);
		assertEquals(new Date(t), new Date(sahur.getTriggerAtMs()));
		// The pending intent's saved intent names HatirlatanActivity, with tip 4 marking sahur; it
		// is reused below to play that alarm.
		Intent alarm = shadowOf(sahur.operation).getSavedIntent();
		assertEquals(HatirlatanActivity.class.getName(), alarm.getComponent().getClassName());
		assertEquals(4, alarm.getIntExtra("tip", -1));

		// the fasting reminder: two minutes more, and the user's own sound
		e.findViewById(R.id.ToggleButton02).performClick();
		e.findViewById(R.id.textView11).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.button1).performClick();
		d.findViewById(R.id.button1).performClick();
		d.findViewById(R.id.button3).performClick();
		// Two taps on button1, then button3, leave 62 saved; the same number is shown on
		// textView11.
		assertEquals(62, hat.getInt("ppsure", 0));
		assertEquals("62", HomeScreenTest.yazi(e, R.id.textView11));
		e.findViewById(R.id.ppS).performClick();
		Dialog secim = ShadowDialog.getLatestDialog();
		ListView liste = (ListView) secim.findViewById(R.id.listView1);
		// The list fills later; 21 rows, where row 20 is the user's file, saved as ppses 20.
		HomeScreenTest.bekle(() -> liste.getAdapter().getCount() == 21);
		shadowOf(liste).performItemClick(20);
		secim.findViewById(R.id.btnDialogTamam).performClick();
		assertEquals(20, hat.getInt("ppses", 0));

		// the fasting reminder set for the coming imsak leaves the sahur alarm in place
		new ReminderHelper(ctx).orucKur();
		// orucKur arms 2223 with tip 1 and leaves 2225 holding its tip 4 intent.
		assertEquals(4, shadowOf(AlarmsTest.alarmlar().get(2225).operation).getSavedIntent().getIntExtra("tip", -1));
		assertEquals(1, shadowOf(AlarmsTest.alarmlar().get(2223).operation).getSavedIntent().getIntExtra("tip", -1));

		// the fasting alarm plays that file; sahur's plays its default, davul
		AlarmsTest.calanlar.clear();
		Activity hatirlatan = Robolectric.buildActivity(HatirlatanActivity.class, new Intent().putExtra("tip", 1)).create().get();
		ShadowMediaPlayer calan = AlarmsTest.calanlar.get(AlarmsTest.calanlar.size() - 1);
		// The fasting alarm's player uses the user's file path as its data source.
		assertEquals(DataSource.toDataSource(ses.getPath()), calan.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, calan.getState());
		// button1 stops the sound and finishes the activity.
		hatirlatan.findViewById(R.id.button1).performClick();
		assertEquals(ShadowMediaPlayer.State.STOPPED, calan.getState());
		assertTrue(hatirlatan.isFinishing());
		// that file gone, a bundled tone plays
		ShadowMediaPlayer.addException(DataSource.toDataSource(ses.getPath()), new IOException("yok"));
		AlarmsTest.calanlar.clear();
		Robolectric.buildActivity(HatirlatanActivity.class, new Intent().putExtra("tip", 1)).create();
		assertEquals(ShadowMediaPlayer.State.STARTED, AlarmsTest.calanlar.get(AlarmsTest.calanlar.size() - 1).getState());

		AlarmsTest.calanlar.clear();
		// Built with the sahur alarm's own intent: its text is sahuruyari and a sound starts.
		hatirlatan = Robolectric.buildActivity(HatirlatanActivity.class, alarm).create().get();
		assertEquals(ctx.getString(R.string.sahuruyari), HomeScreenTest.yazi(hatirlatan.getWindow().getDecorView(), R.id.textView1));
		assertEquals(ShadowMediaPlayer.State.STARTED, AlarmsTest.calanlar.get(AlarmsTest.calanlar.size() - 1).getState());

		// switched off, its alarm shows nothing
		e.findViewById(R.id.sOnOFF).performClick();
		// With sahur switched off again, the same intent finishes HatirlatanActivity at once.
		assertTrue(Robolectric.buildActivity(HatirlatanActivity.class, alarm).create().get().isFinishing());
	}
}
