/*
 * Shows one wallpaper chosen elsewhere, lets the user rate it, and applies it directly or passes
 * off to WallpapperBGSetActivity. onCreate reads the id and rating extras and starts a worker
 * thread. That thread asks the service for the image address, downloads the bytes into the cache
 * file wp/temp.tmp and posts the decoded Drawable to handler, which reveals the image. The cache
 * file is shared state: setWP decodes that same file, so applying relies on the download having
 * finished first. Banner and interstitial ads load independently, and a counter in the AYARLAR
 * preferences decides whether the interstitial runs.
 */
package com.draverio.ezanvakti.multimedia;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;

public class WallpapperSetActivity extends Activity {

	RadioButton rb;
	ProgressDialog pd;
	float rating;
	DisplayMetrics dm;
	ProgressBar pb;
	Dialog dialog;
	int imgId;
	/**
	 * Created during activity construction on the main thread, so it runs there. It receives the
	 * Drawable from the download thread, which keeps all view changes off the worker. The spinner
	 * is swapped for the image and rb is made visible only at this point.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message m) {
			rb.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			iv.setImageDrawable((Drawable) m.obj);
			iv.setVisibility(View.VISIBLE);
		}
	};

	ImageView iv;
	PublisherAdView publisherAdView;
	PublisherInterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimedia_wp_dialog);
		dm = new DisplayMetrics();

		// id selects the image on the service and is reused when sending ratings; rating only
		// seeds the RatingBar below.
		imgId = this.getIntent().getExtras().getInt("id");
		rating = this.getIntent().getExtras().getFloat("rating");
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		iv = (ImageView) findViewById(R.id.imageView1);
		pb = (ProgressBar) findViewById(R.id.progressBar1);
		iv.setVisibility(View.GONE);
		// With neither Wi-Fi nor mobile connected, no download starts and the image view stays
		// hidden.
		if (HaveNetworkConnection()) {

			Thread t = new Thread() {

				@Override
				public void run() {
					try {
						// A failure inside downloadUrl returns null rather than throwing, and that
						// null is still posted to handler.
						Drawable layoutDrawable = downloadUrl(imgId);

						Message m = handler.obtainMessage(1, layoutDrawable);
						handler.sendMessage(m);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			t.start();

		}
		rb = (RadioButton) findViewById(R.id.radioButton1);

		rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Unchecking also fires this listener, so it returns early. Resetting the check on
				// the next line lets the radio button act like a push button that can be tapped
				// again.
				if (!isChecked)
					return;
				buttonView.setChecked(false);
				// The translucent full-window menu offers three rows: apply directly, or open
				// WallpapperBGSetActivity with islock false or true.
				dialog = new Dialog(WallpapperSetActivity.this,
						android.R.style.Theme_Translucent);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.multimedia_wp_menu);
				dialog.setCancelable(true);

				dialog.show();
				LinearLayout l = (LinearLayout) dialog
						.findViewById(R.id.linearLayout1);
				l.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();

						setWP();

					}

				});
				LinearLayout l1 = (LinearLayout) dialog
						.findViewById(R.id.linearLayout2);
				l1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent i = new Intent(WallpapperSetActivity.this,
								WallpapperBGSetActivity.class).putExtra(
								"islock", false);
						startActivity(i);
						// Finishing after the hand-off removes this screen, so back from the next
						// screen does not return here.
						finish();
					}

				});
				LinearLayout l2 = (LinearLayout) dialog
						.findViewById(R.id.linearLayout3);
				l2.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent i = new Intent(WallpapperSetActivity.this,
								WallpapperBGSetActivity.class).putExtra(
								"islock", true);
						startActivity(i);
						finish();
					}

				});

			}
		});
		RatingBar rt = (RatingBar) findViewById(R.id.ratingBar1);
		rt.setRating(rating);
		rt.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar, final float rating,
					boolean fromUser) {

				// Each change made after this listener is set starts a thread. The thread calls
				// MultiMediaHelper.setRating with 1, the new value and imgId, keeping that call
				// off the main thread.
				Thread t = new Thread(new Runnable() {

					@Override
					public void run() {
						MultiMediaHelper h = new MultiMediaHelper();
						h.setRating(1, rating, imgId);
					}
				});
				t.start();
			}
		});
		
		String admobid = getString(R.string.publishermm);
		// An empty ad unit string disables the banner. The view is added to reklamLayout only once
		// an ad loads, replacing whatever that layout held.
		if (!admobid.equals("")) {
			publisherAdView = new PublisherAdView(this);
			publisherAdView.setAdSizes(AdSize.SMART_BANNER);

			publisherAdView.setAdUnitId(admobid);

			PublisherAdRequest.Builder builder = new PublisherAdRequest.Builder();

			publisherAdView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					LinearLayout reklam = (LinearLayout) findViewById(R.id.reklamLayout);
					reklam.removeAllViews();
					reklam.addView(publisherAdView);
				}
			});
			publisherAdView.loadAd(builder.build());
		}
		SharedPreferences pref = this.getSharedPreferences("AYARLAR", 0);
		int s = pref.getInt("seyittekrar",0);
		// Show the interstitial on every second visit
		if (s%2==1 && !getString(R.string.publishermmi).isEmpty()) {

			interstitialAd = new PublisherInterstitialAd(this);
	        // Set the ad unit ID for the PublisherInterstitialAd.
			interstitialAd.setAdUnitId(getString(R.string.publishermmi));

	        // Create an ad request for the PublisherInterstitialAd.
			PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

	        interstitialAd.setAdListener(new AdListener() {
	        	@Override
	        	public void onAdLoaded() {
	        		// Show the interstitial as soon as it is loaded.
	        		interstitialAd.show();
	        	}

	        	@Override
	        	public void onAdFailedToLoad(int errorCode) {
	        	}
	        });
	        
	        interstitialAd.loadAd(adRequest);
		}
		// The count is written after the parity check, so the check sees the value from before
		// this visit. The first open reads 0 and stores 1, with no interstitial; the second reads
		// 1, which is odd, so the ad loads.
		pref.edit().putInt("seyittekrar", s+1).apply();
	}

	/**
	 * Scans every network entry by type name. Returns true if any WIFI or MOBILE entry is
	 * connected; entries of other types are not counted.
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
	 * Makes two fetches. The first is a GET to the service carrying the image id, a size of twice
	 * the screen width by its height (a 1080x1920 screen sends 2160x1920), the session key and a
	 * json suffix. Its body is joined, trimmed and taken as the image address, which the second
	 * fetch downloads into the cache file. Returns null when any IO step fails.
	 */
	private Drawable downloadUrl(int resimId) throws IOException {
		int sessionId = EzanSessionV2.getSessionKey();
		HttpClient httpClient = new DefaultHttpClient();

		HttpGet httpget = new HttpGet(
				"http://svc.wallpapers.example/multimedia.svc/getWallpaper/"
						+ resimId + "/" + dm.widthPixels * 2 + "x"
						+ dm.heightPixels + "/" + sessionId + "/json");

		HttpResponse response;

		String resimAdresi = "";

		try {

			response = httpClient.execute(httpget);

			HttpEntity entity = response.getEntity();

			if (entity != null) {

				InputStream instream = entity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(instream));

				StringBuilder sb = new StringBuilder();

				String line = null;

				try {

					while ((line = reader.readLine()) != null) {

						// Lines are rejoined with newlines; the trim at the end removes the
						// trailing one.
						sb.append(line + "\n");

					}

				} catch (IOException e) {

					e.printStackTrace();

				} finally {

					try {

						instream.close();

					} catch (IOException e) {

						e.printStackTrace();

					}

				}
				resimAdresi = sb.toString().trim();

			}
		} catch (Exception e) {

		} finally {
			// Shutting down in finally releases the client's connections whether the request
			// succeeded or failed.
			httpClient.getConnectionManager().shutdown();
		}
		URL myFileUrl = null;

