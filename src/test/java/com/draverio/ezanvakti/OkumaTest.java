/*
 * Robolectric tests of the reading screens: the Cevşen list and reader, the 99 names, tesbihat
 * pages, the dictionary, and sharing text as an image. Fragments are shown in a holder from
 * HomeScreenTest.baslat(), and activities are built from the intents their callers send. Progress
 * is kept in the "AYARLAR" preferences: the last Cevşen bab read, and the last name of the day
 * with its date. Images for sharing go to the memory card when one is mounted, and to the app's
 * own folder otherwise. Static sign-in state is cleared after the share test, so tests that follow
 * see nobody signed in.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.baslat;
import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.KutuphaneTest.acilan;
import static com.draverio.ezanvakti.KutuphaneTest.evet;
import static com.draverio.ezanvakti.KutuphaneTest.yazilar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;
import com.facebook.AccessToken;
import com.facebook.Profile;
import com.facebook.share.ShareApi;

import java.io.File;
import java.util.Arrays;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Cevsen, the 99 names, tesbihat, the dictionary and sharing to Facebook. */
@RunWith(RobolectricTestRunner.class)
public class OkumaTest {

	Context ctx;
	SharedPreferences ayarlar;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ayarlar = ctx.getSharedPreferences("AYARLAR", 0);
		// Mounted storage plus an existing /sdcard let the share test write its image under
		// /sdcard.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File("/sdcard").mkdirs();
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
	}

	static String yazi(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void cevsenOpensTheChosenBabAndKeepsTheLastRead() throws Exception {
		HolderActivity a = baslat();
		a.startFragment(new CevsenListActivity(), 6);
		idle(200);
		ListView lv = (ListView) a.findViewById(R.id.listView1);
		// One list row per bab; the last-read row stays hidden while nothing has been read.
		assertEquals(100, lv.getAdapter().getCount());
		assertEquals(View.GONE, a.findViewById(R.id.textView27).getVisibility());
		// Position 4 opens bab 5, so BAB is the one-based number.
		lv.performItemClick(null, 4, 4);
		Intent i = acilan(CevsenOkuyanActivity.class);
		assertEquals(5, i.getIntExtra("BAB", 0));

		ActivityController<CevsenOkuyanActivity> c = Robolectric.buildActivity(CevsenOkuyanActivity.class, i).setup();
		assertEquals("Bab: 5", yazi(c.get(), R.id.txtbelirtec));
		// The first page is looked up by its numeric id, and its text begins with the bab heading.
		TextView sayfa = (TextView) c.get().findViewById(1004);
		assertTrue(sayfa.getText().toString().startsWith("5. Bab\n"));
		float boy = sayfa.getTextSize();
		c.get().findViewById(R.id.aArti).performClick();
		assertTrue(sayfa.getTextSize() > boy);
		// Pausing the reader stores the bab shown in "soncevsenbabi".
		c.pause();
		assertEquals(5, ayarlar.getInt("soncevsenbabi", 0));

		a.startFragment(new CevsenListActivity(), 6);
		idle(200);
		TextView son = (TextView) a.findViewById(R.id.textView27);
		assertEquals(ctx.getString(R.string.sonokunanbab) + ": 5. " + ctx.getString(R.string.bab), son.getText().toString());
		// The last-read row reopens the stored bab.
		son.performClick();
		assertEquals(5, acilan(CevsenOkuyanActivity.class).getIntExtra("BAB", 0));
	}

	@Test
	public void aHatimReadingOfCevsenLeavesTheLastReadBab() {
		ayarlar.edit().putInt("soncevsenbabi", 3).commit();
		Intent i = new Intent(ctx, CevsenOkuyanActivity.class).putExtra("BAB", 101).putExtra("hatim", true);
		ActivityController<CevsenOkuyanActivity> c = Robolectric.buildActivity(CevsenOkuyanActivity.class, i).setup();
		// BAB 101 with "hatim" shows the closing page, looked up by its own numeric id.
		assertTrue(((TextView) c.get().findViewById(1100)).getText().toString().startsWith("Cevşen'in sonu"));
		c.pause();
		// A hatim reading leaves the stored last bab at 3.
		assertEquals(3, ayarlar.getInt("soncevsenbabi", 0));
	}

	/** The 99 names opened as the name of the day (extra id below 0). */
	EsmaTamActivity gunun() {
		return Robolectric.buildActivity(EsmaTamActivity.class, new Intent(ctx, EsmaTamActivity.class).putExtra("id", -1)).setup().get();
	}

	@Test
	public void theNameOfTheDayMovesOnOnceADay() {
		String[] adlar = ctx.getResources().getStringArray(R.array.esmabaslik);
		// A stored date in the past and id 7 move the name of the day to index 8, which is then
		// saved with today's date.
		ayarlar.edit().putInt("sonesmaid", 7).putString("sonesmatarihi", "01.01.2015").commit();
		EsmaTamActivity e = gunun();
		assertEquals(adlar[8], yazi(e, R.id.textView1));
		assertEquals(ctx.getResources().getStringArray(R.array.esmakisa)[8], yazi(e, R.id.textView2));
		assertEquals(8, ayarlar.getInt("sonesmaid", 0));
		assertEquals(new ParseUtil().parseHatimDateToString(new Date()), ayarlar.getString("sonesmatarihi", ""));
		// Opening it again the same day keeps index 8.
		assertEquals(adlar[8], yazi(gunun(), R.id.textView1));

		ayarlar.edit().putInt("sonesmaid", 98).putString("sonesmatarihi", "01.01.2015").commit();
		// From the last index, 98, the next day wraps to 0.
		assertEquals(adlar[0], yazi(gunun(), R.id.textView1));
	}

	@Test
	public void theListOfNamesOpensOneAndSharesItAsAnImage() throws Exception {
		String[] adlar = ctx.getResources().getStringArray(R.array.esmabaslik);
		// Without an "id" extra the screen opens as the full list.
		EsmaTamActivity e = Robolectric.buildActivity(EsmaTamActivity.class).setup().get();
		ListView lv = (ListView) e.findViewById(R.id.listView1);
		assertEquals(99, lv.getAdapter().getCount());
		assertEquals(adlar[98] + "|", yazilar(lv.getAdapter().getView(98, null, lv)));
		lv.performItemClick(null, 9, 9);
		assertEquals(adlar[9], yazi(e, R.id.textView1));

		File kart = new File("/sdcard/EzanVakti/fb.jpg");
		// Deleted first, so decoding it afterwards proves this click wrote a fresh image.
		kart.delete();
		e.findViewById(R.id.button1).performClick();
		Intent secici = shadowOf(e).getNextStartedActivity();
		// The send intent is wrapped in a chooser, and it carries the image file as its stream.
		assertEquals(Intent.ACTION_CHOOSER, secici.getAction());
		Intent gonder = secici.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(kart), gonder.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(BitmapFactory.decodeFile(kart.getPath()).getWidth() > 0);

		// without a memory card the image goes to the app's own folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		File ic = new File("/data/data/" + ctx.getPackageName() + "/fb.jpg");
		ic.delete();
		e.findViewById(R.id.button1).performClick();
		gonder = shadowOf(e).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Uri.fromFile(ic), gonder.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(BitmapFactory.decodeFile(ic.getPath()).getWidth() > 0);

		// button2 returns to the list of all 99 names.
		e.findViewById(R.id.button2).performClick();
		assertEquals(99, ((ListView) e.findViewById(R.id.listView1)).getAdapter().getCount());
	}

	@Test
	public void tesbihatShowsThePageOfTheLastPrayerAndAnyOtherChosen() throws Exception {
		HolderActivity a = baslat();
		a.startFragment(new TesbihatActivity(), 7);
		idle(200);
		WebView wv = (WebView) a.findViewById(R.id.webView1);
		// Indexed by the next prayer's order, so the page is chosen from it; an order of 5 selects
		// the ikindi page.
		String[] sayfalar = {"", "yatsi", "sabah", "sabah", "ogle", "ikindi", "aksam"};
		String sayfa = sayfalar[new VakitHelper(ctx).getSonrakiVakit().getVakitSirasi()];
		assertEquals("file:///android_asset/kitaplar/tesbihat" + sayfa + ".htm", shadowOf(wv).getLastLoadedUrl());

		a.findViewById(R.id.btnIkindi).performClick();
		assertEquals("file:///android_asset/kitaplar/tesbihatikindi.htm", shadowOf(wv).getLastLoadedUrl());
		// Opening each asset fails if any named page is missing from the app.
		for (String s : sayfalar)
			if (!s.isEmpty())
				ctx.getAssets().open("kitaplar/tesbihat" + s + ".htm").close();
	}

	/** The dictionary as a caller starts it, for the word. */
	SozlukActivity sozluk(String kelime) {
		Intent i = new Intent(ctx, SozlukActivity.class).putExtra("kelime", kelime).putExtra("boy", 600);
		return Robolectric.buildActivity(SozlukActivity.class, i).setup().get();
	}

	@Test
	public void theDictionaryDownloadsItsWordsAndLooksUpTheRoot() throws Exception {
		// Without the word database, the dictionary has to offer the download.
		new File("/data/data/" + ctx.getPackageName() + "/databases/lugat2.db3").delete();
		// a download that cannot be saved is offered again
		File indirilen = new File(ctx.getCacheDir(), "Lugat2.zip");
		// A directory at the zip's path makes saving the download fail.
		indirilen.mkdirs();
		SozlukActivity s = sozluk("Kitap");
		Dialog soru = ShadowDialog.getLatestDialog();
		evet();
		// After agreeing, waits for a new question that is not the progress dialog, meaning the
		// download is offered again.
		bekle(() -> ShadowDialog.getLatestDialog() != soru && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		// With the blocking directory gone, the second attempt can save.
		indirilen.delete();
		evet();
		bekle(() -> yazi(s, R.id.textView1).startsWith("Kitâb"));
		assertEquals("Kitâb - Yazılı eser; cilt hâlinde yazılar.\n\nKitâbet - Yazı yazma; kâtiplik.", yazi(s, R.id.textView1).trim());

		SozlukActivity t = sozluk("sabır");
		// Lower case with a dotless ı still finds the root entry Sabr.
		bekle(() -> !yazi(t, R.id.textView1).startsWith("Araniyor"));
		assertTrue(yazi(t, R.id.textView1).startsWith("Sabr - Dayanma, katlanma.\n\nSâbir - "));
		((EditText) t.findViewById(R.id.editText1)).setText("zzz");
		t.findViewById(R.id.button1).performClick();
		// A word with no entry ends the search with "Bulunamadi!".
		bekle(() -> yazi(t, R.id.textView1).equals("Bulunamadi!"));
		// opened with no word, it closes
		assertTrue(Robolectric.buildActivity(SozlukActivity.class).setup().get().isFinishing());
	}

	@Test
	public void aSignedInUserSharesTheRenderedText() throws Exception {
		// Signed in with only public_profile, so the screen has to obtain publish_actions before
		// posting.
		AccessToken.setCurrentAccessToken(new AccessToken("42", Arrays.asList("public_profile")));
		Profile.setCurrentProfile(new Profile("42", "Ali"));
		try {
			int once = ShareApi.getPosts().size();
			Intent i = new Intent(ctx, FaceEBookActivity.class).putExtra("title", "Esma").putExtra("body", "Er-Rahman");
			FaceEBookActivity f = Robolectric.buildActivity(FaceEBookActivity.class, i).setup().get();
			idle(100);
			assertTrue(AccessToken.getCurrentAccessToken().getPermissions().contains("publish_actions"));
			assertEquals(once + 1, ShareApi.getPosts().size());
			// The text is rendered into a 480-pixel-wide bitmap, which is posted as a photo.
			assertEquals(480, ShareApi.getPosts().get(once).getPhotos().get(0).getBitmap().getWidth());
			assertEquals(ctx.getString(R.string.tamam), ShadowToast.getTextOfLatestToast());
			assertTrue(f.isFinishing());
		} finally {
			// Static SDK state, reset so later tests run signed out.
			AccessToken.setCurrentAccessToken(null);
			Profile.setCurrentProfile(null);
		}
	}

	@Test
	public void withNobodySignedInNothingIsShared() {
		int once = ShareApi.getPosts().size();
		FaceEBookActivity f = Robolectric.buildActivity(FaceEBookActivity.class, new Intent(ctx, FaceEBookActivity.class).putExtra("title", "Esma")).setup().get();
		// With nobody signed in, the share button stays disabled.
		assertFalse(f.findViewById(R.id.button1).isEnabled());
		f.findViewById(R.id.fbLogin).performClick();
		idle(100);
		// Pressing login posts nothing, and the screen stays open.
		assertEquals(once, ShareApi.getPosts().size());
		assertFalse(f.isFinishing());
	}
}
