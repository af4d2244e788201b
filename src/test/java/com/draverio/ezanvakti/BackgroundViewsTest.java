/*
 * Robolectric tests of the parts that run outside the main screen. They cover WidgetService's
 * foreground notification and its settings, the dial widget and its config screen, the on-time
 * prayer reminder service, and the HUDService overlay along with the older HUDActivity path. setUp
 * installs Berlin through HomeScreenTest and keeps a VakitHelper for working out expected values.
 * Expectations are computed from the current clock, so they follow whichever prayer comes next
 * when the test runs.
 */
package com.draverio.ezanvakti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HUDRunnerActivity;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What runs beside the app: the ongoing notification, the home-screen widget, the on-time reminder and the overlay. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundViewsTest {

	Context ctx;
	SharedPreferences ayar;
	VakitHelper vh;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ayar = ctx.getSharedPreferences("AYARLAR", 0);
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		vh = new VakitHelper(ctx);
	}

	@After
	public void tearDown() {
		// One test changes the default zone, so it is reset here to keep the next test on the
		// usual zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Istanbul"));
	}

	static View goster(Notification n) {
		// Inflates the notification's RemoteViews into a throwaway parent so its views can be read
		// like a normal layout.
		return n.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
	}

	static int yaziRengi(View v, int id) {
		return ((TextView) v.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void ongoingNotificationShowsTheDayMarksTheCurrentTimeAndFollowsItsSettings() throws InterruptedException {
		HomeScreenTest.dakikasiDonmeyen(ctx);
		ServiceController<WidgetService> c = Robolectric.buildService(WidgetService.class).create();
		Notification n = shadowOf(c.get()).getLastForegroundNotification();
		// The notification id 999 is used again below to read the redrawn notification.
		assertEquals(999, shadowOf(c.get()).getLastForegroundNotificationId());
		View v = goster(n);
		Gun b = vh.getBugun();
		ParseUtil pu = new ParseUtil();
		assertEquals("BERLIN", HomeScreenTest.yazi(v, R.id.textView2));
		long[] saatler = {b.imsak.getTime(), b.gunes.getTime(), b.ogle.getTime(), b.ikindi.getTime(), b.aksam.getTime(), b.yatsi.getTime()};
		int[] satirlar = {R.id.textView11, R.id.textView12, R.id.textView13, R.id.textView14, R.id.textView15, R.id.textView16};
		Vakit sonraki = vh.getSonrakiVakit();
		// Whole minutes to the next prayer, truncated. For example, 125 minutes shows as "02:05".
		int dk = (int) ((sonraki.getVakitSaati().getTime() - System.currentTimeMillis()) / 60000);
		assertEquals(String.format("%02d:%02d", dk / 60, dk % 60), HomeScreenTest.yazi(v, R.id.textView1));
		// Maps the next prayer's number to the row of the current one. Next 3 (noon) gives row 1
		// (sunrise); next 1 (imsak) gives (1 + 4) % 6 = 5, the night row.
		int aktif = (sonraki.getVakitSirasi() + 4) % 6;
		for (int i = 0; i < 6; i++) {
			assertEquals(pu.parseVakitToString(new java.util.Date(saatler[i]), true), HomeScreenTest.yazi(v, satirlar[i]));
			// Only the current row is orange; every other row is black.
			assertEquals(i == aktif ? Color.parseColor("#fc5300") : Color.BLACK, yaziRengi(v, satirlar[i]));
		}
		// Under 61 minutes the icon is the drawable named dk plus the minutes, for example dk42.
		// From 61 on it is transparent.
		assertEquals(dk < 61 ? ctx.getResources().getIdentifier("dk" + dk, "drawable", ctx.getPackageName()) : R.drawable.transparent, n.icon);

		// its minute tick also redraws the widget
		HomeScreenTest.idle(100);
		boolean widget = false;
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
			widget |= "com.draverio.ezanvakti.updatewidget.DKEZAN_WIDGET_UPDATE".equals(i.getAction())
					&& updatewidgetn.class.getName().equals(i.getComponent().getClassName());
		assertTrue(widget);

		// black background chosen in its settings: light grey text
		Activity ayarlar = Robolectric.buildActivity(OngoingConfigActivity.class).setup().get();
		// The third radio button stores ogbackcolor 2, a black background whose text turns light
		// grey.
		ayarlar.findViewById(R.id.radioButton3).performClick();
		HomeScreenTest.idle(100);
		assertEquals(2, ayar.getInt("ogbackcolor", 0));
		v = goster(shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(999));
		assertEquals(Color.BLACK, ((ColorDrawable) v.findViewById(R.id.linearLayout1).getBackground()).getColor());
		assertEquals(Color.parseColor("#cbcbcb"), yaziRengi(v, R.id.textView2));

		// Toggling ongoing off stores isongoing false and stops WidgetService.
		ayarlar.findViewById(R.id.toggleButton1).performClick();
		assertFalse(ayar.getBoolean("isongoing", true));
		assertEquals(WidgetService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void widgetDrawsTheDialInTheLookChosenForItAtEveryMinuteTick() {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(ctx));
		int id = widgets.createWidget(updatewidgetn.class, R.layout.widget_moontime);
		Activity a = Robolectric.buildActivity(WidgetMTConfigActivity.class,
				new Intent(ctx, WidgetMTConfigActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup().get();
		// Picking linearLayout2 and confirming with button1 stores style 1 for this widget id and
		// returns RESULT_OK with the id.
		a.findViewById(R.id.linearLayout2).performClick();
		a.findViewById(R.id.button1).performClick();
		assertEquals(1, ayar.getInt("mtstyle" + id, -1));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(id, shadowOf(a).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));

		Robolectric.buildService(DummyWidgetUpdaterService.class).create();
		// At most two tries: a minute boundary may fall between the tick and the reference
		// drawing, and a second tick redraws with the new time.
		for (int deneme = 0; ; deneme++) {
			ctx.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
			HomeScreenTest.idle(100);
			Bitmap gosterilen = ((BitmapDrawable) ((ImageView) widgets.getViewFor(id).findViewById(R.id.imageView1)).getDrawable()).getBitmap();
			// the dial's hands move each minute: once more if one passed meanwhile
			if (!gosterilen.sameAs(updatewidgetn.ciz(ctx, 1)) && deneme == 0)
				continue;
			assertTrue(gosterilen.sameAs(updatewidgetn.ciz(ctx, 1)));
			// The image must match style 1 and differ from style 0, which shows the chosen look
			// was used.
			assertFalse(gosterilen.sameAs(updatewidgetn.ciz(ctx, 0)));
			break;
		}
	}

	@Test
	public void onTimeReminderSavesItsSettingsShowsSinceWhenAndRemindsUntilPrayed() {
		Activity a = Robolectric.buildActivity(VaktindeKilActivity.class).setup().get();
		a.findViewById(R.id.toggleButton1).performClick();
		a.findViewById(R.id.linearLayout1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// The item at position 2 is stored as vaktindesiklik 3 and shown as every 15 minutes.
		shadowOf((ListView) d.findViewById(R.id.listView1)).performItemClick(2);
		d.findViewById(R.id.btnDialogTamam).performClick();
		a.findViewById(R.id.imageView2).performClick();
		assertTrue(ayar.getBoolean("isvaktinde", false));
		assertEquals(3, ayar.getInt("vaktindesiklik", 0));
		assertEquals("15 " + ctx.getString(R.string.dkdabir), HomeScreenTest.yazi(a.getWindow().getDecorView(), R.id.textView5));
		assertEquals(1, ayar.getInt("vaktindeses", 0));

		// started at a prayer time (AlarmReceiver, EzanOkuyanActivity)
		ayar.edit().putInt("okunansonvakit", 4).putInt("kilinansonvakit", 0).commit();
		ServiceController<VaktindeKilService> c = Robolectric.buildService(VaktindeKilService.class).create();
		long simdi = System.currentTimeMillis();
		// Indexed by the next prayer's number minus 1, so each entry names the prayer in progress.
		// Next 1 gives night; next 2 and next 3 both give morning, because sunrise is no prayer.
		String[] adlar = {ctx.getString(R.string.lblyatsi), ctx.getString(R.string.lblsabah), ctx.getString(R.string.lblsabah), ctx.getString(R.string.lblogle),
				ctx.getString(R.string.lblikindi), ctx.getString(R.string.lblaksam)};
		String ad = adlar[vh.getSonrakiVakit().getVakitSirasi() - 1];
		View v = goster(shadowOf(c.get()).getLastForegroundNotification());
		assertTrue(HomeScreenTest.yazi(v, R.id.textView1), HomeScreenTest.yazi(v, R.id.textView1).startsWith(ad + " vakti gireli "));
		assertEquals(ctx.getString(R.string.kildim), HomeScreenTest.yazi(v, R.id.button));
		// The first reminder comes after 10 minutes; adding 30 seconds rounds to the nearest
		// minute.
		assertEquals(10, (AlarmsTest.alarmlar().get(997).getTriggerAtMs() - simdi + 30000) / 60000);

		// its reminder comes: the next in 15 minutes
		ctx.sendBroadcast(new Intent("com.draverio.ezanvakti.vaktindekilmesaji"));
		HomeScreenTest.idle(100);
		// Once the reminder fires, the next one follows the chosen 15-minute frequency.
		assertEquals(15, (AlarmsTest.alarmlar().get(997).getTriggerAtMs() - simdi + 30000) / 60000);
		// "prayed": the time is marked and the reminder ends
		ctx.sendBroadcast(new Intent("com.draverio.ezanvakti.close_vaktindekil_widget"));
		HomeScreenTest.idle(100);
		// The close broadcast copies okunansonvakit into kilinansonvakit and the service stops
		// itself.
		assertEquals(4, ayar.getInt("kilinansonvakit", 0));
		assertTrue(shadowOf(c.get()).isStoppedBySelf());
	}

	@Test
	public void onTimeReminderBetweenImsakAndSunriseCountsTheMorningPrayerFromImsak() throws Exception {
		// on the equator, at the longitude where it is now half-way from imsak to sunrise, on that longitude's clock
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// t[0] and t[1] hold imsak and sunrise at 0°,0° in UTC as HH:mm; their mean is the
		// midpoint in minutes of the day.
		String[] t = HomeScreenTest.hesapla(0, 0, new Date());
		int yarisi = (Integer.parseInt(t[0].substring(0, 2)) * 60 + Integer.parseInt(t[0].substring(3)) + Integer.parseInt(t[1].substring(0, 2)) * 60
				+ Integer.parseInt(t[1].substring(3))) / 2;
		// One degree of longitude is four clock minutes, and +540, %360, -180 wraps the result
		// into -180..180. For example, a midpoint of 345 at 720 UTC gives (345 - 720) / 4 =
		// -93.75, then 446.25, 86.25 and finally -93.75.
		double boylam = ((yarisi - System.currentTimeMillis() / 60000 % 1440) / 4.0 + 540) % 360 - 180;
		// The zone is the longitude over 15 degrees, rounded: -93.75 gives UTC-6.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((int) Math.round(boylam / 15))));
		HomeScreenTest.sehirKur(ctx, 1, "EKVATOR", 0, (float) boylam, 0);
		// A next prayer of 2, sunrise, confirms the clock lies between imsak and sunrise.
		assertEquals(2, HomeScreenTest.dakikasiDonmeyen(ctx).getVakitSirasi());

		// switched off, it stops at once
		assertTrue(shadowOf(Robolectric.buildService(VaktindeKilService.class).create().get()).isStoppedBySelf());
		ayar.edit().putBoolean("isvaktinde", true).commit();
		ServiceController<VaktindeKilService> c = Robolectric.buildService(VaktindeKilService.class).create();
		// Minutes since today's imsak, which the morning-prayer text must show.
		long dk = (System.currentTimeMillis() - new VakitHelper(ctx).getBugun().getImsak().getTime()) / 60000;
		assertEquals(ctx.getString(R.string.vaktindekilmesaj, ctx.getString(R.string.lblsabah), dk + " " + ctx.getString(R.string.dk)),
				HomeScreenTest.yazi(goster(shadowOf(c.get()).getLastForegroundNotification()), R.id.textView1));
	}

	@Test
	public void overlayShowsTheNextPrayerAndKeepsWhereItWasDragged() {
		ayar.edit().putBoolean("ishud", true).commit();
		ServiceController<HUDService> c = Robolectric.buildService(HUDService.class).create();
		ShadowWindowManagerImpl wm = Shadow.extract(ctx.getSystemService(Context.WINDOW_SERVICE));
		Button hud = (Button) wm.getViews().get(wm.getViews().size() - 1);
		int[] adlar = {R.string.sabaha, R.string.gunese, R.string.ogleye, R.string.ikindiye, R.string.aksama, R.string.yatsiya};
		assertTrue(hud.getText().toString(), hud.getText().toString().startsWith(ctx.getString(adlar[vh.getSonrakiVakit().getVakitSirasi() - 1]) + "\n"));

		long t = SystemClock.uptimeMillis();
		// Down at (100,100) and up at (160,220) is a drag of 60 by 120, which is stored as hudx
		// and hudy.
		hud.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		hud.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 130, 150, 0));
		hud.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 220, 0));
		assertEquals(60, ayar.getInt("hudx", -1));
		assertEquals(120, ayar.getInt("hudy", -1));
		// Destroying the service removes its button from the window manager.
		c.destroy();
		assertFalse(wm.getViews().contains(hud));

		// started again, it comes back where it was left
		Robolectric.buildService(HUDService.class).create();
		// The new overlay's layout parameters must carry the stored drag position.
		WindowManager.LayoutParams p = (WindowManager.LayoutParams) wm.getViews().get(wm.getViews().size() - 1).getLayoutParams();
		assertEquals(60, p.x);
		assertEquals(120, p.y);

		// the older overlay, HUDActivity, is reached through HUDRunnerActivity
		Activity r = Robolectric.buildActivity(HUDRunnerActivity.class).create().get();
		assertEquals(HUDActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
		Robolectric.buildActivity(HUDActivity.class).create();
		View eski = wm.getViews().get(wm.getViews().size() - 1);
		// switched off, it takes its button away
		ayar.edit().putBoolean("ishud", false).commit();
		// Three seconds of idling give the older overlay time to notice ishud is off and remove
		// its view.
		HomeScreenTest.idle(3000);
		assertFalse(wm.getViews().contains(eski));
	}
}
