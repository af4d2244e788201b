/*
 * Builds one Gregorian month as a list of Calendar days and gives each day a HicriHesaplayici
 * computed with the saved correction. ayiGoster is the single refresh step: it runs at start and
 * after either button moves ay by one month. The title takes its Hijri months from the first and
 * last day. GunAdapter works out each row's Hijri date and holy day as the row is drawn.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment showing one Gregorian month day by day, each day with its Hijri date (with the
 * "hicriduzeltme" correction) and the holy day it is. Two buttons move to the month before and
 * after; it opens on the current month with today marked.
 */
public class HicriTakvimActivity extends Fragment {

	/** The first day of the month on screen. */
	Calendar ay;
	/**
	 * Read once in onActivityCreated, so a changed correction shows only when the fragment is
	 * created again.
	 */
	int hicriduzeltme = 0;
	ArrayList<Calendar> gunler = new ArrayList<Calendar>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hicritakvim, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		SharedPreferences ayar = getActivity().getSharedPreferences("AYARLAR", 0);
		// Stored as a string. A value that is not an integer makes parseInt throw.
		hicriduzeltme = Integer.parseInt(ayar.getString("hicriduzeltme", "0"));

		ay = Calendar.getInstance();
		// Pinning ay to day 1 keeps month steps exact. Jan 31 plus one month would clamp to the
		// end of February, but Jan 1 becomes Feb 1.
		ay.set(Calendar.DAY_OF_MONTH, 1);

		getActivity().findViewById(R.id.button1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ay.add(Calendar.MONTH, -1);
				ayiGoster();
			}
		});
		getActivity().findViewById(R.id.button2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ay.add(Calendar.MONTH, 1);
				ayiGoster();
			}
		});
		ayiGoster();
	}

	/** Fills the title (the month and the Hijri months it spans) and the list of its days. */
	private void ayiGoster() {
		gunler = new ArrayList<Calendar>();
		Calendar c = (Calendar) ay.clone();
		// Walks forward one day until the month changes, so February 2024 yields 29 entries.
		while (c.get(Calendar.MONTH) == ay.get(Calendar.MONTH)) {
			gunler.add((Calendar) c.clone());
			c.add(Calendar.DATE, 1);
		}

		String[] aylar = getResources().getStringArray(R.array.hicriaylar);
		HicriHesaplayici ilk = new HicriHesaplayici(gunler.get(0), hicriduzeltme, getActivity());
		HicriHesaplayici son = new HicriHesaplayici(gunler.get(gunler.size() - 1), hicriduzeltme, getActivity());
		// getHijriMonth counts from 1, so 1 less indexes hicriaylar.
		String hicri = aylar[ilk.getHijriMonth() - 1] + " " + ilk.getHijriYear();
		// A second month is added only when the last day falls in a different Hijri month from the
		// first.
		if (son.getHijriMonth() != ilk.getHijriMonth())
			hicri += " - " + aylar[son.getHijriMonth() - 1] + " " + son.getHijriYear();

		((TextView) getActivity().findViewById(R.id.textView1)).setText(new SimpleDateFormat("MMMM yyyy").format(ay.getTime()));
		((TextView) getActivity().findViewById(R.id.textView2)).setText(hicri);

		ListView lv = (ListView) getActivity().findViewById(R.id.listView1);
		lv.setAdapter(new GunAdapter(getActivity(), gunler));
		Calendar bugun = Calendar.getInstance();
		// Scrolls to today only in the current month. The list starts at day 1, so the row is day
		// - 1.
		if (bugun.get(Calendar.YEAR) == ay.get(Calendar.YEAR) && bugun.get(Calendar.MONTH) == ay.get(Calendar.MONTH))
			lv.setSelection(bugun.get(Calendar.DAY_OF_MONTH) - 1);
	}

	private class GunAdapter extends ArrayAdapter<Calendar> {

		/**
		 * Taken when the adapter is built, that is once per month shown.
		 */
		private Calendar bugun = Calendar.getInstance();
		private SimpleDateFormat format = new SimpleDateFormat("d MMMM EEEE");

		public GunAdapter(Context context, ArrayList<Calendar> items) {
			super(context, 0, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row on every call, so the background, colours and visibility set below never
			// carry over from another day.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.hicri_takvim_cell, null);
			Calendar g = getItem(position);
			HicriHesaplayici hc = new HicriHesaplayici(g, hicriduzeltme, getActivity());

			TextView miladi = (TextView) v.findViewById(R.id.textView1);
			TextView hicri = (TextView) v.findViewById(R.id.textView2);
			TextView dini = (TextView) v.findViewById(R.id.textView3);
			miladi.setText(format.format(g.getTime()));
			hicri.setText(hc.getHijriDay() + " " + getResources().getStringArray(R.array.hicriaylar)[hc.getHijriMonth() - 1] + " " + hc.getHijriYear());

			// A negative result means no holy day; otherwise it indexes dinigunler.
			int gun = hc.checkIfHolyDay();
			if (gun >= 0) {
				dini.setText(getResources().getStringArray(R.array.dinigunler)[gun]);
				dini.setVisibility(View.VISIBLE);
			}

			// today in white on the app's colour
			if (g.get(Calendar.YEAR) == bugun.get(Calendar.YEAR) && g.get(Calendar.DAY_OF_YEAR) == bugun.get(Calendar.DAY_OF_YEAR)) {
				v.setBackgroundColor(getResources().getColor(R.color.turkuaz));
				miladi.setTextColor(Color.WHITE);
				hicri.setTextColor(Color.WHITE);
				dini.setTextColor(Color.WHITE);
			}
			return v;
		}
	}
}