		try {
			// The service returns the image URL as a quoted, partly escaped string
			resimAdresi = resimAdresi.replace("%3a", ":");
			// Only the lowercase %3a and %2f escapes are replaced. If the first request failed,
			// the address is still empty, so new URL below throws and the catch returns null.
			resimAdresi = resimAdresi.replace("%2f", "/");
			resimAdresi = resimAdresi.replace("\"", "");

			myFileUrl = new URL(resimAdresi);
			String protocol = myFileUrl.getProtocol();
			// Only http and https are fetched; a file: address, for example, throws here and the
			// catch returns null.
			if (!"http".equalsIgnoreCase(protocol)
					&& !"https".equalsIgnoreCase(protocol)) {
				throw new IOException("Unsupported URL scheme: " + protocol);
			}

			File file = new File(this.getCacheDir() + "/wp/temp.tmp");
			URLConnection ucon = myFileUrl.openConnection();
			InputStream is = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			ByteArrayBuffer baf = new ByteArrayBuffer(1024);
			int current = 0;
			try {
				// Reads one byte at a time through the buffered stream. ByteArrayBuffer grows
				// beyond its initial 1024 bytes as needed.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				bis.close();
			}
			// The wp directory is created before the output stream opens, since FileOutputStream
			// cannot create a missing parent.
			File dizin = new File(this.getCacheDir() + "/wp/");
			if (!dizin.exists())
				dizin.mkdir();
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baf.toByteArray());
			} finally {
				fos.close();
			}
			
		} catch (IOException e) {
			Log.d("downloadManager", "Error: " + e);
			return null;
		}
		// Decodes the file just written, the same path setWP later reads.
		return Drawable.createFromPath(this.getCacheDir() + "/wp/temp.tmp");

	}

	/**
	 * Applies the cached download as the system wallpaper. If decoding fails or setBitmap throws,
	 * it dismisses the progress dialog and shows an error toast. On success it shows a large
	 * centered toast, then returns to WallpapperActivity after 700 ms through listeGeldi.
	 */
	private void setWP() {
		pd = ProgressDialog.show(this, "", "");
		pd.show();
		WallpaperManager wpm = WallpaperManager.getInstance(this);
		
		Bitmap bm= BitmapFactory.decodeFile(this.getCacheDir() + "/wp/temp.tmp");
		if (bm == null) {
			pd.dismiss();
			Toast.makeText(getApplicationContext(),
					"Dosya hatası lütfen yeniden deneyin", Toast.LENGTH_LONG)
					.show();
		} else {
			try {				
				
				wpm.setBitmap(bm);
				Toast m = Toast.makeText(getApplicationContext(),
						getString(R.string.tamam) + "!", Toast.LENGTH_SHORT);
				((TextView) ((LinearLayout) m.getView()).getChildAt(0))
						.setGravity(Gravity.CENTER_HORIZONTAL);
				((TextView) ((LinearLayout) m.getView()).getChildAt(0))
						.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
				m.setGravity(Gravity.CENTER, 0, 0);
				pd.dismiss();
				m.show();
				// The delay lets the success toast appear before this activity finishes.
				listeGeldi.sendEmptyMessageDelayed(0, 700);
			} catch (Exception e) {
				e.printStackTrace();
				pd.dismiss();
				Toast.makeText(getApplicationContext(),
						"Dosya hatası lütfen yeniden deneyin", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	private Handler listeGeldi = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 is handled: it opens WallpapperActivity and finishes this screen.
			switch (msg.what) {
			case 0:
				Intent i = new Intent(WallpapperSetActivity.this,
						WallpapperActivity.class);
				startActivity(i);
				finish();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		// Back finishes this activity directly and reports the key as handled.
		case KeyEvent.KEYCODE_BACK:
			finish();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	@Override
    public void onResume() {
      super.onResume();
      // publisherAdView exists only when the banner unit id was non-empty, hence the null check in
      // each lifecycle hook.
      if (publisherAdView != null) {
          publisherAdView.resume();
      }
    }
    @Override
    public void onPause() {
      super.onPause();
      if (publisherAdView != null) {
          publisherAdView.pause();
      }
    }
    /** Called before the activity is destroyed. */
    @Override
    protected void onDestroy() {
      super.onDestroy();
      if (publisherAdView != null) {
          publisherAdView.destroy();
      }
    }
}
