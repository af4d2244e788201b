/*
 * Shows one of five bundled HTML pages in a WebView, chosen either by a button or by the order
 * number of the next prayer time. onActivityCreated wires the five buttons to this fragment, sets
 * up zoom, larger text and a transparent background, and acquires a partial wake lock. onPause
 * releases that lock and onResume takes it again. Each onStart asks VakitHelper for the next
 * Vakit, and init loads the matching page. butonlariSifirla clears all highlights before one
 * button is set white, so at most one is highlighted.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

public class TesbihatActivity extends Fragment implements View.OnClickListener {

	/**
	 * Order number of the next prayer time, refreshed on every onStart and mapped to a page in
	 * init.
	 */
	private int sonrakiVakitId;

	private Button btnSabah;
	private Button btnOgle;
	private Button btnIkindi;
	private Button btnAksam;
	private Button btnYatsi;

	private WebView wv;
	private PowerManager.WakeLock wl;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tesbihat, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		btnSabah = (Button) getActivity().findViewById(R.id.btnSabah);
		btnSabah.setOnClickListener(TesbihatActivity.this);

		btnOgle = (Button) getActivity().findViewById(R.id.btnOgle);
		btnOgle.setOnClickListener(TesbihatActivity.this);

		btnIkindi = (Button) getActivity().findViewById(R.id.btnIkindi);
		btnIkindi.setOnClickListener(TesbihatActivity.this);

		btnAksam = (Button) getActivity().findViewById(R.id.btnAksam);
		btnAksam.setOnClickListener(TesbihatActivity.this);

		btnYatsi = (Button) getActivity().findViewById(R.id.btnYatsi);
		btnYatsi.setOnClickListener(TesbihatActivity.this);

		wv = (WebView) getActivity().findViewById(R.id.webView1);
		WebSettings settings = wv.getSettings();

		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);

		wv.setBackgroundColor(Color.TRANSPARENT);

		settings.setTextSize(WebSettings.TextSize.LARGER);

		// A partial wake lock keeps the CPU running while the screen may turn off; it is acquired
		// without a timeout and held until onPause.
		wl = ((PowerManager) getActivity().getSystemService(Context.POWER_SERVICE))
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Ezan Vakti");

		wl.acquire();

	}

	@Override
	public void onStart() {
		super.onStart();

		VakitHelper vh = new VakitHelper(getActivity());
		Vakit vakit = vh.getSonrakiVakit();
		sonrakiVakitId = vakit.getVakitSirasi();

		init();

	}

	private void init() {
		butonlariSifirla();
		// Mapping: 1 loads the yatsi page, 2 and 3 the sabah page, 4 ogle, 5 ikindi, 6 aksam; any
		// other value leaves every button cleared and the WebView unchanged.
		switch (sonrakiVakitId) {
		case 1:
			yatsi();
			break;
		case 2:
			sabah();
			break;
		case 3:
			sabah();
			break;
		case 4:
			ogle();
			break;
		case 5:
			ikindi();
			break;
		case 6:
			aksam();
			break;

		}

	}

	/**
	 * A view id matching none of the five buttons leaves all of them cleared and the current page
	 * in place.
	 */
	public void butonaBasildi(View v) {
		butonlariSifirla();

		if (v.getId() == R.id.btnSabah) {
			sabah();

		} else if (v.getId() == R.id.btnOgle) {
			ogle();

		} else if (v.getId() == R.id.btnIkindi) {
			ikindi();

		} else if (v.getId() == R.id.btnAksam) {
			aksam();
		} else if (v.getId() == R.id.btnYatsi) {
			yatsi();
		}

	}

	/**
	 * Each of these helpers highlights its own button and loads its asset page; it relies on
	 * butonlariSifirla having cleared the others first.
	 */
	private void sabah() {
		btnSabah.setBackgroundColor(Color.WHITE);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihatsabah.htm");
	}

	private void ogle() {
		btnOgle.setBackgroundColor(Color.WHITE);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihatogle.htm");
	}

	private void ikindi() {
		btnIkindi.setBackgroundColor(Color.WHITE);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihatikindi.htm");
	}

	private void aksam() {
		btnAksam.setBackgroundColor(Color.WHITE);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihataksam.htm");
	}

	private void yatsi() {
		btnYatsi.setBackgroundColor(Color.WHITE);
		wv.loadUrl("file:///android_asset/kitaplar/tesbihatyatsi.htm");
	}

	private void butonlariSifirla() {
		btnSabah.setBackgroundColor(Color.TRANSPARENT);
		btnOgle.setBackgroundColor(Color.TRANSPARENT);
		btnIkindi.setBackgroundColor(Color.TRANSPARENT);
		btnAksam.setBackgroundColor(Color.TRANSPARENT);
		btnYatsi.setBackgroundColor(Color.TRANSPARENT);

	}

	@Override
	public void onPause() {
		super.onPause();
		// The isHeld checks prevent a double release, and on first display the lock taken in
		// onActivityCreated is not acquired again in onResume.
		if (wl.isHeld()) {
			wl.release();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!wl.isHeld()) {
			wl.acquire();
		}
	}

	@Override
	public void onClick(View v) {
		butonaBasildi(v);
	}

}
