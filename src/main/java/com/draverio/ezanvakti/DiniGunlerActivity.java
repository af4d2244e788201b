/*
 * Lists the religious days of one year, oldest first, and lets the user switch between the current
 * year and up to three following years. On start it records the current year, builds the list from
 * string resources named by a prefix plus the year, and binds it to the list view through
 * DiniGunAdapter. It then labels and wires the four year buttons; clicking one rebuilds the list
 * for that button's year and highlights it. The shared fields yil, gunler and isBaseYil link the
 * click handler, the loader and the adapter. The setup ends with a simulated click on the
 * current-year button, so the list is built twice at startup.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.kuran.ui.NormalTextView;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class DiniGunlerActivity extends Fragment {

	/**
	 * Current year fixed at creation; year buttons are labelled relative to it, and only a click
	 * on its button turns the day counts back on.
	 */
	int baseYil;
	/**
	 * Year whose days getDiniGunler loads, appended to every resource name it looks up.
	 */
	int yil;
	/**
	 * Replaced by a new list on every load rather than cleared, so an adapter keeps the list it
	 * was given until a new adapter is set.
	 */
	ArrayList<DiniGun> gunler=new ArrayList<DiniGun>();
	/**
	 * Read by DiniGunAdapter.getView each time a row is drawn, not when the adapter is created.
	 */
	boolean isBaseYil=true;

	public static Comparator<DiniGun> gunsorter = new Comparator<DiniGun>() {
		@Override
		public int compare(DiniGun o1, DiniGun o2) {
			// Compares the millisecond values directly instead of subtracting them, since a long
			// difference cast to int could overflow and flip the sign.
			return o1.getTarih().getTime() < o2.getTarih().getTime() ? -1 : o1.getTarih().getTime() > o2.getTarih().getTime() ? 1 : 0;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.dinigun, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Date d=new Date();
		// Date.getYear counts from 1900, so adding 1900 gives the full calendar year.
		yil=d.getYear()+1900;
		
		baseYil=yil;

		// Must run before the adapter is created, because getDiniGunler assigns a new list to
		// gunler.
		getDiniGunler();

		ListView lv=(ListView) getActivity().findViewById(R.id.listView1);
		lv.setAdapter(new DiniGunAdapter(getActivity(), 0, gunler));
		// Ends with performClick on the current-year button, which reloads the list and highlights
		// that button.
		ustTarafiAyarla();
	}



	private View.OnClickListener btnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cleared first and set back at the end only when the clicked button holds the current
			// year.
			isBaseYil=false;

			// All four buttons are first dimmed, with their second view hidden; the clicked one is
			// highlighted again further down.
			LinearLayout l=(LinearLayout)getActivity().findViewById(R.id.button1);
			l.findViewById(R.id.textView12).setVisibility(View.GONE);
			TextView t2=((TextView)l.findViewById(R.id.textView11));
			t2.setTextColor(Color.parseColor("#8fb6bb"));

			l=(LinearLayout)getActivity().findViewById(R.id.button2);
			l.findViewById(R.id.textView22).setVisibility(View.GONE);
			t2=((TextView)l.findViewById(R.id.textView21));
			t2.setTextColor(Color.parseColor("#8fb6bb"));

			l=(LinearLayout)getActivity().findViewById(R.id.button3);
			l.findViewById(R.id.textView32).setVisibility(View.GONE);
			t2=((TextView)l.findViewById(R.id.textView31));
			t2.setTextColor(Color.parseColor("#8fb6bb"));

			l=(LinearLayout)getActivity().findViewById(R.id.button4);
			l.findViewById(R.id.textView42).setVisibility(View.GONE);
			t2=((TextView)l.findViewById(R.id.textView41));
			t2.setTextColor(Color.parseColor("#8fb6bb"));


			// The tag is the year string set in ustTarafiAyarla, which sets it only on buttons
			// whose year has data.
			yil=Integer.parseInt(v.getTag().toString());
			getDiniGunler();

			ListView lv=(ListView) getActivity().findViewById(R.id.listView1);
			lv.setAdapter(new DiniGunAdapter(getActivity(), 0, gunler));

			// Expects the clicked view to be a LinearLayout whose first child is the year label
			// and whose second is the selection marker.
			LinearLayout ll=(LinearLayout)v;
			ll.getChildAt(1).setVisibility(View.VISIBLE);
			((TextView)ll.getChildAt(0)).setTextColor(Color.parseColor("#ffffff"));

			// Set after the adapter is attached; this still takes effect because rows are drawn
			// later, when getView reads the flag.
			if(v.getTag().toString().equals(""+baseYil))
				isBaseYil=true;
		}
	};


	public static int getSignedDiffInDays(Date beginDate, Date endDate) {  
		long beginMS = beginDate.getTime();  
		long endMS = endDate.getTime();  
		long diff = (beginMS - endMS);
		// Begin minus end, so the result is positive when begin is later; integer division
		// truncates toward zero, so +36 hours gives 1 and -36 hours gives -1.
		long diffDays = diff / (1000 * 60 * 60 * 24);
		return (int)diffDays;
	}


	/**
	 * Buttons 2 to 4 stand for the current year plus 1, 2 and 3. Each is hidden unless a non-empty
	 * arefe string exists for its year, and only visible buttons get a tag. Button 1 always stands
	 * for the current year.
	 */
	private void ustTarafiAyarla() {
		LinearLayout b = (LinearLayout) getActivity().findViewById(
				R.id.button2);

		// getIdentifier returns 0 when no resource has that name; getString(0) then throws, and
		// the catch hides the button.
		int resID = getResources().getIdentifier("rarefe" + (baseYil + 1), "string",
				getActivity().getPackageName());
		String s = "";
		try {
			s = getString(resID);
			if (s.length() > 0) {
				b.setTag("" + (baseYil + 1));
			} else {
				b.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			b.setVisibility(View.GONE);
		}

		((TextView) b.findViewById(R.id.textView21)).setText(""
				+ String.format("%d", (baseYil + 1)));
		b.setOnClickListener(btnListener);

		b = (LinearLayout) getActivity().findViewById(R.id.button3);
		resID = getResources().getIdentifier("rarefe" + (baseYil + 2), "string",
				getActivity().getPackageName());
		s = "";
		try {
			s = getString(resID);
			if (s.length() > 0)
				b.setTag("" + (baseYil + 2));
			else
				b.setVisibility(View.GONE);
		} catch (Exception e) {
			b.setVisibility(View.GONE);
		}

		((TextView) b.findViewById(R.id.textView31)).setText(""
				+ String.format("%d", (baseYil + 2)));
		b.setOnClickListener(btnListener);

		b = (LinearLayout) getActivity().findViewById(R.id.button4);
		resID = getResources().getIdentifier("rarefe" + (baseYil + 3), "string",
				getActivity().getPackageName());
		s = "";
		try {
			s = getString(resID);
			if (s.length() > 0)
				b.setTag("" + (baseYil + 3));
			else
				b.setVisibility(View.GONE);
		} catch (Exception e) {
			b.setVisibility(View.GONE);
		}

		((TextView) b.findViewById(R.id.textView41)).setText(""
				+ String.format("%d", (baseYil + 3)));
		b.setOnClickListener(btnListener);

		b = (LinearLayout) getActivity().findViewById(R.id.button1);

		((TextView) b.findViewById(R.id.textView11)).setText(""
				+ String.format("%d", baseYil));
		b.setTag("" + (baseYil));
		b.setOnClickListener(btnListener);

		// Fires btnListener, which marks this button, clears the others, loads the current year
		// and sets isBaseYil to true.
		b.performClick();
	}

	/**
	 * Builds 18 entries. Each takes a localized name and a date parsed from the string resource
	 * named prefix + yil, for example "kbir" + yil. Unlike ustTarafiAyarla, these lookups are not
	 * guarded, so a year missing any of these resources makes getString throw out of this method.
	 */
	private void getDiniGunler(){
		ParseUtil pu=new ParseUtil();
		DiniGun gun=new DiniGun();
		// A new list, so the adapter created earlier still holds the previous year's entries.
		gunler=new ArrayList<DiniGun>();

		gun.setAdi(getString(R.string.ramazanb) + " " + getString(R.string.arefe));
		int resID = getResources().getIdentifier("rarefe"+yil, "string", getActivity().getPackageName());

		gun.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun.setYil(yil);
		gunler.add(gun);

		DiniGun gun1=new DiniGun();
		gun1.setAdi(getString(R.string.ramazanb)+" "+getString(R.string.birgun));
		resID = getResources().getIdentifier("rbir"+yil, "string", getActivity().getPackageName());
		gun1.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun1.setYil(yil);
		gunler.add(gun1);

		DiniGun gun2=new DiniGun();
		gun2.setAdi(getString(R.string.ramazanb)+" "+getString(R.string.ikigun));
		resID = getResources().getIdentifier("riki"+yil, "string", getActivity().getPackageName());
		gun2.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun2.setYil(yil);
		gunler.add(gun2);

		DiniGun gun3=new DiniGun();
		gun3.setAdi(getString(R.string.ramazanb)+" "+getString(R.string.ucgun));
		resID = getResources().getIdentifier("ruc"+yil, "string", getActivity().getPackageName());
		gun3.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun3.setYil(yil);
		gunler.add(gun3);

		DiniGun gun4=new DiniGun();
		gun4.setAdi(getString(R.string.kurbanb) + " " + getString(R.string.arefe));
		resID = getResources().getIdentifier("karefe"+yil, "string", getActivity().getPackageName());
		gun4.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun4.setYil(yil);
		gunler.add(gun4);

		DiniGun gun5=new DiniGun();
		gun5.setAdi(getString(R.string.kurbanb)+" "+getString(R.string.birgun));
		resID = getResources().getIdentifier("kbir"+yil, "string", getActivity().getPackageName());
		gun5.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun5.setYil(yil);
		gunler.add(gun5);

		DiniGun gun6=new DiniGun();
		gun6.setAdi(getString(R.string.kurbanb)+" "+getString(R.string.ikigun));
		resID = getResources().getIdentifier("kiki"+yil, "string", getActivity().getPackageName());
		gun6.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun6.setYil(yil);
		gunler.add(gun6);

		DiniGun gun7=new DiniGun();
		gun7.setAdi(getString(R.string.kurbanb)+" "+getString(R.string.ucgun));
		resID = getResources().getIdentifier("kuc"+yil, "string", getActivity().getPackageName());
		gun7.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun7.setYil(yil);
		gunler.add(gun7);

		DiniGun gun8=new DiniGun();
		gun8.setAdi(getString(R.string.kurbanb)+" "+getString(R.string.dortgun));
		resID = getResources().getIdentifier("kdort"+yil, "string", getActivity().getPackageName());
		gun8.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun8.setYil(yil);
		gunler.add(gun8);

		DiniGun gun9=new DiniGun();
		gun9.setAdi(getString(R.string.yilbasi));
		resID = getResources().getIdentifier("yilbasi"+yil, "string", getActivity().getPackageName());
		gun9.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun9.setYil(yil);
		gunler.add(gun9);

		DiniGun gun10=new DiniGun();
		gun10.setAdi(getString(R.string.asure));
		resID = getResources().getIdentifier("asure"+yil, "string", getActivity().getPackageName());
		gun10.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun10.setYil(yil);
		gunler.add(gun10);

		DiniGun gun11=new DiniGun();
		gun11.setAdi(getString(R.string.ramazan));
		resID = getResources().getIdentifier("ramazan"+yil, "string", getActivity().getPackageName());
		gun11.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun11.setYil(yil);
		gunler.add(gun11);

		DiniGun gun12=new DiniGun();
		gun12.setAdi(getString(R.string.ucaylar));
		resID = getResources().getIdentifier("ucaylar"+yil, "string", getActivity().getPackageName());
		gun12.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun12.setYil(yil);
		gunler.add(gun12);

		DiniGun gun13=new DiniGun();
		gun13.setAdi(getString(R.string.mevlid));
		resID = getResources().getIdentifier("mevlid"+yil, "string", getActivity().getPackageName());
		gun13.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun13.setYil(yil);
		gunler.add(gun13);

		DiniGun gun14=new DiniGun();
		gun14.setAdi(getString(R.string.regaib));
		resID = getResources().getIdentifier("regaib"+yil, "string", getActivity().getPackageName());
		gun14.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun14.setYil(yil);
		gunler.add(gun14);

		DiniGun gun15=new DiniGun();
		gun15.setAdi(getString(R.string.mirac));
		resID = getResources().getIdentifier("mirac"+yil, "string", getActivity().getPackageName());
		gun15.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun15.setYil(yil);
		gunler.add(gun15);

		DiniGun gun16=new DiniGun();
		gun16.setAdi(getString(R.string.berat));
		resID = getResources().getIdentifier("berat"+yil, "string", getActivity().getPackageName());
		gun16.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun16.setYil(yil);
		gunler.add(gun16);

		DiniGun gun17=new DiniGun();
		gun17.setAdi(getString(R.string.kadir));
		resID = getResources().getIdentifier("kadir"+yil, "string", getActivity().getPackageName());
		gun17.setTarih(pu.parseBaseStringtoDate(getString(resID)));
		gun17.setYil(yil);
		gunler.add(gun17);
		// Sorted by date so the list is chronological whatever the order in which the entries were
		// added above.
		Collections.sort(gunler,gunsorter);
	}

	/**
	 * Renders a name, a formatted date with weekday, and a days-left count for each DiniGun. It
	 * compares every date against the start of the day on which the adapter was built.
	 */
	private class DiniGunAdapter extends ArrayAdapter<DiniGun> {

		private ArrayList<DiniGun> items;
		private ParseUtil pu=new ParseUtil();
		/**
		 * Pattern "EEEE" gives the full weekday name in the default locale.
		 */
		SimpleDateFormat format = new SimpleDateFormat("EEEE");
		/**
		 * Set to the start of the day on which the adapter is created; the past/future split and
		 * the day counts all use this instant.
		 */
		Date bugun=new Date();


		public DiniGunAdapter(Context context, int textViewResourceId, ArrayList<DiniGun> items) {
			super(context, textViewResourceId, items);
			this.items = items;
			// Clearing the hour through the millisecond gives local midnight, so an entry falling
			// today is not treated as past.
			Calendar c=Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY,0);
			c.set(Calendar.MINUTE,0);
			c.set(Calendar.SECOND,0);
			c.set(Calendar.MILLISECOND,0);
			bugun=c.getTime();
		}



		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh row on every call instead of reusing convertView, so a grey colour
			// or hidden count from a past row never carries over to another row.
			View v=((LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.dini_gun_cell, null);

			DiniGun o = items.get(position);
			EzanTextView tv=(EzanTextView) v.findViewById(R.id.textView2);
			TextView tv2=(TextView) v.findViewById(R.id.textView3);
			NormalTextView tv3=(NormalTextView) v.findViewById(R.id.textView1);

			// Dates before today's midnight are greyed, and their count is made invisible while
			// still taking up its space.
			if(o.getTarih().getTime()<bugun.getTime()){
				tv.setTextColor(Color.parseColor("#cbcbcb"));
				tv2.setTextColor(Color.parseColor("#cbcbcb"));
				tv3.setVisibility(View.INVISIBLE);
			}
			tv.setText(o.getAdi());
			tv2.setText(pu.parseHatimDateToString(o.getTarih())+" "+format.format(o.getTarih()));
			// Rounds instead of truncating so that an hour gained or lost to daylight saving does
			// not drop a day; for example, a gap of 73 hours gives 73/24 = 3.04, which shows as 3.
			// For other years the count view keeps its layout text.
			if(isBaseYil)
				tv3.setText(String.format("%d", (int)Math.round((o.getTarih().getTime()-bugun.getTime())/86400000.0))+" "+getString(R.string.gun));
			return v;
		}
	}

	/**
	 * Plain holder filled by getDiniGunler; tarih drives sorting, colouring and the count.
	 */
	private class DiniGun{

		String adi;
		int yil;
		Date tarih;

		public int getYil() {
			return yil;
		}
		public void setYil(int yil) {
			this.yil = yil;
		}
		public Date getTarih() {
			return tarih;
		}
		public void setTarih(Date tarih) {
			this.tarih = tarih;
		}
		public String getAdi() {
			return adi;
		}
		public void setAdi(String adi) {
			this.adi = adi;
		}

	}
}
