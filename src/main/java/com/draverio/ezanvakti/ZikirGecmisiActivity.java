/*
 * Shows the stored zikr history as a list and lets the user erase it. onActivityCreated looks up
 * the list and button in the host activity. gecmisiYukle then runs getGecmis, which rebuilds the
 * gecmis field from the gecmis table, and posts message 1 to listeGeldi, whose handler wraps that
 * list in a GecmisAdapter. The clear button deletes every row after a confirmation dialog and
 * reloads through the same path, which ends with an empty list.
 */
package com.draverio.ezanvakti;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ZikirVT;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class ZikirGecmisiActivity extends Fragment{
	/**
	 * Replaced, not cleared, by each getGecmis call, so an adapter made earlier keeps pointing at
	 * the old list until listeGeldi sets a new one.
	 */
	private ArrayList<ZikirGecmisi> gecmis = new ArrayList<ZikirGecmisi>();
	ListView lv;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 return inflater.inflate(R.layout.zikirgecmisi, container, false);
		 
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found through the activity rather than the fragment's own view, so this works
		// only once the inflated layout is attached to the activity.
		lv = (ListView)getActivity().findViewById(R.id.listView1);
		gecmisiYukle();
		Button button = (Button)getActivity().findViewById(R.id.button1);
		// When the layout has no button1 the list still loads, but there is no way to clear it.
		if(button!=null){
			button.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					AlertDialog.Builder alt_bld = new AlertDialog.Builder(getActivity());
					// Because setCancelable(false) is set, only the two buttons close the dialog;
					// back or outside taps do nothing.
					alt_bld.setMessage(getString(R.string.onay)).setCancelable(
							false).setPositiveButton(getString(R.string.evet),new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								ZikirVT vt = new ZikirVT(getActivity());
								SQLiteDatabase db=vt.getWritableDatabase();
								// The always-true condition removes every row, so the reload that
								// follows yields an empty list and a new empty adapter.
								db.execSQL("delete from gecmis where 1=1");
								vt.close();
								gecmisiYukle();
								dialog.dismiss();
								}
							}).setNegativeButton(getString(R.string.hayir), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
					
					AlertDialog alert = alt_bld.create();
					// Title for AlertDialog
					alert.setTitle(getString(R.string.onay));
					alert.show();
				}
			});
			
		}
	}
	
	/**
	 * Created with no Looper argument, so messages go to the looper of the thread that built this
	 * fragment; only what == 1 does anything.
	 */
	private Handler listeGeldi = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 1:
	        	lv.setAdapter(new GecmisAdapter(getActivity(), R.layout.zikir_listesi_cell, gecmis));
	        break;
	        }
	    }
	};
	private void gecmisiYukle(){
		Thread t = new Thread(new Runnable() {
			
			@Override
			public void run() {
				getGecmis();
				listeGeldi.sendEmptyMessage(1);
			}
		});
		// run() executes the body on the current thread, so getGecmis finishes and the message is
		// queued before gecmisiYukle returns; the adapter is set when the looper next handles it.
		t.run();
	}
	private void getGecmis(){
		
		gecmis = new ArrayList<ZikirGecmisi>();
		ZikirVT vt = new ZikirVT(getActivity());
		SQLiteDatabase db = vt.getReadableDatabase();
		// Columns are read by position below, so this relies on the table's column order: 2 name,
		// 3 date text, 4 source code, 5 count. "id desc" puts the highest id first.
		Cursor cursor = db.query("gecmis", new String[]{"*"},
				null, null, null, null, "id desc",null);
		while (cursor.moveToNext()) {
			ZikirGecmisi sonuc = new ZikirGecmisi();
			sonuc.setTarih(cursor.getString(3));
			int kaynakKodu = cursor.getInt(4);
			// Codes 0, 1 and 2 get fixed labels; any other code, such as 7, gets the unknown
			// label.
			if(kaynakKodu==0){
				sonuc.setKaynak("Zikirmatik");
			}else if(kaynakKodu==1){
				sonuc.setKaynak("Online Zikir");
			}else if(kaynakKodu==2){
				sonuc.setKaynak("Sanal Halaka");
			}else{
				sonuc.setKaynak("Bilinmeyen");
			}
			sonuc.setAdi(cursor.getString(2));
			// The int is kept as text, for example 33 becomes "33", and getSayisi parses it back.
			sonuc.setSayisi(cursor.getInt(5)+"");
			
			gecmis.add(sonuc);
		}
		cursor.close();
		vt.close();
	}
	
	
	 private class GecmisAdapter extends ArrayAdapter<ZikirGecmisi> {

	        private ArrayList<ZikirGecmisi> items;

	        public GecmisAdapter(Context context, int textViewResourceId, ArrayList<ZikirGecmisi> items) {
	                super(context, textViewResourceId, items);
	                this.items = items;
	        }

	        @Override
	        public View getView(int position, View convertView, ViewGroup parent) {
	                View v = convertView;
	                
	                if (v == null) {
	                    LayoutInflater vi = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	                    v = vi.inflate(R.layout.zikir_listesi_cell, null);
	                   
	                }
	                
	                ZikirGecmisi o = items.get(position);
	                LinearLayout l = (LinearLayout)v.findViewById(R.id.linearLayout1);
	                // Both branches set a colour, so a recycled view never keeps its old stripe:
	                // position 0 is grey, 1 white, 2 grey again.
	                if(position%2==0){
	                	l.setBackgroundColor(Color.parseColor("#f3f3f3"));
	                }else{
	                	l.setBackgroundColor(Color.WHITE);
	                }
	                if (o != null) {
	            			TextView tv = (TextView)v.findViewById(R.id.textView3);
	            			tv.setText(o.getTarih());
	            			
	                		TextView tv1 = (TextView)v.findViewById(R.id.textView4);
	                		tv1.setText(o.getKaynak());
	                		
	                		TextView tv2 = (TextView)v.findViewById(R.id.textView5);
	                		tv2.setText(o.getAdi());
	                		TextView tv3 = (TextView)v.findViewById(R.id.textView6);
	                		tv3.setText(o.getSayisi());
	                }
	                return v;
	        }
	}
	private class ZikirGecmisi {
		String tarih;
		String kaynak;
		String adi;
		String sayisi;
		public String getTarih() {
			return tarih;
		}
		public void setTarih(String tarih) {
			this.tarih = tarih;
		}
		public String getKaynak() {
			return kaynak;
		}
		public void setKaynak(String kaynak) {
			this.kaynak = kaynak;
		}
		public String getAdi() {
			return adi;
		}
		public void setAdi(String adi) {
			this.adi = adi;
		}
		public String getSayisi() {
			// Parses the stored text and formats it again with %d, so a null or non-numeric value
			// throws here rather than in setSayisi.
			return String.format("%d", Integer.parseInt(this.sayisi));
		}
		public void setSayisi(String sayisi) {
			this.sayisi = sayisi;
		}
		
	}
}
