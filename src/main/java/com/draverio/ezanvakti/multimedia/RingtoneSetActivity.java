/*
 * Shows a single melody to the user: it fetches the melody's address from a web service, downloads
 * the MP3 into a sound folder on external storage, and plays it while a progress wheel turns. It
 * also lets the user rate the melody and shows a banner ad and, on every second visit, an
 * interstitial ad. onCreate checks for the file and starts DownloadFile when it is missing;
 * DownloadFile's onPostExecute posts to handler, which reveals the save option and calls play once
 * fileCheck finds the file. The volatile isIniyor flag is shared between the UI and the download
 * thread, and clearing it from a click aborts the copy loop. play schedules listeGeldi ticks that
 * drive the wheel until completion, back, a stop click or onDestroy removes them.
 */
package com.draverio.ezanvakti.multimedia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.draverio.ezanvakti.kuran.ui.ProgressWheel;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RingtoneSetActivity extends Activity {
	int melodiId;
	MediaPlayer mp;
	ImageView iv;
	ProgressWheel pw;
	float rating;
	/**
	 * Volatile because the UI thread writes it (click, playClick, onPostExecute) while
	 * doInBackground reads it once per chunk to decide whether to abort.
	 */
	volatile boolean isIniyor = false;
	boolean isIndi = false;
	String name;
	/**
	 * Duration in milliseconds set by play; it is the divisor of the wheel's degree calculation.
	 */
	int totalLenght = 0;
	PublisherInterstitialAd interstitialAd;
	PublisherAdView publisherAdView;
	RadioButton rb;
	/**
	 * Receives message 0 from onPostExecute on the UI thread, so the download's outcome is only
	 * judged by checking the disk again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (message.what == 0) {
				rb.setVisibility(View.VISIBLE);
				// The file is checked again because a failed or aborted download also ends here
				// and deletes its partial file.
				if(fileCheck()) {
					play();
				}
			} 

		}
	};
	/**
	 * Message 1 is a self-rescheduling tick that repeats every 200 ms while the melody plays; play
	 * starts it, and completion, a stop click, back and onDestroy cancel it with
	 * removeMessages(1).
	 */
	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Intent intent = new Intent(RingtoneSetActivity.this,WallpapperActivity.class);
				startActivity(intent);
				finish();
			} else if (msg.what == 1) {
				// Maps the playback position to degrees of the wheel, for example 15000 ms of a
				// 60000 ms melody gives 15000*360/60000 = 90.
				pw.setProgress(mp.getCurrentPosition() * 360 / totalLenght);
				listeGeldi.sendEmptyMessageDelayed(1, 200);
			}
		};
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.multimedia_ringtone_set);

		// The starting intent must carry extras with an id, a rating and a name; a missing name
		// fails in fixName.
		melodiId = this.getIntent().getExtras().getInt("id");
		rating = this.getIntent().getExtras().getFloat("rating");
		name = this.getIntent().getExtras().getString("name");
		// The converted name becomes the file name, so fileCheck, play, the download and the save
		// message all use this form.
		name = fixName();
		mp = new MediaPlayer();
		iv = (ImageView) findViewById(R.id.imageView1);
		rb = (RadioButton) findViewById(R.id.radioButton1);
		pw = (ProgressWheel) findViewById(R.id.progressBar1);
		iv.setImageResource(R.drawable.melodi_stop_bt);
		// With no network the screen stays without the save option, and a later wheel click tries
		// the download again.
		if (!fileCheck()) {  // Dosya yok, indir
			if (!HaveNetworkConnection()) { // İnternet bağlantısı yok
				Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_LONG).show();
			} else { // İnternet bağlantısı var, indir
				RingtoneSetActivity.DownloadFile df = new RingtoneSetActivity.DownloadFile();
				df.execute(melodiId);
			}

		} else { // Dosya var
			rb.setVisibility(View.VISIBLE);
		}

		// The radio button works as a one-shot button: checking it unchecks it again at once, and
		// that second callback with false returns early, so the dialog opens once per tap.
		rb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (!isChecked)
					return;
				buttonView.setChecked(false);
				kaydedildiMesajiGoster();

			}
		});

		RatingBar rt = (RatingBar)findViewById(R.id.ratingBar1);
		rt.setRating(rating);
		rt.setOnRatingBarChangeListener(new OnRatingBarChangeListener() {

			@Override
			public void onRatingChanged(RatingBar ratingBar,
					final float rating, boolean fromUser) {

				// The rating is sent from a new thread so that the helper call does not run on the
				// UI thread.
				Thread rateThread = new Thread(new Runnable() {

					@Override
					public void run() {
						MultiMediaHelper h = new MultiMediaHelper();
						h.setRating(1, rating, melodiId);

					}
				});
				rateThread.start();
			}
		});

		//Reklam alanı

		String admobid = getString(R.string.publishermm);
		// The banner is built only when the ad unit string is non-empty, and it replaces the
		// layout's children only after an ad has loaded.
		if(!admobid.equals("")){
			publisherAdView = new PublisherAdView(this);
			publisherAdView.setAdSizes(AdSize.SMART_BANNER);
			publisherAdView.setAdUnitId(admobid);

			// Create an ad request.
			PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();

			publisherAdView.setAdListener(new AdListener() {
				public void onAdLoaded() {
					LinearLayout reklam = (LinearLayout)findViewById(R.id.reklamLayout);
					reklam.removeAllViews();
					reklam.addView(publisherAdView);
				}
			});
			publisherAdView.loadAd(adRequestBuilder.build());
		}
		// Interstitial
		SharedPreferences pref = getSharedPreferences("AYARLAR", 0);
		int s = pref.getInt("seyittekrar", 0);
		// The counter is incremented on every visit, so the interstitial loads only on odd counts:
		// with s=0 nothing loads and 1 is stored, and on the next visit s=1 triggers it.
		if(s%2==1) {
			if(!getString(R.string.publishermmi).isEmpty()) {

				interstitialAd = new PublisherInterstitialAd(RingtoneSetActivity.this);
				interstitialAd.setAdUnitId(getString(R.string.publishermmi));
				PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();

				interstitialAd.setAdListener(new AdListener() {
					public void onAdFailedToLoad(int errorCode) {

					}

					public void onAdLoaded() {
						// The interstitial is shown as soon as it loads rather than kept for
						// later.
						interstitialAd.show();
					}
				});
				interstitialAd.loadAd(adRequest);

			}
		}
		pref.edit().putInt("seyittekrar", (s + 1)).commit();


		// The wheel toggles: when idle it plays an existing file or starts a download, and
		// otherwise it stops playback and clears isIniyor, which makes a running download delete
		// its partial file and stop.
		pw.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// onDestroy sets the player to null, so a new one is created before isPlaying is
				// called.
				if (mp == null) {
					mp = new MediaPlayer();
				}

				if (!mp.isPlaying() && !isIniyor) {
					iv.setImageResource(R.drawable.melodi_stop_bt);
					if (isIndi || fileCheck()) { //önceden indirilmiş, çalmaya başlayalım.
						play();
					} else { //daha önce indirilmemiş, indirmeye başlayalım 
						RingtoneSetActivity.DownloadFile df = new RingtoneSetActivity.DownloadFile();
						df.execute(melodiId);
					}

				} else {
					if (mp.isPlaying()) {
						mp.stop();
						listeGeldi.removeMessages(1);
					}
					isIniyor = false;
					iv.setImageResource(R.drawable.melodi_play_bt);
				} 
			}
		});
		
		

	}

	/**
	 * Clearing the flag here has the same effect as a stop click on a running download.
	 */
	public void playClick(View v) {
		if (isIniyor) {
			isIniyor = false;
		}
	}

	/**
	 * Replaces the listed non-ASCII letters with ASCII letters and spaces with underscores, so a
	 * name such as "Sabah Ezani" becomes "Sabah_Ezani".
	 */
	private String fixName() {
		String tr = name;
		tr = tr.replace("\u00c7", "C").replace("c", "c");
		tr = tr.replace("\u0130", "I");
		tr = tr.replace("\u011e", "G").replace("\u011f", "g");
		tr = tr.replace("\u00d6", "O").replace("\u00f6", "o");
		tr = tr.replace("\u015e", "S").replace("\u015f", "s");
		tr = tr.replace("U", "U").replace("u", "u");
		tr = tr.replace(" ", "_");
		return tr;

	}

	/**
	 * Returns true if any Wi-Fi or mobile network reports connected; other network types are
	 * ignored.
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

	class DownloadFile extends AsyncTask<Integer, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The wheel spins without a set amount while the address is fetched and the file is
			// copied.
			pw.spin();
			isIniyor = true;
		}

		@Override
		protected String doInBackground(Integer... params) {
			// The session key is part of the request path along with the melody id.
			int sessionId = EzanSessionV2.getSessionKey();
			// Create a new HttpClient and GET request
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpget = new HttpGet("http://svc.vendor.example/multimedia.svc/getMelodi/"+params[0]+"/"+sessionId+"/json");

			String melodiAdresi = "";
			try {
				HttpResponse response = httpClient.execute(httpget);
				HttpEntity entity = response.getEntity();

				if (entity != null) {

					InputStream instream = entity.getContent();

					BufferedReader reader = new BufferedReader(
							new InputStreamReader(instream));
					StringBuilder sb = new StringBuilder();

					String line = null;
					try {
						while ((line = reader.readLine()) != null) {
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

					// The whole trimmed response body is taken as the melody address.
					melodiAdresi = sb.toString().trim();				

				}
			} catch (Exception e) {
				e.printStackTrace();
				// Only a failure of the address request returns a message, and onPostExecute shows
				// it as a toast.
				return getString(R.string.internetyok);
			} finally {
				httpClient.getConnectionManager().shutdown();
			}

			// The address arrives JSON-quoted with an escaped colon and slashes, so those escapes
			// are turned back into ':' and '/' and the quotes are stripped before it is used as a
			// URL.
			melodiAdresi = melodiAdresi.replace("%3a", ":");
			melodiAdresi = melodiAdresi.replace("%2f", "/");
			melodiAdresi = melodiAdresi.replace("\"", "");

			int count;
			String state = Environment.getExternalStorageState();
			String dataDir;
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				dataDir = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/sesler/";

			} else {
				dataDir = "/data/data/" + getPackageName() + "/ses/";
			}

			String head = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/sesler/";
			File f = new File(head);
			if(!f.exists()) {
				f.mkdirs();
			}
			String fileName = head + name + ".mp3";
			// The name comes from the intent, so the canonical target path must stay inside the
			// sound folder; a name such as "../x" would leave it, and then nothing is written.
			if (!isInFolder(f, new File(fileName))) {
				return null;
			}
			InputStream input = null;
			OutputStream output = null;
			try {
				URL durl = new URL(melodiAdresi);
				URLConnection conexion = durl.openConnection();
				conexion.connect();
				int lenghtOfFile = conexion.getContentLength();	              
				input = new BufferedInputStream(durl.openStream());
				output = new FileOutputStream(fileName);
				byte data[] = new byte[4096];	              
				while ((count = input.read(data)) != -1) {
					// Checked before each chunk is written: a cleared flag closes both streams and
					// deletes the partial file, so fileCheck never finds a truncated MP3.
					if(!isIniyor) {
						input.close();
						output.close();
						new File(fileName).delete();
						return null;
					}

					// Computes the chunk's size in degrees of the content length, for example 4096
					// bytes of 409600 gives 3; an unknown length (-1 or 0) gives 0.
					int progresValue = lenghtOfFile > 0 ? count * 360 / lenghtOfFile : 0; 
					publishProgress(progresValue);
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {	              	
				e.printStackTrace();
				try { if (input != null) input.close(); } catch (IOException ce) { }
				try { if (output != null) output.close(); } catch (IOException ce) { }
				new File(fileName).delete();
			}

			return null;
		}

		protected void onProgressUpdate(int... progress) {
		}

		@Override
		protected void onPostExecute(String unused) {
			// The flag is cleared before the handler message so that a later wheel click is not
			// treated as a running download.
			isIniyor = false;
			pw.stopSpinning();
			if (unused != null) {
				Toast.makeText(getApplicationContext(), unused, Toast.LENGTH_LONG).show();
			}
			handler.sendEmptyMessage(0);
		}

	}

	/**
	 * The trailing separator stops a sibling folder whose name starts the same way from passing
	 * the prefix test.
	 */
	private boolean isInFolder(File folder, File file) {
		try {
			String folderPath = folder.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(folderPath);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Builds the saved message from the resource text and the full MP3 path, and shows it in a
	 * translucent dialog without a title that only its button can close.
	 */
	private void kaydedildiMesajiGoster() {
		String msg = "";
		String dataDir="";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			dataDir = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/sesler/";

		} else {
			dataDir = "/data/data/" + getPackageName() + "/ses/";
		}
		String head = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/sesler/";
		msg = msg+ getString(R.string.zilsesikaydedildi) + "\n" +  head + name + ".mp3";
		final Dialog dialog = new Dialog(RingtoneSetActivity.this,android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.kuran_dialog_message);
		TextView tv = (TextView)dialog.findViewById(R.id.textView1);
		tv.setText(msg);

		Button b1 = (Button)dialog.findViewById(R.id.button1);
		b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean returnValue;

		// Back stops playback and the wheel ticks and returns explicitly to RingtoneActivity,
		// consuming the key; other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) { //BACK tuşuna basınca yapılacak işlemler
			if (mp != null) {
				if (mp.isPlaying()) {
					mp.stop();
				}
			}
			listeGeldi.removeMessages(1);
			Intent intent = new Intent(RingtoneSetActivity.this, RingtoneActivity.class);
			startActivity(intent);
			finish();
			returnValue = true;
		} else { //BACK dışındaki tuşlar için
			returnValue = super.onKeyDown(keyCode, event);
		}

		return returnValue;
	}

	/**
	 * Dosya var mı?
	 * Varsa true döner.
	 * Yoksa false döner.
	 */
	private boolean fileCheck() {
		// Stays false when anything throws, including when the folder listing cannot be read.
		boolean toReturn = false;
		try {

			String dataDir="";
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				dataDir = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/sesler/";

			} else {
				dataDir = "/data/data/" + getPackageName() + "/ses/";
			}

			String head = Environment.getExternalStorageDirectory().getPath()+ "/EzanVakti/sesler/";

			File fl = new File(head);
			if(!fl.exists()) { //Klasör yok, oluştur
				fl.mkdirs();
			}

			// The folder's .nomedia marker is deleted each time, so media scanning no longer skips
			// the saved melodies.
			final String NOMEDIA_FILE = ".nomedia";
			File f = new File(head, NOMEDIA_FILE); 
			if(f.exists()) { //Dosya var, sil
				try {
					f.delete();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			File[] files = fl.listFiles();

			for (File file : files)
			{
				String filename = file.getName();
				String[] filenameArray = filename.split("\\.");
				String extension = filenameArray[filenameArray.length-1];
				// Only names ending in mp3 or MP3 are compared, and the comparison with name +
				// ".mp3" ignores case.
				if(extension.equals("mp3") || extension.equals("MP3")) {
					if(file.getName().equalsIgnoreCase(name+".mp3")) { //dosya var
						toReturn = true;
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return toReturn;
	}

	/**
	 * İndirilmiş melodiyi çalar.
	 */
	private void play() {
		// A download that ends after the screen is gone finds the player released.
		if (mp == null)
			return;
		// The old player is reset and released before a new one is created from the file path, so
		// only one player holds the audio.
		mp.reset();
		try {

			String dataDir="";
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				dataDir = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/sesler/";
			} else {
				dataDir = "/data/data/" + getPackageName() + "/ses/";
			}
			String head = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/sesler/";

			mp.release();
			// MediaPlayer.create returns null if the file cannot be opened; the next call then
			// throws and is caught below, so nothing plays.
			mp = MediaPlayer.create(getApplicationContext(), Uri.parse(head+name + ".mp3"));

			totalLenght = mp.getDuration();
			// On completion the icon returns to play and the wheel ticks stop.
			mp.setOnCompletionListener(new OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					iv.setImageResource(R.drawable.melodi_play_bt);
					listeGeldi.removeMessages(1);
				}
			});
			mp.start();
			// The first tick is posted only after start, so getCurrentPosition is read from a
			// running player.
			listeGeldi.sendEmptyMessageDelayed(1, 200);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (publisherAdView != null) {
			publisherAdView.resume();
		}
	}

	/** Called when leaving the activity */
	@Override
	public void onPause() {
		
		super.onPause();
		if (publisherAdView != null) {
		      publisherAdView.pause();
		    }
	}

	/** Called before the activity is destroyed */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (publisherAdView != null) {
			publisherAdView.destroy();
		}
		// Ticks are removed before the player is released, so no later tick calls
		// getCurrentPosition on a released player.
		listeGeldi.removeMessages(1);
		if (mp != null) {
			mp.release();
			mp = null;
		}
	}




}
