/*
 * Runs a setup screen that downloads zip archives over HTTP, extracts them into the app's
 * databases directory, a png image directory or the cache, and then opens CepMainActivity.
 * onCreate checks the storage write permission. With a v4update extra it runs the update path: an
 * image archive, then a SQL script applied to KuranVT's database. Otherwise it asks the user to
 * confirm and runs a full install as a chain: CleanFiles, then DownloadDBFile, then
 * DownloadImageFiles, each onPostExecute posting a what-code to the shared handler, which starts
 * the next step. Background work reaches the UI through publishProgress and through handler
 * messages that read the shared fields handlerYuzde and errorText; the shared isError flag stops
 * the chain, and isAborted, set in onPause, makes the handler ignore step messages.
 */
package com.draverio.ezanvakti.kuran;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.draverio.ezanvakti.kuran.ui.UltraLightTextView;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds the views, animation state and flags that the nested AsyncTask classes and the handler
 * read and write; each task is an inner class, so it reaches these fields directly.
 */
public class KuranLoaderActivty extends AppCompatActivity {

    /**
     * Chunk size in bytes used by unzip for both the buffered zip reader and each extracted file's
     * writer; the download loops use their own 4096-byte arrays.
     */
    public static int BUFFER_SIZE = 1024;
    /**
     * Partial wake lock acquired in onCreate and again in onResume if needed, and released in
     * onPause, so the CPU keeps running long downloads while this screen is in front.
     */
    PowerManager.WakeLock wl;
    /**
     * Length of each fade-in and each fade-out, so one frame of the loading image takes about 800
     * ms.
     */
    int DURATION = 400; // ms
    float dipPx;
    /**
     * Preferences file AYARLAR, written by the tasks' onPostExecute; handler case 3 opens the same
     * file again under a local name.
     */
    SharedPreferences prefs;
    ImageView imageView;
    UltraLightTextView yuzde;
    EzanTextView yapilanIslem;
    AlphaAnimation fadeInAnimation;
    AlphaAnimation fadeOutAnimation;
    DisplayMetrics displayMetrics;
    /**
     * Index 0 to 3 of the loading drawable shown next; fadeOutListener advances it and wraps 3
     * back to 0.
     */
    int animItem = 0;
    /**
     * Text for message 5, written by unzip on a worker thread and shown in yuzde by the handler on
     * the main thread.
     */
    String handlerYuzde = "";
    /**
     * Toast text for message 99; each failing path sets it just before posting 99.
     */
    String errorText = "";
    /**
     * While true, the fade listeners keep cycling the image; a publishProgress(-1) in some tasks
     * sets it false, after which the next fade-out hides the image.
     */
    boolean isAnim = false;
    /**
     * Shared by every task: set on any download, unzip or SQL failure, checked in each
     * onPostExecute and in handler cases 0 and 1. Nothing in this class clears it, so once set it
     * stays set for the life of the activity.
     */
    boolean isError = false;
    /**
     * Counts the dots appended by message 4, cycling 0 to 3.
     */
    int noktaLoop = 0;
    /**
     * True between onPause and onResume; handler cases 0, 1 and 3 do nothing while it is set, so a
     * step message delivered while paused is dropped rather than postponed.
     */
    boolean isAborted = false;
    /**
     * Main-thread dispatcher: 0 starts DownloadDBFile, 1 starts DownloadImageFiles, 2 shows the
     * completion text and schedules 3, 3 records the preference flags and opens CepMainActivity, 4
     * animates trailing dots, 5 shows handlerYuzde and 99 toasts errorText.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Posted by CleanFiles when it ends. The download starts only without an earlier
            // error, but the loading image and its fade cycle start either way.
            if (msg.what == 0 && !isAborted) {
                // The argument is handed to execute, but no task's doInBackground reads it.
                int row_count = 1;

                DownloadDBFile dbf = new DownloadDBFile();

                if (!isError) {
                    dbf.execute(row_count);
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.loading_anim_01);
                imageView.startAnimation(fadeInAnimation);
                isAnim = true;

            } else if (msg.what == 1 && !isAborted) {

                int row_count = 1;

                DownloadImageFiles gorev = new DownloadImageFiles();
                if (!isError) {
                    gorev.execute(row_count);
                }
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.loading_anim_01);
                imageView.startAnimation(fadeInAnimation);
                isAnim = true;

            } else if (msg.what == 2) {
                // Posted by DownloadImageFiles on success. Stopping message 4 first keeps the dot
                // loop from appending to the completion text, and the 500 ms delay leaves that
                // text on screen before case 3 runs.
                handler.removeMessages(4);
                yapilanIslem.setText(getString(R.string.kurulumtamamlandi));
                handler.sendEmptyMessageDelayed(3, 500);
            } else if (msg.what == 3 && !isAborted) {
                // Final step of every successful path. Removing 4 here also covers the update and
                // DownloadMFile paths, which post 3 directly without passing through case 2.
                handler.removeMessages(4);
                SharedPreferences prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
                // Both flags are written on every success, whichever path led here; apply stores
                // them asynchronously.
                prefs.edit().putBoolean("kuranv2image", true).apply();
                prefs.edit().putBoolean("kuranv4", true).apply();
                // finish takes this screen off the back stack once the next activity has been
                // started.
                startActivity(new Intent(getApplicationContext(), CepMainActivity.class));
                finish();
            } else if (msg.what == 4) {
                // Three ticks each append a dot, the fourth cuts the text at its first dot. Trace
                // from "Loading": noktaLoop 0 gives "Loading.", 1 gives "Loading..", 2 gives
                // "Loading...", and 3 cuts back to "Loading" and resets the counter to 0.
                if (noktaLoop < 3) {
                    yapilanIslem.setText(yapilanIslem.getText() + ".");
                } else {
                    try {
                        // If the text has no dot, pos is -1, subSequence throws and the empty
                        // catch leaves the text as it is; pos 0 also leaves it unchanged.
                        int pos = ("" + yapilanIslem.getText()).indexOf(".");
                        if (pos == 0) {
                            yapilanIslem.setText(yapilanIslem.getText());
                        } else {
                            yapilanIslem.setText(yapilanIslem.getText().subSequence(0, pos));
                        }
                    } catch (Exception ex) {
                    }
                }
                if (noktaLoop < 3) {
                    noktaLoop += 1;
                } else {
                    noktaLoop = 0;
                }
                // Re-posts itself every 500 ms, so the loop runs until a removeMessages(4) or
                // onDestroy clears it.
                handler.sendEmptyMessageDelayed(4, 500);
            } else if (msg.what == 5) {
                // Shows the extracted-file count from unzip, so during extraction yuzde shows a
                // count rather than a percentage.
                yuzde.setText(handlerYuzde);
            } else if (msg.what == 99) {
                // Long toast with the errorText set by the failing code just before posting 99.
                Toast.makeText(getApplicationContext(), "" + errorText, Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Each fade-in, when done, chains straight into a fade-out of the same image.
     */
    Animation.AnimationListener fadeInListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            imageView.startAnimation(fadeOutAnimation);
        }
    };

    /**
     * After each fade-out, moves to the next of four drawables and fades it in, giving a looping
     * 01, 02, 03, 04, 01 sequence; once isAnim is false the image is hidden instead.
     */
    Animation.AnimationListener fadeOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (animItem < 3) {
                animItem++;
            } else {
                animItem = 0;
            }
            if (animItem == 0) {
                imageView.setImageResource(R.drawable.loading_anim_01);
            }
            if (animItem == 1) {
                imageView.setImageResource(R.drawable.loading_anim_02);
            }
            if (animItem == 2) {
                imageView.setImageResource(R.drawable.loading_anim_03);
            }
            if (animItem == 3) {
                imageView.setImageResource(R.drawable.loading_anim_04);
            }

            // isAnim is read only here, so clearing it stops the cycle at the end of the current
            // fade-out rather than at once.
            if (isAnim) {
                imageView.startAnimation(fadeInAnimation);
            } else {
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this window is shown; onPause clears the flag and onResume
        // sets it again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.kuran_loading_wizard);

        imageView = (ImageView) findViewById(R.id.imageView2);
        yapilanIslem = (EzanTextView) findViewById(R.id.textView1);
        yuzde = (UltraLightTextView) findViewById(R.id.textView2);

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired without a timeout, so it stays held until onPause releases it.
        wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "KuranIniyor");
        wl.acquire();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        displayMetrics = getBaseContext().getResources().getDisplayMetrics();
        dipPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, displayMetrics);

        prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);


        // The fade-in keeps its final opacity through setFillAfter, so the image stays visible
        // until the fade-out begins; the fade-out does not, and the drawable is swapped right
        // after it ends.
        fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeInAnimation.setDuration(DURATION);
        fadeOutAnimation.setDuration(DURATION);
        fadeInAnimation.setFillAfter(true);
        fadeOutAnimation.setFillAfter(false);
        // The two listeners start each other's animation, so registering both here is what makes
        // the loop run once any path starts the first fade-in.
        fadeOutAnimation.setAnimationListener(fadeOutListener);
        fadeInAnimation.setAnimationListener(fadeInListener);


        // Hidden until a task starts; each start path makes it visible and starts the first
        // fade-in.
        imageView.setVisibility(View.GONE);
        checkPermissionAndRequest();
    }

    /**
     * Three outcomes: without write permission, explains the request in a non-cancelable dialog
     * and asks, leaving onRequestPermissionsResult to continue; with permission and a v4update
     * extra, starts the update directly; otherwise hands over to basla for the confirmation
     * dialog.
     */
    private void checkPermissionAndRequest() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setMessage(getString(R.string.sdizin)).setCancelable(false)
                    .setPositiveButton(getString(R.string.tamam), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Request code 0 is the value onRequestPermissionsResult checks for.
                            ActivityCompat.requestPermissions(KuranLoaderActivty.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    0);
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alt_bld.create();

            alert.setTitle(getString(R.string.lutfenokuyun));
            alert.show();

        } else if (getIntent().hasExtra("v4update")) {
            // Without a network the user gets only a toast, and nothing starts on this screen.
            if (HaveNetworkConnection()) {
                int row_count = 1;
                UpdateV3Async gorev = new UpdateV3Async();
                gorev.execute(row_count);

                // Starts the dot loop, which runs until message 2 or 3, an error in onPostExecute,
                // or onDestroy removes message 4.
                handler.sendEmptyMessageDelayed(4, 500);
                imageView.setImageResource(R.drawable.loading_anim_01);
                imageView.setVisibility(View.VISIBLE);
                imageView.startAnimation(fadeInAnimation);
                isAnim = true;
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_SHORT).show();
            }

        } else {
            basla();
        }
    }

    /**
     * Repeats the permitted branches of checkPermissionAndRequest once the user answers. A denial,
     * or an empty result array, only shows a toast and leaves the screen as it is.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (requestCode == 0 && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (getIntent().hasExtra("v4update")) {
                int row_count = 1;
                UpdateV3Async gorev = new UpdateV3Async();
                gorev.execute(row_count);

                handler.sendEmptyMessageDelayed(4, 500);
                imageView.setImageResource(R.drawable.loading_anim_01);
                imageView.setVisibility(View.VISIBLE);
                imageView.startAnimation(fadeInAnimation);
                isAnim = true;
            } else {
                basla();
            }
        } else {
            Toast.makeText(this, "Security Exception Please Permit App to Write External Storage",
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the user to confirm before anything is downloaded. With an ilave extra, yes runs only
     * DownloadMFile; otherwise yes runs CleanFiles, which begins the full install chain through
     * handler message 0. No in either dialog finishes the activity.
     */
    private void basla() {
        if (getIntent().hasExtra("ilave")) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(android.R.string.dialog_alert_title));
            adb.setMessage(getString(R.string.ilaveindirilsinmi)).setCancelable(false)
                    .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            // The network check runs after the user agrees, so a missing
                            // connection closes the dialog and leaves the screen idle with a
                            // toast.
                            if (HaveNetworkConnection()) {
                                int row_count = 1;
                                DownloadMFile gorev = new DownloadMFile();
                                gorev.execute(row_count);

                                handler.sendEmptyMessageDelayed(4, 500);
                                imageView.setImageResource(R.drawable.loading_anim_01);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.startAnimation(fadeInAnimation);
                                isAnim = true;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    });
            adb.show();

        } else {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(getString(android.R.string.dialog_alert_title));
            adb.setMessage(getString(R.string.indirilsinmi)).setCancelable(false)
                    .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                            if (HaveNetworkConnection()) {
                                int row_count = 1;
                                // CleanFiles makes no network calls itself; the check here comes
                                // before the downloads that follow it through the handler.
                                CleanFiles gorev = new CleanFiles();
                                gorev.execute(row_count);

                                handler.sendEmptyMessageDelayed(4, 500);
                                imageView.setImageResource(R.drawable.loading_anim_01);
                                imageView.setVisibility(View.VISIBLE);
                                imageView.startAnimation(fadeInAnimation);
                                isAnim = true;
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_SHORT).show();
                            }
                        }
                    })
                    .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            finish();
                        }
                    });
            adb.show();
        }
    }

    /**
     * Deletes depth-first: children go before their directory, because File.delete does not remove
     * a non-empty directory. A plain file is deleted directly.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory())
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);

        fileOrDirectory.delete();
    }

    /**
     * Extracts every entry of zipFile under location, posting the running count of extracted files
     * to message 5 after each entry, and deletes zipFile afterwards whether extraction worked or
     * not. Any failure is logged, toasted through message 99 and rethrown as an IOException, so
     * the calling task's catch also sets isError.
     */
    public void unzip(String zipFile, String location) throws IOException {
        int item = 0;
        int size;
        byte[] buffer = new byte[BUFFER_SIZE];

        try {
            // The trailing slash matters because entry names are appended to location by plain
            // string concatenation below; without it "a/b" plus "x.db" would become "a/bx.db".
            if (!location.endsWith("/")) {
                location += "/";
            }
            File f = new File(location);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
            // Canonical target plus a trailing separator for the prefix test, so a sibling such as
            // "/png-other" does not count as lying inside "/png".
            String basePath = f.getCanonicalPath();
            String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            ZipInputStream zin = new ZipInputStream(
                    new BufferedInputStream(new FileInputStream(zipFile),
                            BUFFER_SIZE));
            try {
                ZipEntry ze = null;
                while ((ze = zin.getNextEntry()) != null) {
                    String path = location + ze.getName();
                    File unzipFile = new File(path);
                    String entryPath = unzipFile.getCanonicalPath();
                    // An entry whose resolved path is neither the target itself nor below it, for
                    // example a name containing "../", stops the whole extraction with an
                    // IOException.
                    if (!entryPath.equals(basePath) && !entryPath.startsWith(basePrefix)) {
                        throw new IOException("Zip entry outside target directory: " + ze.getName());
                    }

                    // Directory entries only create directories and are not counted in item.
                    if (ze.isDirectory()) {
                        if (!unzipFile.isDirectory()) {
                            unzipFile.mkdirs();
                        }
                    } else {

                        // check for and create parent directories if they
                        // don't exist
                        File parentDir = unzipFile.getParentFile();
                        if (null != parentDir) {
                            if (!parentDir.isDirectory()) {
                                parentDir.mkdirs();
                            }
                        }
                        // unzip the file
                        FileOutputStream out = new FileOutputStream(unzipFile,
                                false);
                        // The file was opened with append false, so a file left by an earlier run
                        // is replaced rather than extended.
                        BufferedOutputStream fout = new BufferedOutputStream(
                                out, BUFFER_SIZE);
                        try {
                            // read returns -1 at the end of the current entry, not of the whole
                            // archive, so each file gets exactly its own bytes.
                            while ((size = zin.read(buffer, 0, BUFFER_SIZE)) != -1) {
                                fout.write(buffer, 0, size);
                            }

                            zin.closeEntry();
                        } finally {
                            // Flushed and closed in finally, so a failing read still releases the
                            // file handle before the exception reaches the outer catch.
                            fout.flush();
                            fout.close();
                        }
                        item++;
                    }
                    // Also posted after directory entries, repeating the last count.
                    handlerYuzde = String.format("%d", item);
                    handler.sendEmptyMessage(5);
                }
            } finally {
                // The archive is deleted here on success and on failure, so the callers' later
                // delete of the same path finds nothing left.
                zin.close();
                File file = new File(zipFile);
                file.delete();
            }
        } catch (Exception e) {
            // Also catches the IOException thrown for an out-of-range entry, so that case is
            // logged, toasted and rethrown wrapped like any other.
            Log.e("thequran", "Unzip exception", e);
            errorText = "Unzip Exception";
            handler.sendEmptyMessage(99);
            File file = new File(zipFile);
            file.delete();
            throw new IOException("Unzip exception", e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing isAborted lets handler steps run again. The wake lock is taken back only if it
        // is not held, which avoids a second acquire right after onCreate.
        isAborted = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (!wl.isHeld()) {
            wl.acquire();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending message, including the self-repeating 4 and a delayed 3, so none
        // runs against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            // Setting isAborted makes handler cases 0, 1 and 3 ignore messages that arrive while
            // paused; tasks already running keep going.
            isAborted = true;
            if (wl.isHeld()) {
                wl.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns true when at least one network whose type name is WIFI or MOBILE reports itself
     * connected; other network types are ignored.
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
     * Downloads only the mealler32 archive into the cache, extracts it into the app's databases
     * directory and, on success, sets mealv3 and posts message 3. Started from basla when the
     * intent carries ilave.
     */
    class DownloadMFile extends AsyncTask<Integer, Integer, String> {

        String url1 = "http://download.vendor.example/kuran/mealler32.zip";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            yapilanIslem.setText(getString(R.string.mealleriniyor));
            yuzde.setText(String.format("%d", 0));
        }

        @Override
        protected String doInBackground(Integer... aurl) {

            try {
                URL durl = null;
                URLConnection conexion = null;
                // A failing connect is only printed; conexion then stays null, the
                // getContentLength call below throws, and the outer catch reports it as a download
                // error.
                try {
                    durl = new URL(url1);
                    conexion = durl.openConnection();
                    conexion.connect();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // getContentLength is -1 when the server sends no length; the percentage formula
                // then yields 0 throughout.
                long lenghtOfFile = conexion.getContentLength();
                InputStream input = new BufferedInputStream(durl.openStream());

                OutputStream output = null;
                try {
                    output = new FileOutputStream(getCacheDir()
                            + "/mealler3.zip");
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;

                        // Percentage of bytes received so far; 100 * total is a long, so large
                        // files do not overflow int. For a 2,000,000-byte file after 500,000
                        // bytes: 100 * 500000 / 2000000 = 25.
                        int percentage = lenghtOfFile > 0 ? (int) ((100 * total) / lenghtOfFile) : 0;
                        output.write(data, 0, count);

                        publishProgress(percentage);
                    }

                    output.flush();
                } finally {
                    if (output != null) {
                        output.close();
                    }
                    input.close();
                }

                // Extracted straight into the databases directory, replacing files of the same
                // name; unzip itself deletes the cache archive in every outcome.
                unzip(getCacheDir() + "/mealler3.zip", "/data/data/"
                        + getPackageName() + "/databases/");
                try {
                    File file = new File(getCacheDir() + "/mealler3.zip");
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                errorText = "Dosya indirme hatasi:\nSunucularimiz yogunluktan dolayi cevap veremiyor olabilir. Lutfen daha sonra tekrar deneyin.";
                handler.sendEmptyMessage(99);
                isError = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // On error, stops the dot loop and closes the screen; the toast for message 99 was
            // already queued by the failing code.
            if (isError) {
                handler.removeMessages(4);
                finish();
                return;
            }
            prefs.edit().putBoolean("mealv3", true).apply();
            handler.sendEmptyMessage(3);
        }

        /**
         * Shows the latest percentage; invalidate asks both custom text views to redraw.
         */
        protected void onProgressUpdate(Integer... progress) {
            if (progress[0] < 0) {
                isAnim = false;
                yapilanIslem.setText(getString(R.string.vtaciliyor));
            } else {
                yuzde.setText(String.format("%d", progress[0]));
            }
            yuzde.invalidate();
            yapilanIslem.invalidate();
        }
    }

    /**
     * Update path: downloads the page-image archive sized for the screen and extracts it into the
     * png directory, then downloads update.zip into the cache and runs the lines of
     * cache/update.sql against KuranVT's database in one transaction. Success sets kuranv4 and
     * posts 3; failure at any stage finishes the activity.
     */
    class UpdateV3Async extends AsyncTask<Integer, Integer, String> {

        String url1 = "http://download.vendor.example/kuran/v4/";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            yapilanIslem.setText(getString(R.string.sayfalariniyor));
            yuzde.setText(String.format("%d", 0));
        }

        @Override
        protected String doInBackground(Integer... aurl) {

            try {

                // This inner try covers only the image stage; its failure returns at once, so the
                // SQL stage does not run after a broken image download.
                try {

                    String zipName = "720.zip";

                    // Picks the archive by the screen's shorter side, so rotation does not change
                    // the choice. Traced: 1080 x 1920 gives w = 1080 and 720.zip; 540 x 960 gives
                    // 720.zip on API 16 and up but 480.zip on API 15 and below; 1440 x 2560 gives
                    // 1440.zip; 320 x 480 gives 320.zip.
                    int w = 0;

                    if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                        w = displayMetrics.widthPixels;
                    } else {
                        w = displayMetrics.heightPixels;
                    }

                    if (w < 480) {
                        zipName = "320.zip";
                    } else if (w < 700) {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            zipName = "720.zip";
                        } else {
                            zipName = "480.zip";
                        }
                    } else if (w < 1430) {
                        zipName = "720.zip";
                    } else {
                        zipName = "1440.zip";
                    }

                    InputStream input = null;
                    long lenghtOfFile = 0;
                    try {
                        URL durl = new URL(url1 + zipName);
                        URLConnection conexion = durl.openConnection();
                        conexion.connect();
                        lenghtOfFile = conexion.getContentLength();
                        // If the connection fails, input stays null and the first read below
                        // throws into the image-stage catch.
                        input = new BufferedInputStream(durl.openStream());
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    OutputStream output = null;
                    try {
                        output = new FileOutputStream(getCacheDir()
                                + "/resimler.zip");
                        byte data[] = new byte[4096];
                        long total = 0;
                        int count;

                        while ((count = input.read(data)) != -1) {
                            total += count;
                            // publishing the progress....
                            int percentage = lenghtOfFile > 0 ? (int) ((100 * total) / lenghtOfFile) : 0;
                            output.write(data, 0, count);
                            publishProgress(percentage);
                        }

                        output.flush();
                    } finally {
                        if (output != null) {
                            output.close();
                        }
                        input.close();
                    }

                    // Negative progress switches the status text to extraction and clears isAnim,
                    // so the loading image stops after its current fade-out.
                    publishProgress(-1);
                    String ImageBasePath = "";
                    String state = Environment.getExternalStorageState();
                    // Images go under Android/data/<package>/png on external storage when it is
                    // mounted, otherwise under the internal app data path.
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        ImageBasePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                                + getPackageName() + "/png/";
                    } else {
                        ImageBasePath = "/data/data/" + getPackageName()
                                + "/png/";
                    }

                    unzip(getCacheDir() + "/resimler.zip", ImageBasePath);

                    File f;
                    String NOMEDIA_FILE = ".nomedia";
                    // An empty .nomedia file tells Android's media scanner to skip the folder, so
                    // the page images stay out of gallery apps; failure to create it is only
                    // printed.
                    f = new File(ImageBasePath, NOMEDIA_FILE);
                    if (!f.exists()) {
                        try {
                            f.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    try {
                        File file = new File(getCacheDir() + "/resimler.zip");
                        file.delete();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } catch (Exception ex) {
                    errorText = "Dosya indirme hatasi:\nSunucularimiz yogunluktan dolayi cevap veremiyor olabilir. Lutfen daha sonra tekrar deneyin.";
                    handler.sendEmptyMessage(99);
                    isError = true;
                    return null;
                }
                // 9999 is a marker value that onProgressUpdate maps to the database-update text
                // instead of showing a number.
                publishProgress(9999);

                InputStream input = null;
                long lenghtOfFile = 0;

                // Unlike the image stage, a failing connect here is caught only by the outermost
                // catch, through the null input in the read loop.
                try {
                    URL durl = new URL(url1 + "update.zip");
                    URLConnection conexion = durl.openConnection();
                    conexion.connect();
                    lenghtOfFile = conexion.getContentLength();
                    input = new BufferedInputStream(durl.openStream());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                OutputStream output = null;
                try {
                    output = new FileOutputStream(getCacheDir()
                            + "/update.zip");
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;

                        int percentage = lenghtOfFile > 0 ? (int) ((100 * total) / lenghtOfFile) : 0;
                        output.write(data, 0, count);

                        publishProgress(percentage);
                    }

                    output.flush();
                } finally {
                    if (output != null) {
                        output.close();
                    }
                    input.close();
                }

                // Extracted into the cache directory itself; the script is then read from
                // cache/update.sql.
                unzip(getCacheDir() + "/update.zip",
                        getCacheDir() + "/");

                try {
                    File file = new File(getCacheDir() + "/update.zip");
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // All statements run in one transaction: setTransactionSuccessful is reached only
                // if every line executes, and endTransaction in finally then commits, or rolls
                // back every statement when any line failed.
                KuranVT vt = new KuranVT(getApplicationContext());
                SQLiteDatabase db = vt.getWritableDatabase();
                db.beginTransaction();
                InputStream is = null;
                try {
                    is = new FileInputStream(getCacheDir() + "/update.sql");

                    if (is != null) {

                        InputStreamReader inputreader = new InputStreamReader(is);
                        BufferedReader buffreader = new BufferedReader(inputreader);
                        String line = "";
                        int index = 0;
                        while (true) {

                            // Each line is executed as one complete SQL statement; the progress
                            // value is the line number, so yuzde counts lines during this stage.
                            line = buffreader.readLine();

                            if (line != null) {
                                publishProgress(index++);

                                // Lines of 20 characters or fewer are skipped without being
                                // executed, which also passes over blank lines.
                                if (line.length() > 20) {
                                    db.execSQL(line);
                                }
                            }
                            if (line == null) {
                                break;
                            }
                        }
                    }
                    db.setTransactionSuccessful();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // A failed statement sets isError without a toast, and onPostExecute then
                    // finishes the activity.
                    isError = true;
                } finally {
                    db.endTransaction();
                    if (is != null) {
                        is.close();
                    }
                }

            } catch (Exception e2) {
                errorText = "Dosya indirme hatasi:\nSunucularimiz yogunluktan dolayi cevap veremiyor olabilir. Lutfen daha sonra tekrar deneyin.";
                handler.sendEmptyMessage(99);
                isError = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            if (isError) {
                handler.removeMessages(4);
                finish();
                return;
            }
            prefs.edit().putBoolean("kuranv4", true).apply();
            handler.sendEmptyMessage(3);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Three kinds of value: negative for extraction, 9999 for the database stage, and
            // anything else a percentage or, during the SQL stage, a line number.
            if (progress[0] < 0) {
                isAnim = false;

                yapilanIslem.setText(getString(R.string.sayfalarcikariliyor));
            } else if (progress[0] == 9999) {
                yapilanIslem.setText(getString(R.string.dbupdate));
            } else {
                yuzde.setText(String.format("%d", progress[0]));
            }
            yuzde.invalidate();
            yapilanIslem.invalidate();
        }
    }

    /**
     * Full-install image step: chooses the archive by the screen's shorter side with the same
     * thresholds as UpdateV3Async, extracts it into the png directory with a .nomedia marker, and
     * on success sets kuranv4 and posts 2 for the completion message.
     */
    class DownloadImageFiles extends AsyncTask<Integer, Integer, String> {

        String url1 = "http://download.vendor.example/kuran/v4/";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            yapilanIslem.setText(getString(R.string.sayfalariniyor));
            yuzde.setText(String.format("%d", 0));
        }

        @Override
        protected String doInBackground(Integer... aurl) {

            try {
                String zipName = "720.zip";

                int w = 0;

                if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
                    w = displayMetrics.widthPixels;
                } else {
                    w = displayMetrics.heightPixels;
                }

                if (w < 480) {
                    zipName = "320.zip";
                } else if (w < 700) {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                        zipName = "720.zip";
                    } else {
                        zipName = "480.zip";
                    }
                } else if (w < 1430) {
                    zipName = "720.zip";
                } else {
                    zipName = "1440.zip";
                }

                InputStream input = null;
                long lenghtOfFile = 0;
                try {
                    URL durl = new URL(url1 + zipName);
                    URLConnection conexion = durl.openConnection();
                    conexion.connect();
                    lenghtOfFile = conexion.getContentLength();
                    input = new BufferedInputStream(durl.openStream());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                OutputStream output = null;
                try {
                    output = new FileOutputStream(getCacheDir()
                            + "/resimler.zip");
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        int percentage = lenghtOfFile > 0 ? (int) ((100 * total) / lenghtOfFile) : 0;
                        output.write(data, 0, count);
                        publishProgress(percentage);
                    }

                    output.flush();
                } finally {
                    if (output != null) {
                        output.close();
                    }
                    input.close();
                }

                // Stops the image cycle and switches the text to extraction before unzip runs,
                // since unzip itself posts only file counts.
                publishProgress(-1);
                String ImageBasePath = "";
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    ImageBasePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
                            + getPackageName() + "/png/";
                } else {
                    ImageBasePath = "/data/data/" + getPackageName()
                            + "/png/";
                }

                unzip(getCacheDir() + "/resimler.zip", ImageBasePath);


                File f;
                String NOMEDIA_FILE = ".nomedia";
                f = new File(ImageBasePath, NOMEDIA_FILE);
                if (!f.exists()) {
                    try {
                        f.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    File file = new File(getCacheDir() + "/resimler.zip");
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception ex) {
                errorText = "Dosya indirme hatasi:\nSunucularimiz yogunluktan dolayi cevap veremiyor olabilir. Lutfen daha sonra tekrar deneyin.";
                handler.sendEmptyMessage(99);
                isError = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            if (isError) {
                handler.removeMessages(4);
                finish();
                return;
            }
            prefs.edit().putBoolean("kuranv4", true).apply();
            // Posts 2 rather than 3 so the completion text stays on screen for 500 ms before the
            // handler opens CepMainActivity.
            handler.sendEmptyMessage(2);
        }

        protected void onProgressUpdate(Integer... progress) {
            if (progress[0] < 0) {
                isAnim = false;
                yapilanIslem.setText(getString(R.string.sayfalarcikariliyor));
            } else {
                yuzde.setText(String.format("%d", progress[0]));
            }
            yuzde.invalidate();
            yapilanIslem.invalidate();
        }

    }

    /**
     * Full-install database step: downloads kuran.zip, then mealler32.zip, extracting both into
     * the databases directory. A failure with the first archive returns before the second is
     * attempted.
     */
    class DownloadDBFile extends AsyncTask<Integer, Integer, String> {

        String url1 = "http://download.vendor.example/kuran/v4/kuran.zip";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            yapilanIslem.setText(getString(R.string.mealleriniyor));
            yuzde.setText(String.format("%d", 0));
        }

        @Override
        protected String doInBackground(Integer... aurl) {

            InputStream input = null;
            long lenghtOfFile = 0;
            try {
                URL durl = new URL(url1);
                URLConnection conexion = durl.openConnection();
                conexion.connect();
                lenghtOfFile = conexion.getContentLength();
                input = new BufferedInputStream(durl.openStream());
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {

                OutputStream output = null;
                try {
                    output = new FileOutputStream(getCacheDir()
                            + "/kuran.zip");
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;

                        int percentage = lenghtOfFile > 0 ? (int) ((100 * total) / lenghtOfFile) : 0;
                        output.write(data, 0, count);

                        publishProgress(percentage);

                    }

                    output.flush();
                } finally {
                    if (output != null) {
                        output.close();
                    }
                    input.close();
                }

                unzip(getCacheDir() + "/kuran.zip", "/data/data/"
                        + getPackageName() + "/databases/");

                try {
                    File file = new File(getCacheDir() + "/kuran.zip");
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                errorText = "Dosya indirme hatasi:\nSunucularimiz yogunluktan dolayi cevap veremiyor olabilir. Lutfen daha sonra tekrar deneyin.";
                handler.sendEmptyMessage(99);
                isError = true;
                return null;
            }

            // url1 is reassigned so the second stage reuses the same download steps for the other
            // archive.
            url1 = "http://download.vendor.example/kuran/mealler32.zip";

            // This connection is tried at most twice; if both fail, the error is reported and the
            // task returns.
            try {
                URL durl = new URL(url1);
                URLConnection conexion = durl.openConnection();
                conexion.connect();
                lenghtOfFile = conexion.getContentLength();
                input = new BufferedInputStream(durl.openStream());
            } catch (Exception e) {
                // retry the connection once
                try {
                    URL durl = new URL(url1);
                    URLConnection conexion = durl.openConnection();
                    conexion.connect();
                    lenghtOfFile = conexion.getContentLength();
                    input = new BufferedInputStream(durl.openStream());
                } catch (Exception e2) {
                    errorText = "Dosya indirme hatasi:\nSunucularimiz yogunluktan dolayi cevap veremiyor olabilir. Lutfen daha sonra tekrar deneyin.";
                    handler.sendEmptyMessage(99);
                    isError = true;
                    return null;
                }
            }

            try {

                OutputStream output = null;
                try {
                    output = new FileOutputStream(getCacheDir()
                            + "/mealler3.zip");
                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;

                    while ((count = input.read(data)) != -1) {
                        total += count;

                        int percentage = lenghtOfFile > 0 ? (int) ((100 * total) / lenghtOfFile) : 0;
                        output.write(data, 0, count);

                        publishProgress(percentage);
                    }

                    output.flush();
                } finally {
                    if (output != null) {
                        output.close();
                    }
                    input.close();
                }

                unzip(getCacheDir() + "/mealler3.zip", "/data/data/"
                        + getPackageName() + "/databases/");

                try {
                    File file = new File(getCacheDir() + "/mealler3.zip");
                    file.delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            } catch (Exception e) {
                errorText = "Dosya indirme hatasi:\nSunucularimiz yogunluktan dolayi cevap veremiyor olabilir. Lutfen daha sonra tekrar deneyin.";
                handler.sendEmptyMessage(99);
                isError = true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(String unused) {
            // mealv3 is recorded only on success, but message 1 is posted in every case; handler
            // case 1 then starts the image download only if isError is false.
            if (!isError) {
                prefs.edit().putBoolean("mealv3", true).apply();
            }
            handler.sendEmptyMessage(1);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            if (progress[0] < 0) {
                isAnim = false;
                yapilanIslem.setText(getString(R.string.vtaciliyor));
            } else {
                yuzde.setText(String.format("%d", progress[0]));
            }
            yuzde.invalidate();
            yapilanIslem.invalidate();
        }
    }

    /**
     * First step of the full install: removes the ses and ayet directories under the internal app
     * data path and under /sdcard/data/data, then posts 0 to start DownloadDBFile. Every exception
     * is swallowed, so this step always hands over to the next one.
     */
    class CleanFiles extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            yuzde.setText(String.format("%d", 0));
            yapilanIslem.setText(getString(R.string.eskidosyalar));
        }

        @Override
        protected String doInBackground(Integer... aurl) {

            try {
                // Only switches the status text; this task publishes no percentage.
                publishProgress(-1);

                try {
                    File dir = new File("/data/data/" + getPackageName()
                            + "/ses");
                    if (dir.exists()) {
                        deleteRecursive(dir);
                    }

                    dir = new File("/data/data/" + getPackageName()
                            + "/ayet");
                    if (dir.exists()) {
                        deleteRecursive(dir);
                    }

                    dir = new File("/sdcard/data/data/" + getPackageName()
                            + "/ses");
                    if (dir.exists()) {
                        deleteRecursive(dir);
                    }

                    dir = new File("/sdcard/data/data/" + getPackageName()
                            + "/ayet");
                    if (dir.exists()) {
                        deleteRecursive(dir);
                    }
                } catch (Exception ex) {

                }

            } catch (Exception e) {
            }
            return "";
        }

        @Override
        protected void onPostExecute(String unused) {
            // Posted even when a deletion failed, since nothing in this task sets isError.
            handler.sendEmptyMessage(0);
        }

        protected void onProgressUpdate(Integer... progress) {
            // -1 is the only value this task publishes.
            if (progress[0] == -1) {
                yapilanIslem.setText(getString(R.string.eskisiliniyor));
            } else {
                yuzde.setText(String.format("%d", progress[0]));
            }
        }
    }
}
