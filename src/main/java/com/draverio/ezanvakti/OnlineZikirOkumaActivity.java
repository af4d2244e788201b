/*
 * Shows one online zikir whose fields were left in the "tmpz" preferences, and counts the user's
 * taps on the read button. Each tap raises two counters. One is written on pause into the local
 * "gecmis" history table. The other is sent to the server by onlineYaz on a worker thread: every
 * 10 seconds through handler message 1, on pause, and on each tap once the shown remaining count
 * has reached zero. sayacKilit guards the online counter and the shown count across threads,
 * gonderKilit lets one send run at a time, and handler message 0 redraws the remaining count on
 * the main thread.
 */
package com.draverio.ezanvakti;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ArabicUtilities;
import com.draverio.ezanvakti.util.OnlineZikir;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.ZikirHelper;
import com.draverio.ezanvakti.util.ZikirVT;
import com.draverio.ezanvaktiproplus.R;

import java.util.Date;

public class OnlineZikirOkumaActivity extends Fragment {

	TextView baslikTv,yaziTv,kisiTv,kalanTv;
	Button turkceB,arapcaB,mealB,okudumB;
	OnlineZikir zikir;
	ZikirHelper zh=new ZikirHelper();
	/**
	 * yazilacakSayi holds taps not yet stored in local history, onlineYazilacakSayi holds taps not
	 * yet confirmed by the server, and gosterilenSayi is the remaining count on screen.
	 */
	int yazilacakSayi = 0,onlineYazilacakSayi = 0,gosterilenSayi=0;
	/**
	 * Two locks: sayacKilit covers short counter reads and writes, while gonderKilit is held for a
	 * whole send so two worker threads never send the same pending taps.
	 */
	private final Object sayacKilit=new Object(),gonderKilit=new Object();
	ParseUtil pu=new ParseUtil();
	private int kisiIdInt;
	private String mLng;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.onlinezikirokuma, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try{
			zikir=new OnlineZikir();
			// Missing keys fall back to 0 or "" (language "tr"), so the screen still draws with
			// zero counts.
			SharedPreferences prf=getActivity().getSharedPreferences("tmpz", 0);    
		
		
			zikir.setId(prf.getInt("id", 0));
			zikir.setZikirAdi(prf.getString("adi", ""));
			zikir.setTurkceText(prf.getString("turkce", ""));
			zikir.setArapcaText(prf.getString("arapca", ""));
			zikir.setMealText(prf.getString("meal", ""));
			zikir.setHedefSayi(prf.getInt("hedef", 0));
			zikir.setSuankiSayi(prf.getInt("suan", 0));
			zikir.setKatilanSayisi(prf.getInt("kisi", 0));
			kisiIdInt=prf.getInt("kisiid", 0);
			mLng=prf.getString("lng", "tr");
		}catch(Exception ex){
			ex.printStackTrace();
		}
		SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", 0);
		
		
		// Example: hedef 1000 and suan 400 show 600 remaining.
		gosterilenSayi=zikir.getHedefSayi() - zikir.getSuankiSayi();
		kalanTv=(TextView)getActivity().findViewById(R.id.textView3);
		kalanTv.setText(String.format("%d",gosterilenSayi));
		kisiTv=(TextView)getActivity().findViewById(R.id.textView4);
		kisiTv.setText(String.format("%d",zikir.getKatilanSayisi()));
		
