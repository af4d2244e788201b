/*
 * Looks up a word in a local SQLite dictionary and shows the matching entries as HTML in a text
 * view. On create it reads an optional word and size from the launching intent, sizes the root
 * layout and removes an older database file. It then either searches at once or asks whether to
 * download a zipped database and unzip it into the app's databases directory. Each search runs on
 * a myThread worker, which refills the shared sonuclar list and sends message 0 to the handler for
 * display. The download thread sends message 1, which opens the database and starts a search, so
 * db must be open before ara runs.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvakti.util.SozlukVT;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SozlukActivity extends Activity {
	private Button btnSearch;
	private EditText aranacakKelime;
	private TextView anlamTv;

	private FrameLayout fl;
	private String kelime = "";

	private ArrayList<AramaSonucu> sonuclar;

	private SQLiteDatabase db;

	private SozlukVT vt;

	private int en = 240;
	private int boy = 300;

	/**
	 * Created with no looper argument during activity construction, so it is bound to the main
	 * thread; workers post here to touch views and to open the database after a download.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 0 means a search finished and sonuclar is ready to render; message 1 means
			// the download and unzip succeeded.
			switch (msg.what) {
			case 0:
				anlamTv.setText("");
				// A null list and an empty list both produce the same fixed not-found text.
				if (sonuclar == null) {
					anlamTv.setText("Bulunamadi!");
				} else if (sonuclar.size() > 0) {
					String t = "";
					for (int i = 0; i < sonuclar.size(); i++) {
						// Each result adds an enlarged bold word, a dash, the meaning and a break;
						// Html.fromHtml also interprets any markup stored in the meaning text.
						t += "<big><strong>" + sonuclar.get(i).getKelime()
								+ "</strong></big> - "
								+ sonuclar.get(i).getAnlam() + "<br><p>";

					}
					anlamTv.setText(Html.fromHtml(t));
				} else {
					anlamTv.setText("Bulunamadi!");
				}

				break;
			case 1:
				// The database is opened only here after a download, then the word from the intent
				// or from the last search is looked up.
				vt = new SozlukVT(getApplicationContext());
				db = vt.getReadableDatabase();
				ara(kelime);
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sozluk);

		btnSearch = (Button) findViewById(R.id.button1);
		aranacakKelime = (EditText) findViewById(R.id.editText1);
		anlamTv = (TextView) findViewById(R.id.textView1);
		fl = (FrameLayout) findViewById(R.id.frameLayout1);

		fl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});

		Intent sender = getIntent();

		// When a word is passed, the int extra "boy" sets both width and height, so the layout is
		// square; getInt yields 0 if "boy" is absent. For example, boy 400 gives a 400 by 400
		// panel.
		if (sender.hasExtra("kelime")) {
			kelime = sender.getExtras().getString("kelime");
			boy = sender.getExtras().getInt("boy");
			en = boy;
		}

		aranacakKelime.setText(kelime);

		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				kelime = aranacakKelime.getText().toString();

				// Empty input starts no search; equalsIgnoreCase("") is true only for the empty
				// string.
				if (!kelime.equalsIgnoreCase("")) {
					ara(kelime);
				}
			}
		});

		LinearLayout kokL = (LinearLayout) findViewById(R.id.kokL);

		// Without intent extras the panel keeps the defaults, 240 wide by 300 high, anchored
		// bottom centre.
		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(en, boy);
		p.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;

		kokL.setLayoutParams(p);

		btnSearch.requestFocus();

		// The older Lugat.db file is deleted on every start; only lugat2.db3 decides below whether
		// a download is needed.
		File oldDb = new File("/data/data/" + this.getPackageName()
				+ "/databases/Lugat.db");

		if (oldDb.exists()) {
			oldDb.delete();
		}

		File dbFile = new File("/data/data/" + this.getPackageName()
				+ "/databases/lugat2.db3");

		// With no lugat2.db3 present the user is asked to download; otherwise the database opens
		// here and the search runs at once.
		if (!dbFile.exists()) {
			downloadSor();
		} else {
			vt = new SozlukVT(getApplicationContext());
			db = vt.getReadableDatabase();
			
			if(kelime.isEmpty()){
				onBackPressed();
			
			}
			
			ara(kelime);
			
		}

	}

	/**
	 * Puts the word back into the input field, shows a waiting text, and starts a new worker for
	 * each call, so results arrive later through message 0.
	 */
	public void ara(String kelime) {
		aranacakKelime.setText(kelime);
		anlamTv.setText("Araniyor Lutfen Bekleyin...");
		myThread mThread = new myThread(kelime);
		mThread.start();

	}

	/**
	 * The dialog cannot be dismissed by back or outside taps; yes starts the download, no closes
	 * the activity.
	 */
	private void downloadSor() {
		AlertDialog.Builder adb = new AlertDialog.Builder(this);
		adb.setTitle(getString(android.R.string.dialog_alert_title));
		adb.setMessage("Sozluk indirilsinmi?\nDownload dictionary?")
				.setCancelable(false)
				.setPositiveButton(getString(android.R.string.yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
								downloadThread();
							}
						})
				.setNegativeButton(getString(android.R.string.no),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								finish();
							}
						});

		adb.show();
	}

	/**
	 * Shows a 0-100 progress dialog, then streams the archive into the cache directory and unzips
	 * it on a background thread. Any failure in download or unzip dismisses the dialog and asks
	 * again; success dismisses it and sends message 1.
	 */
	private void downloadThread() {
		final ProgressDialog pDialog = new ProgressDialog(this);
		pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pDialog.setTitle("Downloading");
		pDialog.setMessage("Sozluk iniyor..\nDownloading dictionary..");
		pDialog.setCancelable(false);
		pDialog.setMax(100);
		pDialog.show();

		try {
			new Thread() {
				public void run() {

					try {
						URL url = new URL(
								"http://download.dictionary.example/Lugat2.zip");
						URLConnection connection = url.openConnection();
						connection.connect();
						// the length is used to show a 0-100% progress bar
						int fileLength = connection.getContentLength();

						// download the file
						InputStream input = new BufferedInputStream(
								url.openStream());
						OutputStream output = new FileOutputStream(getCacheDir()
								+ "/Lugat2.zip");

						// Copies in 1024-byte chunks until read returns -1.
						byte data[] = new byte[1024];
						long total = 0;
						int count;
						while ((count = input.read(data)) != -1) {
							// Progress is total*100/fileLength, for example 512000 of 2048000
							// bytes gives 25; when the server reports no length, getContentLength
							// gives -1 and the bar is left unchanged.
							total += count;
							// publishing the progress
							if(fileLength > 0) pDialog.setProgress((int) (total * 100 / fileLength));
							output.write(data, 0, count);
						}

						output.flush();
						output.close();
						input.close();

						// Extraction target is the databases directory, where onCreate looks for
						// lugat2.db3.
						unzip(getCacheDir() + "/Lugat2.zip", "/data/data/"
								+ getPackageName() + "/databases/");
					} catch (Exception e) {

						// Asked again on the UI thread, where its dialog can be made.
						runOnUiThread(new Runnable() {
							public void run() {
								downloadSor();
							}
						});

						pDialog.dismiss();
						return;

					}

					pDialog.dismiss();

					handler.sendEmptyMessage(1);

				};
			}.start();
		} catch (Exception e1) {
			pDialog.dismiss();
		}
	}

	/**
	 * One result row pairing a dictionary word with its description text, filled by myThread and
	 * read by the handler.
	 */
	private class AramaSonucu {

		private String kelime;
		private String anlam;

		public String getKelime() {
			return kelime;
		}

		public void setKelime(String kelime) {
			this.kelime = kelime;
		}

		public String getAnlam() {
			return anlam;
		}

		public void setAnlam(String anlam) {
			this.anlam = anlam;
		}
	}

	/**
	 * Used as the read buffer size and as both stream buffer sizes in unzip.
	 */
	public static int BUFFER_SIZE = 1024;

	/**
	 * Unzip a file into the target directory and delete the zip file afterwards
	 */
	public static void unzip(String zipFile, String location)
			throws IOException {
		try {
			byte buffer[] = new byte[BUFFER_SIZE];

			// A trailing slash is needed because entry names are appended directly to location.
			if (!location.endsWith("/")) {
				location += "/";
			}
			File f = new File(location);
			if (!f.isDirectory()) {
				f.mkdirs();
			}
			// Each entry's canonical path must equal this base or lie below it; an entry such as
			// "../x" resolves outside and throws, ending the whole extraction.
			String canonicalBase = f.getCanonicalPath();
			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(
					new FileInputStream(zipFile), BUFFER_SIZE));
			try {
				ZipEntry ze = null;
				while ((ze = zin.getNextEntry()) != null) {
					String path = location + ze.getName();
					File unzipFile = new File(path);
					String canonicalPath = unzipFile.getCanonicalPath();
					if (!canonicalPath.equals(canonicalBase)
							&& !canonicalPath.startsWith(canonicalBase
									+ File.separator)) {
						throw new IOException("Zip entry outside of target directory: "
								+ ze.getName());
					}

					// Directory entries only create folders; file entries first create missing
					// parent folders, then overwrite any existing file (append is false).
					if (ze.isDirectory()) {
						if (!unzipFile.isDirectory()) {
							unzipFile.mkdirs();
						}
					} else {
						// check for and create parent directories if they don't
						// exist
						File parentDir = unzipFile.getParentFile();
						if (null != parentDir) {
							if (!parentDir.isDirectory()) {
								parentDir.mkdirs();
							}
						}

						// unzip the file
						FileOutputStream out = new FileOutputStream(unzipFile,
								false);
						BufferedOutputStream fout = new BufferedOutputStream(
								out, BUFFER_SIZE);
						try {
							int size;
							while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
								fout.write(buffer, 0, size);
							}

							zin.closeEntry();
						} finally {
							fout.flush();
							fout.close();
						}
					}
				}
			} finally {
				zin.close();

				File zf = new File(zipFile);
				zf.delete();

			}
		} catch (Exception e) {
			Log.e("ezan", "Unzip exception", e);

			File zf = new File(zipFile);
			zf.delete();
			throw new IOException("Unzip exception", e);

		}
	}

	/**
	 * Runs a two-step lookup: find the root (kok) of the typed word, then list every dictionary
	 * entry whose kelimen starts with that root. Every path through run ends with exactly one
	 * message 0.
	 */
	private class myThread extends Thread {

		private String kelime;

		public myThread(String kelime) {
			this.kelime = kelime;

		}

		@Override
		public void run() {

			// The shared list is replaced before querying, so the handler never shows rows from an
			// earlier search.
			sonuclar = new ArrayList<SozlukActivity.AramaSonucu>();

			try {
				// Matches words that start with the lowercased input, for example "Kitap" becomes
				// the pattern "kitap%"; only the first row's kok is used.
				Cursor cursor = db.query("kelimedetay",
						new String[] { "kok" }, "kelime like ?",
						new String[] { kelime.toLowerCase() + "%" }, null, null, null);

				String kok = "";

				if (cursor.moveToNext()) {
					kok = cursor.getString(cursor.getColumnIndex("kok"));
					
					if(kok.isEmpty()){
						cursor.close();
						handler.sendEmptyMessage(0);
						return;						
					}
				}
				cursor.close();

				// No matching row leaves kok empty, and an empty kok ends the search with an empty
				// list.
				if (kok.isEmpty()) {
					handler.sendEmptyMessage(0);
					return;
				}

				// Second step: every lugat row whose kelimen starts with the root becomes one
				// AramaSonucu, in cursor order.
				cursor = db.query("lugat", new String[] { "kelime", "aciklama" },
						"kelimen like ?", new String[] { kok + "%" }, null, null, null);
				
				while (cursor.moveToNext()) {

					AramaSonucu sonuc = new AramaSonucu();
					sonuc.setKelime(cursor.getString(cursor
							.getColumnIndex("kelime")));
					sonuc.setAnlam(cursor.getString(cursor
							.getColumnIndex("aciklama")));

					sonuclar.add(sonuc);
				}
				cursor.close();

			} catch (Exception ex) {
				Log.e("db error", "");
				ex.printStackTrace();
			}

			handler.sendEmptyMessage(0);

		}

	}

}
