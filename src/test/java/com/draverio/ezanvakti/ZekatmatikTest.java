/*
 * Checks the zakat calculator against the price list the activity cached under KURLAR/kurlar. The
 * test reads the same JSON into a map from name to TL price and derives every expected figure from
 * it. A second activity, built while every network reports disconnected, must show the cached
 * prices and handle an amount below the threshold.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The zakat calculator with the server's prices. */
@RunWith(RobolectricTestRunner.class)
public class ZekatmatikTest {

	/**
	 * Puts text into the EditText with that id.
	 */
	static void yaz(View v, int id, String s) {
		((EditText) v.findViewById(id)).setText(s);
	}

	@Test
	public void zakatOfTheAssetsLessDebtsAtTheServersPricesAboveTheNisab() throws Exception {
		Context ctx = HomeScreenTest.ortam();
		ZekatmatikActivity a = Robolectric.buildActivity(ZekatmatikActivity.class).setup().get();
		View ekran = a.getWindow().getDecorView();
		// The dollar price gets its TL suffix once the list has arrived.
		bekle(() -> yazi(ekran, R.id.textView2).endsWith(" TL"));

		// the server's list, cached with its date, by name
		JSONArray liste = new JSONArray(ctx.getSharedPreferences("KURLAR", 0).getString("kurlar", ""));
		Map<String, Double> tl = new HashMap<String, Double>();
		for (int i = 0; i < liste.length(); i++)
			tl.put(liste.getJSONObject(i).getString("Adi"), liste.getJSONObject(i).getDouble("TL"));
		assertEquals(tl.get("Dolar") + " TL", yazi(ekran, R.id.textView2));
		// Yarim's price is shown doubled, per piece.
		assertEquals(tl.get("Yarim") * 2 + " TL/Adet", yazi(ekran, R.id.textView7));

		yaz(ekran, R.id.editText1, "300000");
		yaz(ekran, R.id.editText2, "1000");
		yaz(ekran, R.id.editText5, "2");
		yaz(ekran, R.id.editText9, "10");
		yaz(ekran, R.id.editText13, "500");
		ekran.findViewById(R.id.button1).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Assets are 300,000 TL of cash, 1,000 dollars, 2 Ceyrek and 10 of 22 Ayar, each at its
		// listed TL price; the 500 in editText13 are euros owed.
		double varlik = 300000 + 1000 * tl.get("Dolar") + 2 * tl.get("Ceyrek") + 10 * tl.get("22 Ayar");
		double matrah = varlik - 500 * tl.get("Euro");
		assertEquals(": " + String.format("%.2f", varlik) + " TL", yazi(d.getWindow().getDecorView(), R.id.textView1));
		// The threshold line is 80.18 times the Gram price.
		assertEquals(": " + String.format("%.2f", 80.18 * tl.get("Gram")) + " TL", yazi(d.getWindow().getDecorView(), R.id.textView4));
		// The amount due is a fortieth of the base, that is 2.5%; a base of 400,000 TL would give
		// 10000.00 TL.
		assertEquals(String.format("%.2f", matrah / 40) + " TL", yazi(d.getWindow().getDecorView(), R.id.textView5));
		// Above the threshold, the below-threshold notice stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.textView7).getVisibility());
		// The note quotes the update time of entry 7 of the list, parsed and printed with
		// Date.toLocaleString.
		String tarih = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(liste.getJSONObject(7).getString("GuncellemeTarihi")).toLocaleString();
		assertEquals("Bu hesaplama " + tarih + " tarihli piyasa verileri kullanılarak yapılmıştır", yazi(d.getWindow().getDecorView(), R.id.textView6));
		d.dismiss();

		// below the nisab nothing is due; offline, the cached prices are used
		for (NetworkInfo n : ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo())
			shadowOf(n).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		// Built with no network, the screen must show the cached dollar price at once, without a
		// wait.
		a = Robolectric.buildActivity(ZekatmatikActivity.class).setup().get();
		View ekran2 = a.getWindow().getDecorView();
		assertEquals(tl.get("Dolar") + " TL", yazi(ekran2, R.id.textView2));
		yaz(ekran2, R.id.editText1, "1000");
		ekran2.findViewById(R.id.button1).performClick();
		d = ShadowDialog.getLatestDialog();
		// 1,000 TL is under the threshold, so nothing is due and the notice shows.
		assertEquals("0 TL", yazi(d.getWindow().getDecorView(), R.id.textView5));
		assertEquals(View.VISIBLE, d.findViewById(R.id.textView7).getVisibility());
	}
}
