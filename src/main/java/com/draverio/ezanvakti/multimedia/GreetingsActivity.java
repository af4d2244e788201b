/*
 * Runs a greeting-card editor: the user picks a background from a grid dialog, either fetched from
 * a web service or listed from earlier saved cards, then lays draggable, resizable text and glyph
 * items over it and adjusts the background's blur and lightness. Listing and downloading run on
 * worker threads and report back through the listeGeldi handler: message 0 fills the grid and
 * message 1 installs the decoded background. Each overlay is a RelativeLayout tagged with its
 * EditItem whose children are the EditText at index 0, a delete button at 1 and a resize button at
 * 2. editLayout names the overlay being edited, and the shared seek bars and palettes write into
 * it. A finished card is drawn from the canvas layout into a JPEG, which is then shared or copied
 * into the saved-cards folder along with a thumbnail.
 */
package com.draverio.ezanvakti.multimedia;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.lucasr.twowayview.TwoWayView;

public class GreetingsActivity extends AppCompatActivity {

    /**
     * Screen metrics, read once in onCreate; almost every pixel size in the class is derived from
     * widthPixels, heightPixels and density.
     */
    DisplayMetrics dm;
    /**
     * Background blur radius from blurSb, 0 to 25; 0 makes setBlur show the unblurred bitmap.
     */
    int blurValue = 0;
    /**
     * Background lightness from lightSb, 0 to 100, with 50 as neutral; setLight shifts it to
     * -50..50 before building the colour filter.
     */
    int lightValue = 50;
    boolean isFabOpen = false;
    /**
     * True while a text item or the image tool is open; clearAllEditingItems only tears tools down
     * when it is set, and onBackPressed checks it before leaving the screen.
     */
    boolean isEditingSomething = false;
    /**
     * Shared by the drag and resize listeners: set on ACTION_DOWN and cleared on ACTION_UP, so
     * MOVE events only act after a down on one of those controls.
     */
    boolean isDown = false;
    boolean isMenuShowing = false;
    /**
     * Set once a drag moves more than 20 px on either axis; on ACTION_UP it decides whether the
     * touch is consumed as a drag instead of reaching the EditText.
     */
    boolean isDragged = false;
    /**
     * Position of the last ACTION_DOWN, in the touched view's own coordinates; MOVE events measure
     * their deltas from it.
     */
    float touchX, touchY;
    ImageView iv;
    SeekBar sizeSb, shadowSb, transparencySb, blurSb, lightSb;
    /**
     * Overlay currently selected for editing, or null; every seek bar and palette listener checks
     * it for null and then writes into its child 0 and its EditItem tag.
     */
    RelativeLayout editLayout;
    LinearLayout menuLayout;
    /**
     * Grid contents, replaced as a whole by the listing thread and then handed to a new
     * ResimAdapter on the main thread.
     */
    ArrayList<MediaItem> elemanlar;
    /**
     * One EditItem per overlay on the canvas, matched to its layout through the shared view id.
     */
    ArrayList<EditItem> edits;
    LinearLayout textTool, imageTool, menuHolder;
    RelativeLayout creativeLayout;
    ProgressDialog pd1;
    /**
     * Text colours offered in twColor; the clicked position indexes straight into this list.
     */
    ArrayList<Integer> colorPalette;
    ArrayList<EzanFont> fonts;
    /**
     * Single-character strings that the glyphie typeface draws for hat items; HatAdapter and
     * hatListener share its order.
     */
    ArrayList<String> hats;
    Typeface glyphie;
    TextView shadow;
    /**
     * Decoded background as loaded; setBlur always derives the shown image from it, so repeated
     * blurs never stack.
     */
    Bitmap baseBm;
    Button refreshB;
    /**
     * Picker dialog, built again on every dialogAc call and cancelled when a grid cell is tapped.
     */
    Dialog d;
    /**
     * Grid inside the current picker dialog; listeGeldi's message 0 gives it its adapter.
     */
    GridView grid;
    /**
     * Base folder that getPath uses when external storage is mounted.
     */
    private final String externalPATH = Environment.getExternalStorageDirectory().getPath() + "/EzanVakti/TebrikKartlari";
    TwoWayView twColor, twFont;

    private FloatingActionButton fab, fab1, fab2, fab3, fab4;

    PublisherInterstitialAd interstitialAd;

    private SeekBar.OnSeekBarChangeListener blurListener;
    private SeekBar.OnSeekBarChangeListener lightListener;

    /**
     * Screen width class: 320 by default, 360 above 320 dp and 600 from 600 dp up; it picks cell,
     * corner and text sizes throughout.
     */
    int mDpi = 320;

