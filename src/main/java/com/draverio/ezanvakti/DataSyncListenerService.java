/*
 * Pushes today's and tomorrow's prayer times, the city name, the language setting and a Hijri date
 * string to a paired watch as one data item at PATH_VAKIT. A send is triggered by a successful
 * connection, a WEAR_UPDATE broadcast, a message on PATH_VAKIT_REQUIRE, or a changed data item
 * whose "Guncelle" flag is true. sendConfig and the shared client work as a cycle: a call made
 * while disconnected only starts connecting, onConnected then calls sendConfig, and the put
 * callback disconnects again. The fields vh, bugun and yarin are overwritten on every call and
 * carry no state between sends.
 */
package com.draverio.ezanvakti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;
import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.VakitHelper;

import java.util.Calendar;
import java.util.Date;

public class DataSyncListenerService extends WearableListenerService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, MessageApi.MessageListener, NodeApi.NodeListener {
	/**
	 * Tag used both by direct Log calls and by the log() helper.
	 */
	public String TAG = "EzanServiceTag";
	
	public static final String PATH_VAKIT = "/EzanVaktiPro/Vakit";
	public static final String PATH_VAKIT_REQUIRE = "/EzanVaktiPro/Require";
	public static final String PATH_VAKIT_INFO = "/EzanVaktiPro/VakitInfo";

	/**
	 * Registered in onCreate and unregistered in onDestroy; any exception thrown while handling
	 * the intent is printed and swallowed.
	 */
	private final BroadcastReceiver SystemIntentReceiver = new BroadcastReceiver() {
	public void onReceive(Context mcontext, Intent mIntent) {
		try{
		String action = mIntent.getAction();
		
		// sendConfig disconnects the client after every send and reconnects it when it is called
		// while disconnected; onConnected then sends the current times again.
		if (action.equals("com.draverio.ezanvakti.WEAR_UPDATE")) {
			sendConfig();
			
			}

		}catch(Exception e){e.printStackTrace();}
		
	}
	
	};
	/**
	 * Day records rebuilt from VakitHelper on every sendConfig or requireVakitInfo call.
	 */
	Gun bugun;
	Gun yarin;
	GoogleApiClient mGoogleApiClient ;
	
	VakitHelper vh;
	String sehir;
	
	public void onCreate()
	  {
		  super.onCreate();
		  // Callbacks are routed to this service, so the connection started below ends in
		  // onConnected, which performs the first send.
		  mGoogleApiClient = new GoogleApiClient.Builder(this)
          .addConnectionCallbacks(this)
          .addOnConnectionFailedListener(this)
          .addApi(Wearable.API)
          .build();
		  if (!mGoogleApiClient.isConnected()) {
	            mGoogleApiClient.connect();
	            Log.v(TAG,  "Connecting to GoogleApiClient..");
	        }
		  
		   IntentFilter intentToReceiveFilter = new IntentFilter();

			intentToReceiveFilter.addAction("com.draverio.ezanvakti.WEAR_UPDATE");

			
			 // Registered after the client is built, so a broadcast can only reach sendConfig once
			 // mGoogleApiClient is non-null.
			 registerReceiver(SystemIntentReceiver, intentToReceiveFilter, null, null);
	    }
	
