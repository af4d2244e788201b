/*
 * Lets the user slide a half-screen frame sideways over an image cached at wp/temp.tmp, then crops
 * a screen-sized region from that image. Each drag updates X, which sets the frame's left margin;
 * X*2 becomes the crop's left edge in the bitmap. Checking the radio button saves the crop, as a
 * PNG app background or, when the "islock" extra is true, as a JPEG lock screen image. After a
 * background save, a delayed handler message calls bitir to move on. A banner ad and, on alternate
 * openings, an interstitial ad are loaded, and the banner follows the activity's resume, pause and
 * destroy.
 */
package com.draverio.ezanvakti.multimedia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.draverio.ezanvakti.FBReaderApplication;
import com.draverio.ezanvakti.MenuEditActivity;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.io.FileOutputStream;

public class WallpapperBGSetActivity extends Activity {
	/**
	 * Layout params of the frame, shared by onCreate and setOffset; only the left margin changes
	 * after setup.
	 */
	RelativeLayout.LayoutParams p;
	LinearLayout layout;
	/**
	 * X is the frame's left offset in pixels, clamped to 0..widthPixels/2. touchX is the x of the
	 * last ACTION_DOWN, relative to the frame.
	 */
	float X=0, touchX=-1;
	/**
	 * isDown gates move handling. isLock chooses the lock screen save. isV2design chooses where
	 * bitir goes.
	 */
	boolean isDown=false, isLock=false, isV2design=false;
	DisplayMetrics dm;
	View v;
	RadioButton rb;
	ProgressDialog pd;
	ImageView iv;
	BitmapDrawable bm;
	float rating;
	PublisherAdView publisherAdView;
	PublisherInterstitialAd interstitialAd;
	int imgId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimedia_wp_bg);
		
		isLock=getIntent().getExtras().getBoolean("islock");
		
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		iv=(ImageView)findViewById(R.id.imageView1);
		isV2design=getSharedPreferences("AYARLAR", MODE_PRIVATE).getBoolean("v2design", false);
		// If the image fails to load or cast, the exception is only printed. The frame then gets
		// no touch listener, and a null bm makes both save methods fail inside their catch and
		// return false.
		try{
		bm = (BitmapDrawable) BitmapDrawable.createFromPath(getCacheDir()
				+ "/wp/temp.tmp");
		
		iv.setImageDrawable(bm);
		layout = (LinearLayout) findViewById(R.id.onLayout);

		p = (RelativeLayout.LayoutParams) layout.getLayoutParams();
		
		// The frame is half the screen in each dimension; for example, 1080x1920 gives 540x960.
		p.height = dm.heightPixels / 2;
		p.width = dm.widthPixels / 2;

		layout.setLayoutParams(p);
		layout.setBackgroundResource(R.drawable.multimedia_shape_border);
		
		setOffset();
		layout.setOnTouchListener(myListener);
		
		
		}catch(Exception e){e.printStackTrace();}
		
		rb=(RadioButton)findViewById(R.id.radioButton1);
		rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The button unchecks itself right away so it works as a one-shot trigger. The
				// callback that this causes, with false, returns at this guard.
				if (!isChecked)
					return;
				buttonView.setChecked(false);
				if(!isLock){
					if (setAppBg()) {
						Toast m=Toast.makeText(getApplicationContext(), getString(R.string.tamam)+"!", Toast.LENGTH_SHORT);
						((TextView)((LinearLayout)m.getView()).getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
						((TextView)((LinearLayout)m.getView()).getChildAt(0)).setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
						
						m.setGravity(Gravity.CENTER, 0, 0);
						// setAppBg created pd, so each branch has to dismiss it.
						pd.dismiss();
						m.show();
						// Leaves 700 ms for the toast before the handler calls bitir.
						listeGeldi.sendEmptyMessageDelayed(0, 700);
					} else {
						pd.dismiss();
						Toast.makeText(getApplicationContext(),
								"There is an error", Toast.LENGTH_LONG).show();
					}
				}else{
					// saveForLock dismisses pd itself on success; this activity stays open, with
					// only the dialog shown.
					if(saveForLock()){
						final Dialog dialog=new Dialog (WallpapperBGSetActivity.this,android.R.style.Theme_Translucent);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.kuran_dialog_message);
						
						// Rebuilds the same path that saveForLock wrote, so the dialog shows where
						// the file went.
						String state = android.os.Environment.getExternalStorageState();
						String Path = "/";
						if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
							Path = android.os.Environment
									.getExternalStorageDirectory().getPath()
									+ "/";// path SDCARD'tır.
						}
						Path=Path+"LockScreenImage.jpg";
						String s=getString(R.string.lockscreenkaydedildi)+"\n\n";
						s+=Path;
						
						TextView tv=(TextView)dialog.findViewById(R.id.textView1);
						tv.setText(s);
						Button b1=(Button)dialog.findViewById(R.id.button1);
						b1.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						
						dialog.setCancelable(false);
						dialog.show();
					}else{
						pd.dismiss();
						Toast.makeText(getApplicationContext(),
								"There is an error", Toast.LENGTH_LONG).show();
					}
				}
			}
		});
		
		
		String admobid=this.getString(R.string.publishermm);
		// An empty ad unit id turns off the banner.
		if(!admobid.equals("")){
		   publisherAdView=new PublisherAdView (this);
		   publisherAdView.setAdSizes( AdSize.SMART_BANNER);
		   publisherAdView.setAdUnitId( admobid);

		   PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();  

		   publisherAdView.setAdListener(new AdListener() {
			   public void onAdLoaded(){
					// The banner joins the layout only once loaded, replacing anything already
					// there.
					LinearLayout reklam=(LinearLayout)findViewById(R.id.reklamLayout);
					reklam.removeAllViews();
					reklam.addView(publisherAdView);
			   }
		   });

		   publisherAdView.loadAd(adRequestBuilder.build());
		}
		
		SharedPreferences pref=getSharedPreferences("AYARLAR", MODE_PRIVATE);
		// The counter goes up on every onCreate, so the interstitial is requested only when the
		// stored count is odd, which is every second opening. It shows as soon as it loads.
		int s=pref.getInt("seyittekrar", 0);
		if(s%2==1 && !getString(R.string.publishermmi).isEmpty()){
			interstitialAd = new PublisherInterstitialAd(this);
		    
			interstitialAd.setAdUnitId(getString(R.string.publishermmi));

		    PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
		    interstitialAd.setAdListener(new AdListener() {
				   public void onAdLoaded(){
					   interstitialAd.show();
				   }
				   public void onAdFailedToLoad(int errorCode) {
				   }
			   });

			interstitialAd.loadAd(adRequest);
		}
		
		pref.edit().putInt("seyittekrar", s+1).apply();
	}
	
	/**
	 * In the v2 design, calls ekraniAyarla on the application's hcom and opens MenuEditActivity
	 * with bg=true; otherwise returns to WallpapperActivity. Both paths finish this activity.
	 */
	private void bitir(){
		
		if(isV2design){
			((FBReaderApplication)getApplication()).hcom.ekraniAyarla();
			Intent i=new Intent(this, MenuEditActivity.class);
			i.putExtra("bg", true);
			startActivity(i);
			finish();
		}
		else{
			Intent i=new Intent(this, WallpapperActivity.class);
			startActivity(i);
			finish();
		}
			
	}
	
	
	/**
	 * Moves the frame by setting its left margin to X; the other margins stay 0.
	 */
	private void setOffset() {
		p.setMargins((int) X, 0, 0, 0);
		layout.setLayoutParams(p);
		layout.invalidate();
	}

	
	/**
	 * Message 0 is posted from the radio callback after a background save succeeds.
	 */
	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				bitir();
				break;

			}
		}
	};
	


	public boolean setAppBg() {
		boolean basarili = false;
		pd = ProgressDialog.show(this, "", "");
		pd.show();
		try {

			String state = android.os.Environment.getExternalStorageState();
			// Internal fallback path, used when external storage is not mounted.
			String Path = "/data/data/" + this.getPackageName()
					+ "/mm/";
			if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
				Path = android.os.Environment.getExternalStorageDirectory()
						.getPath()
						+ "/Android/data/"
						+ this.getPackageName() + "/mm/";
			}
			
			File f = new File(Path);
			if (!f.exists())
				f.mkdirs();
			// Takes a full-screen-sized region starting at 2X. With widthPixels 1080 and X 540,
			// the crop spans columns 1080..2159, so a narrower bitmap makes createBitmap throw and
			// the method return false.
			Bitmap cropped = Bitmap.createBitmap(bm.getBitmap(), (int)X*2, 0,
					dm.widthPixels, dm.heightPixels);
			
			FileOutputStream ous = new FileOutputStream(
					(Path + "mm.mobilex"));

			try {
				// The quality value 100 has no effect for PNG, which is lossless.
				cropped.compress(Bitmap.CompressFormat.PNG, 100, ous);
				ous.flush();
			} finally {
				ous.close();
			}
			// Reached only when the whole write finished; any exception above leaves the result
			// false and pd still showing.
			basarili = true;
		} catch (Exception ex) {
		}
		return basarili;
	}
	
	
	public boolean saveForLock(){
		boolean basarili = false;
		pd = ProgressDialog.show(this, "", "");
		pd.show();
		try {

			String state = android.os.Environment.getExternalStorageState();
			// Falls back to the filesystem root when external storage is not mounted.
			String Path = "/";
			if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
				Path = android.os.Environment.getExternalStorageDirectory()
						.getPath()
						+ "/";
			}
			
			File f = new File(Path);
			if (!f.exists())
				f.mkdirs();
			// Same crop as in setAppBg, so the same bitmap-width limit applies.
			Bitmap cropped = Bitmap.createBitmap(bm.getBitmap(), (int)X*2, 0,
					dm.widthPixels, dm.heightPixels);
			
			FileOutputStream ous = new FileOutputStream(Path + "LockScreenImage.jpg");
					
			try {
				cropped.compress(Bitmap.CompressFormat.JPEG, 100, ous);
				ous.flush();
			} finally {
				ous.close();
			}
			pd.dismiss();
			basarili = true;
		} catch (Exception ex) {
		}
		return basarili;
	}

	private View.OnTouchListener myListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case (MotionEvent.ACTION_DOWN):
				isDown = true;
				touchX = event.getX();
				break;
			case (MotionEvent.ACTION_UP):
				isDown = false;
				break;

			case (MotionEvent.ACTION_MOVE):
				if (isDown) {
					// Each move adds the distance from the down position to X, not the distance
					// from the previous move.
					float xd = event.getX() - touchX;
					X += xd;
					// For example, with widthPixels 1080, X is kept between 0 and 540.
					if(X<0)X=0;
					else if(X>dm.widthPixels/2)X=dm.widthPixels/2;
					
					setOffset();
				}
				break;
			}

			// Returning true consumes ACTION_DOWN, so the frame keeps receiving the move and up
			// events of the drag.
			return true;
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back always returns to WallpapperActivity, whatever isV2design holds.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i=new Intent(this, WallpapperActivity.class);
			startActivity(i);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onResume(){
		super.onResume();
		// The banner exists only when an ad unit id was configured, hence the null checks here and
		// in onPause and onDestroy.
		if(publisherAdView!=null)publisherAdView.resume();
	}

	@Override
	public void onPause(){
		super.onPause();
		if(publisherAdView!=null)publisherAdView.pause();
	}

	@Override
	protected void onDestroy()
	{
	    super.onDestroy();
	    if(publisherAdView!=null)publisherAdView.destroy();
	}
}
