/*
 * Tests the about screen and the support screen by opening each through SettingsTest.ekran,
 * clicking their rows and checking the intents, dialogs, toasts and loaded pages that follow.
 * setUp gives every test a fresh environment with Berlin as city 1. Tests that depend on language
 * first write "local" to AYARLAR, before the screen opens. tearDown restores the default locale
 * captured when the test instance was made, so a locale changed during one test does not carry
 * into the next.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static com.draverio.ezanvakti.SettingsTest.dialog;
import static com.draverio.ezanvakti.SettingsTest.ekran;
import static com.draverio.ezanvakti.WizardTest.devam;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.draverio.ezanvaktiproplus.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The about screen (HakkindaActivity) and the support screen (DestekFragment) with what it opens. */
@RunWith(RobolectricTestRunner.class)
public class SupportTest {

	Context ctx;
	SharedPreferences ayar;
	/**
	 * Captured when JUnit creates the instance, which happens before any screen runs, so tearDown
	 * can put it back.
	 */
	Locale dil = Locale.getDefault();

	@Before
	public void setUp() {
		ctx = HomeScreenTest.ortam();
		ayar = ctx.getSharedPreferences("AYARLAR", 0);
		sehirKur(ctx, 1, "BERLIN", 52.52f, 13.405f, 0);
	}

	@After
	public void tearDown() {
		Locale.setDefault(dil);
	}

