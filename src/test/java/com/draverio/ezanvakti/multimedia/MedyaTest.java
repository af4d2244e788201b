/*
 * Robolectric tests drive the wallpaper and melody screens end to end: the wallpaper grid, the
 * full image with its rating, setting the image as the system wallpaper, the app background or the
 * lock-screen image, and downloading, playing and rating a melody. setUp gives every test a
 * context, both needed permissions, mounted external storage, one city and a media player that
 * reports a 2000 ms length for any source. Each screen is reached through the one before it: grid
 * and ac wait for lists to load, and sonraki takes the intent the last screen started and builds
 * that activity. Waits go through bekle, which advances the main looper and also sleeps real time.
 * Ratings are checked by reading the item's value back from the server list with puan.
 */
package com.draverio.ezanvakti.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draverio.ezanvakti.AyarlarYeniActivity;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.HomeScreenTest;
import com.draverio.ezanvakti.MenuEditActivity;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Wallpapers and melodies: listed from the server, rated, set as wallpaper or background, downloaded and played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = MedyaTest.Duvar.class)
public class MedyaTest {

	Context ctx;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SET_WALLPAPER);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		HomeScreenTest.sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// Every source reports 2000 ms, so after one second of play the melody test expects its
		// progress wheel at half of 360 degrees.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/**
	 * Polls up to 300 times, each round advancing main-looper time by 20 ms and sleeping 20 ms of
	 * real time, so work outside the main looper also gets to run; after about six seconds a
	 * still-false condition fails the test.
	 */
	static void bekle(BooleanSupplier kosul) throws InterruptedException {
		for (int i = 0; i < 300 && !kosul.getAsBoolean(); i++) {
			idle(20);
			Thread.sleep(20);
		}
		assertTrue(kosul.getAsBoolean());
	}

	/** The activity the given one started, created and shown. */
	static <T extends android.app.Activity> T sonraki(android.app.Activity a, Class<T> c) {
		// Takes the next queued started intent, so successive calls see successive starts; if
		// nothing was started, i is null and the next line throws.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		// setup() creates, starts and resumes the activity with that intent, so its views exist
		// when the caller goes on.
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/** The item's rating as the server keeps it. */
	static double puan(String liste, int id) {
		// The list name must end with "/" because the session key is appended directly after it.
		try (InputStream in = new URL("http://svc.media-service.example/multimedia.svc/" + liste + EzanSessionV2.getSessionKey() + "/json").openStream()) {
			// The \A delimiter makes next() return the whole response as one token.
			JSONArray a = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			for (int i = 0; i < a.length(); i++)
				if (a.getJSONObject(i).getInt("Id") == id)
					return a.getJSONObject(i).getDouble("Ratings");
		} catch (Exception e) {
			// Any network or JSON failure becomes an assertion failure, which inside bekle ends
			// the test at once instead of being retried.
			throw new AssertionError(e);
		}
		throw new AssertionError("no item " + id);
	}

	/** The wallpaper screen's grid on the given tab, once its list has come. */
	static GridView grid(WallpapperActivity w, int tab) throws InterruptedException {
		bekle(() -> w.adapter != null);
		// Tabs 0, 1 and 2 are the headers textView2, textView3 and textView4; clicking one moves
		// the pager to that page.
		w.findViewById(new int[] {R.id.textView2, R.id.textView3, R.id.textView4}[tab]).performClick();
		// The page views inside the pager carry ids equal to their tab index.
		GridView g = (GridView) w.pager.findViewById(tab);
		// A set adapter is not enough: the grid must also have laid out at least one tile before a
		// click can be sent to it.
		bekle(() -> g.getAdapter() != null && g.getChildCount() > 0);
		return g;
	}

	/** WallpapperSetActivity of the grid's first tile, once its full image is shown. */
	static WallpapperSetActivity ac(WallpapperActivity w) throws InterruptedException {
		GridView g = grid(w, 0);
		g.performItemClick(g.getChildAt(0), 0, g.getAdapter().getItemId(0));
		WallpapperSetActivity s = sonraki(w, WallpapperSetActivity.class);
		// Both views becoming visible is the sign that the full image has loaded.
		bekle(() -> s.iv.getVisibility() == View.VISIBLE && s.rb.getVisibility() == View.VISIBLE);
		return s;
	}

	static void dokun(View v, int action, float x) {
		// The event has one pointer at (x, 10), with down time, event time and meta state all 0.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
	}

	@Test
	public void wallpaperIsRatedSetAndUsedAsTheAppsBackground() throws Exception {
		// Set before any activity is built, so the background screen goes on to MenuEditActivity
		// later in this test.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putBoolean("v2design", true).commit();
		// The holder is created first so the background it shows can be checked after it is saved.
		HolderActivity h = Robolectric.buildActivity(HolderActivity.class).setup().get();
		idle(200);
		WallpapperActivity w = Robolectric.buildActivity(WallpapperActivity.class).setup().get();
		assertEquals(8, grid(w, 1).getAdapter().getCount());
		assertEquals(1, grid(w, 1).getAdapter().getItemId(0)); // all, by id
		assertEquals(4, grid(w, 2).getAdapter().getItemId(0)); // most downloaded
		assertEquals(8, grid(w, 0).getAdapter().getItemId(0)); // newest
		bekle(() -> new File(w.getCacheDir(), "wp/8_t.jpg").exists()); // its thumbnail, cached

		WallpapperSetActivity s = ac(w);
		Bitmap tam = ((BitmapDrawable) s.iv.getDrawable()).getBitmap();
		assertEquals(s.dm.widthPixels * 2, tam.getWidth());
		// Rating 1 must lower the stored rating; bekle retries because the vote reaches the server
		// asynchronously, and each retry fetches the list again.
		double once = puan("wallpapers/2x2/", 8);
		((RatingBar) s.findViewById(R.id.ratingBar1)).setRating(1);
		bekle(() -> puan("wallpapers/2x2/", 8) < once);

		// as the app's background: the frame dragged 50 px, the part under it saved and shown by the holder
		s.rb.performClick();
		// In the set screen's dialog, linearLayout1 sets the system wallpaper, linearLayout2 the
		// app background and linearLayout3 the lock-screen image, as these tests use them.
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout2).performClick();
		WallpapperBGSetActivity b = sonraki(s, WallpapperBGSetActivity.class);
		View cerceve = b.findViewById(R.id.onLayout);
		// Down at x=10 and move to x=60 is the 50 px drag; the up event ends it before confirming.
		dokun(cerceve, MotionEvent.ACTION_DOWN, 10);
		dokun(cerceve, MotionEvent.ACTION_MOVE, 60);
		dokun(cerceve, MotionEvent.ACTION_UP, 60);
		b.rb.performClick();
		idle(800);
		File mm = new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/mm/mm.mobilex");
		Bitmap kayit = BitmapFactory.decodeFile(mm.getPath());
		// The full image as cached by the set screen, which the saved crop is compared with.
		Bitmap resim = BitmapFactory.decodeFile(new File(s.getCacheDir(), "wp/temp.tmp").getPath());
		assertEquals(b.dm.widthPixels, kayit.getWidth());
		for (int x = 0; x < kayit.getWidth(); x += 7)
			assertEquals(resim.getPixel(100 + x, kayit.getHeight() / 2), kayit.getPixel(x, kayit.getHeight() / 2));
		ImageView arkaplan = (ImageView) h.findViewById(R.id.holderBg);
		// sameAs compares pixels, so the holder must show exactly the saved crop.
		assertTrue(((BitmapDrawable) arkaplan.getDrawable()).getBitmap().sameAs(kayit));

		// the v2 design goes on to the theme screen: grey menu icons, the background dimmed, then removed
		MenuEditActivity e = sonraki(b, MenuEditActivity.class);
		e.findViewById(R.id.button2).performClick();
		// button2 applies the grey look: the first menu item's icon now has a color filter.
		assertNotNull(((ImageView) ((android.view.ViewGroup) h.findViewById(R.id.menuLayout)).getChildAt(0).findViewById(R.id.imageView1)).getColorFilter());
		((SeekBar) e.findViewById(R.id.seekBar1)).setProgress(5);
		assertEquals(0.5f, arkaplan.getAlpha(), 1e-6);
		assertEquals(5, ctx.getSharedPreferences("AYARLAR", 0).getInt("v2alfa", 0));
		// In the theme screen linearLayout2 removes the background: the saved file is deleted and
		// the holder's image is cleared.
		e.findViewById(R.id.linearLayout2).performClick();
		assertFalse(mm.exists());
		assertNull(arkaplan.getDrawable());
	}

	/** Robolectric's own WallpaperManager shadow names a class its SDK 35 lacks: this one keeps the bitmap set. */
	@Implements(WallpaperManager.class)
	public static class Duvar {
		/**
		 * Static, so the last bitmap set stays readable after the call; nothing clears it between
		 * tests.
		 */
		static Bitmap kurulan;

		/**
		 * Only records the bitmap; nothing reaches a real wallpaper.
		 */
		@Implementation
		protected void setBitmap(Bitmap b) {
			kurulan = b;
		}
	}

	@Test
	public void wallpaperSetAsTheSystemsAndSavedForTheLockScreen() throws Exception {
		WallpapperActivity w = Robolectric.buildActivity(WallpapperActivity.class).setup().get();
		WallpapperSetActivity s = ac(w);
		s.rb.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout1).performClick();
		// The bitmap handed to the wallpaper manager keeps the full image's width of twice the
		// screen width.
		assertEquals(s.dm.widthPixels * 2, Duvar.kurulan.getWidth());
		idle(800);
		assertTrue(s.isFinishing()); // back to the wallpapers

		// Opens the first tile again from the same wallpaper screen, after the first set screen
		// has finished.
		s = ac(w);
		s.rb.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.linearLayout3).performClick();
		WallpapperBGSetActivity b = sonraki(s, WallpapperBGSetActivity.class);
		// Confirming without a drag still saves the lock-screen image.
		b.rb.performClick();
		File kilit = new File(Environment.getExternalStorageDirectory(), "LockScreenImage.jpg");
		// The saved lock-screen image is as tall as the screen, and the dialog that follows ends
		// with its path.
		assertEquals(b.dm.heightPixels, BitmapFactory.decodeFile(kilit.getPath()).getHeight());
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString().endsWith(kilit.getPath()));
	}

	@Test
	public void melodyIsDownloadedPlayedRatedAndOfferedAsAnAlertSound() throws Exception {
		WallpapperActivity w = Robolectric.buildActivity(WallpapperActivity.class).setup().get();
		bekle(() -> w.adapter != null);
		// textView5 switches to the melody list; the wallpaper screen finishes as it starts
		// RingtoneActivity.
		w.findViewById(R.id.textView5).performClick();
		assertTrue(w.isFinishing());
		RingtoneActivity r = sonraki(w, RingtoneActivity.class);
		bekle(() -> r.lv.getAdapter() != null && r.lv.getChildCount() > 0);
		assertEquals(4, r.lv.getAdapter().getCount());
		r.lv.performItemClick(r.lv.getChildAt(0), 0, 0); // the newest
		RingtoneSetActivity a = sonraki(r, RingtoneSetActivity.class);
		assertEquals("Tekbir", a.name);

		File ses = new File(Environment.getExternalStorageDirectory(), "EzanVakti/sesler/Tekbir.mp3");
		// Waits for both the download (over 1000 bytes) and the start of playback.
		bekle(() -> ses.length() > 1000 && a.mp.isPlaying());
		// ISO-8859-1 maps each byte to one char, so the first four bytes read as "RIFF".
		assertEquals("RIFF", new String(java.nio.file.Files.readAllBytes(ses.toPath()), 0, 4, "ISO-8859-1"));
		idle(1000);
		// The wheel keeps its angle in a non-public field, read by reflection.
		int derece = ReflectionHelpers.getField(a.pw, "progress");
		// 1000 ms of a 2000 ms track is half of 360 degrees, allowed 20 either way.
		assertEquals(180, derece, 20); // half of its two seconds
		a.pw.performClick();
		assertFalse(a.mp.isPlaying());

		double once = puan("melodies/", 104);
		((RatingBar) a.findViewById(R.id.ratingBar1)).setRating(5);
		bekle(() -> puan("melodies/", 104) > once);
		a.rb.performClick();
		assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView1)).getText().toString().endsWith(ses.getPath()));

		// the settings screen offers it for the imsak warning
		HolderActivity h = Robolectric.buildActivity(HolderActivity.class).setup().get();
		h.startFragment(new AyarlarYeniActivity(), 20);
		idle(300);
		// imageView11 opens the sound list dialog for the imsak warning.
		h.findViewById(R.id.imageView11).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView lv = (ListView) d.findViewById(R.id.listView1);
		// Waits until the list holds more than 20 sounds, so the downloaded file has had time to
		// be added.
		bekle(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 20);
		boolean var = false;
		// Checks every entry with |=, with no early exit, for one whose path is the downloaded
		// file.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			var |= ses.getPath().equals(((AyarlarYeniActivity.Ses) lv.getAdapter().getItem(i)).getPath());
		assertTrue(var);
	}
}