		yaziTv=(TextView)getActivity().findViewById(R.id.textView2);
		// With local set to 1 the Turkish text is shown first; otherwise the Arabic text is shown
		// as stored, without the reshaping the Arabic button applies.
		if(settings.getInt("local", 0)==1)
			yaziTv.setText(zikir.getTurkceText());
		else
			yaziTv.setText(zikir.getArapcaText());
		baslikTv=(TextView)getActivity().findViewById(R.id.textViewB);
		baslikTv.setText(String.format("%d",zikir.getHedefSayi())+" "+zikir.getZikirAdi());
		turkceB=(Button)getActivity().findViewById(R.id.button1);
		turkceB.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				yaziTv.setText(zikir.getTurkceText());
			}
		});
		arapcaB=(Button)getActivity().findViewById(R.id.button2);
		arapcaB.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				yaziTv.setText(ArabicUtilities.reshape(zikir.getArapcaText()));
			}
		});
		mealB=(Button)getActivity().findViewById(R.id.button3);
		mealB.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				yaziTv.setText(zikir.getMealText());
			}
		});
		okudumB=(Button)getActivity().findViewById(R.id.button4);
		okudumB.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				yazilacakSayi++;
				synchronized(sayacKilit){
				onlineYazilacakSayi++;
				// While the shown count is above zero it drops locally per tap; at zero a send
				// starts at once and its reply sets the count.
				if(gosterilenSayi>0){
					gosterilenSayi--;
					kalanTv.setText(String.format("%d",gosterilenSayi));
				}
				else				
					onlineYaz();
				}
			}
		});
		// Starts the send cycle: message 1 sends pending taps and schedules itself again 10
		// seconds later. onResume starts it again after a pause.
		listeGeldi.sendEmptyMessageDelayed(1, 10*1000);
	}
	  @Override
		public void onResume() {
			super.onResume();
			// Removing first keeps only one pending message 1, so resuming never runs two send
			// cycles.
			listeGeldi.removeMessages(1);
			listeGeldi.sendEmptyMessageDelayed(1, 10*1000);
		}
	  @Override
		public void onPause() {
			super.onPause();
			// Both messages are dropped so neither a send nor a redraw runs while paused.
			listeGeldi.removeMessages(1);
			listeGeldi.removeMessages(0);
			// onlineYaz itself sends onlineYazilacakSayi; yazilacakSayi only decides whether to
			// start it.
			if(yazilacakSayi>0)
				onlineYaz();
			int toplam=yazilacakSayi;
			try{
				
				if(toplam>0){
					ZikirVT vt=new ZikirVT(getActivity());
					SQLiteDatabase db = vt.getWritableDatabase();
					Date d=new Date();
					String dt=pu.parseHatimDateToString(d);
					int sayi=0,id=0;
					// Online zikirs are filed under zid = id + 100000 (id 7 gives 100007); this
					// reads today's count for that zikir.
					Cursor cursor=db.query("gecmis", new String[]{"sayi"}, "zid=? and tarih=?", new String[]{String.valueOf(zikir.getId()+100000),dt}, null, null, null);
					while(cursor.moveToNext()){
						sayi=cursor.getInt(0);
					}
					cursor.close();
					
					// The highest existing id is fetched so a new row can take the next one.
					cursor=db.query("gecmis", new String[]{"id"}, null,null, null, null, "id DESC LIMIT 1");
					while(cursor.moveToNext()){
						id=cursor.getInt(0);
					}
					cursor.close();
					
					// A row for today is added to, otherwise a new one is inserted: 20 stored plus
					// 5 taps gives 25.
					if(sayi>0){
						db.execSQL("UPDATE gecmis SET sayi=? WHERE zid=? and tarih=?;", new Object[]{yazilacakSayi+sayi, zikir.getId()+100000, dt});
					}
					else{
						id++;
						db.execSQL("INSERT INTO gecmis VALUES (?,?,?,?,?,?);", new Object[]{id, zikir.getId()+100000, zikir.getZikirAdi(), dt, 1, yazilacakSayi});
					}
					db.close();
					// Cleared only after the write, so a failed write keeps the taps for the next
					// pause.
					yazilacakSayi=0;
				}
		
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	  /**
	   * Takes a snapshot of pending taps, sends it with duaet, and on success subtracts only that
	   * snapshot, so taps made during the call stay pending.
	   */
	  private void onlineYaz(){
		  new Thread(new Runnable() {
			
			@Override
			public void run() {
				synchronized(gonderKilit){
				int bekleyen;
				synchronized(sayacKilit){
					bekleyen=onlineYazilacakSayi;
				}
				if(bekleyen>=1){
					int temp=bekleyen;
					int ret=zh.duaet(kisiIdInt, zikir.getId(), temp);
					if(ret>0){
						synchronized(sayacKilit){
						onlineYazilacakSayi = onlineYazilacakSayi - temp;
						// ret is taken as the count reached so far: hedef 1000, ret 650 and 2
						// newer taps give 348.
						gosterilenSayi=zikir.getHedefSayi() - (onlineYazilacakSayi+ret);
						}
					}
					// Posted even when the send fails, so the screen redraws from gosterilenSayi
					// on the main thread.
					listeGeldi.sendEmptyMessage(0);
				}
				}
			}
		}).start(); 
	}
	private Handler listeGeldi=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:				
				kalanTv.setText(String.format("%d",gosterilenSayi));
				break;
			case 1:
				// Sends pending taps and queues the next run, which keeps the 10 second cycle
				// going.
				onlineYaz();
				listeGeldi.sendEmptyMessageDelayed(1, 10*1000);
				break;
			default:
				break;
			}
		}
	};
	
}
