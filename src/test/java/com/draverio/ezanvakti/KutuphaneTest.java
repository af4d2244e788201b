/*
 * Robolectric tests of the library grid opened from HolderActivity's menu, and of what its cells
 * start. They cover downloading, reading and deleting EPUB books, the older library, users' books,
 * importing through the file picker, the built-in HTML books, the Quran screens and the language
 * filter. setUp clears the public and private book folders and sets a computed city and language 1
 * before any activity starts. kutuphane grants the storage permission and opens the grid, while
 * tikla, uzunBas, evet and acilan act as taps, long presses, confirmations and checks of started
 * activities. indirildi waits for a download by watching the latest dialog.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.baslat;
import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.kuran.CepMainActivity;
import com.draverio.ezanvakti.kuran.KuranLoaderActivty;
import com.draverio.ezanvakti.util.FilePickerActivity;
import com.draverio.ezanvakti.util.Kitap;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.geometerplus.android.fbreader.FBReader;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The library, the older library, the users' books and the e-book reader, as the menu opens them. */
@RunWith(RobolectricTestRunner.class)
public class KutuphaneTest {

	/**
	 * Public folder where downloaded and imported books land; the Cevşen book goes to the private
	 * folder instead.
	 */
	static final String KITAP = "/sdcard/EzanVakti/kitap/";
	Context ctx;
	String ozel;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The app's private book folder, built from the package name as a plain path.
		ozel = "/data/data/" + ctx.getPackageName() + "/kitap/";
		// Deleting both folders first means each test starts with no downloaded books, so cell
		// counts and file checks do not carry over.
		sil(new File(KITAP));
		sil(new File(ozel));
		// the device's storage root and the app's private folder, as a device has them
		new File("/sdcard").mkdirs();
		new File("/data/data/" + ctx.getPackageName()).mkdirs();
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
		// Language 1 is the set the default counts of 16 cells assume;
		// theBuiltInBooksFollowTheAppsLanguage switches it.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 1).commit();
	}

	static void sil(File f) {
		// listFiles gives null for a missing path or a plain file, and then only f itself is
		// deleted.
		File[] icindekiler = f.listFiles();
		if (icindekiler != null)
			for (File c : icindekiler)
				sil(c);
		f.delete();
	}

	/** The library opened from the menu (entry 4), with the storage permission granted. */
	GridView kutuphane(HolderActivity a) throws Exception {
		// Granting the permission before opening skips the storage dialog that
		// theLibraryAsksForStorageFirst goes through.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		a.startFragment(new KutuphaneActivity(), 4);
		idle(10);
		return grid(a);
	}

	static GridView grid(HolderActivity a) throws Exception {
		// Waits for both the grid view and its adapter, because the adapter is set after the
		// screen has built the book list.
		bekle(() -> a.findViewById(R.id.gridView1) != null && ((GridView) a.findViewById(R.id.gridView1)).getAdapter() != null);
		return (GridView) a.findViewById(R.id.gridView1);
	}

	/** The cell of the book with that name, as the grid's adapter makes it, or null. */
	static View hucre(GridView g, String ad) {
		// Builds a fresh cell for each position with getView and compares the name of its Kitap
		// tag; the first match is returned.
		for (int i = 0; i < g.getAdapter().getCount(); i++) {
			View v = g.getAdapter().getView(i, null, g);
			if (((Kitap) v.getTag()).getAdi().equals(ad))
				return v;
		}
		return null;
	}

	static void tikla(GridView g, String ad) {
		// The cell is passed with position and id 0, so the cell's view is what tells the listener
		// which book was tapped.
		g.performItemClick(hucre(g, ad), 0, 0);
		idle(10);
	}

	static void uzunBas(GridView g, String ad) {
		// Calls the grid's long-click listener directly with the book's cell.
		g.getOnItemLongClickListener().onItemLongClick(g, hucre(g, ad), 0, 0);
		idle(10);
	}

	static void evet() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	/** The latest activity of that class started since the last look (later ones are passed over), or null. */
	static Intent acilan(Class<?> c) {
		// Drains the started-activity queue up to the first intent of class c, dropping the
		// non-matching ones before it; intents after it stay queued. For example, with Tips then
		// FBReader queued, acilan(TipsActivity) returns the first, and acilan(FBReader) then
		// returns the second.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
				return i;
		return null;
	}

	/** The texts of the text views under v, in order. */
	public static String yazilar(View v) {
		// Buttons are TextViews too, so their labels appear as well. Each text ends with "|",
		// which keeps the texts apart in the joined result.
		if (v instanceof TextView) return ((TextView) v).getText() + "|";
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				sb.append(yazilar(((ViewGroup) v).getChildAt(i)));
		return sb.toString();
	}

	/** Waits until the download's progress dialog is gone. */
	static void indirildi() throws Exception {
		// Waits until the latest dialog, the download's progress dialog, is no longer showing,
		// then idles so the grid can refresh.
		bekle(() -> !ShadowDialog.getLatestDialog().isShowing());
		idle(500);
	}

	/** The e-book reader as the intent opens it: the texts it shows. */
	static String oku(Intent i) {
		// Builds the reader from the library's intent, which carries BookPath, and collects the
		// texts of its whole window.
		FBReader r = Robolectric.buildActivity(FBReader.class, i).setup().get();
		return yazilar(r.getWindow().getDecorView());
	}

	@Test
	public void aBookDownloadsOpensInTheReaderAndIsDeleted() throws Exception {
		GridView g = kutuphane(baslat());
		// Language 1 lists 16 books.
		assertEquals(16, g.getAdapter().getCount());
		File epub = new File(KITAP + "ilmihal.epub");

		tikla(g, "İlmihal");
		evet();
		indirildi();
		// The confirmed download writes a non-empty EPUB into the public folder.
		assertTrue(epub.length() > 0);
		// A downloaded book keeps its single cell, so the count stays at 16.
		assertEquals(16, g.getAdapter().getCount());

		tikla(g, "İlmihal");
		// Opening a downloaded book starts the tips screen first, and then the reader.
		assertNotNull(acilan(TipsActivity.class));
		Intent okuyucu = acilan(FBReader.class);
		// The reader is given the file's full path under the public folder.
		assertEquals(KITAP + "ilmihal.epub", okuyucu.getStringExtra("BookPath"));
		String metin = oku(okuyucu);
		assertTrue(metin, metin.startsWith("İlmihal|Derleme|Birinci bölüm\n\nİbadetlerin ve günlük hayatın temel bilgileri"));

		uzunBas(g, "İlmihal");
		evet();
		// A long press followed by confirming deletes the downloaded file.
		assertFalse(epub.exists());
	}

	@Test
	public void theCevsenBookGoesToThePrivateFolderAndTipsStayHiddenOnceDeclined() throws Exception {
		TipsActivity ipucu = Robolectric.buildActivity(TipsActivity.class).setup().get();
		((CheckBox) ipucu.findViewById(R.id.checkBox1)).setChecked(true);
		ipucu.findViewById(R.id.button1).performClick();
		// Ticking the box and pressing button1 closes the tips screen; the choice holds for later
		// openings, as checked at the end.
		assertTrue(ipucu.isFinishing());
		GridView g = kutuphane(baslat());
		tikla(g, "Cevşen (Türkçe)");
		evet();
		indirildi();
		// This book is saved only to the private folder, never to the public one.
		assertTrue(new File(ozel + "cevsentr.epub").exists());
		assertFalse(new File(KITAP + "cevsentr.epub").exists());
		tikla(g, "Cevşen (Türkçe)");
		assertEquals(ozel + "cevsentr.epub", acilan(FBReader.class).getStringExtra("BookPath"));
		// Because tips were declined earlier, opening a book no longer starts the tips screen.
		assertNull(acilan(TipsActivity.class));
	}

	@Test
	public void aPickedEpubJoinsTheLibraryWithItsTitleAndCover() throws Exception {
		File secilen = new File(Environment.getExternalStorageDirectory(), "Indirilenler/yolculuk.epub");
		// The file is placed under external storage in the folder the picker will browse.
		secilen.getParentFile().mkdirs();
		try (InputStream in = new URL("https://download.bookhost.example/sizden/2.1.epub").openStream()) {
			Files.copy(in, secilen.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		HolderActivity a = baslat();
		GridView g = kutuphane(a);
		// btnIndir opens the add-book dialog, whose button is found by its sec text.
		a.findViewById(R.id.btnIndir).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		dugme(d.getWindow().getDecorView(), ctx.getString(R.string.sec)).performClick();

		// The picker is started for a result, so its intent is taken from that queue and the
		// picker is built from it.
		Intent istek = shadowOf(a).getNextStartedActivityForResult().intent;
		FilePickerActivity p = Robolectric.buildActivity(FilePickerActivity.class, istek).setup().get();
		// The first tap enters the folder and the second picks the file, after which the picker
		// finishes.
		sec(p, "Indirilenler/");
		sec(p, "yolculuk.epub");
		assertTrue(p.isFinishing());
		// Hands the picker's result back to the activity, as the system would when the picker
		// closes.
		shadowOf(a).receiveResult(istek, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		// The imported book joins the grid as a 17th cell.
		bekle(() -> g.getAdapter().getCount() == 17);

		// The cell's name comes from the book's own title, not from its file name.
		View v = hucre(g, "Yolculuk Notları");
		assertTrue(((Kitap) v.getTag()).isInmis());
		// The cover shown is a bitmap taken from the book.
		assertTrue(((ImageView) v.findViewById(R.id.imageView1)).getDrawable() instanceof BitmapDrawable);
		// The picked file is copied into the public folder, and the add-book dialog has closed.
		assertTrue(new File(KITAP + "yolculuk.epub").exists());
		assertFalse(d.isShowing());
	}

	static Button dugme(View v, String yazi) {
		// Depth-first search for the first Button whose text equals yazi; it returns null when
		// none does.
		if (v instanceof Button && ((Button) v).getText().toString().equals(yazi)) return (Button) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				Button b = dugme(((ViewGroup) v).getChildAt(i), yazi);
				if (b != null) return b;
			}
		return null;
	}

	/** Taps the row of the file picker with that name. */
	static void sec(FilePickerActivity p, String ad) {
		// The picker's list is the first child of the content root.
		ListView lv = (ListView) ((ViewGroup) p.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (lv.getAdapter().getItem(i).equals(ad)) {
				// The click goes through the list's item-click path with no view, so position i is
				// what selects the row.
				lv.performItemClick(null, i, i);
				return;
			}
		throw new AssertionError(ad);
	}

	@Test
	public void tilesOpenTheQuranTheHtmlBooksAndTheOtherScreens() throws Exception {
		HolderActivity a = baslat();
		GridView g = kutuphane(a);
		tikla(g, ctx.getString(R.string.kuranikerim));
		// The Quran tile starts CepMainActivity.
		assertNotNull(acilan(CepMainActivity.class));
		tikla(g, ctx.getString(R.string.yasin));
		Intent yasin = acilan(CepMainActivity.class);
		// The Yasin tile starts the same activity with first and last index extras that bound its
		// range.
		assertEquals(36001, yasin.getIntExtra("ilkindex", 0));
		assertEquals(36083, yasin.getIntExtra("sonindex", 0));

		tikla(g, "Oruç");
		Intent html = acilan(HtmlKitapOkuyanActivity.class);
		HtmlKitapOkuyanActivity h = Robolectric.buildActivity(HtmlKitapOkuyanActivity.class, html).setup().get();
		// An HTML book loads its index page from the app's assets into the WebView.
		assertEquals("file:///android_asset/kitaplar/oruc/index.html", shadowOf((WebView) h.findViewById(R.id.webView1)).getLastLoadedUrl());
		// open throws if the asset is missing, so this also checks that the book's files exist.
		ctx.getAssets().open("kitaplar/oruc/index.html").close();

		// With this page image absent, the hatim tile starts the loader screen instead of the
		// dialog that hatmimShowsWhereThePersonalHatimStopped expects.
		new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/png/604.png").delete();
		tikla(g, ctx.getString(R.string.hatimim));
		assertNotNull(acilan(KuranLoaderActivty.class));

		tikla(g, ctx.getString(R.string.cevsena));
		idle(200);
		// The Cevşen tile swaps the fragment in holderMain rather than starting an activity.
		assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.holderMain) instanceof CevsenListActivity);
	}

	@Test
	public void theBuiltInBooksFollowTheAppsLanguage() throws Exception {
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 15).commit();
		GridView g = kutuphane(baslat());
		// Language 15 lists 14 books, without the Turkish HTML book Oruç but with the hatim
		// prayer.
		assertEquals(14, g.getAdapter().getCount());
		assertNull(hucre(g, "Oruç"));
		assertNotNull(hucre(g, ctx.getString(R.string.hatimduasi)));

		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 2).commit();
		g = kutuphane(baslat());
		// Language 2 lists 6 books, and the İlmihal is not among them.
		assertEquals(6, g.getAdapter().getCount());
		assertNull(hucre(g, ctx.getString(R.string.ilmihal)));
	}

	@Test
	public void theLibraryAsksForStorageFirst() throws Exception {
		HolderActivity a = baslat();
		a.startFragment(new KutuphaneActivity(), 4);
		idle(100);
		// Without the permission, the library first shows the sdizin message.
		assertEquals(ctx.getString(R.string.sdizin), shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		evet();
		// Confirming requests the permission; the request code is taken back so the test can
		// answer it.
		int kod = shadowOf(a).getLastRequestedPermission().requestCode;
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// Feeding the granted result back makes the library load its full 16 books.
		a.onRequestPermissionsResult(kod, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
		assertEquals(16, grid(a).getAdapter().getCount());
	}

	@Test
	public void theOlderLibraryDownloadsItsBooksFromItsServer() throws Exception {
		HolderActivity a = baslat();
		tikla(kutuphane(a), "Risale-i Nur Külliyatı");
		GridView g = grid(a);
		// The older library's tile replaces the grid with its own, which holds 9 books.
		assertEquals(9, g.getAdapter().getCount());
		tikla(g, "Sözler");
		evet();
		indirildi();
		tikla(g, "Sözler");
		assertNotNull(acilan(TipsActivity.class));
		Intent okuyucu = acilan(FBReader.class);
		// Its books download into the same public folder as the main library's.
		assertEquals(KITAP + "sozler.epub", okuyucu.getStringExtra("BookPath"));
		// The reader shows the book's title, its author and then its first section.
		assertTrue(oku(okuyucu).startsWith("Sözler|Bediüzzaman Said Nursi|Birinci bölüm\n\nİman hakikatlerini"));
		// the library does not list a book of its own a second time
		assertEquals(16, kutuphane(a).getAdapter().getCount());
	}

	@Test
	public void usersBooksComeFromTheStoreAndAreReadAndDeleted() throws Exception {
		HolderActivity a = baslat();
		tikla(kutuphane(a), ctx.getString(R.string.sizden));
		GridView g = grid(a);
		// Users' books start out empty; button2 fetches the store's list of two books and caches a
		// cover as 1.jpg.
		assertEquals(0, g.getAdapter().getCount());
		a.findViewById(R.id.button2).performClick();
		bekle(() -> g.getAdapter().getCount() == 2);
		View v = hucre(g, "Gönül Sohbetleri");
		bekle(() -> new File(ctx.getCacheDir(), "1.jpg").length() > 0);

		g.performItemClick(v, 0, 0);
		Dialog d = ShadowDialog.getLatestDialog();
		// Tapping a book not yet downloaded opens a dialog with its title, author and description.
		assertEquals("Gönül Sohbetleri|Ayşe Yıldız|Bir okuyucumuzun kaleme aldığı kısa sohbetler.|",
				yazilar(d.findViewById(R.id.textView1)) + yazilar(d.findViewById(R.id.textView2)) + yazilar(d.findViewById(R.id.textView3)));
		d.findViewById(R.id.button2).performClick();
		indirildi();
		File epub = new File(KITAP + "sizden/1.2.epub");
		// After downloading, the grid lists only the downloaded book, so it shrinks to 1 cell.
		bekle(() -> g.getAdapter().getCount() == 1 && hucre(g, "Gönül Sohbetleri") != null);
		assertTrue(epub.exists());

		tikla(g, "Gönül Sohbetleri");
		Intent okuyucu = acilan(FBReader.class);
		assertEquals(epub.getPath(), okuyucu.getStringExtra("BookPath"));
		assertTrue(oku(okuyucu).startsWith("Gönül Sohbetleri|Ayşe Yıldız|"));
		uzunBas(g, "Gönül Sohbetleri");
		evet();
		// Deleting the only downloaded book leaves the grid empty and removes its file.
		bekle(() -> g.getAdapter().getCount() == 0);
		assertFalse(epub.exists());
	}

	@Test
	public void hatmimShowsWhereThePersonalHatimStopped() throws Exception {
		File db = new File("/data/data/" + ctx.getPackageName() + "/databases/");
		// The Quran and translation databases are unpacked into the app's databases folder so the
		// hatim dialog can read them.
		ac("http://download.vendor.example/kuran/v4/kuran.zip", db);
		ac("http://download.vendor.example/kuran/mealler32.zip", db);
		File png = new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/png/604.png");
		png.getParentFile().mkdirs();
		// An existing page image makes the hatim tile open the dialog rather than the loader.
		png.createNewFile();
		// The stored hatim page is 50, which the dialog shows as the third cüz and entry 2 of
		// sureler.
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("localhatimsayfasi", 50).commit();

		tikla(kutuphane(baslat()), ctx.getString(R.string.hatimim));
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("3. " + ctx.getString(R.string.cuz) + " " + ctx.getResources().getStringArray(R.array.sureler)[2] + " " + ctx.getString(R.string.suresi) + "|",
				yazilar(d.findViewById(R.id.textView1)));
		assertEquals("50.|", yazilar(d.findViewById(R.id.textView2)));
		d.findViewById(R.id.button1).performClick();
		// button1 opens the Quran screen at the stored page.
		assertEquals(50, acilan(CepMainActivity.class).getIntExtra("localhatimsayfasi", 0));
	}

	/** Unpacks the zip at url into the folder. */
	static void ac(String url, File klasor) throws Exception {
		// Creates the folder, then writes each entry flat under its own name; on the zip stream,
		// Files.copy reads only to the end of the current entry.
		klasor.mkdirs();
		try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				Files.copy(zip, new File(klasor, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
