package com.draverio.ezanvakti.kuran;

import static com.draverio.ezanvakti.KutuphaneTest.yazilar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.draverio.ezanvakti.HomeScreenTest;
import com.draverio.ezanvakti.AsirActivity;
import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.kuran.ui.NumericWheelAdapter;
import com.draverio.ezanvakti.kuran.ui.OnWheelScrollListener;
import com.draverio.ezanvakti.kuran.ui.WheelView;
import com.draverio.ezanvakti.util.ArabicUtilities;
import com.draverio.ezanvaktiproplus.R;
import com.draverio.sesservisi.KuranService;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The Quran's jobs: first download, reading, its tools, recitation and the audio downloads. */
@RunWith(RobolectricTestRunner.class)
public class KuranTest {

	Context ctx;
	File db;

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		db = new File("/data/data/" + ctx.getPackageName() + "/databases/");
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Lets the main looper and the workers run until the condition holds (at most 15 s). */
	static void bekle(BooleanSupplier kosul) throws InterruptedException {
		for (int i = 0; !kosul.getAsBoolean(); i++) {
			assertTrue(i < 300);
			Thread.sleep(50);
			idle(100);
		}
	}

	/** Unpacks the zip at url into the folder. */
	static void ac(String url, File klasor) throws Exception {
		klasor.mkdirs();
		try (ZipInputStream zip = new ZipInputStream(new URL(url).openStream())) {
			for (ZipEntry e; (e = zip.getNextEntry()) != null;)
				Files.copy(zip, new File(klasor, e.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
	}

	/** The Quran as the loader leaves it: both databases and the page images, from the server. */
	void kur() throws Exception {
		ac("http://download.vendor.example/kuran/v4/kuran.zip", db);
		ac("http://download.vendor.example/kuran/mealler32.zip", db);
		ac("http://download.vendor.example/kuran/v4/320.zip", new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/png"));
		ctx.getSharedPreferences("AYARLAR", 0).edit().putBoolean("kuranv4", true).putBoolean("mealv3", true).commit();
	}

	/** The reader opened by intent on the installed Quran. */
	CepMainActivity kurVeAc(Intent intent) throws Exception {
		kur();
		CepMainActivity a = Robolectric.buildActivity(CepMainActivity.class, intent).setup().get();
		idle(500);
		return a;
	}

	/** The next activity of that class started since the last look (the others are passed over), or null. */
	static Intent acilan(Class<?> c) {
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
				return i;
		return null;
	}

	static void evet() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(10);
	}

	@Test
	public void firstOpenDownloadsTheQuranAndOpensTheReader() throws Exception {
		new File(db, "quran.db3").delete();
		new File(db, "quran_translation.db3").delete();
		CepMainActivity okuyucu = Robolectric.buildActivity(CepMainActivity.class).setup().get();
		Intent i = acilan(KuranLoaderActivty.class);
		assertTrue(okuyucu.isFinishing());

		KuranLoaderActivty yukleyici = Robolectric.buildActivity(KuranLoaderActivty.class, i).setup().get();
		evet();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		yukleyici.onRequestPermissionsResult(0, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
		evet();
		bekle(() -> acilan(CepMainActivity.class) != null);
		assertTrue(new File(db, "quran.db3").exists());
		assertTrue(new File(db, "quran_translation.db3").exists());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/png/604.png").exists());
		assertTrue(ctx.getSharedPreferences("AYARLAR", 0).getBoolean("kuranv4", false));
		assertTrue(ctx.getSharedPreferences("AYARLAR", 0).getBoolean("kuranv2image", false));
	}

	/** The page on screen, found by the id the reader gives it. */
	static View sayfa(CepMainActivity a) {
		return a.pager.findViewById(8000 + a.pager.getCurrentItem());
	}

	@Test
	public void fontUpdateFetchesThePagesAndRunsUpdateSql() throws Exception {
		kur();
		SQLiteDatabase d = new KuranVT(ctx).getWritableDatabase();
		d.execSQL("UPDATE ayetler SET Sira = 0, SiraSayisi = 1");
		d.close();
		ctx.getSharedPreferences("AYARLAR", 0).edit().putBoolean("kuranv4", false).commit();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CepMainActivity a = Robolectric.buildActivity(CepMainActivity.class).setup().get();
		evet();
		assertTrue(a.isFinishing());
		Intent i = acilan(KuranLoaderActivty.class);
		assertTrue(i.getBooleanExtra("v4update", false));
		Robolectric.buildActivity(KuranLoaderActivty.class, i).setup();
		bekle(() -> acilan(CepMainActivity.class) != null);
		assertTrue(ctx.getSharedPreferences("AYARLAR", 0).getBoolean("kuranv4", false));
		// 2:255 is on lines 7 to 9 of its page in the server's layout
		Ayet ayet = new ResourceHelper(ctx, 5).getAyet(2255);
		assertEquals(7, ayet.getSira());
		assertEquals(3, ayet.getSiraSayisi());
	}

	@Test
	public void readerPagesThroughTextAndImageModes() throws Exception {
		CepMainActivity a = kurVeAc(new Intent());
		// the face of the reader on API 16 and below is in the assets
		assertNotNull(Typeface.createFromAsset(ctx.getAssets(), "icsfont.ttf"));
		// a fresh reader opens on page 0, Fatiha, in text mode with the English and transcript translations
		ListView lv = (ListView) sayfa(a).findViewById(R.id.listView1);
		assertEquals(7, lv.getAdapter().getCount());
		View satir = lv.getAdapter().getView(0, null, lv);
		assertEquals("\ufdcd        " + ArabicUtilities.reshapeSentence(ctx.getResources().getStringArray(R.array.arapcasureler)[0]) + "        \ufdcc||"
				+ "بسم الله الرحمن الرحيم \t\t \u06dd\u0661|Fatiha 1|Sahih International (İngilizce)|Sahih 1:1|Okunuş (Latin harfleriyle)|Transkript 1:1|",
				yazilar(satir).substring(1));

		// the page buttons, the seek bar: the title shows the sura with its pages, and the page is kept
		a.ileriClick(null);
		idle(500);
		assertEquals("Bakara(1 - 49)|Cüz: 1  sayfa: 1|", yazilar(a.ustMenu.findViewById(R.id.button8)) + yazilar(a.ustMenu.findViewById(R.id.text5)));
		SeekBar.OnSeekBarChangeListener seek = shadowOf(a.sb).getOnSeekBarChangeListener();
		seek.onStartTrackingTouch(a.sb);
		a.sb.setProgress(440);
		seek.onStopTrackingTouch(a.sb);
		idle(500);
		assertEquals(440, a.GosterilenSayfa.getAyetler().get(0).getSayfa());
		assertEquals(36, a.GosterilenSayfa.getAyetler().get(0).getSure());
		assertEquals(440, a.sb.getProgress());
		a.onPause();
		assertEquals(440, ctx.getSharedPreferences("AYARLAR", 0).getInt("sonsayfa", 0));

		// the juz wheel: a tap on the item below the middle goes to the next juz's first verse
		a.quickMenuAc(null);
		idle(100);
		WheelView cuz = (WheelView) a.ayarLayout.findViewById(R.id.cuzw);
		assertEquals(21, cuz.getCurrentItem());
		dokun(cuz, cuz.getHeight() / 2 + cuz.getHeight() / 5);
		idle(500);
		assertEquals(22, cuz.getCurrentItem());
		Ayet cuzBasi = a.rh.getCuzunIlkAyetiniGetir(23);
		assertEquals(cuzBasi.getIndex(), a.secilenAyet.getIndex());
		assertEquals(cuzBasi.getSayfa(), a.lastValidPage);
		assertEquals(cuzBasi.getSureIndex() - 1, ((WheelView) a.ayarLayout.findViewById(R.id.ayetw)).getCurrentItem());

		// the sura list in its three orders (a tap on its tab moves to the next), and the juz list
		menu(a, R.id.textView1);
		android.app.Dialog liste = ShadowDialog.getLatestDialog();
		ListView sureler = (ListView) liste.findViewById(R.id.listView1);
		assertEquals(1, ((Sure) sureler.getAdapter().getItem(0)).getSureNo());
		liste.findViewById(R.id.linearLayout2).performClick();
		assertEquals(ctx.getString(R.string.alfabetiksirasi), ((TextView) liste.findViewById(R.id.textView3)).getText());
		liste.findViewById(R.id.linearLayout2).performClick();
		assertEquals(96, ((Sure) sureler.getAdapter().getItem(0)).getSureNo());
		sureler.getOnItemClickListener().onItemClick(sureler, null, 0, 0);
		idle(300);
		assertEquals(96001, a.secilenAyet.getIndex());
		menu(a, R.id.textView1);
		liste = ShadowDialog.getLatestDialog();
		liste.findViewById(R.id.textView2).performClick();
		ListView cuzler = (ListView) liste.findViewById(R.id.listView1);
		assertEquals(30, cuzler.getAdapter().getCount());
		cuzler.getOnItemClickListener().onItemClick(cuzler, null, 4, 4);
		idle(300);
		assertEquals(a.rh.getCuzunIlkAyetiniGetir(5).getIndex(), a.secilenAyet.getIndex());
		assertEquals(a.secilenAyet.getSayfa(), a.lastValidPage);

		// image mode: the page image, and a long press on a line selects its verse
		menu(a, R.id.textView6);
		((View) a.ayarLayout.findViewById(R.id.imageView2).getParent()).performClick();
		idle(500);
		View resim = sayfa(a).findViewById(R.id.imageView1);
		assertTrue(((ImageView) resim).getDrawable() != null);
		resim.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, a.SayfaEnPx / 2f, a.SayfaBoyPx * 0.008116883f + 5.5f * a.bolen, 0));
		resim.performLongClick();
		Ayet secilen = a.secilenAyet;
		assertEquals(a.lastValidPage, secilen.getSayfa());
		assertTrue(secilen.getSira() <= 5 && 5 < secilen.getSira() + secilen.getSiraSayisi());
		assertEquals(a.sureler.get(secilen.getSure() - 1).getAdi() + " " + secilen.getSureIndex() + ". ayet", ((TextView) a.menuLayout.findViewById(R.id.dialogMenuBaslik)).getText());
		assertEquals(View.VISIBLE, sayfa(a).findViewById(R.id.ilkSatir).getVisibility());
	}

	@Test
	public void hatimAndLocalHatimExtrasOpenTheirPages() throws Exception {
		// from the online hatim: a juz as the task, marked on its pages and selected at its start
		CepMainActivity a = kurVeAc(new Intent().putExtra("onlinehatim", true).putExtra("MOD", 2).putExtra("param", 30));
		assertEquals(a.rh.getCuzunIlkAyetiniGetir(30).getIndex(), a.secilenAyet.getIndex());
		ListView lv = (ListView) sayfa(a).findViewById(R.id.listView1);
		assertEquals(ctx.getString(R.string.hatimgorevi), ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.textView2)).getText());
		// the page buttons page from the task's page
		int ilk = a.GosterilenSayfa.getAyetler().get(0).getSayfa();
		a.ileriClick(null);
		idle(500);
		assertEquals(ilk + 1, a.GosterilenSayfa.getAyetler().get(0).getSayfa());
		a.geriClick(null);
		a.geriClick(null);
		idle(500);
		assertEquals(ilk - 1, a.GosterilenSayfa.getAyetler().get(0).getSayfa());
		a.onPause();
		assertEquals(0, ctx.getSharedPreferences("AYARLAR", 0).getInt("sonsayfa", 0));

		// a personal hatim opens its page and keeps its own place; the topic index is not offered
		// for this region
		ctx.getSharedPreferences("AYARLAR", 0).edit().putInt("local", 2).commit();
		a = kurVeAc(new Intent().putExtra("localhatimsayfasi", 100));
		a.findViewById(R.id.button5).performClick();
		assertEquals(View.GONE, a.ayarLayout.findViewById(R.id.textView2).getVisibility());
		assertEquals(100, a.GosterilenSayfa.getAyetler().get(0).getSayfa());
		a.ileriClick(null);
		a.onPause();
		assertEquals(101, ctx.getSharedPreferences("AYARLAR", 0).getInt("localhatimsayfasi", 0));
		assertEquals(0, ctx.getSharedPreferences("AYARLAR", 0).getInt("sonsayfa", 0));
	}

