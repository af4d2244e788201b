/*
 * Fetches a zip of meal databases once, when the "mealv3" flag in the "AYARLAR" preferences is
 * unset and Wi-Fi is up, and unpacks it into the app's databases directory. onCreate takes a
 * partial wake lock and starts DownloadMFile. Its background step downloads to the cache
 * directory, calls unzip, sets the flag and deletes the zip. onPostExecute then sends message 0 to
 * handler, which releases the lock and stops the service, so the lock spans the whole download and
 * unpack.
 */
package com.draverio.ezanvakti.kuran;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.draverio.ezanvakti.util.NetworkHelper;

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
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads and unpacks the meal databases once over Wi-Fi.
 */
public class UpdateKuranService extends Service
{
	 /**
	  * Held from onCreate until handler gets message 0; stays null when no update runs, which
	  * handler checks before releasing.
	  */
	 PowerManager.WakeLock wl;
    @Override
	public IBinder onBind(Intent intent)
	{
		// Returning null makes this a start-only service that clients cannot bind to.
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		SharedPreferences settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);
		boolean alreadyUpdated = settings.getBoolean("mealv3",false);
		
		
		// Once the flag is set, later starts stop at once without touching the network.
		if(!alreadyUpdated && NetworkHelper.HaveWifiConnection(getBaseContext()))
		{
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		       wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Meal Update");
		       wl.acquire();
			DownloadMFile task = new DownloadMFile();
			task.execute(0);
		}
		else
			stopSelf();
	}

    /**
     * Runs the download and unpack off the main thread; isHata records whether any step threw, and
     * onPostExecute reads it after doInBackground returns.
     */
    class DownloadMFile extends AsyncTask<Integer, Integer, String> {

        String url1 = "http://download.service.example/kuran/mealler32.zip";
        boolean  isHata=false;

        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected String doInBackground(Integer... a) {
            URL durl = null;
            URLConnection conexion = null;
            try {
                durl = new URL(url1);
                conexion = durl.openConnection();
                conexion.connect();

            }
            catch (Exception e1) {
                try {
                    e1.printStackTrace();
                }
                catch (Exception e) {
                }

            }

            // If connecting failed above, conexion is still null, so getContentLength throws here
            // and the catch sets isHata and removes any partial zip.
            try {
                long lengthOfFile = conexion.getContentLength();
                int count = 1;
                // download the file
                InputStream input = new BufferedInputStream(durl.openStream());
                OutputStream output = new FileOutputStream(getCacheDir() + "/mealler3.zip");

                byte data[] = new byte[4096];
                long total = 0;

                // count holds the bytes actually read into the 4096-byte buffer, so only that many
                // are written; the loop ends when read returns -1.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    int pr = (int)(total * 100 / lengthOfFile);
                    output.write(data, 0, count);

                }

                output.flush();
                output.close();
                input.close();
                


                unzip(getCacheDir()+ "/mealler3.zip","/data/data/"+ getPackageName() + "/databases/");

                SharedPreferences settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);
                // Set only after unzip returns without throwing, so a failed unpack leaves the
                // flag unset and a later start tries again.
                settings.edit().putBoolean("mealv3", true).apply();

             

                try{
                    File file = new File(getCacheDir() + "/mealler3.zip");
					file.delete();
				}
                catch(Exception ex)
                {
                	ex.printStackTrace();
				}
            }
            catch (Exception e) {
                isHata=true;
                try{
                    File file = new File(getCacheDir() + "/mealler3.zip");
                    file.delete();
				}
                catch(Exception exx)
                {
                	exx.printStackTrace();
				}
            }

            return null;

        }

        protected void onProgressUpdate(Integer... values) {
        }

        @Override
        protected void onPostExecute(String unused) {
            if(!isHata){

                SharedPreferences settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);
                settings.edit().putBoolean("mealv3", true).apply();
            }

            // Sent in both outcomes, so the wake lock is released and the service stops whether or
            // not the update succeeded.
            handler.sendEmptyMessage(0);

        }
    }

    public static int  BUFFER_SIZE = 1024;

    /**
     * Extracts every entry of zipFile under location, creating directories as needed and
     * overwriting existing files. On failure it logs, deletes the zip and rethrows an IOException,
     * which doInBackground turns into isHata.
     */
    public void unzip(String zipFile, String location)throws IOException
	{
		try
		{
			byte data[] = new byte[BUFFER_SIZE];
			int unzippedfiles=0;

			if (!location.endsWith("/"))location += "/";

			File f = new File(location);if(!f.isDirectory()) {f.mkdirs(); }
			String basePath = f.getCanonicalPath();

			ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile),BUFFER_SIZE));


			try
			{
				ZipEntry ze = null;

				while((ze = zin.getNextEntry()) != null)
				{
					String path = location + ze.getName();

					File unzipFile = new File(path);
					String unzipPath = unzipFile.getCanonicalPath();
					// Rejects entries that resolve outside the target: an entry named "../x"
					// canonicalises to the parent of location and throws before anything is
					// written.
					if(!unzipPath.equals(basePath) && !unzipPath.startsWith(basePath + File.separator))
						throw new IOException("Zip entry outside target directory: " + ze.getName());

					//if it is a directory...create the directory structure and continue with next item
					if(ze.isDirectory())
					{
						if(!unzipFile.isDirectory())
							unzipFile.mkdirs();
						// Message 5 goes out per extracted item; handler acts only on what == 0.
						handler.sendEmptyMessage(5);
						continue;
					}
					else
					{
						//file is copressed
						//Ensure that the entire path of the extracted file exists

						File parentDir = unzipFile.getParentFile();
						if(null != parentDir)
						{
							if(!parentDir.isDirectory())
								parentDir.mkdirs();
						}
					}                

					//Extract the zip file...

					FileOutputStream out = new FileOutputStream(unzipFile, false);
					BufferedOutputStream fout = new BufferedOutputStream(out, BUFFER_SIZE);

					try
					{
						int size=0;
						while ( (size = zin.read(data, 0, BUFFER_SIZE)) != -1 )
							fout.write(data, 0, size);  

						zin.closeEntry();
					}
					finally
					{
						fout.flush();
						fout.close();
					}
					unzippedfiles++;
					handler.sendEmptyMessage(5);

				}

			}
			finally
			{
				// Runs on success and failure alike, closing and then deleting the source zip.
				zin.close();
				File file = new File(zipFile);
				file.delete();
			}
		}
		catch (Exception e)
		{
			Log.e("thequran", "Unzip exception", e);
			File file = new File(zipFile);
			file.delete();
			throw new IOException("Unzip exception", e);
		}
	}

	/**
	 * Bound to the looper of the thread that constructs the service, so messages sent from the
	 * background task are handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) 
		{
			if(msg.what==0)
			{
                try {
                    if (wl != null && wl.isHeld())
                        wl.release();
                }
                catch (Exception ex)
                {
                    ex.printStackTrace();
                }
				stopSelf();

			}
		}};

}
