/*
 * Shows one Hazine record's message and its two source fields, then lets the user share or close
 * it. onCreate picks the record from a raw "message" extra, an id in the "hazineid" extra, or an
 * id stored in preferences under "vaktinhadisiid". It then cancels the related notifications,
 * inflates the layout and fills three text views. Sharing first tries to render an image through
 * NetworkHelper.createBitmap and falls back to plain text. onPause finishes the activity, so the
 * screen closes as soon as it is hidden.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.Hazine;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvaktiproplus.R;

public class HazineGosterenActivity extends Activity
{
	private Hazine hazine;
	private HazineHelper hazineHelper;
	SharedPreferences settings;
	/**
	 * True only when the record was built from a raw "message" extra; this cancels every
	 * notification instead of specific ids and hides the share button.
	 */
	boolean isMesaj=false;
	@Override
    public void onCreate(Bundle savedInstanceState) {
		
        super.onCreate(savedInstanceState);
        
		settings = getSharedPreferences("AYARLAR", 0);
		
		ContextHelper.setLocale(this,settings);
		
		// Stays 0 in the message branch; the other two branches read it from the "notficicationid"
		// extra, which defaults to 0.
		int notfid=0;
		try {
            hazineHelper =new HazineHelper(getApplicationContext());
            
            if(getIntent().hasExtra("message"))
            {
            	hazine=new Hazine();
            
            	hazine.setMessage(this.getIntent().getStringExtra("message"));
            	isMesaj=true;
            }
            else if(getIntent().hasExtra("hazineid"))
            {
            	hazine = hazineHelper.hazineGetir(this.getIntent().getIntExtra("hazineid", 0));
            	notfid=this.getIntent().getIntExtra("notficicationid", 0);
            }
            else{ 
            	
		        // Used when neither extra is present; the stored id defaults to 0 if the key was
		        // never written.
		        hazine = hazineHelper.hazineGetir(settings.getInt("vaktinhadisiid", 0));
		     	notfid=this.getIntent().getIntExtra("notficicationid", 0);
            	
            }
            if(isMesaj){
        		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        		nMgr.cancelAll();
            }
            else{
            cancelNotification(notfid);
            // Both the given id and the id plus 10 are cancelled, so notfid 3 removes
            // notifications 3 and 13.
            cancelNotification(notfid+10);
            }
			
            
		} catch (Exception e) {

		}
		
		this.setContentView(R.layout.hazine_yeni);
		
		try {
	        
           // hazine may still be null if loading threw above; the text views then keep their
           // layout defaults.
           if(hazine!=null)
           {

           	TextView tw2=(TextView)findViewById(R.id.textView2);	
       		tw2.setText(hazine.getMessage());
       		TextView tw3=(TextView)findViewById(R.id.textView3);
       		tw3.setText(hazine.getKaynak());
       		
       		TextView tw4=(TextView)findViewById(R.id.textView4);
       		tw4.setText(hazine.getKaynak2());
           	
           }
	        
		} catch (Exception e) {

		}
		Button paylas=(Button)findViewById(R.id.button3);
		if(isMesaj)
		{
			// INVISIBLE keeps the button's space in the layout; its listener is still attached
			// below.
			paylas.setVisibility(View.INVISIBLE);
		}
		paylas.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	if(hazine!=null)
          	   {
            		Uri uri=null;
            		try {
            			// The image subject joins both source fields with " - "; any exception
            			// leaves uri null and leads to the text branch.
            			uri=NetworkHelper.createBitmap(getApplicationContext(),hazine.getKaynak() + " - " + hazine.getKaynak2(),hazine.getMessage(), false);
						
					} catch (Exception e) {
					}
            		
            		if(uri!=null)
            		{
            			
            			
            			  Intent share = new Intent(android.content.Intent.ACTION_SEND);
            		      share.setType("image/png");
            		      share.putExtra(Intent.EXTRA_STREAM, uri);
            		      startActivity(Intent.createChooser(share, "Share"));	
            		}
            		else{
            			// The text fallback starts the send intent directly, without a chooser,
            			// and uses the same joined subject.
            			Intent sendIntent = new Intent();
          	            sendIntent.setAction(Intent.ACTION_SEND);
          	            sendIntent.putExtra(Intent.EXTRA_TEXT, hazine.getMessage());
          	            sendIntent.putExtra(Intent.EXTRA_SUBJECT, hazine.getKaynak() + " - " + hazine.getKaynak2());
          	            sendIntent.setType("text/plain");
          	            startActivity(sendIntent);	
            		}
          	        
          	   }
            	
            	
            }
        });
		Button btn = (Button)this.findViewById(R.id.button1);
			btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        HazineGosterenActivity.this.finish();
                }
        });
		
    }
	
	/**
	 * Cancels a single posted notification by id through the system NotificationManager.
	 */
	public void cancelNotification(int bildirimId){     
		NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);        
		nMgr.cancel(bildirimId);  
	}
	
	@Override
	  public void onPause()
	  {
	    super.onPause();
	    // Any pause, including opening the share target, ends this activity rather than leaving it
	    // in the back stack.
	    finish();
	  }
}
