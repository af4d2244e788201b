/*
 * Drives the greeting-card screen, GreetingsActivity, under Robolectric with native graphics so
 * real pixels can be read back, and checks MultiMediaHelper's lists, ratings and daily cache.
 * baslat builds the activity and waits until the wallpaper list reaches the dialog's grid. sec
 * then clicks a tile and waits for a new background bitmap. Tests that use the text, image, share
 * or save tools call sec first, because the first text box only appears with a background. ctx,
 * set before each test, is the shared context that the helper tests read and write.
 */
package com.draverio.ezanvakti.multimedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.HomeScreenTest;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/** The greeting-card maker's jobs, run as GreetingsActivity does them, and the media data it shares. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GreetingsTest {

	Context ctx;

	@Before
	public void setUp() throws Exception {
		// ortam supplies the prepared context. The storage grant and the mounted state must come
		// before any activity is built, since cards are written under the external storage
		// directory.
		ctx = HomeScreenTest.ortam();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Each round idles the main looper and then sleeps 20 ms so work on other threads can post
	 * back, which gives at most 500 rounds. The check after the loop fails the test if the
	 * condition never came true.
	 */
	static void bekle(BooleanSupplier kosul) throws InterruptedException {
		for (int i = 0; i < 500 && !kosul.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(kosul.getAsBoolean());
	}

	/** The screen started as an activity (the menu starts it so), once its first dialog lists the server's wallpapers. */
	static GreetingsActivity baslat() throws InterruptedException {
		GreetingsActivity a = Robolectric.buildActivity(GreetingsActivity.class).setup().get();
		// The grid has no adapter until the server's wallpaper list has been loaded.
		bekle(() -> a.grid.getAdapter() != null);
		return a;
	}

	/** Clicks the dialog grid's tile at the position, with its thumbnail, and waits for the new background. */
	static void sec(GreetingsActivity a, int position) throws InterruptedException {
		ListAdapter ad = a.grid.getAdapter();
		MediaItem m = (MediaItem) ad.getItem(position);
		// In my-cards mode the tiles are saved cards on disk, so there is no server thumbnail to
		// wait for.
		if (!a.isMycards) // the grid shows the tile's thumbnail, fetched from the server
			bekle(() -> new File(a.getCacheDir(), "wp/" + m.getId() + "_t.jpg").exists());
		View tile = ad.getView(position, null, a.grid);
		// The current bitmap is kept so that the wait below ends only when a different object is
		// assigned, not when the old background is still showing.
		Bitmap onceki = a.baseBm;
		a.grid.performItemClick(tile, position, ad.getItemId(position));
		bekle(() -> a.baseBm != null && a.baseBm != onceki);
		// A last idle runs the UI work the new background posts, such as adding the first text
		// box.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sums the red, green and blue channels into a range of 0 to 765 and ignores alpha; Color.RED
	 * gives 255.
	 */
	static int parlaklik(int renk) {
		return Color.red(renk) + Color.green(renk) + Color.blue(renk);
	}

	@Test
	public void dialogListsWallpapersThumbnailsThenFullImage() throws Exception {
		GreetingsActivity a = baslat();
		assertEquals(8, a.grid.getAdapter().getCount());
		MediaItem ilk = (MediaItem) a.grid.getAdapter().getItem(0);
		assertEquals(8, ilk.getId()); // the newest first

		sec(a, 0);
		// Once a tile has been picked, its view holds the 200-pixel-wide thumbnail.
		assertEquals(200, ((BitmapDrawable) ((ImageView) a.grid.getAdapter().getView(0, null, a.grid)).getDrawable()).getBitmap().getWidth());
		assertFalse(a.d.isShowing());
		// The background bitmap is twice the screen's width and exactly its height.
		assertEquals(a.dm.widthPixels * 2, a.baseBm.getWidth());
		assertEquals(a.dm.heightPixels, a.baseBm.getHeight());
		assertSame(a.baseBm, ((BitmapDrawable) a.iv.getDrawable()).getBitmap());
		assertEquals(2, a.creativeLayout.getChildCount()); // a first text box comes with the background
	}

	@Test
	public void backOnTheFirstDialogClosesTheScreen() throws Exception {
		GreetingsActivity a = baslat();
		// The back key is sent to the dialog itself, and that alone finishes the activity.
		a.d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	/**
	 * The coordinates are local to the view. The event is recycled after dispatch, so each call
	 * uses a fresh one.
	 */
	static void dokun(View v, int action, float x, float y) {
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void textBoxesAndGlyphsAreAddedMovedStyledAndDeleted() throws Exception {
		GreetingsActivity a = baslat();
		sec(a, 0);
		RelativeLayout kutu = (RelativeLayout) a.creativeLayout.getChildAt(1);
		EditText yazi = (EditText) kutu.getChildAt(0);
		assertEquals(a.getString(R.string.mesajiniziyazin), yazi.getText().toString());
		assertEquals(View.VISIBLE, a.textTool.getVisibility());

		// After idling, the box has been laid out, so the width read below is its measured width.
		shadowOf(Looper.getMainLooper()).idle();
		RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) kutu.getLayoutParams();
		int sol = p.leftMargin, ust = p.topMargin, en = kutu.getWidth();
		// Dragging the text from (10,10) to (40,30) moves the box's margins by the same amount, 30
		// to the right and 20 down.
		dokun(yazi, MotionEvent.ACTION_DOWN, 10, 10);
		dokun(yazi, MotionEvent.ACTION_MOVE, 40, 30);
		dokun(yazi, MotionEvent.ACTION_UP, 40, 30);
		assertEquals(sol + 30, p.leftMargin);
		assertEquals(ust + 20, p.topMargin);
		// Child 2 is the resize handle: dragging it 40 pixels left makes the box 40 pixels
		// narrower.
		dokun(kutu.getChildAt(2), MotionEvent.ACTION_DOWN, 0, 0);
		dokun(kutu.getChildAt(2), MotionEvent.ACTION_MOVE, -40, 0);
		dokun(kutu.getChildAt(2), MotionEvent.ACTION_UP, -40, 0);
		assertEquals(en - 40, kutu.getLayoutParams().width);

		a.sizeSb.setProgress(40);
		a.shadowSb.setProgress(10);
		// Progress 51 gives an alpha of 51/255 = 0.2. Colour position 4 is red, and font position
		// 3 sets the typeface its list row shows.
		a.transparencySb.setProgress(51);
		a.twColor.performItemClick(null, 4, 0);
		a.twFont.performItemClick(null, 3, 0);
		assertEquals(45 * a.dm.scaledDensity, yazi.getTextSize(), 0.01);
		assertEquals(2, yazi.getShadowRadius(), 0.01);
		assertEquals(0.2f, yazi.getAlpha(), 0.01);
		assertEquals(Color.RED, yazi.getCurrentTextColor());
		assertSame(((TextView) a.twFont.getAdapter().getView(3, null, a.twFont)).getTypeface(), yazi.getTypeface());

		// fab2 adds a glyph box drawn in glyphie with "!" as its text. On that box a font pick
		// replaces the text with the matching entry of hats instead of changing the typeface.
		a.findViewById(R.id.fab2).performClick();
		RelativeLayout hat = (RelativeLayout) a.creativeLayout.getChildAt(2);
		EditText sus = (EditText) hat.getChildAt(0);
		assertSame(a.glyphie, sus.getTypeface());
		assertEquals("!", sus.getText().toString());
		a.twFont.performItemClick(null, 5, 0);
		assertEquals(a.hats.get(5), sus.getText().toString());

		// The touch makes the text box the selected one again, so its child 1, the delete button,
		// removes it. That leaves the layout with 2 children.
		dokun(yazi, MotionEvent.ACTION_DOWN, 10, 10); // back to the text box, then delete it
		kutu.getChildAt(1).performClick();
		assertEquals(2, a.creativeLayout.getChildCount());
		a.findViewById(R.id.fab1).performClick(); // a new box gets an id of its own, not the glyph's
		assertNotEquals(hat.getId(), a.creativeLayout.getChildAt(2).getId());
	}

	@Test
	public void imageToolBlursLightensAndResets() throws Exception {
		GreetingsActivity a = baslat();
		sec(a, 0);
		a.findViewById(R.id.fab3).performClick();
		assertEquals(View.VISIBLE, a.imageTool.getVisibility());

		// Blur is applied only when tracking stops. The test scans the middle row for the largest
		// brightness change between the shown bitmap and the untouched base.
		a.blurSb.setProgress(10);
		shadowOf(a.blurSb).getOnSeekBarChangeListener().onStopTrackingTouch(a.blurSb);
		Bitmap bulanik = ((BitmapDrawable) a.iv.getDrawable()).getBitmap();
		int y = a.baseBm.getHeight() / 2, fark = 0;
		for (int x = 0; x < a.baseBm.getWidth(); x++)
			fark = Math.max(fark, Math.abs(parlaklik(bulanik.getPixel(x, y)) - parlaklik(a.baseBm.getPixel(x, y))));
		assertTrue("the disc's edge is blurred: " + fark, fark > 60);

		int kose = parlaklik(a.baseBm.getPixel(2, 2));
		// The brightening is checked on what the view draws, via cizim. The corner at (2,2) must
		// be more than 150 brighter than in the base bitmap.
		a.lightSb.setProgress(100);
		assertTrue(parlaklik(cizim(a.iv).getPixel(2, 2)) > kose + 150);

		// Reset shows the base bitmap again, and the drawn corner must be within 6 of its own
		// value.
		a.refreshB.performClick();
		assertSame(a.baseBm, ((BitmapDrawable) a.iv.getDrawable()).getBitmap());
		assertEquals(kose, parlaklik(cizim(a.iv).getPixel(2, 2)), 6);
	}

	/**
	 * Renders the view at its current size. The view must already be laid out, because
	 * Bitmap.createBitmap throws on a zero width or height.
	 */
	static Bitmap cizim(View v) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b;
	}

	@Test
	public void cardIsSharedSavedAndListedUnderMyCards() throws Exception {
		GreetingsActivity a = baslat();
		sec(a, 0);
		File kartlar = new File(Environment.getExternalStorageDirectory(), "EzanVakti/TebrikKartlari");

		// button2 writes lastcreate.jpg and starts a chooser that wraps an ACTION_SEND of that
		// JPEG. The text it sends ends with the app name.
		a.findViewById(R.id.button2).performClick();
		Intent secici = shadowOf(a).getNextStartedActivity();
		Intent gonder = secici.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, gonder.getAction());
		assertEquals("image/jpeg", gonder.getType());
		assertEquals(Uri.fromFile(new File(kartlar, "lastcreate.jpg")), gonder.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(gonder.getStringExtra(Intent.EXTRA_TEXT).endsWith(a.getString(R.string.app_name)));
		Bitmap kart = BitmapFactory.decodeFile(new File(kartlar, "lastcreate.jpg").getPath());
		assertEquals(a.creativeLayout.getWidth(), kart.getWidth());
		Bitmap ikon = BitmapFactory.decodeResource(a.getResources(), R.drawable.icon);
		// The app icon is stamped near the bottom-left corner. For a card 480 wide the test reads
		// (24+16, h-48+16) = (40, h-32) and compares it with the icon's centre, within 30.
		int w = kart.getWidth(), damga = kart.getPixel(w / 20 + w / 30, kart.getHeight() - w / 10 + w / 30);
		assertEquals(parlaklik(ikon.getPixel(ikon.getWidth() / 2, ikon.getHeight() / 2)), parlaklik(damga), 30);

		// back from sharing: the ad stand-in never has an interstitial, so the card stays on screen
		shadowOf(a).receiveResult(secici, Activity.RESULT_OK, null);
		// After the result comes back, no activity is started and the screen stays open.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(a.interstitialAd.isLoaded());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse(a.isFinishing());

		// button3 saves the card as a JPEG in mycards and a 152-pixel-wide thumbnail with the same
		// name in thumbs.
		a.findViewById(R.id.button3).performClick();
		String[] kayitli = new File(kartlar, "mycards").list((d, n) -> n.endsWith(".jpg"));
		assertEquals(1, kayitli.length);
		assertEquals(kart.getWidth(), BitmapFactory.decodeFile(kartlar + "/mycards/" + kayitli[0]).getWidth());
		assertEquals(152, BitmapFactory.decodeFile(kartlar + "/thumbs/" + kayitli[0]).getWidth());

		// fab4 reopens the dialog, and textView3 switches it to the saved cards. The single item's
		// description is the file name, and picking it loads the card at full width.
		a.findViewById(R.id.fab4).performClick();
		bekle(() -> a.grid.getAdapter() != null);
		a.d.findViewById(R.id.textView3).performClick();
		bekle(() -> a.grid.getAdapter() != null);
		assertEquals(1, a.grid.getAdapter().getCount());
		assertEquals(kayitli[0], ((MediaItem) a.grid.getAdapter().getItem(0)).getAciklama());
		sec(a, 0);
		assertEquals(kart.getWidth(), a.baseBm.getWidth());
	}

	@Test
	public void melodiesComeNewestFirstAndARatingMovesTheAverage() {
		MultiMediaHelper h = new MultiMediaHelper();
		// The list comes newest first (id 104). hepsiComperator puts id 101 first, and
		// popularComperator puts the item with 300 downloads first.
		ArrayList<MediaItem> l = h.getAllRingtones(ctx);
		assertEquals(4, l.size());
		assertEquals(104, l.get(0).getId());
		Collections.sort(l, MultiMediaHelper.hepsiComperator);
		assertEquals(101, l.get(0).getId());
		Collections.sort(l, MultiMediaHelper.popularComperator);
		assertEquals(300, l.get(0).getDownload());

		MediaItem m = l.get(0);
		// A rating of 1 lowers the returned average but keeps it above 1. For an id the server
		// does not know, 0 comes back.
		double yeni = h.setRating(2, 1f, m.getId());
		assertTrue(yeni < m.getRating() && yeni > 1);
		// an item the server does not know gets no rating
		assertEquals(0, h.setRating(2, 1f, 999), 0);
	}

	@Test
	public void listsAreCachedForTheDayOnly() throws Exception {
		MultiMediaHelper h = new MultiMediaHelper();
		// An empty list file with a stamp of now is served from the cache, so no item comes back.
		try (FileWriter w = new FileWriter(new File(ctx.getCacheDir(), "wallpappers.json"))) {
			w.write("[]");
		}
		ctx.getSharedPreferences("CACHE", 0).edit().putLong("wallpapper", System.currentTimeMillis()).commit();
		assertEquals(0, h.getAllWallpappers("640x470", ctx).size());

		Calendar gecen = Calendar.getInstance();
		gecen.add(Calendar.YEAR, -1); // the same day of the month, a year ago
		// A stamp from a year ago on the same day of the month still counts as stale, so the list
		// is fetched again with 8 items and written to the file.
		ctx.getSharedPreferences("CACHE", 0).edit().putLong("wallpapper", gecen.getTimeInMillis()).commit();
		assertEquals(8, h.getAllWallpappers("640x470", ctx).size());
		assertEquals(8, h.getAllWallpappers("640x470", ctx).size()); // now from the file written
	}
}
