/*
 * Shows a scrolling table of prayer times for up to 30 days, one row per day with the date,
 * weekday, six times and a Hijri date. onActivityCreated sizes the columns from the screen width
 * and reads the settings. It then fills aylikListe either by calculating times with VakitHelper or
 * by reading a saved month for the active city from preferences, and hands the list to
 * VakitAdapter. The adapter's getView greys out past days, highlights the current time on today's
 * row and records that row's position in bugununSirasi. A delayed runnable then reads
 * bugununSirasi to scroll the list.
 */
package com.draverio.ezanvakti;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VakitListesiActivity extends Fragment {
	private ArrayList<Gun> aylikListe = new ArrayList<Gun>();
	private ParseUtil parseUtil;
	private VakitHelper vakitHelper;
	private int cellWidth;
	private int bigCellWidth;
	int vakitSirasi;
	boolean is24;
	int hicriduzeltme = 0;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.vakitlistesi, container, false);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {	
		super.onActivityCreated(savedInstanceState);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int en = dm.widthPixels;
		
		// Column widths are counted in twenty-firsts of the screen width, with the integer
		// division done first: at 1080 px, 1080/21 = 51, so cellWidth is 102 and bigCellWidth 153,
		// and one wide plus six narrow columns take 15 of the 21 parts.
		cellWidth = (en/21)*2;
		bigCellWidth = (en/21)*3;
		
		SharedPreferences ayar = getActivity().getSharedPreferences("AYARLAR",0);
		is24 = ayar.getBoolean("is24", true);
		// The correction is stored as a string, so a non-numeric value makes parseInt throw here;
		// the parsed value is passed to every HicriHesaplayici built in getView.
		hicriduzeltme = Integer.parseInt(ayar.getString("hicriduzeltme","0"));
		
		vakitHelper = new VakitHelper(getActivity());
		vakitSirasi = vakitHelper.getSonrakiVakit().vakitSirasi;
		
		// the highlighted time is the one before the next one
		if(vakitSirasi == 1) vakitSirasi = 7;
		// The result 1 to 6 names one of the six time columns in getView: a next time of 1 becomes
		// 7 and then 6, the last column, and a next time of 4 gives 3.
		vakitSirasi--;
		
		
		
		
		parseUtil = new ParseUtil();

		 // The source of the rows depends on the active city: 0 or no valid city id means
		 // calculated times, and 1 or 2 means that city's saved month; any other case leaves the
		 // list empty.
		 int activecity = vakitHelper.getActiveCity();
		 if(activecity == 0 || vakitHelper.getActiveCityID() < 1)
       	 {
       		 // no saved city: calculate the times for the next 30 days
       		 aylikListe=new ArrayList<Gun>();
       		 for (int i = 0 ; i < 30 ;i++ )
       		 {
       			 Calendar c = Calendar.getInstance();
       			 // Each day is now plus i*24 hours, so row 0 is today and row 29 is 29 days ahead;
       			 // the time of day is kept and not reset to midnight.
       			 c.add(Calendar.HOUR, i*24);
       			 aylikListe.add(vakitHelper.getTarihtekiVakit(c.getTime()));
       		 }
       	 }
       	 else if(activecity == 1 && vakitHelper.sehirId1 > 0)
       	 {
       		 SharedPreferences settings = null;
       		 
       		 String kayitliTarih;
       		 String tarih;
       		 try 
       		 {
       			 // Any parse failure jumps to the empty catch, which keeps the days already added
       			 // and drops the rest.
       			 settings = getActivity().getSharedPreferences("VAKITLER", 0);
       			 for (int i = 0 ; i < 30 ;i++ )
           		 {
           			 // Keys "0" to "29" hold the saved dates in order, and the first empty key
           			 // ends the loop, so a month saved with fewer days gives fewer rows.
           			 kayitliTarih  = settings.getString(""+i, "");
           			 if(kayitliTarih.equals(""))break;
           			 // The saved date is turned into the prefix of that day's six time keys, read
           			 // below as prefix + "-IMSAK" and so on.
           			 tarih =  parseUtil.parseTarihforVakitToString(parseUtil.parseDateforTarih(kayitliTarih));
           			 Gun birgun = new Gun();
           			 birgun.setImsak( parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-IMSAK", "")));
           			 birgun.setGunes(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-GUNES", "")));
           			 birgun.setOgle(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-OGLE", "")));
           			 birgun.setIkindi(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-IKINDI", "")));
           			 birgun.setAksam(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-AKSAM", "")));
           			 birgun.setYatsi(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-YATSI", "")));
           			 aylikListe.add(birgun);
           		 }
       		    }
       			catch(Exception e){
       		 }
       	 }
       	 else if(activecity == 2 && vakitHelper.sehirId2 > 0)
       	 {
       		 SharedPreferences settings = null;
       		 String kayitliTarih;
       		 String tarih;
       		 try 
       		 {
       			 // Same reading as for the first city, from the second city's store.
       			 settings = getActivity().getSharedPreferences("VAKITLER2", 0);
       			 for (int i = 0 ; i < 30 ;i++ )
           		 {
           			 kayitliTarih  = settings.getString(""+i, "");
           			 if(kayitliTarih.equals(""))break;
           			 tarih =  parseUtil.parseTarihforVakitToString(parseUtil.parseDateforTarih(kayitliTarih));
           			 Gun birgun = new Gun();
           			 birgun.setImsak( parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-IMSAK", "")));
           			 birgun.setGunes(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-GUNES", "")));
           			 birgun.setOgle(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-OGLE", "")));
           			 birgun.setIkindi(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-IKINDI", "")));
           			 birgun.setAksam(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-AKSAM", "")));
           			 birgun.setYatsi(parseUtil.parseStringtoDateforFile(settings.getString(tarih+"-YATSI", "")));
           			 aylikListe.add(birgun);
           		 }
       		    }
       			catch(Exception e){
       		 }
       	 }
		 
		
		// Views are looked up through the activity, so this relies on the fragment's layout
		// already being attached.
		ListView lv = (ListView) getActivity().findViewById(R.id.listView1);
		lv.setAdapter(new VakitAdapter(getActivity(), R.layout.vakit_listesi_cell, aylikListe));
		
		// Header columns get the same minimum widths as the row cells so they line up: one wide
		// date column and six narrow ones.
		TextView tv1 = (TextView) getActivity().findViewById(R.id.textView1);
		tv1.setMinWidth(bigCellWidth); 
		
		TextView tv2 = (TextView) getActivity().findViewById(R.id.textView2);
		tv2.setMinWidth(cellWidth); 
		
		TextView tv3 = (TextView) getActivity().findViewById(R.id.textView3);
		tv3.setMinWidth(cellWidth); 
		
		TextView tv4 = (TextView) getActivity().findViewById(R.id.textView4);
		tv4.setMinWidth(cellWidth); 
		
		TextView tv5 = (TextView) getActivity().findViewById(R.id.textView5);
		tv5.setMinWidth(cellWidth); 
		
		TextView tv6 = (TextView) getActivity().findViewById(R.id.textView6);
		tv6.setMinWidth(cellWidth); 
		
		TextView tv7 = (TextView) getActivity().findViewById(R.id.textView7);
		tv7.setMinWidth(cellWidth); 
		
		 // scroll to today's row once the list has been laid out
		 Handler handler = new Handler(); 
	     // The delay gives getView time to bind today's row and set bugununSirasi. Until then
	     // bugununSirasi is 0 and the list scrolls to the top.
	     handler.postDelayed(new Runnable() { 
	          public void run() { 
	        	  	// Positions above 3 are pushed four rows further, so today at 10 targets 14
	        	  	// and the list scrolls past today's row, bringing the following days into view
	        	  	// as well.
	        	  	if(bugununSirasi > 3)
	        	  		bugununSirasi = bugununSirasi+4;
	               lv.smoothScrollToPosition(bugununSirasi); 
	          } 
	     }, 400);
	
	}
	
	
	
	/**
	 * getView writes this when it binds today's row, and the delayed scroll reads it; it stays 0
	 * if today's row is never bound or is not in the list.
	 */
	int bugununSirasi;
	private class VakitAdapter extends ArrayAdapter<Gun> {

		/**
		 * Set once when the adapter is built, so rows are judged as past or as today against this
		 * moment, not against the time they are drawn.
		 */
		private Date bugun = new Date();
		private ArrayList<Gun> items;
		HicriHesaplayici hc ;
		/**
		 * items is the same list given to the superclass, and getView reads rows from it by
		 * position.
		 */
		public VakitAdapter(Context context, int textViewResourceId,ArrayList<Gun> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v;
			
				// A fresh row is inflated on every call and convertView is not used, so the grey
				// colour or the highlight set on one day never carries over to another day's row.
				LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(
						Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.vakit_listesi_cell, null);
			
			// A null entry returns the inflated row with no text set.
			Gun o = items.get(position);
			LinearLayout ll ;
			if (o != null) {
				ll = (LinearLayout)v.findViewById(R.id.linearLayout1);
				ll.setMinimumWidth(bigCellWidth); 
				
				TextView htv = (TextView) v.findViewById(R.id.textView9);
				TextView tv1 = (TextView) v.findViewById(R.id.textView1);
				TextView tv2 = (TextView) v.findViewById(R.id.textView2);
				TextView tv3 = (TextView) v.findViewById(R.id.textView3);
				tv3.setMinWidth(cellWidth); 
				TextView tv4 = (TextView) v.findViewById(R.id.textView4);
				tv4.setMinWidth(cellWidth); 
				TextView tv5 = (TextView) v.findViewById(R.id.textView5);
				tv5.setMinWidth(cellWidth); 
				TextView tv6 = (TextView) v.findViewById(R.id.textView6);
				tv6.setMinWidth(cellWidth); 
				TextView tv7 = (TextView) v.findViewById(R.id.textView7);
				tv7.setMinWidth(cellWidth); 
				TextView tv8 = (TextView) v.findViewById(R.id.textView8);
				tv8.setMinWidth(cellWidth); 
				
				
				// The date columns and the Hijri date all take the day from the Imsak time.
				tv1.setText( parseUtil.parseDtoAyinGunu(o.getImsak()));
				// Short weekday name in the default locale.
				tv2.setText(new SimpleDateFormat("EEE").format((o.getImsak())));
				
				// is24 chooses 24-hour or 12-hour output for each time.
				tv3.setText(parseUtil.parseVakitToString(o.getImsak(),is24));
				tv4.setText( parseUtil.parseVakitToString(o.getGunes(),is24));
				tv5.setText( parseUtil.parseVakitToString(o.getOgle(),is24));
				tv6.setText( parseUtil.parseVakitToString(o.getIkindi(),is24));
				tv7.setText( parseUtil.parseVakitToString(o.getAksam(),is24));
				tv8.setText( parseUtil.parseVakitToString(o.getYatsi(),is24));
				
				Calendar c = Calendar.getInstance();
				c.setTime(o.getImsak());
				// The Hijri month is 1-based, so month 1 reads index 0 of R.array.hicriaylar; the
				// day is zero-padded, so 5 shows as "05".
				hc = new HicriHesaplayici(c, hicriduzeltme,getActivity());
				htv.setText(String.format("%02d",hc.getHijriDay())+" "+getResources().getStringArray(R.array.hicriaylar)[hc.getHijriMonth()-1]);
				
				// grey out days that are already over
				if(o.getYatsi().getTime() < bugun.getTime())
				{
					// A day counts as past only once its Yatsi time is before bugun, so today
					// stays in normal colours until Yatsi has passed.
					tv1.setTextColor(Color.parseColor("#cbcbcb"));
					tv2.setTextColor(Color.parseColor("#cbcbcb"));
					tv3.setTextColor(Color.parseColor("#cbcbcb"));
					tv4.setTextColor(Color.parseColor("#cbcbcb"));
					tv5.setTextColor(Color.parseColor("#cbcbcb"));
					tv6.setTextColor(Color.parseColor("#cbcbcb"));
					tv7.setTextColor(Color.parseColor("#cbcbcb"));
					tv8.setTextColor(Color.parseColor("#cbcbcb"));
				}
				
				// today's row: remember its position and highlight the current time
				if(o.getImsak().getMonth() == bugun.getMonth() && o.getImsak().getDay() == bugun.getDay() && o.getImsak().getDate() == bugun.getDate())
				{
					// Reached when month, weekday and day of month equal today's; the year is not
					// compared.
					bugununSirasi = position ;
					TextView hv = null;
					
					// Values 1 to 6 map onto the Imsak to Yatsi columns tv3 to tv8; any other
					// value leaves hv null, and nothing is highlighted.
					if(vakitSirasi==1)
						hv = tv3;
					
					if(vakitSirasi==2)
						hv = tv4;
					
					if(vakitSirasi==3)
						hv = tv5;
					
					if(vakitSirasi==4)
						hv = tv6;
					
					if(vakitSirasi==5)
						hv = tv7;
					
					if(vakitSirasi==6)
						hv = tv8;
					
					if(hv != null){
						hv.setBackgroundColor(Color.parseColor("#107a87"));
						hv.setTextColor(Color.WHITE);
					}
				}

			}
			return v;
		}

	}
	
}
