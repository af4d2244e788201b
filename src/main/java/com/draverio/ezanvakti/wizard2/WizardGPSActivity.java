/*
 * Finds the device's position, turns it into an address and passes that address to a confirmation
 * screen; when that can't be done, it sends the user to a manual city-selection screen. The search
 * starts from a button or from onResume through checkPermissionAndRequest, which either asks for
 * fine-location permission or calls konumBul. konumBul uses a recent last-known fix or registers
 * locationListener, and either path posts a message to tracker. In tracker, message 0 means
 * currentLocation holds a fix and message 1 means the wait has timed out; stopAnimation then
 * geocodes any stored fix and calls nextStep. A sliding image loops and a full wake lock is held
 * while the search runs, and a license check started in onCreate can block the screen.
 */
package com.draverio.ezanvakti.wizard2;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.provider.Settings.Secure;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.draverio.ezanvakti.util.ContextHelper;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.util.Date;
import java.util.List;

public class WizardGPSActivity extends AppCompatActivity {
	/**
	 * Assigned in konumBul and showSettingsAlert; locationListener and onPause unregister updates
	 * through it.
	 */
	private LocationManager manager;
	/**
	 * anim1 and anim2 are the two legs of one back-and-forth slide, and al1 and al2 chain them
	 * into a loop.
	 */
	private TranslateAnimation anim1;
	private TranslateAnimation anim2;
	/**
	 * Loop flag: when it is false, the leg that is ending hides the image instead of starting the
	 * next leg.
	 */
	private boolean isAnimation=false;
	private ImageView animatedImage;
	private ImageView ivDunya;
	private EzanTextView statusText;
	/**
	 * The fix that stopAnimation geocodes; while it is null, message 0 does nothing and
	 * stopAnimation skips geocoding.
	 */
	private Location currentLocation;
	/**
	 * Set by konumBul; tracker measures elapsed time from here.
	 */
	private Date animStartTime;
	