    private Animation fab_open, fab_close, rotate_forward, rotate_backward, slideIn, slideOut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.multimedia_greetings);


        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        // Example: a 1080 px wide screen at density 3 is 360 dp wide, so 1080 > 960 sets 360, and
        // 1080 < 1800 keeps it there.
        if (dm.widthPixels > 320 * dm.density)
            mDpi = 360;

        if (dm.widthPixels >= 600 * dm.density)
            mDpi = 600;


        edits = new ArrayList<EditItem>();
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                animateFAB();
            }
        });

        // Adds a plain text item: size 15 becomes 20 sp in createLayout, fully opaque and
        // unshadowed. The menu is only closed if it is open, because listeGeldi also triggers this
        // button through performClick while the menu is closed.
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditItem item = new EditItem();
                item.setId(View.generateViewId());
                item.setBlur(0);
                item.setSize(15);
                item.setHat(false);
                item.setLight(50);
                item.setShadow(0);
                item.setTransparency(255);
                createLayout(item);

                if (isFabOpen)
                    animateFAB();
            }
        });

        // Adds a hat item: isHat true, size 25 becomes 55 sp, and its text comes from the hats
        // list instead of the keyboard.
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditItem item = new EditItem();
                item.setId(View.generateViewId());
                item.setBlur(0);
                item.setSize(25);
                item.setHat(true);
                item.setLight(50);
                item.setShadow(0);
                item.setTransparency(255);
                createLayout(item);

                animateFAB();
            }
        });

        // Opens the background tool with the blur and lightness bars.
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                toggleImageTool();

                animateFAB();
            }
        });

        // Reopens the background picker; with false the dialog can be cancelled and the back key
        // does not finish the activity.
        fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialogAc(false);
                animateFAB();
            }
        });

        fab_open = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_open);
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fab_close);
        rotate_forward = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fab_rotate_forward);
        rotate_backward = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.fab_rotate_backward);
        slideIn = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_in_from_bottom_mm);
        slideOut = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_out_from_bottom_mm);


        // Sixteen fixed colours; ColorAdapter outlines only the first one, white, in black.
        colorPalette = new ArrayList<Integer>();
        colorPalette.add(Color.parseColor("#FFFFFF"));
        colorPalette.add(Color.parseColor("#C0C0C0"));
        colorPalette.add(Color.parseColor("#808080"));
        colorPalette.add(Color.parseColor("#000000"));
        colorPalette.add(Color.parseColor("#FF0000"));
        colorPalette.add(Color.parseColor("#800000"));
        colorPalette.add(Color.parseColor("#FFFF00"));
        colorPalette.add(Color.parseColor("#808000"));
        colorPalette.add(Color.parseColor("#00FF00"));
        colorPalette.add(Color.parseColor("#008000"));
        colorPalette.add(Color.parseColor("#00FFFF"));
        colorPalette.add(Color.parseColor("#008080"));
        colorPalette.add(Color.parseColor("#0000FF"));
        colorPalette.add(Color.parseColor("#000080"));
        colorPalette.add(Color.parseColor("#FF00FF"));
        colorPalette.add(Color.parseColor("#800080"));


        hats = new ArrayList<String>();
        // Builds 90 entries, one for each code point from 33 to 125 except those at indices 59, 63
        // and 91 (code points 92, 96 and 124).
        for (int i = 0; i < 93; i++) {
            if (i == 59 || i == 63 || i == 91)
                continue;
            String h = String.valueOf(Character.toChars(i + 33));
            hats.add(h);
        }


        // Typeface that draws the hat strings as shapes; both the overlay EditText and HatAdapter
        // use it.
        glyphie = Typeface.createFromAsset(getAssets(), "fonts/glyphies.ttf");

        // Insertion order here is the order shown in twFont and the index that fontListener reads.
        fonts = new ArrayList<EzanFont>();

        EzanFont f = new EzanFont();
        f.setFont(Typeface.createFromAsset(getAssets(), "fonts/Roboto.ttf"));
        f.setName("Roboto");
        fonts.add(f);

        EzanFont f1 = new EzanFont();
        f1.setFont(Typeface.createFromAsset(getAssets(), "fonts/MotionPicture.ttf"));
        f1.setName("MotionPicture");
        fonts.add(f1);

        EzanFont f2 = new EzanFont();
        f2.setFont(Typeface.createFromAsset(getAssets(), "fonts/BillionStar.ttf"));
        f2.setName("BillionStar");
        fonts.add(f2);

        EzanFont f3 = new EzanFont();
        f3.setFont(Typeface.createFromAsset(getAssets(), "fonts/Lobster.ttf"));
        f3.setName("Lobster");
        fonts.add(f3);

        EzanFont f4 = new EzanFont();
        f4.setFont(Typeface.createFromAsset(getAssets(), "fonts/CantoraOne.ttf"));
        f4.setName("CantoraOne");
        fonts.add(f4);

        EzanFont f5 = new EzanFont();
        f5.setFont(Typeface.createFromAsset(getAssets(), "fonts/Gunny.ttf"));
        f5.setName("Gunny");
        fonts.add(f5);

        EzanFont f6 = new EzanFont();
        f6.setFont(Typeface.createFromAsset(getAssets(), "fonts/Lighthouse.ttf"));
        f6.setName("Lighthouse");
        fonts.add(f6);

        EzanFont f7 = new EzanFont();
        f7.setFont(Typeface.createFromAsset(getAssets(), "fonts/Sanford.ttf"));
        f7.setName("Sanford");
        fonts.add(f7);

        EzanFont f8 = new EzanFont();
        f8.setFont(Typeface.createFromAsset(getAssets(), "fonts/VacerSerif.ttf"));
        f8.setName("VacerSerif");
        fonts.add(f8);

        EzanFont f9 = new EzanFont();
        f9.setFont(Typeface.createFromAsset(getAssets(), "fonts/Bebas.ttf"));
        f9.setName("Bebas");
        fonts.add(f9);


        // listView2 shows fonts or hats depending on the selected item; listView1 always shows
        // colours.
        twFont = (TwoWayView) findViewById(R.id.listView2);

        twColor = (TwoWayView) findViewById(R.id.listView1);

        twColor.setAdapter(new ColorAdapter(getApplicationContext(), colorPalette));


        twFont.setAdapter(new FontAdapter(getApplicationContext(), fonts));

        creativeLayout = (RelativeLayout) findViewById(R.id.creativeLayout);
        menuHolder = (LinearLayout) findViewById(R.id.menuHolder);

        iv = (ImageView) creativeLayout.findViewById(R.id.imageView1);

        // Background image and canvas both take the full screen width and half its height, and
        // createImage exports exactly this area.
        LayoutParams p = (LayoutParams) iv.getLayoutParams();
        p.width = dm.widthPixels;
        p.height = dm.heightPixels / 2;
        iv.setLayoutParams(p);

        LayoutParams p1 = (LayoutParams) creativeLayout.getLayoutParams();
        p1.width = dm.widthPixels;
        p1.height = dm.heightPixels / 2;
        creativeLayout.setLayoutParams(p1);

        // Tapping the bare background deselects the current item and closes any open tool.
        iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clearAllEditingItems();

            }
        });

        assert menuHolder != null;
        textTool = (LinearLayout) menuHolder.findViewById(R.id.textTool);

        imageTool = (LinearLayout) menuHolder.findViewById(R.id.imageTool);

        // Translucent overlay behind the open FAB menu; animateFAB shows and hides it, and tapping
        // it closes the menu.
        shadow = (TextView) findViewById(R.id.textView);
        shadow.setVisibility(View.GONE);

        shadow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                animateFAB();
            }
        });

        // Per-item text tool bars; toggleTextTool sets the size range again for each item.
        sizeSb = (SeekBar) menuHolder.findViewById(R.id.seekBar1);
        sizeSb.setMax(60);

        shadowSb = (SeekBar) menuHolder.findViewById(R.id.seekBar2);
        shadowSb.setMax(25);

        transparencySb = (SeekBar) menuHolder.findViewById(R.id.seekBar3);
        transparencySb.setMax(255);

        // Background bars: blur goes up to 25, the largest radius the blur intrinsic accepts, and
        // lightness goes 0..100 with 50 in the middle.
        blurSb = (SeekBar) menuHolder.findViewById(R.id.seekBar4);
        blurSb.setMax(25);

        lightSb = (SeekBar) menuHolder.findViewById(R.id.seekBar5);
        lightSb.setMax(100);

        lightSb.setProgress(lightValue);
        blurSb.setProgress(blurValue);

        // Resets background effects. setBlur is called directly because a programmatic setProgress
        // never fires onStopTrackingTouch; the lightness reset goes through lightListener's
        // onProgressChanged.
        refreshB = (Button) findViewById(R.id.button);
        refreshB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                blurValue = 0;
                blurSb.setProgress(0);
                setBlur();

                lightSb.setProgress(50);
            }
        });

        // Blocking spinner shown while a chosen background is copied or downloaded; the listeGeldi
        // handler or the error paths in resimClikListener cancel it.
        pd1 = new ProgressDialog(this);
        pd1.setMessage("Loading....");
        pd1.setCancelable(false);

        // Blur only records the value while sliding and recomputes the image once the finger is
        // lifted.
        blurListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                setBlur();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                blurValue = progress;
            }
        };

        // Lightness is applied on every progress step, since it only swaps the colour filter on
        // iv.
        lightListener = new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                lightValue = progress;
                setLight();
            }
        };

        blurSb.setOnSeekBarChangeListener(blurListener);
        lightSb.setOnSeekBarChangeListener(lightListener);

        // The first picker cannot be cancelled; backing out of it finishes the activity.
        dialogAc(true);

        // Share and save menu, toggled by menuB and tracked by isMenuShowing.
        menuLayout = (LinearLayout) findViewById(R.id.menuLayout);
        menuLayout.setVisibility(View.GONE);

        ImageView menuB = (ImageView) findViewById(R.id.button4);
        Button gonderB = (Button) menuLayout.findViewById(R.id.button2);
        Button kaydetB = (Button) menuLayout.findViewById(R.id.button3);

        // Shares the rendered card as a JPEG through the system chooser; request code 0 brings the
        // user back through onActivityResult, which shows the interstitial if one is loaded.
        gonderB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String adres = createImage();

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(adres)));
                intent.putExtra(Intent.EXTRA_TEXT, "http://www.vendor.example/dl " + getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                startActivityForResult(Intent.createChooser(intent, "Share"), 0);

            }
        });

        // Saves the rendered card into mycards and a square thumbnail into thumbs under the same
        // name, which is how listeAl later pairs a thumbnail with its card.
        kaydetB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String adres = createImage();
                Calendar c = Calendar.getInstance();
                // Calendar fields are joined with no padding or separators, and Calendar.MONTH is
                // zero-based, so names vary in length and differ between saves made in different
                // seconds.
                String mName = c.get(Calendar.YEAR) + "" + c.get(Calendar.MONTH) + "" + c.get(Calendar.DAY_OF_MONTH) + "" +
                        c.get(Calendar.HOUR_OF_DAY) + "" + c.get(Calendar.MINUTE) + "" + c.get(Calendar.SECOND) + ".jpg";
                try {

                    copy(new File(adres), new File(getPath() + "/mycards/" + mName));

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap b = BitmapFactory.decodeFile(adres, options);

                    // Thumbnail side matches the grid column width that dialogAc sets: 152 dp when
                    // mDpi is 320, otherwise 172 dp, so 304 or 344 px at density 2.
                    int size = 0;
                    if (mDpi == 320)
                        size = (int) (152 * dm.density);
                    else
                        size = (int) (172 * dm.density);
                    Bitmap rb = Bitmap.createScaledBitmap(b, size, size, false);
                    FileOutputStream out = new FileOutputStream(getPath() + "/thumbs/" + mName);
                    rb.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    Toast.makeText(GreetingsActivity.this, getString(R.string.tamam), Toast.LENGTH_SHORT).show();

                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        menuB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isMenuShowing == true) {
                    isMenuShowing = false;
                    menuLayout.setVisibility(View.GONE);
                } else {
                    isMenuShowing = true;
                    menuLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Asks for external storage write permission, which getPath's external folder needs for
        // saving and sharing.
        checkPermission();

        // The interstitial is only created when the ad unit string resource is non-empty.
        if (!getString(R.string.publishermmi).isEmpty()) {
            interstitialAd = new PublisherInterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.publishermmi));

            PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }

    }


    /**
     * Runs when the share chooser returns; the null check covers the case where no interstitial
     * was created.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }


    /**
     * Fills elemanlar on a worker thread and posts message 0. Listing saved cards needs no network
     * and the online list does; with neither, a toast is shown and nothing is loaded.
     */
    private void listeAl() {
        if (isMycards || HaveNetworkConnection() == true) {
            Thread t = new Thread(new Runnable() {

                @Override
                public void run() {

                    // Saved cards are listed from the thumbs folder; each name except the .nomedia
                    // marker is also the card's file name in mycards.
                    if (isMycards == true) {
                        File f = new File(getPath() + "/thumbs");
                        File file[] = f.listFiles();
                        Log.d("Files", "Size: " + file.length);
                        elemanlar = new ArrayList<MediaItem>();
                        for (int i = 0; i < file.length; i++) {
                            Log.d("Files", "FileName:" + file[i].getName());

                            if (file[i].getName().contains(".nomedia"))
                                continue;

                            MediaItem it = new MediaItem();
                            it.setAciklama(file[i].getName());
                            elemanlar.add(it);

                        }
                    } else {

                        MultiMediaHelper h = new MultiMediaHelper();
                        // Requested resolution is twice the screen width by the full height, for
                        // example "2160x1920" on a 1080x1920 screen; downloadUrl sends the same
                        // string.
                        elemanlar = h.getAllWallpappers((dm.widthPixels * 2) + "x" + dm.heightPixels, getApplicationContext());
                    }

                    // Views may only be touched on the main thread, so the handler sets the grid
                    // adapter instead of this thread.
                    listeGeldi.sendEmptyMessage(0);

                }
            });
            t.start();
        } else
            Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_LONG).show();
    }

    /**
     * Handles list-loaded (0) and image-loaded (1) messages
     */
    private Handler listeGeldi = new Handler() {
        // Runs on the main thread. Message 0 follows a finished list load; message 1 follows a
        // chosen background being written to cache/wp/temp.tmp.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                grid.setAdapter(new ResimAdapter(getApplicationContext(), elemanlar));
                grid.setOnItemClickListener(resimClikListener);
            } else if (msg.what == 1) {

                // The spinner shown in resimClikListener closes before decoding, whether or not
                // the decode succeeds.
                pd1.cancel();

                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // The new background replaces baseBm, and setBlur and setLight apply the
                    // current bar values to it at once.
                    baseBm = BitmapFactory.decodeFile(getCacheDir() + "/wp/" + "temp.tmp", options);

                    setBlur();
                    setLight();

                    // After an online pick, a starter text item is added automatically when the
                    // canvas holds fewer than two children, such as only the background image.
                    if (creativeLayout.getChildCount() < 2 && isMycards == false)
                        fab1.performClick();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    };

    /**
     * Source the picker lists: saved cards when true, online backgrounds when false; ResimAdapter
     * and resimClikListener also branch on it.
     */
    boolean isMycards = false;

    private void dialogAc(final boolean isFirst) {

        // Listing starts before grid exists, yet message 0 can only be handled on the main thread
        // after this method has returned, by which time grid is assigned.
        listeAl();

        d = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        d.setContentView(R.layout.multimedia_greetings_dialog);
        grid = ((GridView) d.findViewById(R.id.gridView));

        // Column width equals the cell size ResimAdapter uses: 152 dp for mDpi 320, otherwise 172
        // dp.
        if (mDpi == 320)
            grid.setColumnWidth((int) (152 * dm.density));
        else
            grid.setColumnWidth((int) (172 * dm.density));

        // Only the first picker is non-cancellable, so the user cannot reach the editor without a
        // background.
        d.setCancelable(!isFirst);

        // textView3 switches to saved cards and textView2 back to the online list; each clears the
        // grid first so the old list is not shown while the new one loads.
        TextView tv = (TextView) d.findViewById(R.id.textView3);
        tv.setClickable(true);
        tv.setPaintFlags(tv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isMycards = true;
                grid.setAdapter(null);
                listeAl();
            }
        });

        TextView tv1 = (TextView) d.findViewById(R.id.textView2);
        tv1.setClickable(true);
        tv1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isMycards = false;
                grid.setAdapter(null);
                listeAl();
            }
        });

        d.show();

        d.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {

                // On the first picker, back dismisses it and finishes the activity; returning
                // false leaves the key to the dialog's normal handling in every case.
                if (isFirst && keyCode == KeyEvent.KEYCODE_BACK) {
                    d.dismiss();
                    finish();
                }
                return false;
            }
        });
    }

    /**
     * Ad cells are AdViews, so the instanceof check lets only image cells load a background; the
     * tag is the MediaItem that ResimAdapter.getView attached.
     */
    AdapterView.OnItemClickListener resimClikListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            d.cancel();
            if (view instanceof ImageView) {

                MediaItem m = (MediaItem) view.getTag();
                pd1.show();
                final int imgId = m.getId();


                // A saved card is copied into the same cache file an online download writes, so
                // message 1 decodes both the same way; a failed copy only closes the spinner.
                if (isMycards == true) {
                    try {
                        copy(new File(getPath() + "/mycards/" + m.getAciklama()), new File(getCacheDir() + "/wp/" + "temp.tmp"));
                        listeGeldi.sendEmptyMessage(1);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pd1.cancel();
                    }
                } else if (HaveNetworkConnection() == true) {
                    // Download runs off the main thread; on failure the spinner is closed through
                    // runOnUiThread, and on success message 1 does it.
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            try {
                                downloadUrl(imgId);
                                listeGeldi.sendEmptyMessage(1);
                            } catch (Exception e) {
                                e.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pd1.cancel();
                                    }
                                });
                            }
                        }
                    };
                    thread.start();
                } else {
                    pd1.cancel();
                    Toast.makeText(getApplicationContext(), getString(R.string.internetyok), Toast.LENGTH_LONG).show();
                }

            }
        }

    };

    /**
     * Two steps: a service call returns the image address as JSON text, then the image bytes are
     * fetched and written to cache/wp/temp.tmp, replacing the previous background.
     */
    private void downloadUrl(int resimId) throws IOException {
        int sessionId = EzanSessionV2.getSessionKey();
        String result = "";

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet("http://svc.vendor.example/multimedia.svc/getWallpaper/" + resimId + "/" + (dm.widthPixels * 2) + "x" + dm.heightPixels +
                "/" + sessionId + "/json");
        InputStream instream = null;
        try {
            HttpResponse response = httpClient.execute(httpget);
            HttpEntity entity = response.getEntity();
            // With no entity, result stays empty, and the URL built from it below throws
            // MalformedURLException, an IOException that reaches the caller.
            if (entity != null) {
                // A Simple JSON Response Read
                instream = entity.getContent();
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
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

                result = sb.toString().trim();
            }
        } catch (Exception e) {
            // Any failure of the service call surfaces as IOException, which the caller's catch
            // turns into closing the spinner; the finally shuts the client's connections down
            // either way.
            throw new IOException(e);
        } finally {
            httpClient.getConnectionManager().shutdown();
        }


        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // Body is a JSON string: only the lowercase %3a and %2f escapes turn back into ':' and
            // '/', and the double quotes are dropped, leaving the bare address.
            result = result.replace("%3a", ":");
            result = result.replace("%2f", "/");
            result = result.replace("\"", "");


            URL url = new URL(result);
            File file = new File(getCacheDir() + "/wp/" + "temp.tmp");

            URLConnection ucon = url.openConnection();
            is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            // Reads one byte at a time into a growable buffer, so the whole image is held in
            // memory before any file is opened.
            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }


            // mkdir creates only the wp level, inside the app cache directory.
            File dizin = new File(getCacheDir() + "/wp/");
            if (!dizin.exists()) {
                dizin.mkdir();
            }


            // The file is opened only after the full read, so a failed download leaves the
            // previous temp.tmp untouched.
            fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.close();
        } catch (IOException e) {
            Log.d("downloadManager", "Error: " + e);
            throw e;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }
    }

    /**
     * Fetches one grid thumbnail into cache/wp/<id>_t.jpg and returns it as a Drawable. It returns
     * null on any IOException, and the cell's handler ignores null. isKapakVar later finds the
     * cached file, so each thumbnail is downloaded at most once while it stays cached.
     */
    private Drawable downloadThumb(int id) {

        Drawable d = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL url = new URL("http://multimedia.vendor.example/thumbnails/" + id + "_tb.jpg");
            File file = new File(getCacheDir() + "/wp/" + id + "_t.jpg");

            URLConnection ucon = url.openConnection();
            is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            ByteArrayBuffer baf = new ByteArrayBuffer(1024);
            int current = 0;
            while ((current = bis.read()) != -1) {
                baf.append((byte) current);
            }


            File dizin = new File(getCacheDir() + "/wp/");
            if (!dizin.exists()) {
                dizin.mkdir();
            }


            fos = new FileOutputStream(file);
            fos.write(baf.toByteArray());
            fos.close();
        } catch (IOException e) {
            return d;
        } finally {
            closeQuietly(is);
            closeQuietly(fos);
        }

        d = Drawable.createFromPath(getCacheDir() + "/wp/" + id + "_t.jpg");

        return d;
    }

    /**
     * Checks the same file name that downloadThumb writes, for an id passed as text.
     */
    private Boolean isKapakVar(String f) {
        File file = new File(getCacheDir() + "/wp/" + f + "_t.jpg");
        return file.exists();
    }

    /**
     * True when any network of type WIFI or MOBILE reports connected; other network types are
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

    /**
     * Positive progress lays translucent white over the image and negative progress lays
     * translucent black, at alpha |progress| × 255 / 100. Example: light 80 gives 30 and alpha 76
     * white; light 20 gives -30 and alpha 76 black; light 50 gives alpha 0, which changes nothing.
     */
    public PorterDuffColorFilter applyLightness(int progress) {
        PorterDuffColorFilter filter;
        if (progress > 0) {
            int value = progress * 255 / 100;
            filter = new PorterDuffColorFilter(Color.argb(value, 255, 255, 255), PorterDuff.Mode.SRC_OVER);
        } else {
            int value = progress * -1 * 255 / 100;
            filter = new PorterDuffColorFilter(Color.argb(value, 0, 0, 0), PorterDuff.Mode.SRC_ATOP);
        }
        return filter;
    }

    /**
     * Toggles the four small buttons and the shade together and flips isFabOpen; every caller
     * relies on that flag to know which way it goes.
     */
    public void animateFAB() {

        if (isFabOpen) {

            fab.startAnimation(rotate_backward);
            fab1.startAnimation(fab_close);
            fab2.startAnimation(fab_close);
            fab3.startAnimation(fab_close);
            fab4.startAnimation(fab_close);
            // Closed buttons stop being clickable, so the hidden buttons ignore taps until the
            // menu opens again.
            fab1.setClickable(false);
            fab2.setClickable(false);
            fab3.setClickable(false);
            fab4.setClickable(false);
            isFabOpen = false;
            shadow.setVisibility(View.GONE);


        } else {

            fab.startAnimation(rotate_forward);
            fab1.startAnimation(fab_open);
            fab2.startAnimation(fab_open);
            fab3.startAnimation(fab_open);
            fab4.startAnimation(fab_open);
            fab1.setClickable(true);
            fab2.setClickable(true);
            fab3.setClickable(true);
            fab4.setClickable(true);
            isFabOpen = true;
            shadow.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Builds one overlay from item, adds it on top of the canvas, registers it in edits and makes
     * it the selected editLayout with the text tool open.
     */
    private void createLayout(EditItem item) {

        // The previous selection is cleared first so its controls hide before the new overlay
        // becomes current.
        clearAllEditingItems();
        isEditingSomething = true;

        RelativeLayout itemLayout = new RelativeLayout(getApplicationContext());
        itemLayout.setId(item.getId());
        itemLayout.setGravity(Gravity.CENTER);

        LayoutParams rlParams;

        // Both kinds are two thirds of the screen wide and sit a sixth of the height from the top.
        // At 1080 px wide that is 720 px; text is centred with left margin 540 - 360 = 180, a hat
        // starts at 540 - 216 = 324.
        if (item.isHat() == true) {
            rlParams = new LayoutParams((int) (dm.widthPixels / 1.5), LayoutParams.WRAP_CONTENT);
            rlParams.setMargins(dm.widthPixels / 2 - dm.widthPixels / 5, dm.heightPixels / 6, 0, 0);
        } else {
            rlParams = new LayoutParams((int) (dm.widthPixels / 1.5), LayoutParams.WRAP_CONTENT);
            rlParams.setMargins(dm.widthPixels / 2 - rlParams.width / 2, dm.heightPixels / 6, 0, 0);


        }

        // Direction is fixed to left-to-right so margin positions and the left and right button
        // rules do not mirror in right-to-left locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            rlParams.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        itemLayout.setLayoutParams(rlParams);

        EditText et = new EditText(getApplicationContext());

        if (item.isHat()) {
            et.setText(hats.get(0));
            // A null key listener leaves the hat uneditable by keyboard; its glyph only changes
            // through hatListener.
            et.setKeyListener(null);
            et.setTypeface(glyphie);
        } else {

            et.setText(getString(R.string.mesajiniziyazin));
            // Autocorrect is turned off on top of the EditText's default input type.
            et.setInputType(et.getInputType() & ~InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        et.setTextColor(Color.WHITE);
        et.setBackgroundColor(Color.parseColor("#40000000"));
        // Stored size is a bar value; text adds 5 sp and hats add 30 sp, the same offsets
        // sizeListener uses.
        if (item.isHat())
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getSize() + 30);
        else
            et.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getSize() + 5);
        et.setGravity(Gravity.CENTER);
        et.setEllipsize(null);
        et.setOnTouchListener(dragListener);

        if (item.isHat())
            et.setPadding(0, 0, 0, 0);
        else et.setPadding((int) (5 * dm.density), (int) (5 * dm.density), (int) (5 * dm.density), (int) (5 * dm.density));

        et.setLayoutParams(lp);

        // Side margins of 18 dp are set on the same params object after setLayoutParams, so they
        // still apply at layout time.
        lp.setMargins((int) (dm.density * 18), 0, (int) (dm.density * 18), 0);

        // Child order 0, 1, 2 (text, delete, resize) is fixed here; clearAllEditingItems,
        // editlemeyeBasla and every listener index children by it.
        itemLayout.addView(et, 0);

        Button closeB = new Button(itemLayout.getContext());
        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams((int) (36 * dm.density),
                (int) (36 * dm.density));
        lp1.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        closeB.setBackgroundResource(R.drawable.delete);
        // silListener removes editLayout rather than this button's parent; clearAllEditingItems
        // hides these buttons on other overlays, so visible ones belong to the selection.
        closeB.setOnClickListener(silListener);
        closeB.setLayoutParams(lp1);
        closeB.bringToFront();

        itemLayout.addView(closeB, 1);

        Button resizeB = new Button(itemLayout.getContext());
        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams((int) (36 * dm.density),
                (int) (36 * dm.density));
        lp2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        resizeB.setBackgroundResource(R.drawable.resize);

        resizeB.setOnTouchListener(resizeListener);

        resizeB.setLayoutParams(lp2);

        // The right-align rule is added after setLayoutParams to the same object, so it still
        // takes effect.
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);

        itemLayout.addView(resizeB, 2);

        // The listeners read the tag back to update the item's stored values alongside the view.
        itemLayout.setTag(item);

        creativeLayout.addView(itemLayout, creativeLayout.getChildCount());
        editLayout = itemLayout;

        edits.add(item);

        toggleTextTool(item);

    }

    /**
     * Deletes the selected overlay from the canvas, drops its EditItem from edits, and resets
     * selection and tools.
     */
    private OnClickListener silListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = editLayout.getId();
            creativeLayout.removeView(editLayout);

            for (int i = 0; i < edits.size(); i++) {
                if (edits.get(i).getId() == id)
                    edits.remove(i);
            }
            clearAllEditingItems();
        }
    };

    /**
     * Hides the share menu, strips the selected overlay of its buttons and shading, slides out
     * every visible tool, and hides the keyboard. Calling it with nothing selected only closes the
     * menu.
     */
    private void clearAllEditingItems() {



        if (isMenuShowing) {
            isMenuShowing = false;
            menuLayout.setVisibility(View.GONE);
        }

        if (isEditingSomething) {
            if (editLayout != null) {
                // Indices follow the child order createLayout builds: 1 delete, 2 resize, 0 the
                // EditText.
                editLayout.getChildAt(1).setVisibility(View.GONE);
                editLayout.getChildAt(2).setVisibility(View.GONE);
                editLayout.getChildAt(0).setBackgroundColor(Color.TRANSPARENT);
            }


            // Covers both the text tool and the image tool, whichever is visible.
            for (int i = 0; i < menuHolder.getChildCount(); i++) {

                if (menuHolder.getChildAt(i).getVisibility() == View.VISIBLE) {
                    menuHolder.getChildAt(i).setVisibility(View.GONE);
                    menuHolder.getChildAt(i).startAnimation(slideOut);
                }
            }


            editLayout = null;
            isEditingSomething = false;

            hideKeyboard();
        }
    }

    /**
     * Selects the overlay with this id: resets the previous selection, shows its buttons and
     * shading, and opens the text tool with its stored values.
     */
    private void editlemeyeBasla(int id) {

        clearAllEditingItems();

        isEditingSomething = true;
        EditItem it = null;
        for (int i = 0; i < edits.size(); i++) {
            if (edits.get(i).getId() == id) {
                it = edits.get(i);
                break;
            }
        }

        // Ids come from View.generateViewId, so the lookup finds this overlay alone.
        editLayout = (RelativeLayout) creativeLayout.findViewById(id);
        editLayout.getChildAt(1).setVisibility(View.VISIBLE);
        editLayout.getChildAt(2).setVisibility(View.VISIBLE);
        editLayout.getChildAt(0).setBackgroundColor(Color.parseColor("#40000000"));

        // With no matching EditItem the overlay is selected but the text tool stays closed.
        if (it != null)
            toggleTextTool(it);

    }

    /**
     * Dragging the resize button horizontally changes the selected overlay's width, clamped
     * between 86 dp and the screen width.
     */
    private OnTouchListener resizeListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    isDown = true;
                    touchX = event.getX();
                    break;
                case MotionEvent.ACTION_MOVE:

                    if (isDown) {
                        float deltaX = event.getX() - touchX;
                        LayoutParams tvLParams = (LayoutParams) editLayout
                                .getLayoutParams();
                        // Example at density 2 on a 1080 px screen: the width stays between 172
                        // and 1080 px, so a 300 px overlay dragged 200 px left stops at 172.
                        tvLParams.width = (int) (editLayout.getMeasuredWidth() + deltaX < dm.density * 86 ? dm.density * 86
                                : editLayout.getMeasuredWidth() + deltaX > dm.widthPixels ? dm.widthPixels
                                : editLayout.getMeasuredWidth() + deltaX);
                        editLayout.setLayoutParams(tvLParams);
                        editLayout.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isDown = false;

                    break;
            }
            // Returning false leaves the button's own touch handling running.
            return false;
        }
    };

    /**
     * Handles every touch on an overlay's EditText: a down selects its overlay, a move shifts the
     * overlay within the canvas, and an up ends the gesture.
     */
    private OnTouchListener dragListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    isDragged = false;

                    // A down on an unselected overlay selects it; editlemeyeBasla clears the old
                    // selection and looks the overlay up again by id.
                    if (editLayout == null) {

                        editLayout = (RelativeLayout) v.getParent();
                        editlemeyeBasla(editLayout.getId());
                        isDragged = false;
                    } else {

                        RelativeLayout rl = (RelativeLayout) v.getParent();
                        if (editLayout.getId() != rl.getId()) {

                            clearAllEditingItems();

                            editLayout = rl;
                            editlemeyeBasla(editLayout.getId());
                            isDragged = false;
                        }
                    }

                    isDown = true;
                    touchX = event.getX();
                    touchY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (isDown) {
                        float deltaX = event.getX() - touchX;
                        float deltaY = event.getY() - touchY;

                        // Moves under 20 px on both axes still reposition the overlay but do not
                        // count as a drag, so the up still reaches the EditText as a tap.
                        if (deltaX > 20 || deltaX < -20 || deltaY > 20 || deltaY < -20)
                            isDragged = true;

                        LayoutParams LParams = (LayoutParams) editLayout
                                .getLayoutParams();
                        float oncekiX = LParams.leftMargin;
                        float oncekiY = LParams.topMargin;
                        // Left margin is clamped to 0..(screen width - overlay width); on a 1080
                        // px screen with a 720 px overlay that is 0..360. The top margin is
                        // clamped the same way against the canvas height.
                        float toX = oncekiX + deltaX < 0 ? 0 : oncekiX + deltaX >= dm.widthPixels
                                - editLayout.getWidth() ? dm.widthPixels
                                - editLayout.getWidth() : oncekiX + deltaX;
                        float toY = oncekiY + deltaY < 0 ? 0 : oncekiY + deltaY >= creativeLayout.getHeight()
                                - editLayout.getHeight() ? creativeLayout.getHeight()
                                - editLayout.getHeight() : oncekiY + deltaY;

                        // Only left and top margins position the overlay; right and bottom stay 0.
                        LParams.setMargins((int) toX, (int) toY, 0, 0);
                        editLayout.setLayoutParams(LParams);
                        editLayout.getChildAt(0).invalidate();
                        editLayout.invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    isDown = false;
                    if (isDragged) {
                        //re-focus the root layout
                        creativeLayout.requestFocus();
                        // Returning true consumes the up event, so the EditText does not receive
                        // it after a real drag.
                        return true;
                    }


                    break;
            }
            return false;
        }
    };

    /**
     * Falls back to a new view when nothing has focus so clearFocus always has a target, and hands
     * focus to the canvas before closing the soft keyboard.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (view == null)
            view = new View(getApplicationContext());
        view.clearFocus();
        creativeLayout.requestFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Loads item i into the shared text tool: bar ranges and positions, colour listener, and
     * either the font list or the hat list, then slides the tool in.
     */
    private void toggleTextTool(EditItem i) {


        // Listeners are detached while the bars are set, otherwise setProgress would fire
        // onProgressChanged and write into editLayout.
        sizeSb.setOnSeekBarChangeListener(null);
        shadowSb.setOnSeekBarChangeListener(null);
        transparencySb.setOnSeekBarChangeListener(null);

        // The range is set before the progress because SeekBar clamps progress to the current max;
        // a hat at size 120 would read 50 otherwise.
        if (i.isHat())
            sizeSb.setMax(170);
        else sizeSb.setMax(50);

        sizeSb.setProgress(i.getSize());
        shadowSb.setProgress(i.getShadow());
        transparencySb.setProgress(i.getTransparency());


        sizeSb.setOnSeekBarChangeListener(sizeListener);
        shadowSb.setOnSeekBarChangeListener(shadowListener);
        transparencySb.setOnSeekBarChangeListener(transparencyListener);

        // twFont's adapter and listener are swapped together, so a click index always refers to
        // the list on screen.
        twColor.setOnItemClickListener(colorListener);
        if (i.isHat()) {
            twFont.setAdapter(new HatAdapter(getApplicationContext(), hats));
            twFont.setOnItemClickListener(hatListener);
        } else {
            twFont.setAdapter(new FontAdapter(getApplicationContext(), fonts));
            twFont.setOnItemClickListener(fontListener);
        }

        textTool.startAnimation(slideIn);
        textTool.setVisibility(View.VISIBLE);

    }

    /**
     * Applies the bar value as text size (value + 30 sp for hats, value + 5 sp for text) and
     * stores it in the selected item.
     */
    private SeekBar.OnSeekBarChangeListener sizeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            if (editLayout != null) {
                TextView tv = (TextView) editLayout.getChildAt(0);

                EditItem i = (EditItem) editLayout.getTag();

                if (i.isHat())
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 30);
                else tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, progress + 5);

                i.setSize(progress);
            }
        }
    };
    /**
     * Bar value 0..255 maps to view alpha 0..1, for example 128 gives about 0.5; the raw value is
     * stored in the item.
     */
    private SeekBar.OnSeekBarChangeListener transparencyListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            if (editLayout != null) {
                TextView tv = (TextView) editLayout.getChildAt(0);
                tv.setAlpha(progress / 255f);
                EditItem i = (EditItem) editLayout.getTag();
                i.setTransparency(progress);
            }
        }
    };

    /**
     * Shadow radius and offset are progress / 5 with integer division: 12 gives 2 px each, and
     * values below 5 give radius 0, which removes the shadow layer.
     */
    private SeekBar.OnSeekBarChangeListener shadowListener = new SeekBar.OnSeekBarChangeListener() {


        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {


        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

            if (editLayout != null) {
                TextView tv = (TextView) editLayout.getChildAt(0);
                tv.setShadowLayer(progress / 5, progress / 5, progress / 5, Color.BLACK);

                EditItem i = (EditItem) editLayout.getTag();
                i.setShadow(progress);
            }
        }
    };

    /**
     * Colour is set on the view only; EditItem has no colour value.
     */
    AdapterView.OnItemClickListener colorListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (editLayout != null) {
                TextView tv = (TextView) editLayout.getChildAt(0);
                tv.setTextColor(colorPalette.get(position));
            }
        }

    };

    /**
     * The font choice is likewise kept only on the view.
     */
    AdapterView.OnItemClickListener fontListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (editLayout != null) {
                TextView tv = (TextView) editLayout.getChildAt(0);
                tv.setTypeface(fonts.get(position).getFont());
            }
        }

    };

    /**
     * Replaces the hat's glyph; it applies to any selected overlay, but only hat items show this
     * list.
     */
    AdapterView.OnItemClickListener hatListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            if (editLayout != null) {
                TextView tv = (TextView) editLayout.getChildAt(0);
                tv.setText(hats.get(position));
            }
        }

    };


    /**
     * Resets any text selection and slides in the background tool; isEditingSomething makes back
     * or a background tap close it.
     */
    private void toggleImageTool() {

        clearAllEditingItems();

        isEditingSomething = true;

        imageTool.setVisibility(View.VISIBLE);
        imageTool.startAnimation(slideIn);

    }


    /**
     * Rebuilds the shown background from baseBm with the current blurValue; it does nothing until
     * a background has been loaded.
     */
    private void setBlur() {
        this.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                if (baseBm == null)
                    return;
                // The blur gets a mutable copy, so baseBm keeps the original pixels.
                Bitmap bm = baseBm.copy(baseBm.getConfig(), true);
                // Values above 25 skip the update, as the bar never goes past 25.
                if (blurValue > 0) {
                    if (blurValue < 26)
                        iv.setImageBitmap(blur(bm, blurValue));
                } else
                    iv.setImageBitmap(baseBm);
            }
        });
    }

    /**
     * Shifts 0..100 to -50..50 for applyLightness; the filter lies over whatever bitmap iv
     * currently shows.
     */
    private void setLight() {
        iv.setColorFilter(applyLightness(lightValue - 50));
    }

    /**
     * Gaussian blur through RenderScript's blur intrinsic; radius must be in the intrinsic's range
     * of above 0 up to 25.
     */
    public Bitmap blur(Bitmap image, int BLUR_RADIUS) {
        if (image == null) return null;

        // Output starts as a same-size bitmap built from the input and is overwritten with the
        // blurred pixels.
        Bitmap outputBitmap = Bitmap.createBitmap(image);
        final RenderScript rs = RenderScript.create(this);
        final Allocation input = Allocation.createFromBitmap(rs, image);
        final Allocation output = Allocation.createFromBitmap(rs, outputBitmap);
        // U8_4 is four 8-bit channels, matching the ARGB_8888 backgrounds that listeGeldi decodes.
        ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        theIntrinsic.setRadius(BLUR_RADIUS);
        theIntrinsic.setInput(input);
        theIntrinsic.forEach(output);
        output.copyTo(outputBitmap);
        // Every RenderScript object is destroyed after each call; nothing is reused between blurs.
        input.destroy();
        output.destroy();
        theIntrinsic.destroy();
        rs.destroy();

        return outputBitmap;
    }


    /**
     * Back closes the FAB menu first, then the open tool or selection, and only then leaves the
     * screen.
     */
    @Override
    public void onBackPressed() {
        if (isFabOpen) {
            animateFAB();
        } else if (isEditingSomething) {
            clearAllEditingItems();

        } else
            super.onBackPressed();
    }

    /**
     * Explains the need in a non-cancellable dialog before asking for write permission with
     * request code 0; nothing happens when the permission is already granted.
     */
    private void checkPermission() {

        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setMessage(getString(R.string.sdizin)).setCancelable(
                    false).setPositiveButton(getString(R.string.tamam),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            ActivityCompat.requestPermissions(GreetingsActivity.this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    0);
                            dialog.dismiss();
                        }
                    });
            AlertDialog alert = alt_bld.create();
            alert.setTitle(getString(R.string.lutfenokuyun));
            alert.show();
        }
    }

    /**
     * Only a refusal is acted on, with a toast; a grant needs nothing further, since getPath
     * creates the folders on demand.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        if (requestCode == 0) {
            if (grantResults.length == 1
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


            } else {
                Toast.makeText(this, "Security Exception Please Permit App to Write External Storage", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Renders the canvas to cache-free storage as lastcreate.jpg, with the app icon stamped
     * bottom-left, and returns its path; the path comes back even when writing failed.
     */
    private String createImage() {

        // Deselecting first keeps the delete and resize buttons and the shading out of the
        // exported image.
        clearAllEditingItems();
        creativeLayout.invalidate();
        Bitmap bmp = Bitmap.createBitmap(creativeLayout.getWidth(), creativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        creativeLayout.draw(c);
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // Icon side is width / 15 and it sits width / 20 from the left and twice that from the
        // bottom: at 1080x960 it is 72 px, drawn at x 54, y 852.
        Bitmap rb = Bitmap.createScaledBitmap(icon, bmp.getWidth() / 15, bmp.getWidth() / 15, false);
        c.drawBitmap(rb, c.getWidth() / 20, bmp.getHeight() - ((bmp.getWidth() / 20) * 2), null);
        String extStorageDirectory = getPath();
        OutputStream outputStream = null;
        // Fixed name, so each export overwrites the previous one; saving copies it elsewhere under
        // a timestamp name.
        File file = new File(extStorageDirectory, "/lastcreate" + ".jpg");
        try {
            if (file.exists()) {
                file.delete();
            }
            outputStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();

    }

    /**
     * Returns the base folder, external when mounted, otherwise a folder under the app's data
     * directory. It creates the mycards and thumbs folders, each with a .nomedia file, and ignores
     * any error while doing so.
     */
    private String getPath() {
        String state = Environment.getExternalStorageState();
        String BASE_PATH = "";
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            BASE_PATH = externalPATH;
        } else {
            BASE_PATH = "/data/data/" + getPackageName() + "/multimedia";
        }

        try {

            File f = new File(BASE_PATH);

            if (!f.exists())
                f.mkdirs();

            File f1 = new File(BASE_PATH + "/mycards");

            if (!f1.exists())
                f1.mkdirs();

            // The .nomedia files keep media scanners out of these folders; listeAl skips the
            // marker when listing thumbs.
            File f2 = new File(BASE_PATH + "/mycards" + "/.nomedia");

            if (!f2.exists())
                f2.createNewFile();

            File f3 = new File(BASE_PATH + "/thumbs");

            if (!f3.exists())
                f3.mkdirs();

            File f4 = new File(BASE_PATH + "/thumbs" + "/.nomedia");

            if (!f4.exists())
                f4.createNewFile();


        } catch (Exception e) {
        }


        return BASE_PATH;
    }

    /**
     * Copies src to dst byte for byte, overwriting dst; a missing src throws FileNotFoundException
     * before dst is opened.
     */
    public void copy(File src, File dst) throws IOException {
        FileInputStream inStream = new FileInputStream(src);
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // One channel transfer covers the whole file, from offset 0 to the source's current
            // size.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            outStream.close();
        } finally {
            closeQuietly(inStream);
            closeQuietly(outStream);
        }
    }

    /**
     * Ignores null so callers can pass streams that were never opened; a failing close is only
     * logged.
     */
    private void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Colour swatches, one per colorPalette entry, reusing recycled cells.
     */
    public class ColorAdapter extends ArrayAdapter<Integer> {
        public ColorAdapter(Context context, ArrayList<Integer> renkler) {
            super(context, 0, renkler);
        }

        @Override
        public int getCount() {
            return colorPalette.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.color_cell, parent, false);
            }
            // Lookup view for data population
            ImageView iv = (ImageView) convertView.findViewById(R.id.imageView1);

            GradientDrawable shape = new GradientDrawable();

            shape.setShape(GradientDrawable.RECTANGLE);

            // Radii run top-left, top-right, bottom-right, bottom-left as x,y pairs, so every
            // corner but the top-left is rounded: 15, 20 or 30 dp by mDpi.
            if (mDpi == 320)
                shape.setCornerRadii(new float[]{0, 0, 15 * dm.density, 15 * dm.density, 15 * dm.density, 15 * dm.density, 15 * dm.density, 15 * dm.density});
            if (mDpi == 360)
                shape.setCornerRadii(new float[]{0, 0, 20 * dm.density, 20 * dm.density, 20 * dm.density, 20 * dm.density, 20 * dm.density, 20 * dm.density});
            if (mDpi == 600)
                shape.setCornerRadii(new float[]{0, 0, 30 * dm.density, 30 * dm.density, 30 * dm.density, 30 * dm.density, 30 * dm.density, 30 * dm.density});


            shape.setColor(colorPalette.get(position));

            // Only the first swatch, white, gets a 1 px black outline.
            if (position == 0)
                shape.setStroke(1, Color.BLACK);

            iv.setBackgroundDrawable(shape);

            return convertView;
        }
    }

    /**
     * Shows each font's name set in that font; a new TextView is built on every call and
     * convertView is not reused.
     */
    public class FontAdapter extends ArrayAdapter<EzanFont> {
        public FontAdapter(Context context, ArrayList<EzanFont> fontlar) {
            super(context, 0, fontlar);
        }

        @Override
        public int getCount() {
            return fonts.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            TextView tv = new TextView(parent.getContext());
            TwoWayView.LayoutParams prm = new TwoWayView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(prm);
            tv.setPadding((int) (20 * dm.density), 0, (int) (20 * dm.density), 0);
            if (mDpi == 320)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            if (mDpi == 360)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            if (mDpi == 600)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);

            tv.setText(fonts.get(position).getName());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.DKGRAY);
            tv.setTypeface(fonts.get(position).getFont());

            return tv;
        }
    }

    /**
     * Shows each hat string drawn in glyphie, sized by mDpi; like FontAdapter it builds a new view
     * every call.
     */
    public class HatAdapter extends ArrayAdapter<String> {
        public HatAdapter(Context context, ArrayList<String> sekiller) {
            super(context, 0, sekiller);
        }

        @Override
        public int getCount() {
            return hats.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            TextView tv = new TextView(parent.getContext());
            TwoWayView.LayoutParams prm = new TwoWayView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tv.setLayoutParams(prm);
            tv.setTypeface(glyphie);
            tv.setPadding((int) (20 * dm.density), 0, (int) (20 * dm.density), 0);

            if (mDpi == 320)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
            if (mDpi == 360)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 35);
            if (mDpi == 600)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 42);

            tv.setText(hats.get(position));
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.DKGRAY);

            return tv;
        }
    }

    /**
     * Values for one overlay; the text tool reads them back when the overlay is selected again.
     * size, shadow and transparency are raw bar values, and id equals the overlay layout's view
     * id.
     */
    private class EditItem {
        private int size;
        private int shadow;
        private int transparency;
        private int blur;
        private int light;
        private int id;
        private boolean isHat = false;

        public boolean isHat() {
            return isHat;
        }

        public void setHat(boolean hat) {
            isHat = hat;
        }

        public int getSize() {
            return size;
        }

        public void setSize(int size) {
            this.size = size;
        }

        public int getShadow() {
            return shadow;
        }

        public void setShadow(int shadow) {
            this.shadow = shadow;
        }

        public int getTransparency() {
            return transparency;
        }

        public void setTransparency(int transparency) {
            this.transparency = transparency;
        }

        public int getBlur() {
            return blur;
        }

        public void setBlur(int blur) {
            this.blur = blur;
        }

        public int getLight() {
            return light;
        }

        public void setLight(int light) {
            this.light = light;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * Pairs a loaded typeface with the name shown for it in twFont.
     */
    private class EzanFont {
        Typeface font;
        String name;

        public Typeface getFont() {
            return font;
        }

        public void setFont(Typeface font) {
            this.font = font;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }


    //GRIDVIEW START

    public class ResimAdapter extends BaseAdapter {
        Context context;
        ArrayList<MediaItem> items;
        /**
         * Unless isProPlus is set, one grid slot in every frequency positions holds an ad,
         * starting at position 1; dpi picks the 152 or 172 dp cell size.
         */
        int frequency = 7, dpi = 320, adCount = 0;

        /**
         * Ad unit ids; requestAd picks one of the four at random for each view.
         */
        String[] ids = new String[4];
        AdView[] ads;
        Random rnd = new Random();

        /**
         * True only for the package name checked in the constructor; then positions map straight
         * to items and no ads are shown.
         */
        boolean isProPlus = false;

        public ResimAdapter(Context context, ArrayList<MediaItem> n) {
            this.context = context;
            items = n;
            ads = new AdView[4];
            ids[0] = "YOUR_AD_UNIT_ID_1";
            ids[1] = "YOUR_AD_UNIT_ID_2";
            ids[2] = "YOUR_AD_UNIT_ID_3";
            ids[3] = "YOUR_AD_UNIT_ID_4";

            if (getPackageName().equals("com.draverio.ezanvaktiproplus"))
                this.isProPlus = true;

            if (dm.widthPixels > 320 * dm.density)
                dpi = 360;

            // Wider grids show ads more sparsely: above 640 dp every 21st slot, above 361 dp every
            // 11th, otherwise every 7th.
            if (dm.widthPixels > 640 * dm.density)
                frequency = 21;
            else if (dm.widthPixels > 361 * dm.density)
                frequency = 11;
            else frequency = 7;

            // Four ad views are preloaded so the first ad cells have one ready.
            for (int i = 0; i < 4; i++)
                requestAd(i);

        }

        /**
         * Items plus ad slots. Example with frequency 7: 5 items give 6 slots with one ad; 20
         * items give 20 + 1 + 18 / 6 = 24 slots, ads at 1, 8, 15 and 22.
         */
        @Override
        public int getCount() {
            return isProPlus ? items.size() :
                    items.size() == 0 ? 0 :
                            items.size() < frequency ? items.size() + 1 : (items.size() + 1 + (items.size() - 2) / (frequency - 1));
        }

        /**
         * Removes the ad slots counted up to position: with frequency 7, position 9 gives 9 - 15 /
         * 7 = 9 - 2, item 7.
         */
        @Override
        public Object getItem(int position) {
            return isProPlus ? items.get(position) :
                    items.size() < frequency ? (position == 0 ? items.get(0) : items.get(position - 1)) : items.get(position - (position + frequency - 1) / frequency);
        }

        @Override
        public long getItemId(int position) {
            return isProPlus ? items.get(position).getId() :
                    items.size() < frequency ? (position == 0 ? items.get(0).getId() : items.get(position - 1).getId()) : items.get(position - (position + frequency - 1) / frequency).getId();
        }

        /**
         * Creates and starts loading a square ad of the cell size, in dp, and stores it in slot i,
         * replacing whatever was there.
         */
        private void requestAd(int i) {

            AdView a = new AdView(getApplicationContext());
            AdSize nativeAdSize;
            if (dpi == 320)
                nativeAdSize = new AdSize(152, 152);
            else
                nativeAdSize = new AdSize(172, 172);
            a.setAdSize(nativeAdSize);
            a.setAdUnitId(ids[rnd.nextInt(4)]);

            a.loadAd(new AdRequest.Builder().build());

            ads[i] = a;

        }


        /**
         * Reloads the slot it has just passed and returns the next one: the first call reloads
         * slot 0 and returns slot 1, the fourth reloads slot 3 and returns slot 0.
         */
        private AdView getAd() {
            adCount++;

            requestAd((adCount - 1) % 4);

            return ads[adCount % 4];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View returnView = null;

            // calculate the height and width of images
            AbsListView.LayoutParams layoutParams;
            // Cell size matches the grid column width from dialogAc, since screens of 600 dp and
            // up also get dpi 360 here.
            if (dpi == 360)
                layoutParams = new AbsListView.LayoutParams(
                        (int) (172 * dm.density),
                        (int) (172 * dm.density)
                );
            else
                layoutParams = new AbsListView.LayoutParams(
                        (int) (152 * dm.density),
                        (int) (152 * dm.density)
                );

            // one slot in every frequency positions shows an ad
            if (position % frequency == 1 && isProPlus == false) {
                // Positions 1, 1 + frequency, 1 + 2 × frequency and so on are ad cells; getView
                // never builds an image cell for them.
                returnView = getAd();
                // otherwise show image
            } else {
                ImageView iv = new ImageView(getApplicationContext());
                iv.setLayoutParams(layoutParams);
                iv.setScaleType(ScaleType.FIT_XY);

                MediaItem o;

                // Counts ad slots before position: with frequency 7, position 2 gives 0 + 1 and
                // item 1, position 7 gives exactly 1 and item 6, position 9 gives 1 + 1 and item
                // 7.
                int sayi = 0;
                if (isProPlus == false) {
                    sayi = position / frequency;
                    int artan = position - (frequency * sayi);
                    if (artan > 0)
                        sayi = sayi + 1;
                    o = items.get(position - sayi);
                } else
                    o = items.get(position);
                // Saved cards always have a local thumbnail; online items use the cached one if it
                // exists, otherwise a placeholder that is swapped once downloadThumb finishes.
                if (isKapakVar(o.getId() + "") || isMycards) {

                    if (isMycards)
                        iv.setImageURI(Uri.parse(getPath() + "/thumbs/" + o.getAciklama()));
                    else
                        iv.setImageURI(Uri.parse(getCacheDir() + "/wp/" + o.getId() + "_t.jpg"));
                } else {
                    iv.setImageResource(R.drawable.pic_view_icon);
                    iv.invalidate();

                    // Created on the main thread, so the thumbnail thread can post the Drawable
                    // back to update this cell's view.
                    Handler handler = new Handler() {
                        public void handleMessage(Message message) {
                            if (message.obj != null)
                                iv.setImageDrawable((Drawable) message.obj);
                        }
                    };

                    // Without a network the placeholder stays and nothing is fetched.
                    if (HaveNetworkConnection() == true) {
                        final MediaItem item = o;
                        Thread thread = new Thread() {
                            @Override
                            public void run() {

                                Drawable cachedImage = downloadThumb(item.getId());
                                Message message = handler.obtainMessage(1, cachedImage);
                                handler.sendMessage(message);

                            }
                        };
                        thread.start();
                    }

                }
                // The tag uses the same mapping as the image, and resimClikListener reads it to
                // know which background was chosen.
                if (isProPlus)
                    iv.setTag(items.get(position));
                else
                    iv.setTag(items.get(position - sayi));
                returnView = iv;

            }
            return returnView;
        }
    }
//GRIDVIEW END
}
