package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draverio.ezanvaktiproplus.R;

public class HtmlKitapOkuyanActivity extends Activity {
	 private WebView wv;
	 /**
	  * Stays null when admobid is empty, which is why every lifecycle callback checks it first.
	  */
	 private AdView adView;
	 @Override
	 protected void onPause() {
		 if (adView != null) adView.pause();
		 super.onPause();
	 }
	 @Override
	 protected void onResume() {
		 super.onResume();
		 if (adView != null) adView.resume();
	 }
	 @Override
	 protected void onDestroy() {
		 if (adView != null) adView.destroy();
		 super.onDestroy();
	 }
	 @Override
     public void onCreate(Bundle savedInstanceState) {
             
             super.onCreate(savedInstanceState); 
             this.setContentView(R.layout.htmlreader);
            
             wv=(WebView)findViewById(R.id.webView1);
     		
     	    WebSettings settings = wv.getSettings();
     	    settings.setSupportZoom(true);
     	    settings.setJavaScriptEnabled(true);
     	    settings.setBuiltInZoomControls(false);
     	
     	wv.getSettings().setJavaScriptEnabled(true);
 		wv.getSettings().setPluginState(WebSettings.PluginState.ON);
 		settings.setAllowFileAccess(true);
     	
 		try {
 			// SDK_INT above 10 is API 11+, where content access can be set; above 15 is API 16+,
 			// where the file-URL access flags exist. Any exception is swallowed so the page still
 			// loads.
 			if(android.os.Build.VERSION.SDK_INT>10)
 			{
 				settings.setAllowContentAccess(true);
 			    
 			    if(android.os.Build.VERSION.SDK_INT>15)
 			       {
 				    settings.setAllowFileAccessFromFileURLs(false);
 			       }
 			    
 			    if(android.os.Build.VERSION.SDK_INT>15)
 			    {
 			     	settings.setAllowUniversalAccessFromFileURLs(false);
 			    	
 			    }
 			}
		} catch (Exception e) {

		}
 		
     
     	
     	
     	Intent sender = getIntent();
 	    String kitap=sender.getExtras().getString("path");
 	    if(sender.hasExtra("external")) wv.loadUrl(kitap);
 	    else wv.loadUrl("file://" + kitap);
     	

 	   String admobid=getString(R.string.admobid);
 		
 		  if(!admobid.equals(""))
 			  
 		  {
 			 adView = new AdView(this);
 		        adView.setAdSize(AdSize.SMART_BANNER);
 		        adView.setAdUnitId(admobid);
 		
 		      
 		        adView.setAdListener(new AdListener() {
 		            @Override
 		            public void onAdOpened() {
 		                
 		            }
 		        });
 				// The banner is placed only when the layout has reklamLayout, after clearing its
 				// children; the ad request below is made even when the layout is absent.
 				LinearLayout l=(LinearLayout)findViewById(R.id.reklamLayout);
 		    if(l!=null)
 		    {
 		    	l.removeAllViews();
 		    	l.addView(adView);
 		    }
 		  final AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
 				 // Requests made from the registered test device are served test ads.
 				 adRequestBuilder.addTestDevice("ACA77F214AC03F9141BDC66A9BE19A85");
 		            

 		        AdRequest req= adRequestBuilder.build();
 		        
 		        adView.loadAd(req);	
 			  
 			  }
 		
     	
     }
	

}