	/**
	 * Reads the whole stream as UTF-8 and closes it even when reading throws. It is used both for
	 * asset files and for the fetched news page.
	 */
	static String oku(InputStream in) throws Exception {
		try (InputStream i = in) {
			return new String(i.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The address the page screen loaded. */
	static String sayfa(Activity a) {
		// Gives the last URL the WebView shadow recorded. That shows what the page screen asked to
		// load, not whether the load succeeded.
		return shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void aboutShowsTheVersionOpensTheLinksAndSharesTheApp() {
		HolderActivity h = ekran(new HakkindaActivity(), 45);
		// The version label keeps its leading space and the short "Ver:" prefix.
		assertEquals(" Ver: 1.0", yazi(h.getWindow().getDecorView(), R.id.textView2));
		h.findViewById(R.id.aannem).performClick();
		// getNextStartedActivity takes the intent off the shadow's queue, so each click is checked
		// against the intent it started.
		Intent i = shadowOf(h).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("market://details?id=com.draverio.annem", i.getDataString());
		h.findViewById(R.id.tavsiye).performClick();
		// The share click starts a chooser, and the ACTION_SEND intent itself travels inside the
		// chooser's EXTRA_INTENT.
		Intent paylas = shadowOf(h).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, paylas.getAction());
		assertTrue(paylas.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.draverio.ezanvakti"));
	}

	@Test
	public void faqOpensTheLanguagesPageAndNewsTheServersPage() throws Exception {
		// A "local" of 1 opens the Turkish FAQ page and 2 opens the English one, as the two pairs
		// of checks below show.
		ayar.edit().putInt("local", 1).commit();
		HolderActivity h = ekran(new DestekFragment(), 25);
		h.findViewById(R.id.linearLayout1).performClick();
		assertEquals("file:///android_asset/faq/sss.html", sayfa(devam(h, HtmlKitapOkuyanActivity.class)));
		// Checks that the asset also exists and holds the expected heading, not only that its path
		// was loaded.
		assertTrue(oku(ctx.getAssets().open("faq/sss.html")).contains("Sıkça sorulan sorular"));
		ayar.edit().putInt("local", 2).commit();
		h.findViewById(R.id.linearLayout1).performClick();
		assertEquals("file:///android_asset/faq/faq.html", sayfa(devam(h, HtmlKitapOkuyanActivity.class)));
		assertTrue(oku(ctx.getAssets().open("faq/faq.html")).contains("Frequently asked questions"));

		h.findViewById(R.id.linearLayout3).performClick();
		HtmlKitapOkuyanActivity haber = devam(h, HtmlKitapOkuyanActivity.class);
		String adres = sayfa(haber);
		assertEquals("http://www.news-site.example/haberler/", adres);
		String html = oku(new URL(adres).openStream());
		// The first test needs the first heading present past position 0. The second needs it to
		// come before "Yeni diller", so the items must appear in that order.
		assertTrue(html.indexOf("Ramazan imsakiyeleri") > 0 && html.indexOf("Ramazan imsakiyeleri") < html.indexOf("Yeni diller"));
		// The news screen must place an AdView as the first child of its ad layout.
		assertTrue(((ViewGroup) haber.findViewById(R.id.reklamLayout)).getChildAt(0) instanceof AdView);
	}

	@Test
	public void contactFormNeedsTwentyCharactersAndMailsWithTheDiagnosticFooter() throws Exception {
		ayar.edit().putInt("local", 2).commit();
		// Registers a Google account with the shadow AccountManager so the form's address field is
		// filled from it.
		shadowOf(AccountManager.get(ctx)).addAccount(new Account("ali@example.com", "com.google"));
		HolderActivity h = ekran(new DestekFragment(), 25);
		h.findViewById(R.id.linearLayout2).performClick();
		Dialog d = dialog();
		assertEquals("ali@example.com", ((EditText) d.findViewById(R.id.editText)).getText().toString());
		EditText mesaj = (EditText) d.findViewById(R.id.editText1);
		// This text has 10 characters, under twenty, so the send is refused with a toast and the
		// dialog stays open.
		mesaj.setText("Kısa mesaj");
		d.findViewById(R.id.button1).performClick();
		assertEquals(ctx.getString(R.string.enazyirmikarakter), ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		// This text is longer than twenty characters, so the dialog closes and a mail chooser
		// starts.
		mesaj.setText("Berlin'de yatsı bir dakika geç görünüyor.");
		d.findViewById(R.id.button1).performClick();
		assertFalse(d.isShowing());
		Intent mail = shadowOf(h).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The data URI is percent-encoded. Decoding restores the newlines and Turkish letters so
		// the body can be compared as plain text.
		String uri = URLDecoder.decode(mail.getDataString(), "UTF-8");
		assertTrue(uri.startsWith("mailto:support@helpdesk.example?subject="));
		// The body is everything after "&body=", which is 6 characters long.
		String govde = uri.substring(uri.indexOf("&body=") + 6);
		// The user's message is followed by two blank lines and then a footer that holds the
		// language, city and reply address.
		assertTrue(govde.startsWith("Berlin'de yatsı bir dakika geç görünüyor.\n\n\n"));
		assertTrue(govde.contains("\nLanguage: 2\nCity: BERLIN\n"));
		assertTrue(govde.endsWith("\nReply-To: ali@example.com"));
	}

	@Test
	public void supportTheProgramOpensTheStorePageAndAboutShowsTheVersionAndTheAdsPlace() {
		HolderActivity h = ekran(new DestekFragment(), 25);
		// In the support screen the version label reads " Version: " rather than the about
		// screen's " Ver: ".
		assertEquals(" Version: 1.0", yazi(h.getWindow().getDecorView(), R.id.textView1));
		h.findViewById(R.id.linearLayout4).performClick();
		ProgramDestekActivity p = devam(h, ProgramDestekActivity.class);
		p.findViewById(R.id.button1).performClick();
		assertEquals("market://details?id=com.draverio.ezanvakti", shadowOf(p).getNextStartedActivity().getDataString());
		// Opening the store page also sets the "oylandimi" flag in ULKE and finishes the screen.
		assertTrue(ctx.getSharedPreferences("ULKE", 0).getBoolean("oylandimi", false));
		assertTrue(p.isFinishing());

		h.findViewById(R.id.linearLayout5).performClick();
		Dialog d = dialog();
		assertEquals(" Version: 1.0", yazi(d.findViewById(android.R.id.content), R.id.textView3));
		ViewGroup yer = (ViewGroup) d.findViewById(R.id.linearLayout1);
		// The about dialog's ad place must hold exactly one child, the PublisherAdView.
		assertEquals(1, yer.getChildCount());
		assertTrue(yer.getChildAt(0) instanceof PublisherAdView);
	}
}
