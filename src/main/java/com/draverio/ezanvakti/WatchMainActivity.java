/*
 * Shows on a watch the city, the six prayer times of the current day, and the hours and minutes
 * left until the next one, with the current time highlighted. getData loads the two stored days
 * from the "EZAN" preferences that WatchListenerService fills. setLabels picks the day matching
 * today's date and draws it. This runs after layout inflation, on each later resume, and on each
 * DATA_GELDI broadcast. When neither day matches, it shows placeholders and sends a "Guncelle"
 * message to the connected nodes to ask for data; onConnected sends the same request while
 * placeholders are shown.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.wearable.view.WatchViewStub;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WatchMainActivity extends Activity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private TextView sehirTv;
	private TextView imsakTv,gunesTv,oglevakti,ikindivakti,aksamvakti,yatsivakti,kalanSure;

	private GoogleApiClient mGoogleApiClient;
	
	/**
	 * Message path used to ask connected nodes for fresh prayer times.
	 */
	public static final String PATH_VAKIT_REQUIRE = "/EzanVaktiPro/Require";
	String sehir;

	Gun bugun;
	Gun yarin;

	/**
	 * Set once the stub layout is inflated; before that the TextView fields are null, so onResume
	 * must not draw.
	 */
	private boolean isSetted=false;

	/** Text colours the prayer time labels had before any highlight. */
	private ColorStateList[] varsayilanRenkler;

	/**
	 * The first call stores each label's colours by argument position, and later calls restore
	 * them by the same index. Every caller must therefore pass the same labels in the same order,
	 * and the first call must come before any highlight.
	 */
	private void vurguyuSifirla(TextView... etiketler){
		if(varsayilanRenkler==null){
			varsayilanRenkler=new ColorStateList[etiketler.length];
			for(int i=0;i<etiketler.length;i++)
				varsayilanRenkler[i]=etiketler[i].getTextColors();
		}
		for(int i=0;i<etiketler.length;i++)
			etiketler[i].setTextColor(varsayilanRenkler[i]);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_watch_main);

		final WatchViewStub stub = (WatchViewStub) findViewById(R.id.watch_view_stub);
		// The client is only built here; it is connected in onResume and disconnected in onPause.
		mGoogleApiClient = new GoogleApiClient.Builder( this )
        .addApi( Wearable.API )
        .addConnectionCallbacks( this )
        .addOnConnectionFailedListener( this )
        .build();

		// WatchViewStub inflates its layout asynchronously, so views can only be looked up inside
		// this callback.
		stub.setOnLayoutInflatedListener(new WatchViewStub.OnLayoutInflatedListener() {
			@Override
			public void onLayoutInflated(WatchViewStub stub) {
				sehirTv = (TextView) stub.findViewById(R.id.wSehirb);
				imsakTv=(TextView) stub.findViewById(R.id.wimsakvakti);
				gunesTv=(TextView) stub.findViewById(R.id.wgunesvakti);
				oglevakti=(TextView) stub.findViewById(R.id.woglevakti);
				ikindivakti=(TextView) stub.findViewById(R.id.wikindivakti);
				aksamvakti=(TextView) stub.findViewById(R.id.waksamvakti);
				yatsivakti=(TextView) stub.findViewById(R.id.wyatsivakti);
				kalanSure=(TextView) stub.findViewById(R.id.wlblKalanSure);
				isSetted=true;
				// getData must run before setLabels, which dereferences bugun and yarin.
				getData();
				setLabels();
			}
		});
	}
	
	
	
	@Override
	public void onResume() {
		super.onResume();
		// On the first resume the layout may not exist yet; the inflation callback then does the
		// first load instead.
		if(isSetted){
			getData();
			setLabels();
		}
		IntentFilter intentToReceiveFilter = new IntentFilter();

		intentToReceiveFilter.addAction("com.draverio.ezanvakti.DATA_GELDI");
		// Registered on every resume and unregistered in onPause, which keeps the two calls
		// paired.
		registerReceiver(this.SystemIntentReceiver, intentToReceiveFilter, null,null);
		mGoogleApiClient.connect();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		unregisterReceiver(this.SystemIntentReceiver);
		if ( mGoogleApiClient.isConnected() ) {
            mGoogleApiClient.disconnect();
        }
	
	}
	
	/**
	 * Fires after WatchListenerService has committed new data: it reloads the preferences and
	 * redraws.
	 */
	private final BroadcastReceiver SystemIntentReceiver = new BroadcastReceiver() {
	        @Override
	        public void onReceive(Context mcontext, Intent mIntent) {
	            if (mIntent.getAction().equals("com.draverio.ezanvakti.DATA_GELDI")){
	            	getData();
	            	setLabels();
	            }
	          
	          
	        }
	    };

	 /**
	  * Only day-of-month and month are compared, not the year. yarin is tested second, so it wins
	  * if both match. For example, on 5 March with bugun's imsak on 4 March and yarin's on 5
	  * March, g becomes yarin.
	  */
	 private void setLabels(){
		 Gun g=null;
			Date d=new Date();
			d.setHours(0);
			d.setMinutes(0);
			d.setSeconds(0);
			if(d.getDate()==this.bugun.getImsak().getDate() && d.getMonth()==this.bugun.getImsak().getMonth())
				g=this.bugun;
			if(d.getDate()==this.yarin.getImsak().getDate() && d.getMonth()==this.yarin.getImsak().getMonth())
				g=this.yarin;
		 
	     if(g!=null){
	        sehirTv.setText(sehir);
	        sehirTv.invalidate();
	        imsakTv.setText(parseVakit(g.getImsak()));
	        imsakTv.invalidate();
	        gunesTv.setText(parseVakit(g.getGunes()));
	        gunesTv.invalidate();
	        oglevakti.setText(parseVakit(g.getOgle()));
	        oglevakti.invalidate();
	        ikindivakti.setText(parseVakit(g.getIkindi()));
	        ikindivakti.invalidate();
	        aksamvakti.setText(parseVakit(g.getAksam()));
	        aksamvakti.invalidate();
	        yatsivakti.setText(parseVakit(g.getYatsi()));
	        yatsivakti.invalidate();
	        Vakit sonrakiVakit=getSonrakiVakit(g);
	        Date d1=new Date();
	        // Whole minutes, truncated toward zero. For example, next time 13:05 and now 11:52:30
	        // gives 72.5, so 72 minutes, which becomes saat 1, dk 12 and is shown as "01:12".
	        int dkfarki=(int)((sonrakiVakit.getVakitSaati().getTime()-d1.getTime())/60000);
	        int saat=dkfarki/60;
	        int dk=dkfarki-saat*60;
	        String ssaat;
	        if(saat<10)
	        	ssaat="0"+saat;
	        else
	        	ssaat=""+saat;
	        
	        String sdk;
	        if(dk<10)
	        	sdk="0"+dk;
	        else
	        	sdk=""+dk;
	        kalanSure.setTextColor(Color.parseColor("#3afff8"));
	        kalanSure.setText(ssaat+":"+sdk);
	        kalanSure.invalidate();
	        // highlight the current prayer time (the one before the next)
	        vurguyuSifirla(imsakTv,gunesTv,oglevakti,ikindivakti,aksamvakti,yatsivakti);
	    	// The lit label is the one before the next: order 1 (imsak next) wraps around to
	    	// yatsi, 2 lights imsak, and so on up to 6, which lights aksam.
	    	if(sonrakiVakit.vakitSirasi==1){
	    		yatsivakti.setTextColor(Color.parseColor("#3afff8"));
	    	}
	    	else if(sonrakiVakit.vakitSirasi==2){
	    		imsakTv.setTextColor(Color.parseColor("#3afff8"));
	    	}
	    	else if(sonrakiVakit.vakitSirasi==3){
	    		gunesTv.setTextColor(Color.parseColor("#3afff8"));	    		
	    	}
	    	else if(sonrakiVakit.vakitSirasi==4){
	    		oglevakti.setTextColor(Color.parseColor("#3afff8"));
	    	}
	    	else if(sonrakiVakit.vakitSirasi==5){
	    		ikindivakti.setTextColor(Color.parseColor("#3afff8"));
	    	}
	    	else if(sonrakiVakit.vakitSirasi==6){
	    		aksamvakti.setTextColor(Color.parseColor("#3afff8"));
	    	}
	     }
	     else
	     {
    		sehirTv.setText("Connect to Host");
            vurguyuSifirla(imsakTv,gunesTv,oglevakti,ikindivakti,aksamvakti,yatsivakti);
            imsakTv.setText("--");
            gunesTv.setText("--");
            oglevakti.setText("--");
            ikindivakti.setText("--");
            aksamvakti.setText("--");
            yatsivakti.setText("--");    		 
    		// Reached on every redraw while no stored day matches today, so each refresh sends
    		// another request.
    		pushData();
	     }
	 }
	
	/**
	 * Builds new Gun objects on each call from the keys WatchListenerService writes; any missing
	 * key gives time 0.
	 */
	private void getData() {
		
		SharedPreferences settings = getSharedPreferences("EZAN", 0);
		this.bugun = new Gun();
		this.yarin = new Gun();
		this.sehir=settings.getString("sehir", "Connect to Host");
		this.bugun.getTarih().setTime(settings.getLong("bugun_gun", 0));
		this.bugun.getImsak().setTime(settings.getLong("bugun_imsak", 0));
		this.bugun.getGunes().setTime(settings.getLong("bugun_gunes", 0));
		this.bugun.getOgle().setTime(settings.getLong("bugun_ogle", 0));
		this.bugun.getIkindi().setTime(settings.getLong("bugun_ikindi", 0));
		this.bugun.getAksam().setTime(settings.getLong("bugun_aksam", 0));
		this.bugun.getYatsi().setTime(settings.getLong("bugun_yatsi", 0));
		
		this.yarin.getTarih().setTime(settings.getLong("yarin_gun", 0));
		this.yarin.getImsak().setTime(settings.getLong("yarin_imsak", 0));
		this.yarin.getGunes().setTime(settings.getLong("yarin_gunes", 0));
		this.yarin.getOgle().setTime(settings.getLong("yarin_ogle", 0));
		this.yarin.getIkindi().setTime(settings.getLong("yarin_ikindi", 0));
		this.yarin.getAksam().setTime(settings.getLong("yarin_aksam", 0));
		this.yarin.getYatsi().setTime(settings.getLong("yarin_yatsi", 0));
		// Applies the locale code sent by the host; see setLocale for the mapping.
		setLocale(settings.getInt("local", 1));
	}
	/**
	 * Formats as 24-hour HH:mm in the default time zone, using a new formatter on each call.
	 */
	private String parseVakit(Date tarih) {

			SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

			return timeFormat.format(tarih);

	}

	/**
	 * Tests the six times in day order and returns the first that is now or later, with order 1 to
	 * 6. For example, now 14:00 with ogle at 12:30 and ikindi at 15:45 returns ikindi, order 4. If
	 * all have passed, it returns imsak plus exactly 24 hours, order 1.
	 */
	public Vakit getSonrakiVakit(Gun g){
		Vakit vakit=new Vakit();
		Date suan=new Date();
		vakit.vakitSirasi=-1;
		if((g.getImsak().getTime()-suan.getTime())>=0){
			vakit.vakitSaati.setTime(g.imsak.getTime());
			vakit.vakitSirasi=1;
			vakit.vakitAdi=getString(R.string.lblimsak);
		}
		else if((g.gunes.getTime()-suan.getTime())>=0){
			vakit.vakitSaati.setTime(g.gunes.getTime());
			vakit.vakitSirasi=2;
			vakit.vakitAdi=getString(R.string.lblgunes);
		}
		else if((g.ogle.getTime()-suan.getTime())>=0){
			vakit.vakitSaati.setTime(g.ogle.getTime());
			vakit.vakitSirasi=3;
			vakit.vakitAdi=getString(R.string.lblogle);
		}
		else if((g.ikindi.getTime()-suan.getTime())>=0){
			vakit.vakitSaati.setTime(g.ikindi.getTime());
			vakit.vakitSirasi=4;
			vakit.vakitAdi=getString(R.string.lblikindi);
		}
		else if((g.aksam.getTime()-suan.getTime())>=0){
			vakit.vakitSaati.setTime(g.aksam.getTime());
			vakit.vakitSirasi=5;
			vakit.vakitAdi=getString(R.string.lblaksam);

		}
		else if((g.yatsi.getTime()-suan.getTime())>=0){
			vakit.vakitSaati.setTime(g.yatsi.getTime());
			vakit.vakitSirasi=6;
			vakit.vakitAdi=getString(R.string.lblyatsi);

		}
		else{
			try {
				// This reuses today's imsak clock time shifted by 86,400,000 ms, not yarin's
				// stored imsak.
				vakit.vakitSaati.setTime(g.imsak.getTime()+1000*60*60*24); //Ertesi gun sabah ezani saatine ayarla.
				vakit.vakitSirasi=1;
				vakit.vakitAdi=getString(R.string.lblimsak);
			} catch (Exception e) {
			}
		}
		return vakit;
		
	}
	
	/**
	 * Asks the host for data only while the placeholder text is shown.
	 */
	@Override
    public void onConnected( Bundle connectionHint ) {
		
        if (imsakTv.getText().equals("--")){
        	pushData();
        }
    }
	
	@Override
    public void onConnectionSuspended( int cause ) {

    }
    
    @Override
    public void onConnectionFailed( ConnectionResult result ) {

    }
    
    
    /**
     * The request runs on its own thread because the await() calls block.
     */
    private void pushData() {
		new SendToDataLayerThread("", "").start();
	}
	
    
	class SendToDataLayerThread extends Thread
	{
		String path;
		String message;
		
		SendToDataLayerThread( String p, String msg ) {
			path = p;
			message = msg;
		}

		@Override
		public void run() {
			// Sends the request to each connected node in turn, waiting for each reply. It then
			// disconnects the shared client, which stays disconnected until the next onResume.
			if(mGoogleApiClient.isConnected()){
			NodeApi.GetConnectedNodesResult nodes = Wearable.NodeApi.getConnectedNodes( mGoogleApiClient ).await();
			for (Node node : nodes.getNodes()) {
				MessageApi.SendMessageResult result = Wearable.MessageApi.sendMessage( mGoogleApiClient, node.getId(), PATH_VAKIT_REQUIRE, "Guncelle".getBytes() ).await();
			
			}
			mGoogleApiClient.disconnect();
			}
		}
	}
    
	/**
	 * 1 gives Turkish, 2 English, 3 German, and any other positive value English; zero or a
	 * negative value leaves the locale unchanged. Sets both the JVM default and the base context's
	 * resource configuration.
	 */
	private void setLocale(int bolge) {

		if (bolge > 0) {
			Locale myLocale;
			switch (bolge) {
				case 1:
					myLocale = new Locale("tr");
					break;
				case 2:
					myLocale = new Locale("en");
					break;
				case 3:
					myLocale = new Locale("de");
					break;
				default:
					myLocale = new Locale("en");
					break;
			}
			Locale.setDefault(myLocale);
			Configuration config = new Configuration();
			config.locale = myLocale;
			getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		}
	}

}
