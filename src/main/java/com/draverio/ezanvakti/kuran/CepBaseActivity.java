/*
 * Serves as a base Activity that shows a paged reader in a ViewPager, draws coloured highlight
 * strips over the current pager page for a chosen Ayet, for Ayet items flagged isSecde and for the
 * span flagged isHatim, and manages the settings, menu and meal panels with their list adapters.
 * onCreate first checks that ImageBasePath/604.png and the quran.db3 file exist; if not, it hands
 * off to KuranLoaderActivty. Otherwise it reads SharedPreferences, starts the audio, download and
 * sometimes update services, and derives page and row sizes from display metrics. onStart binds
 * both services, and their ServiceConnection callbacks fill mpInterface and dwInterface. The
 * drawing methods all read GosterilenSayfa, pager, SayfaEnPx, SayfaBoyPx and SatirBoyPx, so
 * onCreate must finish before they run, while onResume, onPause and onStop pair acquiring and
 * releasing the wake lock.
 */
package com.draverio.ezanvakti.kuran;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.kuran.ui.AutoResizeTextView;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;
import com.draverio.sesservisi.KuranService;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class CepBaseActivity extends Activity {
    /**
     * Duration in milliseconds given to both slide animations in menuleriAc and menuleriKapat,
     * replacing whatever duration the loaded animation resources declare.
     */
    private static int ANIM_DURATION = 300;
    /**
     * Read by AyarAdapter.getView instead of the list handed to its constructor, so both must
     * refer to the same items or rows and counts disagree.
     */
    ArrayList<AyarItem> AyarItems;
    /**
     * Read from the "reciter" preference with default 5 in onCreate, copied into reciter and
     * passed to initService when the audio service connects while idle.
     */
    public int AyarReciterValue;
    /**
     * Height in pixels of one highlight row, set in onCreate as (SayfaBoyPx minus
     * SayfaBoyPx*0.017256256 truncated) divided by 15, then truncated; for a 1000 px page that is
     * (1000 - 17) / 15 = 65.53, stored as 65.
     */
    public int SatirBoyPx;
    /**
     * Page height in pixels: display height minus 15 dp in portrait, or display width scaled by
     * 1232/720 in landscape; every vertical offset in the drawing methods derives from it.
     */
    public int SayfaBoyPx;
    /**
     * SayfaEnPx is the display width; Ayet start and end offsets are fractions multiplied by it to
     * get horizontal margins. bolen holds the same quotient as SatirBoyPx without the final
     * truncation, for example 65.53 for a 1000 px page.
     */
    public int SayfaEnPx; public float X; public float Y; public float bolen;
    /**
     * Loaded from the "local" preference with default 1.
     */
    public int bolge;
    SharedPreferences bookmarks;
    public SQLiteDatabase db;
    /**
     * Pixels per dp from the display metrics, used for the 15 dp portrait trim and the 5 and 10 dp
     * paddings in the meal and tefsir rows.
     */
    float dipPx;
    /**
     * Non-null only between dConnection's onServiceConnected and onServiceDisconnected, so every
     * caller must check for null, as onStop does.
     */
    public KuranDownloadInterface dwInterface;
    ListView ekranLv;
    ArrayList<FihristItem> fihrist;
    ArrayList<FihristDetayItem> fihristDataylari;
    public int fontSize;
    ArrayList<Sure> gosterilenSureler;
    int hatimGorevId;
    /**
     * hatimIlkAyet and hatimSonAyet hold the first and last Ayet index chosen from the launching
     * Intent in onCreate; both stay 0 when no matching extra is present.
     */
    int hatimIlkAyet;
    int hatimSonAyet;
    /**
     * Inflated in onCreate without a parent, so it is not attached to the window until some caller
     * adds it.
     */
    public View infoBar;
    public int infoSayfa;
    RelativeLayout listMealLayout;
    MealAdapter mealAdapter;
    String[] mealSahipleri;
    RelativeLayout menuLayout;
    /**
     * Non-null only while KuranService is bound; set in mConnection.onServiceConnected and cleared
     * on disconnect, and onStop checks it before calling informDisconnected.
     */
    public KuranServiceInterface mpInterface;
    SharedPreferences notlar;
    public Ayet okunanAyet;
    public BitmapFactory.Options opts;
    public ViewPager pager;
    ResourceHelper rh;
    ArrayList<Meal> sayfaMealleri;
    public SeekBar sb;
    /**
     * The Ayet last passed to AyetiCiz; AyetCizgiSil and the back key clear its secili flag, and
     * TefsirAdapter reads its sure and index, so it must be non-null before a TefsirAdapter draws.
     */
    public Ayet secilenAyet;
    public Ayet sonraOkunacakAyet;
    ArrayList<Sure> sureler;
    /**
     * Refreshed whenever selection or font size changes in text mode; AyetCizgiSil checks it for
     * null, but AyetiCiz, setFont and onKeyDown call it directly while isTextMode is true.
     */
    CepMainActivity.TextAdapter textAdapter;
    RelativeLayout ustMenu;
    /**
     * Filled in onCreate with a single empty string so a list backed by it shows exactly one row.
     */
    ArrayList<String> wait;
    /**
     * Created in onCreate, acquired in onResume only when not already held, and released in both
     * onPause and onStop after an isHeld check so a double release cannot occur.
     */
    PowerManager.WakeLock wl;
    /**
     * Starts as an empty Sayfa; AyetCizgiSil and the status line read getAyetler().get(0), which
     * throws on an empty list, and those calls sit inside try blocks that absorb it.
     */
    public Sayfa GosterilenSayfa = new Sayfa();
    /**
     * List position of the highlighted Ayet within GosterilenSayfa; AyetiCiz resets it to 0 on a
     * page change and sets it in text mode, and MealAdapter.getView overwrites it when it renders
     * a secili row.
     */
    public int positionInPage = 0;
    public int hedefAyetTekrarSayisi = 0;
    public int hedefSureTekrarSayisi = 0;
    public int sonOkunacakAyet = 114007;
    boolean isCep = true;
    /**
     * isMini becomes true in onCreate when the display is narrower than 700 px.
     */
    boolean isMini = true;
    /**
     * When true, AyetiCiz skips the landscape auto-scroll so a long-pressed position is not moved.
     */
    boolean isLongClicked = false;
    boolean isHelp = false;
    boolean isKucukEkran = false;
    boolean isPaused = false;
    boolean isLvUpdating = false;
    /**
     * Set in onCreate when display width exceeds height; selects the landscape page height formula
     * and enables auto-scroll in AyetiCiz.
     */
    boolean isLandscape = false;

    /**
     * Returning true consumes every touch, so views beneath the bottom bar layout and the top menu
     * do not receive taps that land on them.
     */
    public View.OnTouchListener bosClick = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            return true;
        }
    };

    /**
     * The delete icon's tag carries the bookmark key as a decimal string set by BookmarkAdapter; a
     * non-numeric tag throws NumberFormatException in parseInt before anything is removed.
     */
    View.OnClickListener bookMarkSilListener = new View.OnClickListener()
    {
        public void onClick(View v) {
            int sayfa = Integer.parseInt("" + v.getTag());
            isBookmarked = false;
            // The same decimal string is the key in the BOOKMARKS preferences, so removing it
            // deletes exactly that entry; apply writes asynchronously.
            bookmarks.edit().remove(""+sayfa).apply();
            ListView lv = (ListView)ayarLayout.findViewById(R.id.listView1);
            // A fresh adapter is built from rh.bookmarklariGetir() instead of removing a row from
            // the existing one, so the list reflects whatever the helper returns after the
            // removal.
            BookmarkAdapter adapter = new BookmarkAdapter(getApplicationContext(), 0, rh.bookmarklariGetir());
            lv.setAdapter(adapter);
        }
    };

    /**
     * The tag holds the Ayet index set by FavorilerAdapter; after clearing its favourite state the
     * list is rebuilt from rh.favorileriGetir().
     */
    View.OnClickListener favSilListener  = new View.OnClickListener()
    {
        public void onClick(View v) {
            int i = Integer.parseInt(""+v.getTag());
            isBookmarked = false;
            rh.setFavoriState(i, false);
            ListView lv = (ListView)ayarLayout.findViewById(R.id.listView1);
            FavorilerAdapter fadapter = new FavorilerAdapter(getApplicationContext(), 0, rh.favorileriGetir());
            lv.setAdapter(fadapter);
        }
    };

    /**
     * Filled in onCreate from the arapcaText of rh.getAyet(1001).
     */
    String besmeleA;
    LinearLayout altMenu;
    AyarAdapter ayarAdapter;
    public int ayarAudioSpeed;
    RelativeLayout ayarLayout;
    SharedPreferences ayarlar;
    /**
     * Both base paths stay empty until onCreate picks external or internal storage; SesBasePath is
     * also handed to the audio service in initService.
     */
    String SesBasePath = "";
    String ImageBasePath = "";
    public int reciter = 1;
    /**
     * Written by onPause under "sonsayfa" or "localhatimsayfasi" depending on the active mode.
     */
    public int lastValidPage = 0;
    /**
     * While true the status line in belirtecTv is blanked; while false AyetiCiz and AyetCizgiSil
     * fill it with cuz, sayfa and sure details.
     */
    public boolean isMenuAcik = true;
    /**
     * Computed from ayarAudioSpeed via getAudioFactor; with the fixed ayarAudioSpeed of 5 set in
     * onCreate it is 0.5 + 5 * 0.1 = 1.0.
     */
    double audioSpeedFactor = 1.0D;
    TextView belirtecTv;
    boolean isTextMode = true;
    /**
     * onCreate replaces this default with the "dil" preference, which defaults to -1.
     */
    int AyarDilValue = 1;
    int siralama = 0;
    boolean isHatimMode = false;
    boolean isFinising = false;
    boolean isAsirMode = false;
    /**
     * A value of -1 means no local hatim page was supplied; any value above -1 makes onPause store
     * lastValidPage under "localhatimsayfasi" instead of "sonsayfa".
     */
    int localHatimSayfasi = -1;
    long okunacakIndirilen = 0L;
    boolean isYasin = false;


    /**
     * On connect, an already-playing service gets the pause button image and the current speed and
     * isStillPlaying is set; an idle service is instead initialised with the sound path, reciter
     * and speed. informConnected is sent in both cases, and a RemoteException is printed.
     */
    public ServiceConnection mConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName className, IBinder service) {
            mpInterface = KuranServiceInterface.Stub.asInterface(service);
            if(mpInterface != null){
                try {
                    if(mpInterface.isPlaying()){
                        ((Button) findViewById(R.id.button1)).setBackgroundResource(R.drawable.kuran_pause_button);
                        mpInterface.setSpeed((float) audioSpeedFactor);
                        isStillPlaying = true;
                    }else {
                        mpInterface.initService(SesBasePath, AyarReciterValue, (float) audioSpeedFactor,0);
                    }
                    mpInterface.informConnected();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        }

        public void onServiceDisconnected(ComponentName className)
        {
            mpInterface = null;
        }
    };

    /**
     * Only stores or clears the download interface; no call is made on connect.
     */
    public ServiceConnection dConnection = new ServiceConnection()
    {
        public void onServiceConnected(ComponentName componentname, IBinder ibinder)
        {
            dwInterface = KuranDownloadInterface.Stub.asInterface(ibinder);
        }

        public void onServiceDisconnected(ComponentName componentname)
        {
            dwInterface = null;
        }
    };

    /**
     * Highlights one Ayet: switches the pager when the Ayet lies on a different page, clears the
     * previous highlight, updates the status line, then either flags the row in the text list or
     * positions one to three coloured strips over the page image. A null Ayet does nothing, and
     * any exception is swallowed, so an absent view leaves the highlight undrawn rather than
     * crashing.
     */
    public void AyetiCiz(Ayet ayet) {
        try {

            if(ayet != null) {
                // Compares only the first Ayet's page against the target, so GosterilenSayfa must
                // already hold the Ayet list of the displayed page for this test to be meaningful.
                if(GosterilenSayfa == null || GosterilenSayfa.getAyetler().get(0).getSayfa() != ayet.getSayfa()){
                    SayfayaGit(ayet.getSayfa());
                    positionInPage = 0;
                }
                // Clearing first means at most one highlight is visible; without it the old strips
                // or secili flags would stay alongside the new ones.
                AyetCizgiSil();
                if(isMenuAcik){
                    belirtecTv.setText("");
                }else {
                    belirtecTv.setText(getString(R.string.cuz) + ": " + (String.format("%d", ayet.getCuz()))
                            + " " + getString(R.string.sayfa) + ": " + (String.format("%d", ayet.getSayfa()))
                            + " " + getString(R.string.sure) + ": " + sureler.get(ayet.getSure() - 1).getAdi() + " " + (String.format("%d", ayet.getSureIndex())) + ". " + getString(R.string.ayet));
                }

                // Holds a colour resource id; only the image branch converts it to a colour value
                // before use.
                int c = R.color.hamdia;

                if(isTextMode){
                    // Exactly the list item whose index matches the target becomes secili and
                    // every other one is cleared, and the matching position is remembered for
                    // scrolling.
                    for (int i = 0; i < GosterilenSayfa.getAyetler().size(); i++) {
                        if(GosterilenSayfa.getAyetler().get(i).getIndex() == ayet.getIndex()){
                            GosterilenSayfa.getAyetler().get(i).setSecili(true);
                            positionInPage = i;
                        }else {
                            GosterilenSayfa.getAyetler().get(i).setSecili(false);
                        }
                    }
                    if(ayet.isSecde()){
                        Toast.makeText(getApplicationContext(), getString(R.string.secdeayeti),Toast.LENGTH_LONG).show();
                    }
                    // The passed object is also flagged, because it may be a different instance
                    // from the matching item in GosterilenSayfa.
                    secilenAyet = ayet;
                    secilenAyet.setSecili(true);
                    textAdapter.notifyDataSetChanged();

                    ekranLv.smoothScrollToPosition(positionInPage);
                    if(isSayfaMealleriAcik){
                        mealAdapter.notifyDataSetChanged();
                        ListView lv = (ListView) listMealLayout.findViewById(R.id.mealListView);
                        if(lv != null){
                            // Uses the ListView overload that takes a bound position, passing 1,
                            // while the image branch below uses the single-argument form.
                            lv.smoothScrollToPosition(positionInPage,1);
                        }
                    }
                }else {
                    secilenAyet = ayet;
                    if(isSayfaMealleriAcik){
                        mealAdapter.notifyDataSetChanged();
                        ListView lv = (ListView) listMealLayout.findViewById(R.id.mealListView);
                        if(lv != null){
                            lv.smoothScrollToPosition(positionInPage);
                        }
                    }

                    if(ayet.isSecde()){
                        Toast.makeText(getApplicationContext(), getString(R.string.secdeayeti),Toast.LENGTH_LONG).show();
                    }
                    // Converts the resource id to an actual colour value before it is applied as a
                    // background.
                    c = getResources().getColor(c);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
                    // Relies on each pager page carrying the id 8000 plus its adapter position, so
                    // the strips land on the currently shown page.
                    View sv = pager.findViewById(8000 + pager.getCurrentItem());

                    float baseRightOffset = 0.01f;
                    float baseLeftOffset = 0.01f;

                    // Vertical start of the first row: for SayfaBoyPx 1000 this is 8.628,
                    // truncated to 8 when added to the row offset.
                    float topOffset = SayfaBoyPx * 0.008628128f;
                    // Offsets below 0.01 are raised to 0.01 on the Ayet object itself, so the
                    // clamped value persists for later draws of the same Ayet.
                    if (ayet.getStartOffset() < baseRightOffset) {
                        ayet.setStartOffset(baseRightOffset);
                    }
                    if (ayet.getEndOffset() < baseLeftOffset) {
                        ayet.setEndOffset(baseLeftOffset);
                    }
                    // Single row: the left margin comes from getEndOffset and the right from
                    // getStartOffset. With SayfaEnPx 720, end 0.25, start 0.1, sira 3, SatirBoyPx
                    // 65 and topOffset 8, margins are left 180, top 8 + 195 = 203, right 72.
                    if (ayet.getSiraSayisi() == 1) {
                        TextView satir = (TextView) sv.findViewById(R.id.ilkSatir);
                        satir.setHeight(SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                        satir.setLayoutParams(param);
                        satir.setVisibility(View.VISIBLE);
                        satir.setBackgroundColor(c);
                    } else if (ayet.getSiraSayisi() == 2) {
                        TextView satir = (TextView) sv.findViewById(R.id.ilkSatir);
                        satir.setHeight(SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * baseLeftOffset), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                        satir.setLayoutParams(param);
                        satir.setVisibility(View.VISIBLE);
                        satir.setBackgroundColor(c);

                        TextView satir1 = (TextView) sv.findViewById(R.id.sonSatir);
                        satir1.setHeight(SatirBoyPx);
                        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                        satir1.setLayoutParams(param);
                        satir1.setVisibility(View.VISIBLE);
                        satir1.setBackgroundColor(c);
                    } else {
                        TextView satir = (TextView) sv.findViewById(R.id.ilkSatir);
                        satir.setHeight(SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * baseLeftOffset), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                        satir.setLayoutParams(param);
                        satir.setBackgroundColor(c);
                        satir.setVisibility(View.VISIBLE);

                        TextView satir1 = (TextView) sv.findViewById(R.id.araSatir);
                        satir1.setHeight(SatirBoyPx);
                        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx * (ayet.getSiraSayisi() - 2));
                        param.setMargins((int) (SayfaEnPx * baseLeftOffset), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                        satir1.setLayoutParams(param);
                        satir1.setBackgroundColor(c);
                        satir1.setVisibility(View.VISIBLE);

                        TextView satir2 = (TextView) sv.findViewById(R.id.sonSatir);
                        satir2.setHeight(SatirBoyPx);
                        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                        satir2.setLayoutParams(param);
                        satir2.setBackgroundColor(c);
                        satir2.setVisibility(View.VISIBLE);
                    }

                    // In landscape the page view scrolls so the row above the Ayet's first row is
                    // at the top, keeping it in view; a long click suppresses this.
                    if(isLandscape && !isLongClicked){
                        sv.scrollTo(0, (int) topOffset + (ayet.getSira()-1) * SatirBoyPx);
                    }

                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Marks every isSecde Ayet on the current page with strips in the second set of views
     * (ilkSatir2, araSatir2, sonSatir2) carrying fixed colours and a label. All matches reuse the
     * same views, so with several such Ayet only the geometry of the last one processed remains;
     * exceptions are swallowed.
     */
    public void SecdeCiz() {
        try {

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
            View sv = pager.findViewById(pager.getCurrentItem() + 8000);
            float baseRightOffset = 0.01f;
            float baseLeftOffset = 0.01f;
            float topOffset = SayfaBoyPx * 0.008628128f;
            for (int i = 0; i < GosterilenSayfa.getAyetler().size(); i++) {
                Ayet ayet = GosterilenSayfa.getAyetler().get(i);
                if (ayet.isSecde()) {
                    int c = 0;
                    int fc = 0;
                    String text = "";
                    if(ayet.isSecde()){
                        c = Color.parseColor("#19fa0000");
                        fc = Color.parseColor("#26f70202");
                        text += " " + getString(R.string.secdeayeti);
                    }
                    // Makes the container visible before sizing its strips; it is never hidden
                    // here, so hiding it must happen elsewhere.
                    sv.findViewById(R.id.secdeLayout).setVisibility(View.VISIBLE);
                    if (ayet.getStartOffset() < baseRightOffset) {
                        ayet.setStartOffset(baseRightOffset);
                    }
                    if (ayet.getEndOffset() < baseLeftOffset) {
                        ayet.setEndOffset(baseLeftOffset);
                    }
                    // Margin rules match AyetiCiz: single row spans end offset to start offset,
                    // two rows split at those offsets, longer spans add a middle block.
                    if (ayet.getSiraSayisi() == 1) {
                        TextView satir = (TextView) sv.findViewById(R.id.ilkSatir2);
                        satir.setHeight(SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                        satir.setLayoutParams(param);
                        satir.setVisibility(View.VISIBLE);
                        satir.setBackgroundColor(c);
                        satir.setGravity(Gravity.CENTER);
                        satir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        satir.setText(text);
                        satir.setTextColor(fc);
                    } else if (ayet.getSiraSayisi() == 2) {
                        TextView satir = (TextView) sv.findViewById(R.id.ilkSatir2);
                        satir.setHeight(SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * baseLeftOffset), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                        satir.setLayoutParams(param);
                        satir.setVisibility(View.VISIBLE);
                        satir.setBackgroundColor(c);
                        satir.setGravity(Gravity.CENTER);
                        satir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        satir.setText(text);
                        satir.setTextColor(fc);

                        TextView satir1 = (TextView) sv.findViewById(R.id.sonSatir2);
                        satir1.setHeight(SatirBoyPx);
                        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                        satir1.setLayoutParams(param);
                        satir1.setVisibility(View.VISIBLE);
                        satir1.setBackgroundColor(c);
                        satir1.setGravity(Gravity.CENTER);
                        satir1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        satir1.setText(text);
                        satir1.setTextColor(fc);
                    } else {
                        TextView satir = (TextView) sv.findViewById(R.id.ilkSatir2);
                        satir.setHeight(SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * baseLeftOffset), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                        satir.setLayoutParams(param);
                        satir.setBackgroundColor(c);
                        satir.setVisibility(View.VISIBLE);

                        TextView satir1 = (TextView) sv.findViewById(R.id.araSatir2);
                        satir1.setHeight(SatirBoyPx);
                        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx * (ayet.getSiraSayisi() - 2));
                        param.setMargins((int) (SayfaEnPx * baseLeftOffset), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                        satir1.setLayoutParams(param);
                        satir1.setBackgroundColor(c);
                        satir1.setVisibility(View.VISIBLE);
                        satir1.setGravity(Gravity.CENTER);
                        satir1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                        satir1.setText(text);
                        satir1.setTextColor(fc);

                        TextView satir2 = (TextView) sv.findViewById(R.id.sonSatir2);
                        satir2.setHeight(SatirBoyPx);
                        param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
                        param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                        satir2.setLayoutParams(param);
                        satir2.setBackgroundColor(c);
                        satir2.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Draws one highlight over the span of isHatim Ayet on the current page by building a
     * synthetic Ayet whose start comes from the first flagged item and whose end and row count
     * come from the last flagged item. With no flagged item nothing is drawn; exceptions are
     * printed.
     */
    public void HatimCiz() {
        try {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
            View sv = pager.findViewById(pager.getCurrentItem() + 8000);
            float baseRightOffset = 0.01f;
            float baseLeftOffset = 0.01f;
            float topOffset = SayfaBoyPx * 0.008628128f;
            Ayet ayet = null;
            int ilksira = 0;
            // The first flagged item supplies sayfa, start offset and starting row; its row is
            // kept in ilksira for the row-count calculation below.
            for (int i = 0; i < GosterilenSayfa.getAyetler().size(); i++) {
                GosterilenSayfa.getAyetler().get(i);
                if (GosterilenSayfa.getAyetler().get(i).isHatim()) {
                    ayet = new Ayet();
                    ayet.setSayfa(GosterilenSayfa.getAyetler().get(i).getSayfa());
                    ayet.setStartOffset(GosterilenSayfa.getAyetler().get(i).getStartOffset());
                    ayet.setSira(GosterilenSayfa.getAyetler().get(i).getSira());
                    ilksira = GosterilenSayfa.getAyetler().get(i).getSira();
                    break;
                }
            }

            // No flagged Ayet on the page means an early return, leaving hatimLayout in whatever
            // visibility it already had.
            if (ayet == null) {
                return;
            }

            // Searches from the end for the last flagged verse, down to and including index 0.
            for(int i=GosterilenSayfa.getAyetler().size()-1; i>=0;i--) {
                GosterilenSayfa.getAyetler().get(i);
                if (GosterilenSayfa.getAyetler().get(i).isHatim()) {
                    ayet.setEndOffset(GosterilenSayfa.getAyetler().get(i).getEndOffset());
                    // For example, first flagged at sira 4 and last flagged at sira 6 spanning 2
                    // rows gives 2 + 6 - 4 = 4 rows, so the middle block is 2 rows tall.
                    int sira = GosterilenSayfa.getAyetler().get(i).getSira();
                    // line count spans from the first marked verse's line to the end of the last one
                    ayet.setSiraSayisi(GosterilenSayfa.getAyetler().get(i).getSiraSayisi() + sira - ilksira);
                    break;
                }
            }

            int c = 0;
            int fc = 0;
            String text = "";
            // Background and text colours are fixed hex strings; the label text is added only in
            // hatim mode.
            c = Color.parseColor("#100029fa");
            fc = Color.parseColor("#201e00f8");
            if(isHatimMode){
                text += getString(R.string.hatimgorevi);
            }
            // With isYasin the background becomes transparent while the text colour still applies,
            // so only the label shows.
            if(isYasin){
                c = Color.TRANSPARENT;
            }
            LinearLayout ll = (LinearLayout) sv.findViewById(R.id.hatimLayout);
            ll.setVisibility(View.VISIBLE);
            if (ayet.getStartOffset() < baseRightOffset) {
                ayet.setStartOffset(baseRightOffset);
            }
            if (ayet.getEndOffset() < baseLeftOffset) {
                ayet.setEndOffset(baseLeftOffset);
            }
            // Same margin layout as AyetiCiz but drawn into the third set of views inside
            // hatimLayout.
            if (ayet.getSiraSayisi() == 1) {
                TextView satir = (TextView) sv.findViewById(R.id.ilkSatir3);
                satir.setHeight(SatirBoyPx);
                param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                satir.setLayoutParams(param);
                satir.setVisibility(View.VISIBLE);
                satir.setBackgroundColor(c);
                satir.setGravity(Gravity.CENTER);
                satir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                satir.setText(text);
                satir.setTextColor(fc);

            } else if (ayet.getSiraSayisi() == 2) {
                TextView satir = (TextView) sv.findViewById(R.id.ilkSatir3);
                satir.setHeight(SatirBoyPx);
                param.setMargins((int) (SayfaEnPx * baseLeftOffset), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                satir.setLayoutParams(param);
                satir.setVisibility(View.VISIBLE);
                satir.setBackgroundColor(c);
                satir.setGravity(Gravity.CENTER);
                satir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                satir.setText(text);
                satir.setTextColor(fc);

                TextView satir1 = (TextView) sv.findViewById(R.id.sonSatir3);
                satir1.setHeight(SatirBoyPx);
                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
                param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                satir1.setLayoutParams(param);
                satir1.setVisibility(View.VISIBLE);
                satir1.setBackgroundColor(c);
                satir1.setGravity(Gravity.CENTER);
                satir1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                satir1.setText(text);
                satir1.setTextColor(fc);
            } else {
                TextView satir = (TextView) sv.findViewById(R.id.ilkSatir3);
                satir.setHeight(SatirBoyPx);
                param.setMargins((int) (SayfaEnPx * baseLeftOffset), (int) topOffset + ayet.getSira() * SatirBoyPx, (int) (ayet.getStartOffset() * SayfaEnPx), 0);
                satir.setLayoutParams(param);
                satir.setBackgroundColor(c);
                satir.setVisibility(View.VISIBLE);
                satir.setGravity(Gravity.CENTER);
                satir.setTextColor(fc);
                satir.setText(text);
                satir.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

                TextView satir1 = (TextView) sv.findViewById(R.id.araSatir3);
                satir1.setHeight(SatirBoyPx);
                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx * (ayet.getSiraSayisi() - 2));
                param.setMargins((int) (SayfaEnPx * baseLeftOffset), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                satir1.setLayoutParams(param);
                satir1.setBackgroundColor(c);
                satir1.setVisibility(View.VISIBLE);
                satir1.setGravity(Gravity.CENTER);
                // The middle block uses 40 sp text while the first and last strips use 20 sp.
                satir1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                satir1.setText(text);
                satir1.setTextColor(fc);

                TextView satir2 = (TextView) sv.findViewById(R.id.sonSatir3);
                satir2.setHeight(SatirBoyPx);
                param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, SatirBoyPx);
                param.setMargins((int) (SayfaEnPx * (ayet.getEndOffset())), 0, (int) (SayfaEnPx * baseRightOffset), 0);
                satir2.setLayoutParams(param);
                satir2.setBackgroundColor(c);
                satir2.setVisibility(View.VISIBLE);
                satir2.setTextColor(fc);
                satir2.setGravity(Gravity.CENTER);
                satir2.setText(text);
                satir2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The pager runs in reverse: sno 1 selects item 603 and sno 604 selects item 0. Open popup
     * views are removed and the seek bar, whose maximum is 604, follows the same number.
     */
    public void SayfayaGit(int sno) {
        pager.setCurrentItem(604 - sno);
        menuLayout.removeAllViews();
        sb.setProgress(sno);
    }

    /**
     * Scans every reported network; an entry whose type name is WIFI or MOBILE, compared without
     * case, and that is connected makes the result true. Other types are ignored, and an empty
     * array yields false.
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
     * Shows a title-less dialog on a translucent theme; it is not cancelable, so the back key does
     * not close it and only button1 dismisses it.
     */
    public void dialogMessage(String mesaj) {
        final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.kuran_dialog_message);
        TextView tv = (TextView) dialog.findViewById(R.id.textView1);
        tv.setText(mesaj);
        Button b1 = (Button) dialog.findViewById(R.id.button1);
        b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }
    boolean isStillDownloading = false;
    boolean isStillPlaying = false;

    /**
     * Requests a garbage collection after the framework's low-memory handling.
     */
    public void onLowMemory(){
        super.onLowMemory();
        System.gc();
    }

    /**
     * Releases the wake lock, persists the position and clears keep-screen-on, all inside one try
     * block so any exception skips the remaining steps.
     */
    public void onPause() {
        super.onPause();
        if(isStillDownloading){
            isStillDownloading = false;
        }
        try {
            if (wl.isHeld()) {
                wl.release();
            }

            SharedPreferences.Editor edit = ayarlar.edit();
                // In asir or hatim mode with localHatimSayfasi at -1 nothing is saved; a local
                // hatim page stores lastValidPage under "localhatimsayfasi"; in any other case it
                // goes to "sonsayfa".
                if(isAsirMode || isHatimMode || localHatimSayfasi > -1){
                    if(localHatimSayfasi > -1) {
                        edit.putInt("localhatimsayfasi", lastValidPage);
                        edit.apply();
                    }
                }else {
                    edit.putInt("sonsayfa", lastValidPage);
                    edit.apply();
                }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {

        }
    }

    /**
     * Removes the current highlight: in text mode by clearing every secili flag and refreshing the
     * list, in image mode by hiding the three strip views on the current pager page. The status
     * line is then reset from the page's first Ayet, without a verse number.
     */
    public void AyetCizgiSil() {
        if(isTextMode){
            for (int i = 0; i < GosterilenSayfa.getAyetler().size(); i++) {
                GosterilenSayfa.getAyetler().get(i).setSecili(false);
            }
            if(secilenAyet != null){
                secilenAyet.setSecili(false);
            }
            if(textAdapter != null){
                textAdapter.notifyDataSetChanged();
            }
        }else {
            try {
                View sv = pager.findViewById(8000 + pager.getCurrentItem());

                TextView satir = (TextView) sv.findViewById(R.id.ilkSatir);
                // GONE removes the strips from layout, so their old margins have no effect until
                // AyetiCiz sets them again.
                satir.setVisibility(View.GONE);
                satir.invalidate();

                TextView satir1 = (TextView) sv.findViewById(R.id.araSatir);
                satir1.setVisibility(View.GONE);
                satir1.invalidate();

                TextView satir2 = (TextView) sv.findViewById(R.id.sonSatir);
                satir2.setVisibility(View.GONE);
                satir2.invalidate();
            } catch (Exception e) {

            }
        }
        try {

            if(isMenuAcik){
                belirtecTv.setText("");
            }else {
                belirtecTv.setText(getString(R.string.cuz) + ": " + (String.format("%d",GosterilenSayfa.getAyetler().get(0).getCuz()))
                        + " " + getString(R.string.sayfa) + ": " + (String.format("%d", GosterilenSayfa.getAyetler().get(0).getSayfa()))
                        + " " + getString(R.string.sure) + ": " + sureler.get(GosterilenSayfa.getAyetler().get(0).getSure() - 1).getAdi());
            }
        } catch (Exception e) {

        }
    }

    /**
     * isMenuAcik becomes false immediately, but the bars are hidden only when the top animation
     * ends; fillAfter false returns them to their layout position before they are hidden.
     */
    public void menuleriKapat() {

        Animation topAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_from_top);
        Animation bottomAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_from_bottom);
        topAnim.setDuration(ANIM_DURATION);
        bottomAnim.setDuration(ANIM_DURATION);
        topAnim.setFillAfter(false);
        bottomAnim.setFillAfter(false);
        ustMenu.startAnimation(topAnim);
        altMenu.startAnimation(bottomAnim);
        isMenuAcik = false;
        topAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ustMenu.setVisibility(View.GONE);
                altMenu.setVisibility(View.GONE);
            }
        });
    }

    /**
     * fillAfter true keeps the bars at the animation's end position; when it ends they are made
     * visible and the top bar's touches are consumed again through bosClick.
     */
    public void menuleriAc() {

        Animation topAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_out_from_top);
        Animation bottomAnim = AnimationUtils.loadAnimation(getApplication(), R.anim.slide_in_from_bottom);
        topAnim.setDuration(ANIM_DURATION);
        bottomAnim.setDuration(ANIM_DURATION);
        topAnim.setFillAfter(true);
        bottomAnim.setFillAfter(true);
        ustMenu.startAnimation(topAnim);
        altMenu.startAnimation(bottomAnim);
        isMenuAcik = true;

        topAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ustMenu.setVisibility(View.VISIBLE);
                ustMenu.setOnTouchListener(bosClick);
                altMenu.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Sets up the window, wake lock and storage paths, then either hands off to KuranLoaderActivty
     * when required files are absent, or loads preferences, starts services, sizes the page and
     * reads the launch mode from the Intent.
     */
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, as Android requires window
        // features to be set before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics dm = getBaseContext().getResources().getDisplayMetrics();
        dipPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is only created here; onResume acquires it.
        wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "KuranOkuyor");
        // With external storage mounted both folders live under Android/data/<package> on it;
        // otherwise they fall back to the app's private data directory, where the sound folder is
        // named "sesler".
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            SesBasePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/ses/";
            ImageBasePath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + getPackageName() + "/png/";
        } else {
            SesBasePath = "/data/data/" + getPackageName() + "/sesler/";
            ImageBasePath = "/data/data/" + getPackageName() + "/png/";
        }
        File sesFile = new File(SesBasePath);
        File dbFile = new File("/data/data/" + getPackageName() + "/databases/quran.db3");

        // The sound folder is created up front so later writes into SesBasePath have a directory
        // to go into.
        if (!sesFile.exists())
            sesFile.mkdirs();

        File img = new File(ImageBasePath + "604.png");

        // Both the last page image and the database must exist; if either is absent the else
        // branch starts KuranLoaderActivty and finishes this Activity.
        if (img.exists() && dbFile.exists()) {
            ayarlar = getSharedPreferences("AYARLAR", MODE_PRIVATE);
            bolge = ayarlar.getInt("local", 1);

            boolean isV4 = ayarlar.getBoolean("kuranv4", false);
            // Without the "kuranv4" flag the user is asked about a font update; yes finishes this
            // Activity and opens the loader with v4update, no simply closes the dialog. adb.show
            // does not block, so setup below continues either way.
            if(!isV4){
                AlertDialog.Builder adb = new AlertDialog.Builder(this);
                adb.setTitle(getString(android.R.string.dialog_alert_title));
                adb.setMessage("Update font?")
                        .setCancelable(false)
                        .setPositiveButton(getString(android.R.string.yes), new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                isFinising = true;
                                startActivity(new Intent(getApplicationContext(), KuranLoaderActivty.class).putExtra("v4update",true));
                                finish();
                            }
                        })
                        .setNegativeButton(getString(android.R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                adb.show();
            }
            // Constructed with this Activity; no reference to the instance is kept.
            new MealVT(this);
            boolean isMealVt = ayarlar.getBoolean("mealv3", false);
            // Without the "mealv3" flag UpdateKuranService is started.
            if(!isMealVt){
                Intent updateService = new Intent(getApplicationContext(), UpdateKuranService.class);
                startService(updateService);
            }

            // Both services are started here because onStart binds them with flags 0, which does
            // not create a service; without these calls the connections would not arrive.
            Intent kuranService = new Intent(getApplicationContext(), KuranService.class);
            startService(kuranService);

            Intent downloadService = new Intent(getApplicationContext(), KuranDownloadService.class);
            startService(downloadService);

            isCep = true;
            isMini = dm.widthPixels < 700;
            SayfaEnPx = dm.widthPixels;
            // Landscape height scales the width by 1232/720, so a 1280 px wide display gives 1232
            // * 1280 / 720 = 2190.2, stored as 2190.
            if(dm.widthPixels > dm.heightPixels){
                SayfaBoyPx = (int) (1232f * dm.widthPixels / 720f);
                isLandscape = true;
            }else {
                isLandscape = false;
                // Portrait height trims 15 dp; at 3 px per dp a 1920 px display gives 1920 - 45 =
                // 1875.
                SayfaBoyPx = dm.heightPixels - (int) (15 * dipPx);
            }
            notlar = getSharedPreferences("NOTLAR", MODE_PRIVATE);
            bookmarks= getSharedPreferences("BOOKMARKS", MODE_PRIVATE);
            notlar.getAll();
            // Decode options carry the page size and request no sampling or density scaling.
            opts = new BitmapFactory.Options();
            opts.outHeight = SayfaBoyPx;
            opts.outWidth = SayfaEnPx;
            opts.inSampleSize = 1;
            opts.inScaled = false;
            opts.inPurgeable = true;
            wait = new ArrayList<String>();
            wait.add("");
            AyarDilValue = ayarlar.getInt("dil", -1);
            AyarReciterValue = ayarlar.getInt("reciter", 5);
            ayarAudioSpeed = 5;
            fontSize = ayarlar.getInt("fontsize", 15);
            siralama = ayarlar.getInt("siralama", 0);
            // A forcemode extra overrides the saved preference: exactly "text" selects text mode
            // and any other value selects image mode.
            if(getIntent().hasExtra("forcemode")){
                isTextMode = getIntent().getStringExtra("forcemode").equals("text");
            }else {
                isTextMode = ayarlar.getBoolean("textmode", true);
            }

            reciter = AyarReciterValue;
            // rh is created with the reciter value and used immediately below for besmeleA and for
            // the hatim ranges, so it must exist before those lookups.
            rh = new ResourceHelper(this, reciter);
            audioSpeedFactor = getAudioFactor(ayarAudioSpeed);
            reciter = AyarReciterValue;
            besmeleA = rh.getAyet(1001).arapcaText;



            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            setContentView(R.layout.kuran_main);
            pager = (ViewPager) findViewById(R.id.pager);
            // SatirBoyPx is derived here, after SayfaBoyPx is fixed by the orientation branch
            // above.
            SatirBoyPx = (int) ((SayfaBoyPx - (int) (SayfaBoyPx * 0.017256256f)) / 15f);
            bolen = (SayfaBoyPx - (int) (SayfaBoyPx * 0.017256256f) )/ 15f;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            infoBar = layoutInflater.inflate(R.layout.kuran_info_pop_up, null);
            ayarLayout = (RelativeLayout) findViewById(R.id.ayarLayout);
            menuLayout = (RelativeLayout) findViewById(R.id.menuPopUpLayout);
            listMealLayout = (RelativeLayout) findViewById(R.id.listMealLayout);
            belirtecTv = (TextView) findViewById(R.id.belirtec);

            ustMenu = (RelativeLayout)findViewById(R.id.baslikLayout);
            altMenu = (LinearLayout)findViewById(R.id.altlikLayout);
            LinearLayout l = (LinearLayout) altMenu.findViewById(R.id.altLayout);
            l.setOnTouchListener(bosClick);

            sb = (SeekBar) findViewById(R.id.seekBar1);
            // Matches the 604 used in SayfayaGit so seek bar progress and page number line up.
            sb.setMax(604);

            mealSahipleri = getResources().getStringArray(R.array.mealler);
            Intent intent = getIntent();
            // MOD selects how param becomes a range: 0 by sure, 1 by sayfa, 2 by cuz, 3 a single
            // Ayet index. Any other MOD leaves both ends at 0.
            if(intent.hasExtra("onlinehatim")){
                isHatimMode = true;
                int tip = intent.getIntExtra("MOD", 0);
                int param = intent.getIntExtra("param", 0);
                if(tip == 2){ // cuz
                    hatimIlkAyet = rh.getCuzunIlkAyetiniGetir(param).getIndex();
                    hatimSonAyet = rh.getCuzunSonAyetiniGetir(param).getIndex();
                }else if(tip == 0){ // sure
                    hatimIlkAyet = rh.getSureninIlkAyetiniGetir(param).getIndex();
                    hatimSonAyet = rh.getSureninSonAyetiniGetir(param).getIndex();
                }else if (tip == 1){ // sayfa
                    // For MOD 1 the page is loaded and its first and last Ayet indices become the
                    // range.
                    Sayfa s = rh.resourceSayfaGetir(param, false);
                    hatimIlkAyet = s.getAyetler().get(0).getIndex();
                    hatimSonAyet = s.getAyetler().get(s.getAyetler().size() -1).getIndex();
                }else if (tip == 3){ // ayet
                    hatimIlkAyet = param;
                    hatimSonAyet = param;
                }
            }else if(intent.hasExtra("isasir")){
                isAsirMode = true;
                hatimIlkAyet = intent.getIntExtra("ilkindex",0);
                hatimSonAyet = intent.getIntExtra("sonindex",0);
                // A missing or zero sonindex collapses the range to the single Ayet at ilkindex.
                if(hatimSonAyet ==0){
                    hatimSonAyet = hatimIlkAyet;
                }
                if(intent.hasExtra("yasin")){
                    isYasin = true;
                }
            }else if(intent.hasExtra("localhatimsayfasi")){
                localHatimSayfasi = intent.getIntExtra("localhatimsayfasi",-1);
            }

        } else {
            // Set before finishing so other code can tell this Activity is closing rather than
            // running.
            isFinising = true;
            startActivity(new Intent(getApplicationContext(), KuranLoaderActivty.class));
            finish();
        }
    }

    boolean isBookmarked = false;
    boolean isDegis = false;

    /**
     * Linear mapping from a speed step to a playback factor: 0 gives 0.5, 5 gives 1.0, 10 gives
     * 1.5.
     */
    public double getAudioFactor(int s){
        return 0.5d + ( s * 0.1d);
    }

    /**
     * Raises the size by one up to 30; setFont still runs at the cap, rewriting the preference and
     * refreshing lists.
     */
    public void fontArtir(View view) {
        if(fontSize < 30){
            fontSize ++;
        }
        setFont();
    }

    /**
     * Lowers the size by one down to 8, with the same unconditional setFont call.
     */
    public void fontEksilt(View view) {
        if(fontSize > 8){
            fontSize --;
        }
        setFont();
    }

    /**
     * Saves fontSize, then refreshes whichever meal list is showing: mealAdapter when the page
     * meal panel is open, otherwise any ArrayAdapter on a mealListView inside listMealLayout. A
     * non-ArrayAdapter there throws ClassCastException, which is caught. Text mode also refreshes
     * textAdapter.
     */
    public void setFont() {
        ayarlar.edit().putInt("fontsize",fontSize).apply();
        if(isSayfaMealleriAcik){
            mealAdapter.notifyDataSetChanged();
        }else {
            if(listMealLayout.getChildCount()>0){
                ListView lv = (ListView) listMealLayout.findViewById(R.id.mealListView);
                if(lv != null){
                    try {
                        ArrayAdapter ad = (ArrayAdapter) lv.getAdapter();
                        if(ad != null){
                            ad.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        if(isTextMode){
            textAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Settings row adapter; each row shows the item's name and a check image when isChecked is
     * true.
     */
    public class AyarAdapter extends ArrayAdapter<AyarItem> {

        int tip;

        public AyarAdapter(Context context, int textViewResourceId, ArrayList<AyarItem> items, int tip)
        {
            super(context, textViewResourceId, items);
            this.tip = tip;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // A new row is inflated on every call and convertView is not reused.
            View v = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kuran_ayar_list_cell, null);
            EzanTextView tv = (EzanTextView)v.findViewById(R.id.textView1);

            tv.setText(""+AyarItems.get(position).getName());
            v.setTag(AyarItems.get(position));
            ImageView iv = (ImageView)v.findViewById(R.id.imageView1);
            if(AyarItems.get(position).isChecked()){
                iv.setImageResource(R.drawable.secim_okey);
            }else {
                // Resource id 0 clears the image so unchecked rows show no mark.
                iv.setImageResource(0);
            }
            return v;
        }
    }

    /**
     * Every row is the same inflated wait cell with nothing bound to it, and a recycled view is
     * returned unchanged.
     */
    public class WaitAdapter extends ArrayAdapter<String> {
        private ArrayList<String> item;
        public WaitAdapter(Context context, int textViewResourceId,
                               ArrayList<String> items) {
            super(context, textViewResourceId, items);
            this.item = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.kuran_listview_wait_cell, null);
            }

            return v;
        }
    }

    /**
     * Favourite rows show sure name and in-sure number at the current fontSize; getSure is
     * 1-based, hence the - 1 into sureler.
     */
    public class FavorilerAdapter extends ArrayAdapter<Ayet> {
        private ArrayList<Ayet> item;
        public FavorilerAdapter(Context context, int textViewResourceId,
                             ArrayList<Ayet> items) {
            super(context, textViewResourceId, items);
            this.item = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.kuran_not_list_cell_cep, null);
            }
            EzanTextView tv = (EzanTextView) v.findViewById(R.id.textView1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            tv.setText(sureler.get(item.get(position).getSure() - 1).getAdi() + " " + item.get(position).getSureIndex() + ". " + getString(R.string.ayet));
            ImageView silIv = (ImageView) v.findViewById(R.id.imageView1);
            // The Ayet index string stored here is what favSilListener parses to clear the
            // favourite.
            silIv.setTag("" + item.get(position).getIndex());
            silIv.setOnClickListener(favSilListener);
            // The second text field is hidden, so rows from this adapter show no date.
            v.findViewById(R.id.textView2).setVisibility(View.GONE);
            v.setTag(item.get(position));
            return v;
        }
    }

    public class BookmarkAdapter extends ArrayAdapter<Bookmark> {
        private ArrayList<Bookmark> item;
        public BookmarkAdapter(Context context, int textViewResourceId,
                               ArrayList<Bookmark> items) {
            super(context, textViewResourceId, items);
            this.item = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.kuran_not_list_cell_cep, null);
            }
            EzanTextView tv = (EzanTextView) v.findViewById(R.id.textView1);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            // The page number is shown and also stored as the icon tag, which bookMarkSilListener
            // parses as the preferences key.
            tv.setText(getString(R.string.sayfa) + ": " + item.get(position).getSayfa());
            ImageView silIv = (ImageView) v.findViewById(R.id.imageView1);
            silIv.setTag(""+item.get(position).getSayfa());
            silIv.setOnClickListener(bookMarkSilListener);
            EzanTextView tv3 = (EzanTextView) v.findViewById(R.id.textView2);
            // The bookmark date is shown as day.month.year digits, for example 05.03.2021.
            SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
            tv3.setText(sdf.format(item.get(position).getDate()));
            v.setTag("" + item.get(position).getSayfa());
            return v;
        }
    }

    /**
     * Note rows take the sure name from the R.array.sureler resource array instead of the sureler
     * list, plus page number and note text; the row tag is the Ayet index.
     */
    public class NotlarAdapter extends ArrayAdapter<Ayet> {
        private ArrayList<Ayet> item;
        public NotlarAdapter(Context context, int textViewResourceId,
                             ArrayList<Ayet> items) {
            super(context, textViewResourceId, items);
            this.item = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.kuran_not_list_cell, null);
            }
                TextView tv = (TextView) v.findViewById(R.id.textView1);
                tv.setText(getResources().getStringArray(R.array.sureler)[item.get(position).getSure()-1] +" " + item.get(position).getSureIndex() +". " + getString(R.string.ayet));
                v.setTag(""+item.get(position).getIndex());
                TextView tv2 = (TextView) v.findViewById(R.id.textView2);
                tv2.setText(""+item.get(position).getSayfa());

                TextView tvv3 = (TextView) v.findViewById(R.id.textView3);
                tvv3.setText(""+item.get(position).getNot());

            return v;
        }
    }

    /**
     * getCount is fixed at 1, so only items.get(0) is shown, under a heading built from
     * secilenAyet; an empty list or a null secilenAyet throws in getView.
     */
    public class TefsirAdapter extends ArrayAdapter<String> {

        private ArrayList<String> items;

        public TefsirAdapter(Context context, int textViewResourceId, ArrayList<String> items){
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kuran_text_list_item, null);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.relativeLayout1);
            LinearLayout ll = (LinearLayout) rl.findViewById(R.id.linearLayout1);
            TextView t = (TextView) rl.findViewById(R.id.textView1);
            t.setVisibility(View.GONE);
            EzanTextView b = new EzanTextView(ll.getContext());
            b.setGravity(Gravity.CENTER);
            // Integer arithmetic for the heading size: fontSize 15 gives 15 * 2 / 3 = 10 sp.
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize * 2 / 3));
            b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            b.setText(getString(R.string.tefsir) + "\n" + sureler.get(secilenAyet.getSure() - 1).getAdi() + " " + secilenAyet.getSureIndex() + ". " + getString(R.string.ayet));
            b.setTextColor(Color.WHITE);
            ll.addView(b);
            EzanTextView m = new EzanTextView(ll.getContext());
            m.setGravity(Gravity.LEFT);
            m.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            m.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
            m.setText(items.get(0));
            // dipPx is truncated before multiplying, so at 2.625 px per dp the padding becomes 2 *
            // 5 = 10 px horizontally and 20 px vertically.
            int yatayBosluk = (int)dipPx * 5;
            int dikeyBosluk = (int)dipPx * 10;
            m.setPadding(yatayBosluk, dikeyBosluk, yatayBosluk, dikeyBosluk);
            m.setTextColor(Color.WHITE);
            ll.addView(m);
            return v;
        }
    }

    /**
     * Shows a single Ayet, the first element of the list given to the constructor, with one
     * heading and text pair per meal; an empty list throws in the constructor.
     */
    public class TekMealAdapter extends ArrayAdapter<Ayet> {
        Ayet item;
        Typeface tf = Typeface.DEFAULT;
        public TekMealAdapter(Context context, int textViewResourceId,
                           ArrayList<Ayet> items) {
            super(context, textViewResourceId, items);
            item = items.get(0);
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kuran_text_list_item, null);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.relativeLayout1);
            LinearLayout ll = (LinearLayout) rl.findViewById(R.id.linearLayout1);
            TextView t = (TextView) rl.findViewById(R.id.textView1);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            t.setTypeface(null, Typeface.BOLD);
            t.setTextColor(Color.WHITE);
            t.setText(sureler.get(item.getSure()-1).getAdi() + " " + item.getSureIndex() + ". Ayet");
            for(int index=0;index<item.getMealler().size();index++){
                TextView b = new TextView(ll.getContext());
                b.setGravity(Gravity.CENTER);
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize * 2 / 3));
                b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                // getCeviri indexes mealSahipleri, so it must be within the R.array.mealler
                // resource array's bounds.
                b.setText(mealSahipleri[item.getMealler().get(index).getCeviri()]);
                b.setTextColor(Color.WHITE);
                b.setTypeface(tf);
                ll.addView(b);
                TextView m = new TextView(ll.getContext());
                m.setGravity(Gravity.LEFT);
                m.setTypeface(tf);
                m.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                m.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                m.setText(item.getMealler().get(index).getMeal());
                int yatayBosluk = (int)dipPx * 5;
                int dikeyBosluk = (int)dipPx * 10;
                m.setPadding(yatayBosluk, dikeyBosluk, yatayBosluk, dikeyBosluk);
                m.setTextColor(Color.WHITE);
                ll.addView(m);
            }
            v.setTag("" + item.getIndex());
            return v;
        }
    }

    /**
     * Row count and contents come from GosterilenSayfa, not from the list given to the
     * constructor, so notifyDataSetChanged picks up page changes without replacing the adapter.
     */
    public class MealAdapter extends ArrayAdapter<String> {

        Typeface tf = Typeface.DEFAULT;
        public MealAdapter(Context context, int textViewResourceId, ArrayList<String> items){
            super(context, textViewResourceId, items);
        }

        @Override
        public int getCount() {
            return GosterilenSayfa.getAyetler().size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kuran_text_list_item, null);
            RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.relativeLayout1);
            LinearLayout ll = (LinearLayout) rl.findViewById(R.id.linearLayout1);
            TextView t = (TextView) rl.findViewById(R.id.textView1);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            t.setTypeface(null, Typeface.BOLD);
            t.setTextColor(Color.WHITE);
            t.setText(sureler.get(GosterilenSayfa.getAyetler().get(position).getSure()-1).getAdi() + " " + String.format("%d",GosterilenSayfa.getAyetler().get(position).getSureIndex()) + ". " + getString(R.string.ayet));
            for(int index=0;index<GosterilenSayfa.getAyetler().get(position).getMealler().size();index++){
                TextView b = new TextView(ll.getContext());
                b.setGravity(Gravity.CENTER);
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP, (fontSize * 2 / 3));
                b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                b.setText(mealSahipleri[GosterilenSayfa.getAyetler().get(position).getMealler().get(index).getCeviri()]);
                b.setTextColor(Color.WHITE);
                b.setTypeface(tf);
                ll.addView(b);
                TextView m = new TextView(ll.getContext());
                m.setGravity(Gravity.LEFT);
                m.setTypeface(tf);
                m.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
                m.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
                m.setText(GosterilenSayfa.getAyetler().get(position).getMealler().get(index).getMeal());
                int yatayBosluk = (int)dipPx * 5;
                int dikeyBosluk = (int)dipPx * 10;
                m.setPadding(yatayBosluk, dikeyBosluk, yatayBosluk, dikeyBosluk);
                m.setTextColor(Color.WHITE);
                ll.addView(m);
            }
            v.setTag("" + GosterilenSayfa.getAyetler().get(position).getIndex());
            TextView shadow = (TextView)rl.findViewById(R.id.textView2);
            // Only the secili row gets a background, and getView records its position in
            // positionInPage as a side effect; views are never recycled, so other rows need no
            // reset.
            if(GosterilenSayfa.getAyetler().get(position).isSecili()) {
                shadow.setBackgroundColor(getResources().getColor(R.color.hamdia));
                positionInPage = position;
            }
            return v;
        }
    }

    /**
     * The back key closes the innermost open layer in order: settings panel, then popup menu, then
     * page meal panel. When none is open the default handling runs, which normally finishes the
     * Activity. button5's background is reset on every back press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Button b5 = (Button) ustMenu.findViewById(R.id.button5);
            b5.setBackgroundResource(R.drawable.btnmenu);

            if(ayarLayout.getVisibility() == View.VISIBLE){
                // With more than the base child, an open popup menu is cleared first; otherwise
                // the child at index 1 is removed. A panel holding only its base child is hidden.
                if(ayarLayout.getChildCount() >1){
                    if(menuLayout.getChildCount()>0){
                        menuLayout.removeAllViews();
                    }else {
                        ayarLayout.removeViewAt(1);
                    }
                }else{
                    ayarLayout.setVisibility(View.GONE);
                }
                handled = true;
            }else if(menuLayout.getChildCount()>0){
                menuLayout.removeAllViews();
                menuLayout.setBackgroundColor(Color.TRANSPARENT);
                handled = true;
                // Clears the selection so the next text list refresh draws no highlighted row.
                if(secilenAyet != null){
                    secilenAyet.setSecili(false);
                }
                if(isTextMode){
                    textAdapter.notifyDataSetChanged();
                }
            }else if (listMealLayout.getChildCount()>0){
                handled = true;
                // Closing the meal panel also resets the flag that AyetiCiz and setFont check, so
                // they stop refreshing mealAdapter.
                isSayfaMealleriAcik = false;
                Button b6 = (Button) ustMenu.findViewById(R.id.button6);
                b6.setBackgroundResource(R.drawable.btnmeali);
                AutoResizeTextView at = (AutoResizeTextView) ustMenu.findViewById(R.id.button8);
                at.setTextColor(Color.WHITE);
                listMealLayout.removeAllViews();
            }
        }
        if(!handled){
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    /**
     * Binds with flags 0, which attaches only to services already running; onCreate starts them.
     * Errors thrown here are printed rather than propagated.
     */
    public void onStart(){
        super.onStart();
        try {
            Intent intent = new Intent(this, KuranDownloadService.class);
            bindService(intent,dConnection, 0);
            Intent mConnectIntent = new Intent(this, KuranService.class);
            bindService(mConnectIntent, mConnection, 0);
        } catch (Error e) {
            e.printStackTrace();
        }
    }
    boolean isSayfaMealleriAcik = false;

    /**
     * Acquires the wake lock only when not already held, matching the isHeld checks in onPause and
     * onStop.
     */
    public void onResume() {
        super.onResume();
        if (!this.wl.isHeld()) {
            wl.acquire();
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Releases the wake lock, notifies and unbinds the audio service, then stops and unbinds the
     * download service; each step has its own try so a failure in one does not skip the rest.
     */
    public void onStop(){
        super.onStop();
        try {
            if (wl.isHeld()) {
                wl.release();
            }
        } catch (Exception e) {
        }

         // informDisconnected is sent before the unbind when an interface was received.
         if(mpInterface != null){
            try {
                mpInterface.informDisconnected();
            } catch (Exception e) {
            }
        }
            try {
                // The unbind is attempted even when no interface arrived; if the connection was
                // never registered the framework's IllegalArgumentException is caught here.
                unbindService(mConnection);
            } catch (Exception e) {
            }
         if(dwInterface != null){
            try{
                // kapan is called before unbinding.
                dwInterface.kapan();
            } catch (Exception e) {
            }
        }
            try {
                unbindService(dConnection);
            } catch (Exception e) {
            }
    }

}