	/**
	 * Milliseconds the searching animation stays up, at least, before a found fix is used;
	 * MAX_WAIT_TIME is the delay before message 1 reports failure.
	 */
	private static int MIN_ANIM_TIME=3000;
	private static int MAX_WAIT_TIME=10000;
	
	
	private static final String BASE64_PUBLIC_KEY = "REPLACE_WITH_BASE64_PUBLIC_KEY";
    private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0,
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
        0 };
    private LicenseChecker mChecker;
    private MyLicenseCheckerCallback mLicenseCheckerCallback;
	
    private LinearLayout layout;
    
	/**
	 * Read from the "aktifsehir" extra (default 1) and forwarded unchanged to whichever screen
	 * comes next, as is isEdit.
	 */
	int aktifSehir=1;
	/**
	 * FULL_WAKE_LOCK acquired by startAnimation and released by stopAnimation and onPause.
	 */
	private PowerManager.WakeLock wakeLock;

	/**
	 * Value returned by ContextHelper.setLocale; manuelEklet picks its target screen from it.
	 */
	private int locale;
	
	boolean isEdit=false;
	private static final int REQUEST_LOCATION = 2;
	/**
	 * Set when the permission request is refused, so that the onResume which follows the
	 * permission dialog doesn't ask again at once.
	 */
	private boolean permissionDenied=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		locale=ContextHelper.setLocale(this);
		setContentView(R.layout.wgpsbul);
		
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK,"Wizard");
		
		animatedImage=(ImageView)findViewById(R.id.imageView1);
		
		animatedImage.setVisibility(View.GONE);
		
		ivDunya=(ImageView)findViewById(R.id.imageView);
		statusText=(EzanTextView)findViewById(R.id.textView1);
		
		// Both extras default when absent: not editing, and slot 1.
		isEdit=getIntent().getBooleanExtra("isedit", false);
		aktifSehir=getIntent().getIntExtra("aktifsehir", 1);
		
		// Slides the image horizontally from -10% to 110% of the parent's width, from just off the
		// left edge to just off the right; anim2 is the reverse.
		anim1 = new TranslateAnimation(
			Animation.RELATIVE_TO_PARENT,-0.1f, Animation.RELATIVE_TO_PARENT,1.1f,
			Animation.RELATIVE_TO_PARENT,0.0f, Animation.RELATIVE_TO_PARENT,0.0f);
		anim1.setDuration(1500);
		anim2 = new TranslateAnimation(
				Animation.RELATIVE_TO_PARENT,1.1f, Animation.RELATIVE_TO_PARENT,-0.1f,
				Animation.RELATIVE_TO_PARENT,0.0f, Animation.RELATIVE_TO_PARENT,0.0f);
		anim2.setDuration(1500);
		// At the end of the left-to-right leg, swaps the drawable and starts the return leg while
		// the search is still running.
		AnimationListener al1 = new AnimationListener() {

			public void onAnimationEnd(Animation arg0) {
				if(isAnimation){
					animatedImage.setImageResource(R.drawable.wizard_sag_anim);
					animatedImage.startAnimation(anim2);// Animasyon biğinde
				}else{
					animatedImage.setVisibility(View.GONE);
				}
			}

			public void onAnimationRepeat(Animation arg0) {
				
			}

			public void onAnimationStart(Animation arg0) {
			
			}
		};

		// Each finished round trip lengthens both legs by 200 ms: after the first return leg
		// animCount is 1, so the legs become 1700 ms and animCount becomes 2; the next round gives
		// 1900 ms.
		AnimationListener al2 = new AnimationListener() {
			public void onAnimationEnd(Animation arg0) {
				if(isAnimation){
					anim1.setDuration(animCount*200+1500);
					anim2.setDuration(animCount*200+1500);
					animCount++;
					animatedImage.setImageResource(R.drawable.wizard_sol_anim);
					animatedImage.startAnimation(anim1);// Animasyon biğinde
				}else{
					animatedImage.setVisibility(View.GONE);
				}
			}
			public void onAnimationRepeat(Animation arg0) {
				
			}
			public void onAnimationStart(Animation arg0) {
				
			}
		};

		anim1.setAnimationListener(al1);
		anim2.setAnimationListener(al2);
		
		Button gpsButton=(Button)findViewById(R.id.button1);
		gpsButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				checkPermissionAndRequest();
			}
		});
		
		Button manualButton=(Button)findViewById(R.id.button2);
		manualButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				manuelEklet();
			}
		});
		
		// The result arrives later through mLicenseCheckerCallback; only a refusal changes the
		// screen.
		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
	    mChecker = new LicenseChecker(
	        this, new ServerManagedPolicy(this,
	            new AESObfuscator(SALT, getPackageName(), Secure.getString(getContentResolver(), Secure.ANDROID_ID))),
	            BASE64_PUBLIC_KEY);  
	    
	    mChecker.checkAccess(mLicenseCheckerCallback);
	}

	
	
	/**
	 * Builds a dialog in code with a minimum size of 70 by 200 dp, converted to pixels by the
	 * screen density; at density 2.0 that is 140 by 400 px.
	 */
	public void dialogNotLicencedMessage(String message)
	{
		
        float scale = getResources().getDisplayMetrics().density;
		int dpAsPixels = (int) (70*scale);		
		int dpAsPixels2 = (int) (200*scale);		
		final Dialog ncontent = new Dialog(this,android.R.style.Theme_Dialog);		
		ncontent.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout ll=new LinearLayout(getApplicationContext());
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		ll.setBackgroundResource(R.drawable.wshape);
		ll.setMinimumHeight(dpAsPixels);
		ll.setMinimumWidth(dpAsPixels2);
		
		TextView mesaj=new TextView(this);
		mesaj.setTextColor(Color.WHITE);
		mesaj.setGravity(Gravity.CENTER);
		mesaj.setText(message);		
		mesaj.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		mesaj.setMinHeight(dpAsPixels);
		mesaj.setMinWidth(dpAsPixels2);
		mesaj.setPadding(4, 0, 4, 10);
		ll.addView(mesaj);

		
		Button manualButton=new Button(this);
		manualButton.setText(R.string.tamam);
		LayoutParams methodParams=new LayoutParams((int) (100*scale), LayoutParams.WRAP_CONTENT);
		manualButton.setBackgroundResource(R.drawable.wshape);
		methodParams.setMargins(0, 0, 0, (int) (5*scale));
		manualButton.setLayoutParams(methodParams);
		manualButton.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				ncontent.dismiss();
				finish();
			}
		});
		ll.addView(manualButton);
		
		
		
		
		ncontent.setContentView(ll);
		// Back can't close it, so the only way out is the button, which also finishes the
		// activity.
		ncontent.setCancelable(false);
		ncontent.show();
		
		
	}
	@Override
	public void onResume() {
		// Runs on every return to the screen, including coming back from location settings. Either
		// the search starts again (unless location permission was denied and is still not
		// granted) or the settings alert is shown again.
		super.onResume();
		isPaused=false;
		// Looked up here because konumBul and tracker use it; it is hidden again on every resume.
		layout=(LinearLayout)findViewById(R.id.linearLayout1);
		layout.setVisibility(View.GONE);
		if(NetworkHelper.isLocationEnabled(this)){
			// After a refusal, the search restarts only once fine-location permission has been
			// granted by some other route.
			if(!permissionDenied || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
				checkPermissionAndRequest();
			}
		}else{
			showSettingsAlert();
		}
		
	}
	
	private int animCount=1;
	
	/**
	 * The isHeld check matters because wake locks are reference counted by default, so a second
	 * acquire would need a second release.
	 */
	private void startAnimation(){
		if(!wakeLock.isHeld()){
			wakeLock.acquire();
		}
		// Resets the growth counter that al2 uses to lengthen each round.
		animCount=1;
		isAnimation=true;
		statusText.setTextColor(Color.parseColor("#107a87"));
		ivDunya.setImageResource(R.drawable.wizard_dunya);
		statusText.setText(R.string.konumunuzbulunuyor);
		animatedImage.setVisibility(View.VISIBLE);
		animatedImage.startAnimation(anim1);
	}
	/**
	 * Ends the search UI; if a fix is stored and the network is up, it reverse-geocodes the fix
	 * into one Address.
	 */
	private void stopAnimation(){
		try{
			if(wakeLock.isHeld()){
				wakeLock.release();
			}	
		}catch(Exception ex){}
		
		isAnimation=false;
		animatedImage.clearAnimation();
		// animate().cancel() is called only where canCancelAnimation allows it.
		if(canCancelAnimation()){
			animatedImage.animate().cancel();
		}
		animatedImage.setVisibility(View.GONE);
		// With no fix, as after a timeout, nothing else happens and the failure text stays; with
		// no connection, a toast appears and the user stays on this screen.
		if(currentLocation!=null){
			if (!NetworkHelper.HaveConnection(this)) {
				Toast.makeText(this, R.string.internetyok, Toast.LENGTH_SHORT).show();
			}else{
				try{
					Geocoder gc = new Geocoder(getApplicationContext());
					// Any failure here ends in manuelEklet, including an empty result list, where
					// get(0) throws.
					Address adres =  gc.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1).get(0);								        	
					nextStep(adres);
				}catch(Exception ex){
					manuelEklet();
				}
			}
		}
		
	}
	/**
	 * Sends the coordinates and address parts to SehirOnayActivity; if WeatherHelper2.getCityName
	 * gives an empty or null name, the intent is swapped for one to DiyanetSecActivity that
	 * carries only "aktifsehir" and "isedit".
	 */
	private void nextStep(Address adres){
		Intent onayIntent=new Intent(getApplicationContext(),SehirOnayActivity.class);
		onayIntent.putExtra("sender", 0);
		onayIntent.putExtra("lat", adres.getLatitude());
		onayIntent.putExtra("lon", adres.getLongitude());
		// With FLAG_ACTIVITY_NO_HISTORY the confirmation screen isn't kept in the back stack once
		// the user leaves it.
		onayIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		onayIntent.putExtra("countryCode", adres.getCountryCode());
		onayIntent.putExtra("aktifsehir",aktifSehir);
		onayIntent.putExtra("isedit",isEdit);
		
		onayIntent.putExtra("sehir",WeatherHelper2.getCityName(adres));
		onayIntent.putExtra("ulke",adres.getCountryName());
		onayIntent.putExtra("eyalet",adres.getAdminArea());				    	
		if(TextUtils.isEmpty(WeatherHelper2.getCityName(adres))){
			onayIntent.putExtra("sender", 0);
			onayIntent=new Intent(this,DiyanetSecActivity.class);
			onayIntent.putExtra("aktifsehir",aktifSehir);
			onayIntent.putExtra("isedit",isEdit);

		}
		
		startActivity(onayIntent);
		// Finishing here keeps Back from returning to this wizard step.
		finish();
	}
	/**
	 * True on API 14 and above.
	 */
	public static boolean canCancelAnimation() {
	    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}	
	
	/**
	 * When permission is missing, the answer comes back in onRequestPermissionsResult under
	 * REQUEST_LOCATION; otherwise the search starts at once.
	 */
	private void checkPermissionAndRequest() {
		if (ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) != PackageManager.PERMISSION_GRANTED) {
        	// Location permission has not been granted, request it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        }
        else {
            // Location permission has been granted
            konumBul();
        }
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Results for other request codes are ignored.
        if (requestCode == REQUEST_LOCATION) {
            // A cancelled request gives an empty grantResults array, which is treated as a
            // refusal.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Location permission has been granted.
                permissionDenied=false;
                konumBul();
            }
            else {
                // Permission was denied or request was cancelled
                permissionDenied=true;
            	Toast.makeText(this, "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
            }
        }
    }
	
	
	
	
	private void konumBul(){
		try{
			startAnimation();
			layout.setVisibility(View.GONE);
			animStartTime=new Date();
			// While the settings alert is showing, a failure message is also scheduled 20 seconds
			// out.
			if(alertDialog!=null&&alertDialog.isShowing()){
				tracker.sendEmptyMessageDelayed(1, 20000);
			}
			manager = (LocationManager)
			getSystemService(Context.LOCATION_SERVICE);					
			Location bestResult = null;        
		    float bestAccuracy = Float.MAX_VALUE;	    
		    long bestTime = Long.MIN_VALUE;
		    // 3600000 ms is one hour; fixes newer than this count as recent.
		    long minTime=new Date().getTime() - 3600000; //1 saat önce!
		    // A recent fix with the lowest accuracy value wins, and an older fix is kept only
		    // while no recent one has been seen, the newest such fix winning. Example: a GPS fix
		    // two hours old is taken first, then a network fix 20 minutes old with accuracy 30
		    // replaces it, and no older fix can displace it afterwards.
		    List<String> matchingProviders = manager.getAllProviders();
	        for (String provider: matchingProviders) {
	            Location location = manager.getLastKnownLocation(provider);
	            if (location != null) {
	                float accuracy = location.getAccuracy();
	                long time = location.getTime();	                 
	                if (time > minTime && accuracy < bestAccuracy) {
	                    bestResult = location; bestAccuracy = accuracy; bestTime = time;
	                }else if(time < minTime && bestAccuracy == Float.MAX_VALUE && time > bestTime) {
	                    bestResult = location; bestTime = time; // 1 saat orda bir ilk kayıtyı yeri
	                }
	            }
	        }
	        // With no usable cached fix, it listens to the network provider, GPS and the best
	        // provider for the criteria (disabled ones included), every 500 ms or 1000 m.
	        // Registration errors are printed and ignored, and failure is declared after
	        // MAX_WAIT_TIME.
	        if (bestResult == null) {
	        	Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_FINE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
				String provider = manager.getBestProvider(criteria, false);
				try{
					manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 500, 1000, locationListener);
					manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1000, locationListener);
				}catch(Exception ex){ex.printStackTrace();}				
				if(provider!=null){
					manager.requestLocationUpdates(provider, 500, 1000, locationListener);
				}
				tracker.sendEmptyMessageDelayed(1, MAX_WAIT_TIME);
	        }else{	     
	        	currentLocation=bestResult;
	        	// tracker holds this back until MIN_ANIM_TIME has passed since animStartTime.
	        	tracker.sendEmptyMessageDelayed(0, 10);
				
	        }		
						
		}catch(SecurityException ex){
			
			Toast.makeText(getApplicationContext(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
		}
		
	}

	private boolean isPaused=false;
	
	@Override
	public void onPause() {
		super.onPause();
		// Makes tracker drop any queued messages; onResume starts a new search instead of resuming
		// the old one.
		isPaused=true;
		try{
			if(wakeLock.isHeld()){
				wakeLock.release();
			}	
		}catch(Exception ex){}
		
		// Location updates are removed, and the license checker shut down, only when either
		// location permission is held.
		if (ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_FINE_LOCATION ) == PackageManager.PERMISSION_GRANTED ||
				ActivityCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION ) == PackageManager.PERMISSION_GRANTED) {
			try{
				manager.removeUpdates(locationListener);
			}catch(Exception ex){}
			try{
				mChecker.onDestroy();
			}catch(Exception ex){}
			
		}
		
	}
	/**
	 * When a provider is switched on, it restarts the search, resets the failure timeout to a full
	 * MAX_WAIT_TIME and closes the settings alert.
	 */
	private LocationListener locationListener=new LocationListener() {		
		@Override
		
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}		
		@Override
		public void onProviderEnabled(String provider) {
			if(NetworkHelper.isLocationEnabled(getApplicationContext())){
				checkPermissionAndRequest();
				tracker.removeMessages(1);
				tracker.sendEmptyMessageDelayed(1, MAX_WAIT_TIME);
				if(alertDialog!=null){
					alertDialog.dismiss();
				}
			}
		}				
		@Override
		public void onProviderDisabled(String provider) {

		}		
		@Override
		public void onLocationChanged(Location location) {
			// Only the first fix is used: updates are removed straight after message 0 is posted.
			currentLocation=location;
        	tracker.sendEmptyMessageDelayed(0, 10);			
			try{
				manager.removeUpdates(locationListener);
			}catch(SecurityException ex){ex.printStackTrace();}
		}
	};
	AlertDialog alertDialog;
    /**
     * Offers the location settings screen or manual entry; a GPS listener is registered before the
     * alert is shown, so that enabling GPS in settings can reach onProviderEnabled.
     */
    public void showSettingsAlert(){
    	AlertDialog.Builder adb=new AlertDialog.Builder(this);    	
    	adb.setTitle(getString(R.string.gpsbaslik));
    	adb.setMessage(getString(R.string.gpsaciklama));
    	adb.setNegativeButton(getString(R.string.ayarlar), new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int which) {
    			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
    			startActivity(intent);
    			dialog.cancel();
    		}
    	});
    	adb.setPositiveButton(getString(R.string.manualekle), new DialogInterface.OnClickListener() {
    		
			public void onClick(DialogInterface dialog, int which) {
				manuelEklet();
				dialog.cancel();
			}
		});
    	adb.setCancelable(false);
    	try{
			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	    	try{
				manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 500, 1000, locationListener);
			}catch(SecurityException ex){ex.printStackTrace();}
		}catch(Exception ex){
			ex.printStackTrace();
		}
    	
		// Kept so that konumBul and onProviderEnabled can check it and dismiss it.
		alertDialog=adb.show();
	}
    /**
     * Runs on the main thread; every message is ignored while the activity is paused.
     */
    private Handler tracker=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(isPaused){ return; }
			if(msg.what==0){ //location bulundu
				// Example: a fix 1200 ms after animStartTime reposts message 0 after 1800 ms; a
				// fix at 3500 ms stops at once. Either way the pending timeout is cancelled.
				if(currentLocation!=null&&(new Date().getTime()-animStartTime.getTime())<MIN_ANIM_TIME){
					tracker.sendEmptyMessageDelayed(0, MIN_ANIM_TIME - (new Date().getTime()-animStartTime.getTime()));
					tracker.removeMessages(1);
				}else if(currentLocation!=null&&(new Date().getTime()-animStartTime.getTime())>=MIN_ANIM_TIME){
					stopAnimation();
					tracker.removeMessages(1);
				}
			}else if(msg.what==1){//location bulunamadı
				layout.setVisibility(View.VISIBLE);
				statusText.setTextColor(Color.RED);
				ivDunya.setImageResource(R.drawable.wizard_dunya_red);
				statusText.setText(R.string.konumunuzbulunamadi);
				stopAnimation();
			}
		}
    	
    };  
    /**
     * Goes to DiyanetSecActivity when locale is 1, 3 or 5 and to GPSSehirBulActivity otherwise,
     * forwarding the wizard extras; finish removes this screen from the back stack.
     */
    private void manuelEklet(){
    	Intent intent;
    	if(locale==1||locale==3||locale==5){
    		intent=new Intent(WizardGPSActivity.this,DiyanetSecActivity.class);
			
		}else{
			intent=new Intent(WizardGPSActivity.this,GPSSehirBulActivity.class);
			
		}
		intent.putExtra("sender", 0);
		intent.putExtra("aktifsehir",aktifSehir);
		intent.putExtra("isedit",isEdit);
		startActivity(intent);
		finish();
    }
    /**
     * Each callback returns early while the activity is finishing; only dontAllow does anything
     * further, showing the blocking dialog.
     */
    private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
        public void allow(int policyReason) {
            if (isFinishing()) {
                return;
            }
        }

        public void dontAllow(int policyReason) {
            if (isFinishing()) {
                return;
            }
            dialogNotLicencedMessage("Market lisanslama hatas\u0131. L\u00fctfen uygulamayi marketten yeniden kurunuz.");
        }

        public void applicationError(int errorCode) {
            if (isFinishing()) {
                return;
            }
        }
    }
}