	 @Override
	    public void onDestroy() {
		 // An exception from any step is swallowed, and the steps after it are skipped.
		 try{
			 unregisterReceiver(SystemIntentReceiver);
		 Log.v(TAG,  "Destroyed");
	        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
	            mGoogleApiClient.disconnect();
	            log("GoogleApiClient disconnected");
	        }
	        Wearable.MessageApi.removeListener(mGoogleApiClient, this);
	        Wearable.NodeApi.removeListener(mGoogleApiClient, this);
		 }catch(Exception e){}
	    }
	 
	 @Override
	    public void onMessageReceived(MessageEvent messageEvent) {

	        byte[] rawData = messageEvent.getData();

	        // The payload is decoded only for logging; only the message path decides whether
	        // anything is sent.
	        DataMap dataMap = DataMap.fromByteArray(rawData);

	        log("onMessageReceived: " + dataMap);
	        
	        if(messageEvent.getPath().equals(PATH_VAKIT_REQUIRE))
			  {
	        	sendConfig();
			  }
	 }

	 
	 @Override
	 public void  onConnected(Bundle b) {
		 
		 // Runs on every reconnect, and a reconnect follows each send because the put callback
		 // disconnects.
		 Wearable.MessageApi.addListener(mGoogleApiClient, this);
	        Wearable.NodeApi.addListener(mGoogleApiClient, this);
		
	        sendConfig();
	 }
	 
	 
	 @Override
	    public void  onDataChanged(DataEventBuffer dataEvents) {
	        if (Log.isLoggable(TAG, Log.DEBUG)) {
	            Log.d(TAG, "onDataChanged: " + dataEvents + " for " +  getPackageName());
	        }
	        
	        // Deleted items are only logged; a changed item triggers a send only when its
	        // "Guncelle" value is Boolean true, so a missing or false flag is ignored.
	        for (DataEvent event :dataEvents) {
	        	if (event.getType() == DataEvent.TYPE_DELETED) {
	                Log.i(TAG, event + " deleted");

	    		
	    	     } else if (event.getType() == DataEvent.TYPE_CHANGED) {
	    	    	 DataMap eventMap = DataMap.fromByteArray(event.getDataItem().getData());
	    	    	 Boolean guncelle = (Boolean) eventMap.get("Guncelle");
	    	    		if(Boolean.TRUE.equals(guncelle)){
	    	    			sendConfig();
    	    		
	    	    		 }

	    	     }
	       
	        }

	        // The buffer is closed after the loop so its data is released once every event has
	        // been read.
	        dataEvents.close();
	    
	    }
	 
	 @Override
	    public void  onConnectionSuspended(int cause) {
	    }

	    @Override
	    public void  onConnectionFailed(ConnectionResult result) {
	    }
	 
	 /**
	  * Returns true when forced, or when the "bugun" millis stored in the WATCH preferences differ
	  * from today's date; the default of 0 means a value that was never stored always counts as
	  * different. It also refreshes vh, bugun and yarin.
	  */
	 private boolean requireVakitInfo(boolean isMustRequire){
		 		vh = new VakitHelper(this);
				bugun = vh.getBugun();
				// 1000*60*60*24 = 86,400,000 ms, which still fits in an int, so tomorrow is
				// today's date plus one day.
				yarin = vh.getTarihtekiVakit(new Date(bugun.getTarih().getTime() + (1000*60*60*24)));
				
				SharedPreferences watch_settings = getSharedPreferences("WATCH", 0);
				
			return isMustRequire || watch_settings.getLong("bugun", 0) != bugun.tarih.getTime(); 
	 }
	 private void sendConfig()
     {
		 // A disconnected client is only asked to connect; the send itself happens when
		 // onConnected calls back into this method.
		 if (!mGoogleApiClient.isConnected()) {
			 mGoogleApiClient.connect();
			 return;
		 }
		 vh = new VakitHelper(this);
			bugun = vh.getBugun();
			
			SharedPreferences settings = getSharedPreferences("AYARLAR", 0);
         PutDataMapRequest putDataMapReq = PutDataMapRequest.create(PATH_VAKIT);
         DataMap config = putDataMapReq.getDataMap();
         // The day correction is parsed from the string setting "hicriduzeltme" (default "0"); the
         // parse runs before the try block below.
         HicriHesaplayici hc = new HicriHesaplayici(Calendar.getInstance(), Integer.parseInt(settings.getString("hicriduzeltme", "0")), getApplicationContext());
         
         try
			{
			// A positive active-city index selects the saved city's name; otherwise the
			// navigation-based city name is sent.
			if(vh.getActiveCity()>0)
				config.putString("SEHIR",vh.getSehir());
			else
				config.putString("SEHIR",vh.getNavSehir());
				config.putInt("LOCAL",settings.getInt("local", 1));
				
				// Month numbers are 1-based and the array is 0-based, so month 9 reads element 8;
				// the result is day, month name and year separated by spaces.
				config.putString("HICRI",hc.getHijriDay() + " " + getResources().getStringArray(com.draverio.ezanvaktiproplus.R.array.hicriaylar)[hc.getHijriMonth()-1] + " " + hc.getHijriYear());
				
				// Every date and time is sent as epoch milliseconds.
				config.putLong("BUGUN_GUN", bugun.getTarih().getTime());

                    config.putLong("BUGUN_IMSAK",bugun.getImsak().getTime());
				
				config.putLong("BUGUN_GUNES",bugun.getGunes().getTime());
				
				config.putLong("BUGUN_OGLE",bugun.getOgle().getTime());
				
				config.putLong("BUGUN_IKINDI",bugun.getIkindi().getTime());
				
				config.putLong("BUGUN_AKSAM",bugun.getAksam().getTime());
				
				config.putLong("BUGUN_YATSI",bugun.getYatsi().getTime());
                
				
				yarin = vh.getTarihtekiVakit(new Date(bugun.getTarih().getTime() + (1000*60*60*24)));
				
				config.putLong("YARIN_GUN", yarin.getTarih().getTime());
				
				
				config.putLong("YARIN_IMSAK",yarin.getImsak().getTime());
				
				
				config.putLong("YARIN_GUNES",yarin.getGunes().getTime());
				
				config.putLong("YARIN_OGLE",yarin.getOgle().getTime());
				
				config.putLong("YARIN_IKINDI",yarin.getIkindi().getTime());
				
				config.putLong("YARIN_AKSAM",yarin.getAksam().getTime());
				
				config.putLong("YARIN_YATSI",yarin.getYatsi().getTime());
				
			
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
         
         

         // The result is not checked; nothing retries a failed put.
         Wearable.DataApi.putDataItem(mGoogleApiClient, putDataMapReq.asPutDataRequest())
                 .setResultCallback(new ResultCallback<DataApi.DataItemResult>()
                 {
                     @Override
                     public void onResult(DataApi.DataItemResult dataItemResult)
                     {
                         // The client is disconnected whatever status the put returned.
                         mGoogleApiClient.disconnect();
                     }
                 });
     }
	 
	 private void log(String text) {
        Log.d(TAG, text);
    }

    /**
     * Peer connection changes are only logged.
     */
    @Override
    public void  onPeerConnected(Node peer) {
        super. onPeerConnected(peer);
        log("Peer Connected " + peer.getDisplayName());
    }

    @Override
    public void  onPeerDisconnected(Node peer) {
        super. onPeerDisconnected(peer);
        log("Peer Disconnected "  + peer.getDisplayName());
    }

}