	/** Long-presses verse i of the text page, which opens the verse menu. */
	static void ayetMenusu(CepMainActivity a, int i) {
		ListView lv = (ListView) sayfa(a).findViewById(R.id.listView1);
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, i, i);
	}

	@Test
	public void toolsOnTheReader() throws Exception {
		CepMainActivity a = kurVeAc(new Intent());

		// the page's translations, one verse's translations, its commentary
		a.findViewById(R.id.button6).performClick();
		ListView mealler = (ListView) a.listMealLayout.findViewById(R.id.mealListView);
		assertEquals(7, mealler.getAdapter().getCount());
		assertTrue(yazilar(mealler.getAdapter().getView(2, null, mealler)).contains("|Sahih 1:3|"));
		a.findViewById(R.id.button6).performClick();
		ayetMenusu(a, 1);
		a.menuLayout.findViewById(R.id.dialogMeal).performClick();
		mealler = (ListView) a.listMealLayout.findViewById(R.id.mealListView);
		assertTrue(yazilar(mealler.getAdapter().getView(0, null, mealler)).contains("|Sahih 1:2|Okunuş (Latin harfleriyle)|Transkript 1:2|"));
		ayetMenusu(a, 1);
		a.menuLayout.findViewById(R.id.dialogCopy).performClick();
		mealler = (ListView) a.listMealLayout.findViewById(R.id.mealListView);
		assertTrue(yazilar(mealler.getAdapter().getView(0, null, mealler)).endsWith("|Tefsir 1:2|"));

		// a verse shared as an image of its translations
		ayetMenusu(a, 2);
		a.menuLayout.findViewById(R.id.dialogPosta).performClick();
		Intent paylas = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", paylas.getType());
		assertTrue(new File(((android.net.Uri) paylas.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		// a favourite verse, listed under favourites
		ayetMenusu(a, 3);
		a.menuLayout.findViewById(R.id.dialogNot).performClick();
		a.favorilerimAc(null);
		ListView liste = (ListView) a.ayarLayout.findViewById(R.id.listView1);
		assertEquals(1, liste.getAdapter().getCount());
		assertEquals(1004, ((Ayet) liste.getAdapter().getView(0, null, liste).getTag()).getIndex());

		// a bookmarked page, listed under bookmarks, goes back to its page
		a.bookMarkClick(null);
		a.ileriClick(null);
		idle(300);
		menu(a, R.id.textView3);
		liste = (ListView) a.ayarLayout.findViewById(R.id.listView1);
		assertEquals(1, liste.getAdapter().getCount());
		View yerimi = liste.getAdapter().getView(0, null, liste);
		liste.getOnItemClickListener().onItemClick(liste, yerimi, 0, 0);
		idle(300);
		assertEquals(0, a.lastValidPage);

		// the topic index: the search narrows it, a topic lists its verses, a verse opens its page
		menu(a, R.id.textView2);
		liste = (ListView) a.ayarLayout.findViewById(R.id.listView1);
		assertEquals(8, liste.getAdapter().getCount());
		((EditText) a.ayarLayout.findViewById(R.id.editText1)).setText("na");
		idle(10);
		liste = (ListView) a.ayarLayout.findViewById(R.id.listView1);
		assertEquals(1, liste.getAdapter().getCount());
		View konu = liste.getAdapter().getView(0, null, liste);
		liste.getOnItemClickListener().onItemClick(liste, konu, 0, 0);
		ListView ayetler = (ListView) a.ayarLayout.findViewById(R.id.listView1);
		bekle(() -> ayetler.getAdapter().getCount() == 4);
		View ayet = ayetler.getAdapter().getView(3, null, ayetler);
		assertTrue(yazilar(ayet).contains("|Sahih 29:45|"));
		ayetler.getOnItemClickListener().onItemClick(ayetler, ayet, 3, 3);
		idle(300);
		assertEquals(a.rh.getAyet(29045).getSayfa(), a.lastValidPage);

		// settings: one more translation, the reader starts again on the same page and shows it
		menu(a, R.id.textView4);
		liste = (ListView) a.ayarLayout.findViewById(R.id.listView1);
		liste.getOnItemClickListener().onItemClick(liste, null, 0, 0);
		idle(300);
		assertTrue(ctx.getSharedPreferences("AYARLAR", 0).getBoolean("meal0", false));
		assertTrue(a.isFinishing());
		a.onPause();
		a = Robolectric.buildActivity(CepMainActivity.class, acilan(CepMainActivity.class)).setup().get();
		idle(500);
		assertEquals(a.rh.getAyet(29045).getSayfa(), a.lastValidPage);
		ListView lv = (ListView) sayfa(a).findViewById(R.id.listView1);
		assertTrue(yazilar(lv.getAdapter().getView(0, null, lv)).contains("|Diyanet İşleri (Türkçe)|Diyanet "));

		// another reciter, a larger text
		menu(a, R.id.textView5);
		liste = (ListView) a.ayarLayout.findViewById(R.id.listView1);
		liste.getOnItemClickListener().onItemClick(liste, null, 7, 7);
		assertEquals(8, ctx.getSharedPreferences("AYARLAR", 0).getInt("reciter", 0));
		menu(a, R.id.textView7);
		SeekBar boy = (SeekBar) a.ayarLayout.findViewById(R.id.seekBar1);
		boy.setProgress(12);
		shadowOf(boy).getOnSeekBarChangeListener().onStopTrackingTouch(boy);
		assertEquals(20, ctx.getSharedPreferences("AYARLAR", 0).getInt("fontsize", 0));
	}

	/** Opens an entry of the reader's menu. */
	static void menu(CepMainActivity a, int id) {
		a.ayarLayout.removeAllViews();
		a.findViewById(R.id.button5).performClick();
		a.ayarLayout.findViewById(id).performClick();
		idle(10);
	}

	/** The services as the system binds them: the host hands each one's binder to the reader. */
	static void servisler() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		for (Class<? extends android.app.Service> c : Arrays.asList(KuranService.class, KuranDownloadService.class))
			shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, c), new ComponentName(app, c),
					Robolectric.buildService(c).create().get().onBind(null));
	}

	/** The audio file as the system's player reads it: its length, two seconds a verse. */
	File ses(String ad, int saniye) {
		File f = new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/ses/" + ad);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getPath()), new ShadowMediaPlayer.MediaInfo(saniye * 1000, 0));
		return f;
	}

	@Test
	public void recitationFollowsTheVersesWithRepeatAndStops() throws Exception {
		servisler();
		File mp3 = ses("5-1-1.mp3", 14);
		mp3.getParentFile().mkdirs();
		Files.copy(new URL("https://download.example/sesler/5_001-01.mp3").openStream(), mp3.toPath(), StandardCopyOption.REPLACE_EXISTING);
		CepMainActivity a = kurVeAc(new Intent());
		a.findViewById(R.id.button1).performClick();
		idle(100);
		assertTrue(a.mpInterface.isPlaying());
		assertEquals(1001, a.secilenAyet.getIndex());
		idle(2100);
		assertEquals(1002, a.secilenAyet.getIndex());

		a.findViewById(R.id.button2).performClick();
		assertTrue(!a.mpInterface.isPlaying());

		// from 1:6 to the end of the page: 1:6, 1:7, then the player stops and the reader hears it
		ayetMenusu(a, 5);
		a.menuLayout.findViewById(R.id.dialogToPlay).performClick();
		a.menuLayout.findViewById(R.id.textView1).performClick();
		idle(100);
		assertEquals(1006, a.secilenAyet.getIndex());
		idle(2100);
		assertEquals(1007, a.secilenAyet.getIndex());
		Thread.sleep(1000);
		idle(2100);
		assertTrue(!a.isStillPlaying);
		assertTrue(!a.mpInterface.isPlaying());

		// sura repeat once: from 1:7, the sura starts again at 1:1
		a.findViewById(R.id.button4).performClick();
		a.menuLayout.findViewById(R.id.textView3).performClick();
		ayetMenusu(a, 6);
		a.menuLayout.findViewById(R.id.dialogPlay).performClick();
		idle(100);
		assertEquals(1007, a.secilenAyet.getIndex());
		Thread.sleep(1000);
		idle(2100);
		assertEquals(1001, a.secilenAyet.getIndex());

		// verse repeat once: 1:1 again, then 1:2
		a.findViewById(R.id.button4).performClick();
		a.menuLayout.findViewById(R.id.textView2).performClick();
		idle(2100);
		assertEquals(1001, a.secilenAyet.getIndex());
		idle(2100);
		assertEquals(1002, a.secilenAyet.getIndex());

		// speed: step 10 of the bar is 1.5 times; the player starts again at that speed
		a.altMenu.findViewById(R.id.textView1).performClick();
		SeekBar hiz = (SeekBar) a.altMenu.findViewById(R.id.seekBar2);
		hiz.setProgress(10);
		assertEquals("1.5x", ((TextView) a.altMenu.findViewById(R.id.textView1)).getText());
		idle(600);
		assertTrue(a.mpInterface.isPlaying());
	}

	@Test
	public void aRecitationFileThePlayerCannotOpenStopsThePlayback() throws Exception {
		servisler();
		File mp3 = new File(Environment.getExternalStorageDirectory(), "Android/data/" + ctx.getPackageName() + "/ses/5-1-1.mp3");
		mp3.getParentFile().mkdirs();
		Files.write(mp3.toPath(), new byte[] {1});
		CepMainActivity a = kurVeAc(new Intent());
		a.findViewById(R.id.button1).performClick();
		idle(500);
		assertTrue(!a.isStillPlaying);
		assertTrue(!a.mpInterface.isPlaying());
	}

	/** How many times a download reported its end (DOWNLOAD_BITTI). */
	static long bittiSayisi() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> i.getAction().equals("com.draverio.ezanvakti.DOWNLOAD_BITTI")).count();
	}

	@Test
	public void missingAudioIsDownloadedThenPlayed() throws Exception {
		servisler();
		File mp3 = ses("5-1-1.mp3", 14);
		mp3.delete();
		CepMainActivity a = kurVeAc(new Intent());
		a.findViewById(R.id.button1).performClick();
		a.menuLayout.findViewById(R.id.sayfaDownload).performClick();
		bekle(() -> a.isStillPlaying);
		assertTrue(mp3.length() > 10 * 1024);
		assertEquals(1, bittiSayisi());
		assertEquals(1001, a.secilenAyet.getIndex());
		assertTrue(a.mpInterface.isPlaying());

		// all files, stopped by a tap on the progress bar (DOWNLOAD_DURDUR) after the first ones
		a.findViewById(R.id.button2).performClick();
		a.ileriClick(null);
		idle(300);
		a.findViewById(R.id.button1).performClick();
		a.menuLayout.findViewById(R.id.tumDownload).performClick();
		File klasor = mp3.getParentFile();
		bekle(() -> klasor.list().length > 3);
		assertTrue(shadowOf((android.app.NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(997) != null);
		assertEquals(View.VISIBLE, a.findViewById(R.id.progressBar).getVisibility());
		// after the stop the download ends, once; no file comes after that, and not all 531 came
		a.findViewById(R.id.progressBar).performClick();
		bekle(() -> bittiSayisi() > 1);
		int indirilen = klasor.list().length;
		Thread.sleep(500);
		idle(500);
		assertEquals(indirilen, klasor.list().length);
		assertEquals(2, bittiSayisi());
		assertTrue(indirilen < 531);
	}

	@Test
	public void translationRefreshDownloadsOverWifi() throws Exception {
		new File(db, "quran_translation.db3").delete();
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.CONNECTED);
		// a file that cannot be written leaves the update to be done again
		File meal = new File(db, "quran_translation.db3");
		meal.mkdirs();
		UpdateKuranService s = Robolectric.buildService(UpdateKuranService.class).create().get();
		bekle(() -> shadowOf(s).isStoppedBySelf());
		assertFalse(ctx.getSharedPreferences("AYARLAR", 0).getBoolean("mealv3", false));
		meal.delete();
		Robolectric.buildService(UpdateKuranService.class).create();
		bekle(() -> ctx.getSharedPreferences("AYARLAR", 0).getBoolean("mealv3", false));
		assertTrue(meal.length() > 0);
		// once done, it stops at once
		assertTrue(shadowOf(Robolectric.buildService(UpdateKuranService.class).create().get()).isStoppedBySelf());
	}

	@Test
	public void asirEntriesOpenTheReaderOnTheirVersesAndHelpShowsThreePages() throws Exception {
		// a city is set up, so the host opens on its screens rather than the setup wizard
		ctx.getSharedPreferences("AYARLAR", 0).edit().putBoolean("localizedinit", true).commit();
		HolderActivity h = Robolectric.buildActivity(HolderActivity.class).setup().get();
		h.startFragment(new AsirActivity(), 8);
		idle(300);
		h.findViewById(R.id.asirHasr).performClick();
		Intent i = acilan(CepMainActivity.class);
		CepMainActivity a = kurVeAc(i);
		assertEquals(59020, a.secilenAyet.getIndex());
		for (Ayet ayet : a.GosterilenSayfa.getAyetler())
			assertEquals(ayet.getIndex() >= 59020 && ayet.getIndex() <= 59024, ayet.isHatim());

		HelpCepActivity yardim = Robolectric.buildActivity(HelpCepActivity.class).setup().get();
		TextView metin = (TextView) yardim.findViewById(R.id.textView1);
		assertEquals(ctx.getString(R.string.yardim1), metin.getText());
		yardim.findViewById(R.id.button1).performClick();
		idle(300);
		assertEquals(ctx.getString(R.string.yardim2), metin.getText());
		yardim.findViewById(R.id.button1).performClick();
		idle(300);
		yardim.findViewById(R.id.button1).performClick();
		assertTrue(yardim.isFinishing());
	}

	@Test
	public void wheelDragMovesByWholeItemsWithinItsEnds() {
		android.app.Activity act = Robolectric.buildActivity(android.app.Activity.class).setup().get();
		WheelView w = new WheelView(act);
		w.setViewAdapter(new NumericWheelAdapter(act, 1, 30, "%02d"));
		act.setContentView(w, new ViewGroup.LayoutParams(200, 500));
		idle(10);
		int[] olaylar = new int[2];
		w.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
				olaylar[0]++;
			}

			public void onScrollingFinished(WheelView wheel) {
				olaylar[1]++;
			}
		});
		float oge = 40 * act.getResources().getDisplayMetrics().density;
		surukle(w, 250, 250 - 2.6f * oge);
		assertEquals(3, w.getCurrentItem());
		assertEquals("[1, 1]", Arrays.toString(olaylar));
		surukle(w, 100, 100 + 10 * oge);
		assertEquals(0, w.getCurrentItem());
		w.setCurrentItem(99);
		assertEquals(29, w.getCurrentItem());
		// drawn again with its item views reused
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(200, 500, android.graphics.Bitmap.Config.ARGB_8888);
		w.draw(new android.graphics.Canvas(b));
		w.draw(new android.graphics.Canvas(b));

		// the shaping the readers use: letters take their joined forms
		assertEquals("\ufe91\ufeb4\ufee2", ArabicUtilities.reshape("بسم"));
	}

	/** Drags the view from height y1 to y2 in small steps. */
	static void surukle(View v, float y1, float y2) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, y1, 0));
		for (int i = 1; i <= 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, y1 + (y2 - y1) * i / 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, y2, 0));
	}

	/** A tap at height y of the view. */
	static void dokun(View v, float y) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, v.getWidth() / 2f, y, 0));
	}
}
