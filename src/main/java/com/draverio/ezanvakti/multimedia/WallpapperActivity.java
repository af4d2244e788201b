/*
 * Shows a wallpaper gallery as three swipeable grids over one shared list of MediaItem, each grid
 * sorted by its own MultiMediaHelper comparator. onCreate waits until the pager has been laid out,
 * then starts a worker thread that fetches the list and sends message 0 to listeGeldi. On the main
 * thread, listeGeldi re-selects the current page and calls icerigiAyarla and menuAyarla.
 * icerigiAyarla sorts the shared list and gives that page's GridView a new ResimAdapter. Unless
 * the package is the Pro Plus one, the adapter puts an AdView in one cell of each block and
 * fetches missing thumbnails into the cache on worker threads; tapping an image opens
 * WallpapperSetActivity.
 */
package com.draverio.ezanvakti.multimedia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import org.apache.http.util.ByteArrayBuffer;

public class WallpapperActivity extends Activity {
	
	/**
	 * Shared by all three pages and sorted in place by icerigiAyarla. The loader thread replaces
	 * it; until then it is the empty list, so a page change before loading leaves the grids empty.
	 */
	ArrayList<MediaItem> elemanlar;
	ViewPager pager;
	/**
	 * Filled in onCreate before the loader starts. Its pixel width and density choose the cell
	 * size, the ad spacing and the size string sent with the list request.
	 */
	DisplayMetrics dm;
	ResimAdapter adapter;
	Dialog dialog;
	
	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views; the
	 * loader thread only sends it message 0.
	 */
	private Handler listeGeldi = new Handler() {
		  @Override
		  public void handleMessage(Message msg) 
		  {
		   if(msg.what==0)
		   {
			   int index = pager.getCurrentItem(); // seçili indexi buluyorum.
			   // Setting the page that is already shown fires no page change. So on every
			   // page, the grid and tab colours are built here directly.
			   if(index==0)
			   {
				   yenilerClick(null);
				   icerigiAyarla();
				   menuAyarla();
			   }
			   if(index==1)
				   hepsiClick(null);
			   if(index==2)
				   popularClick(null);
			   if(index==1 || index==2)
			   {
				   icerigiAyarla();
				   menuAyarla();
			   }
		   }
		  }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.fastfadein, R.anim.fastfadeout);
		setContentView(R.layout.multimedia_wp_main);	
		
		
		pager = (ViewPager)findViewById(R.id.pager);			
		pager.setAdapter(new MyPagerAdapter());
		pager.setOnPageChangeListener(pageListener);
		elemanlar = new ArrayList<MediaItem>();		
		dm = new DisplayMetrics();
		dialog = new Dialog(this,android.R.style.Theme_Translucent_NoTitleBar);
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		if(HaveNetworkConnection())
		{
			final Thread yukleyici = new Thread(new Runnable(){
				@Override
				public void run() {
					MultiMediaHelper h = new MultiMediaHelper();
					// The size string doubles the width: a 1080 by 1920 screen sends 2160x1920.
					elemanlar = h.getAllWallpappers(dm.widthPixels*2 + "x" + dm.heightPixels,getApplicationContext());
					listeGeldi.sendEmptyMessage(0);
			    }
			});
			// The pager makes its grids at its first layout, and a list read from the day's cache
			// can come sooner: the list is loaded once the pager has been laid out.
			pager.post(new Runnable() {
				@Override
				public void run() {
					yukleyici.start();
				}
			});
		}
		else
		Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_LONG).show();
		
		PermissionAndRequest();

	}

	/**
	 * Shows a dialog that can't be cancelled and asks for write access to external storage only
	 * after the user taps OK. Request code 0 is the one onRequestPermissionsResult checks. Nothing
	 * is shown if access is already granted.
	 */
	private void PermissionAndRequest()
	{
		//Android M izin kontrolu
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
			alt_bld.setMessage(getString(R.string.sdizin)).setCancelable(false).setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id)
						{							
							ActivityCompat.requestPermissions(WallpapperActivity.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
							dialog.dismiss();
						}
					});
			AlertDialog alert = alt_bld.create();
			alert.setTitle(getString(R.string.lutfenokuyun));
			alert.show();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		//Gelen kod ile, istedigimiz iznin kontrolu
		if (requestCode == 0)
		{
			// A cancelled request gives an empty result array and is treated the same as a denial.
			if (grantResults.length != 1 || grantResults[0] != PackageManager.PERMISSION_GRANTED)
				Toast.makeText(this,"Security Exception Please Permit App to Write External Storage",Toast.LENGTH_LONG).show();
		}
	}
		
	
	
	/**
	 * Tells whether the thumbnail for this id is already cached; the path must match the one
	 * downloadThumb writes.
	 */
	private Boolean isKapakVar(String name)
	{
			File file = new File(getCacheDir()+"/wp/"+name+"_t.jpg");
			return file.exists();
			
	}
	
	/**
	 * True when a network whose type name is WIFI or MOBILE is connected; networks with any other
	 * type name are ignored.
	 */
	public boolean HaveNetworkConnection() {
	    boolean HaveConnectedWifi = false;
	    boolean HaveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                HaveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                HaveConnectedMobile = true;
	    }
	    return HaveConnectedWifi || HaveConnectedMobile;
	}
	
		/**
		 * Runs on a worker thread started by getView. Reads the whole thumbnail into memory a byte
		 * at a time, writes it to wp/<id>_t.jpg in the cache dir, then decodes a Drawable from
		 * that file. Any IOException is logged and yields null, which leaves the placeholder image
		 * in place.
		 */
		private Drawable downloadThumb(int id)
		{
			Drawable d = null;
			try {
				URL url = new URL("http://multimedia.example/thumbnails/"+ id +"_tb.jpg");
				File file = new File(getCacheDir()+ "/wp/"+id+"_t.jpg");
				
				/* Open a connection to that URL. */
				URLConnection ucon = url.openConnection();

				/*
				 * Define InputStreams to read from the URLConnection.
				 */
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				try {

				/*
				 * Read bytes to the Buffer until there is nothing more to read(-1).
				 */
				ByteArrayBuffer baf = new ByteArrayBuffer(1024);
				int current = 0;
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
				
				// The directory is made just before the file is opened, because FileOutputStream
				// fails when the parent directory is missing.
				File dizin = new File(getCacheDir()+ "/wp/");
				if(!dizin.exists())
					dizin.mkdir();

				FileOutputStream fos = new FileOutputStream(file);
				try {
					fos.write(baf.toByteArray());
				} finally {
					fos.close();
				}
				} finally {
					bis.close();
				}
			} catch (IOException e) {
				Log.d("downloadManager", "Error: " + e);
				return null;
			}
			 d = Drawable.createFromPath(getCacheDir()+ "/wp/"+ id+ "_t.jpg");
			return d;
		}

	/**
	 * Highlights the label of the current page and paints the other two black; an index outside 0
	 * to 2 changes nothing.
	 */
	private void menuAyarla()
	{
		int index = pager.getCurrentItem(); // seçili indexi buluyorum.
		if(index ==0) // Son tab secili seçili
		{
			TextView tv = (TextView)findViewById(R.id.textView2);
			tv.setBackgroundColor(Color.parseColor("#1ba399"));
			TextView tv2 = (TextView)findViewById(R.id.textView3);
			tv2.setBackgroundColor(Color.BLACK);
			TextView tv3 = (TextView)findViewById(R.id.textView4);
			tv3.setBackgroundColor(Color.BLACK);
		}
		else if(index ==1) 
		{
			TextView tv = (TextView)findViewById(R.id.textView2);
			tv.setBackgroundColor(Color.BLACK);
			TextView tv2 = (TextView)findViewById(R.id.textView3);
			tv2.setBackgroundColor(Color.parseColor("#1ba399"));
			TextView tv3 = (TextView)findViewById(R.id.textView4);
			tv3.setBackgroundColor(Color.BLACK);
		}
		else if(index ==2) 
		{
			TextView tv = (TextView)findViewById(R.id.textView2);
			tv.setBackgroundColor(Color.BLACK);
			TextView tv2 = (TextView)findViewById(R.id.textView3);
			tv2.setBackgroundColor(Color.BLACK);
			TextView tv3 = (TextView)findViewById(R.id.textView4);
			tv3.setBackgroundColor(Color.parseColor("#1ba399"));
		}
	}
	
	/**
	 * Maps grid positions onto items. When isProPlus is false, position 1 of each block of
	 * frequency cells is an ad. With frequency 7, positions 0, 2 to 7 and 9 to 14 show items 0, 1
	 * to 6 and 7 to 12, and positions 1, 8 and 15 are ads.
	 */
	public class ResimAdapter extends BaseAdapter {

		Context context;
		ArrayList<MediaItem> items ;
		int frequency = 7;
		int dpi = 320;
		int adCount = 0;
		String[] ids = new String[4];
		AdView[] ads ;
		Random rnd = new Random();
		boolean isProPlus = false;
		
		@Override
		public int getCount() {
			// Without Pro Plus, each block of frequency cells holds one ad slot, added when an
			// item follows the block's first cell. For example, 14 items with frequency 7 give
			// 17 cells.
			return isProPlus ? items.size():items.size() + (items.size() + frequency - 3)/(frequency - 1);
		}

		@Override
		public Object getItem(int position) {
			// Subtracts the number of ad cells up to and including this position. An ad cell
			// therefore maps to the item just before it: position 8 with frequency 7 gives item 6.
			return isProPlus ? items.get(position) : items.get(position - (position + frequency - 1)/frequency );
		}

	
		@Override
		public long getItemId(int position) {
			return isProPlus ? items.get(position).getId() : items.get(position - (position + frequency - 1)/frequency).getId();
		}
		
		
		public	ResimAdapter(Context cntxt,ArrayList<MediaItem> eleman)
		{
			context = cntxt;
			items = eleman;
			ads = new AdView[4];
			ids[0] = "ca-app-pub-0000000000000000/0000000001";
			ids[1] = "ca-app-pub-0000000000000000/0000000002";
			ids[2] = "ca-app-pub-0000000000000000/0000000003";
			ids[3] = "ca-app-pub-0000000000000000/0000000004";
			
			// Ad cells are left out only when running under exactly this package name.
			if(getPackageName().equals("com.draverio.ezanvaktiproplus"))
			isProPlus = true;
			
			// Widths are compared in dp. A 411dp-wide screen gets 172dp cells and an ad every 11
			// cells; a screen wider than 640dp gets one every 21 cells.
			if(dm.widthPixels > 320*dm.density)
				dpi = 360;
			if(dm.widthPixels > 640*dm.density)
				frequency = 21;
			else if(dm.widthPixels > 361*dm.density)
				frequency = 11;
			else
				frequency = 7;
										
			// Fills all four slots up front, so getAd always has a requested view to return.
			for(int i = 0; i< 4;i++)
				requestAd(i);
		}
		
		/**
		 * Each request picks one of the four unit ids at random and a square size matching the
		 * grid cells (152 or 172 dp), then overwrites slot i.
		 */
		private void requestAd(int i)
		{
			AdView adView = new AdView(getApplicationContext());
			AdSize nativeAdSize;
			if(dpi== 320)
			nativeAdSize = new AdSize(152,152);
			else
			nativeAdSize = new AdSize(172,172);
			
			adView.setAdSize(nativeAdSize);
			adView.setAdUnitId(ids[rnd.nextInt(4)]);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
			
			ads[i] = adView;
		}
		
		/**
		 * Refills the slot handed out by the previous call and returns the next slot, which was
		 * requested three calls ago or in the constructor. The first call returns slot 1 and
		 * refills slot 0. Each returned AdView is replaced before it could come round again, so no
		 * AdView is placed in two cells.
		 */
		private AdView getAd()
		{
			adCount ++;
			requestAd((adCount-1)%4);
			return ads[adCount%4];
		}

		/**
		 * convertView is not reused: each call builds a new ImageView or takes the next AdView.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View gorunum;
			LayoutParams layoutParams;	
			
		
			if(dpi==360)
				layoutParams = new LayoutParams((int)(172*dm.density),(int)(172*dm.density));
			else
				layoutParams = new LayoutParams((int)(152*dm.density),(int)(152*dm.density));
			
			// Matches getCount: the cell right after each block start is the ad.
			if( position %frequency== 1 && !isProPlus)
			{
				gorunum = getAd();
			}
			else
			{
				ImageView iv = new ImageView(getApplicationContext()); 
				iv.setLayoutParams(layoutParams);
				
				iv.setScaleType(ScaleType.FIT_XY);
				MediaItem o;
				int sayi=0;
				if(!isProPlus)
				{
					// sayi ends as the position divided by frequency rounded up, which is the
					// number of ad cells before this one. Position 9 with frequency 7 gives 2, so
					// the cell shows item 7.
					sayi = (position/frequency)  ; 
					int artan = position - sayi*frequency;
					  
					if(artan > 0)
						sayi ++;
					o = items.get(position-sayi);
				}else{
					o = items.get(position);
				}
				
				if(isKapakVar(o.getId()+""))
				{
					iv.setImageURI(Uri.parse(getCacheDir()+"/wp/" + o.getId() + "_t.jpg"));
				}else{
					iv.setImageResource(R.drawable.pic_view_icon);
					iv.invalidate();

			          // Created inside getView on the main thread, so the downloaded drawable is
			          // set on the view there; a null result keeps the placeholder.
			          final Handler handler = new Handler() 
			          {  
			        		  @Override
			        		  public void handleMessage(Message message) 
			        		  {			        			  
			        			  Drawable d  = (Drawable) message.obj;
			        			  if(d != null)
			        				  iv.setImageDrawable(d);				        			  
			        		  }
			            };                        
			                         			        
			            // Offline, the placeholder stays and nothing is fetched. Otherwise every
			            // bind of an uncached cell starts its own download thread.
			            if(HaveNetworkConnection())
			            {
				            final MediaItem item = o;
					        Thread thread =  new Thread() 
					           { 
			              		  public void run()
			            		  {	
					        		  	Drawable drawable = downloadThumb(item.getId());
				        		  		Message message = handler.obtainMessage(1, drawable);  
				        		  		handler.sendMessage(message);   
			            		  }
					          };  
					          thread.start();
			            } 	
				}
			
				if(isProPlus)
				{
					// The tag carries the MediaItem that itemClickListener reads.
					iv.setTag(items.get(position));
					gorunum = iv;
				}
				else
				{
					iv.setTag(items.get(position-sayi)); 
					gorunum = iv;
				}
				
				
			}
			
			return gorunum;
		}
	} 
	
	/**
	 * Only ImageView cells react; ad cells are AdViews and are ignored. The item's id and its
	 * rating, as a float, go to WallpapperSetActivity as extras.
	 */
	private OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if (view instanceof ImageView) {
				MediaItem m = (MediaItem) view.getTag();
				Intent intent = new Intent(WallpapperActivity.this,WallpapperSetActivity.class).putExtra("id", m.getId());
				intent.putExtra("rating", (float)m.getRating());
				startActivity(intent);
			}
		}
	};
	
	
	/**
	 * Finds the current page's GridView by the id that instantiateItem set to the page position,
	 * sorts the shared list with that page's comparator and attaches a fresh ResimAdapter. A null
	 * or empty list is only logged, leaving adapter null and the grid unchanged. The list is
	 * sorted in place, so every page's adapter sees the order of the page built last.
	 */
	private void icerigiAyarla()
	{
		adapter = null;
		
		if(elemanlar == null)
			Log.v("elemanlar", "null");
		else if(elemanlar.size()<1)
			Log.v("elemanlar", "0");
		else
		{
			int index = pager.getCurrentItem(); // seçili indexi buluyorum.
			adapter = null;
			Log.v("index", index + "");
			 if(index ==0) // Son tab secili seçili
			{
				 GridView gv = (GridView)pager.findViewById(index);
				 gv.setAdapter(null);
				 
				
				 Collections.sort(elemanlar,MultiMediaHelper.yenilerComperator);
					
				 adapter = new ResimAdapter(getApplicationContext(),elemanlar);
					gv.setAdapter(adapter);
					gv.setOnItemClickListener(itemClickListener);
			 
				
			} 
			else if(index ==1) 
			{
				GridView gv = (GridView)pager.findViewById(index);
				gv.setAdapter(null);
				
					
				 Collections.sort(elemanlar,MultiMediaHelper.hepsiComperator);
					
					adapter = new ResimAdapter(getApplicationContext(),elemanlar);
					gv.setAdapter(adapter);
					gv.setOnItemClickListener(itemClickListener);
					
			}
			else if(index ==2) 
			{
				GridView gv = (GridView)pager.findViewById(index);
				gv.setAdapter(null);
												
				
				 Collections.sort(elemanlar,MultiMediaHelper.popularComperator);
					
					adapter = new ResimAdapter(getApplicationContext(),elemanlar);
					gv.setAdapter(adapter);			
					gv.setOnItemClickListener(itemClickListener);
				
			}
			adapter.notifyDataSetInvalidated();
		}
	}
	
	/**
	 * Supplies three pages, each a new auto-fit GridView whose id is its position.
	 * isViewFromObject compares by identity because the page object is the view itself. No state
	 * is saved, so grids are only ever filled by icerigiAyarla.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			
			GridView v = new GridView(getApplicationContext()); 

			v.setId(position);
			v.setCacheColorHint(Color.TRANSPARENT);
			v.setGravity(Gravity.CENTER);
			v.setVerticalSpacing(5);
			v.setHorizontalSpacing(5);
			v.setNumColumns(GridView.AUTO_FIT);
						

			((ViewPager) collection).addView(v);

			return v;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);

		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
	
	/**
	 * Each move to another page, by swipe or by setCurrentItem, rebuilds that page's grid and the
	 * label colours.
	 */
	private OnPageChangeListener pageListener = new OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			icerigiAyarla();
			menuAyarla();
			
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}
	};

	
	/**
	 * These fire pageListener only when the page actually changes; listeGeldi calls them with
	 * null.
	 */
	public void yenilerClick(View v)
	{
		pager.setCurrentItem(0);
	}
	public void hepsiClick(View v)
	{
		pager.setCurrentItem(1);
	}
	public void popularClick(View v)
	{
		pager.setCurrentItem(2);
	}
	/**
	 * Opens RingtoneActivity and finishes this one, so Back from there does not return here.
	 */
	public void ringtoneClick(View v)
	{
		Intent intent = new Intent(this,RingtoneActivity.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Back finishes the activity and consumes the key; every other key gets the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean geriyeDon = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			geriyeDon = true;
			break;
		}
		if (!geriyeDon) {
			geriyeDon = super.onKeyDown(keyCode, event);
		}

		return geriyeDon;
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	   
	}
	  @Override
	  public void onPause() { super.onPause(); }


	@Override 
	  protected void onDestroy() {
		super.onDestroy();

	}

	
}
