/*
 * Drives the paged reader screen. A ViewPager of 605 positions shows each page either as an image
 * or as a text list of Ayet rows, and touch, long-press, seek-bar and menu handlers change the
 * shown page, the selected Ayet and the playback state, all held in fields shared with
 * CepBaseActivity. Page changes flow through onPageSelected, which reloads GosterilenSayfa and
 * refreshes labels, bookmark state and highlights. Playback goes through fileCheckAndPlay, which
 * either calls mpInterface or opens a download menu; progress and stop events come back as
 * broadcasts to SystemIntentReceiver, which is registered only between onResume and onPause.
 * Delayed UI work is posted as numbered messages to a single Handler.
 */
package com.draverio.ezanvakti.kuran;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.kuran.ui.AutoResizeTextView;
import com.draverio.ezanvakti.kuran.ui.NumericWheelAdapter;
import com.draverio.ezanvakti.kuran.ui.OnWheelScrollListener;
import com.draverio.ezanvakti.kuran.ui.SureWheelAdapter;
import com.draverio.ezanvakti.kuran.ui.WheelView;
import com.draverio.ezanvakti.util.ArabicUtilities;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.text.Collator;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

/**
 * Setup runs only when the base class has not set isFinising. Most fields used here, such as
 * GosterilenSayfa, secilenAyet, okunanAyet, menuLayout and ayarLayout, are inherited from
 * CepBaseActivity and shared by every listener below.
 */
public class CepMainActivity extends CepBaseActivity{

	/**
	 * The go-to dialog built in hizliPopupAc. dialogSureClick and dialogCuzClick dismiss it, so
	 * those listeners must only fire while it is set.
	 */
	Dialog dialog;
    /**
     * True while the go-to dialog shows the Sure list. The cuz header sets it false, and the Sure
     * header or a Sure or cuz choice sets it true again.
     */
    boolean isSureShowing=true;
    /**
     * Sort order for the dialog's Sure list, kept in 0..2 by the modulo in hizliPopupAc: 0 sorts
     * by Sure number, 1 by collated name and 2 by getNuzulSirasi.
     */
    int surahOrder=0;
    /**
     * A single toast reused for page and warning messages, so a new message replaces the one
     * already on screen instead of stacking a second toast.
     */
    Toast pageToaster;
    ProgressBar progressBar;
    /**
     * tf renders the Arabic text and the besmele sample. tf2 is used for the Sure title row in
     * TextAdapter and differs from tf only below API 16.
     */
    Typeface tf;
    Typeface tf2;
    
	/**
	 * Picks fonts by API level, wires the pager, menus and seek bar, then chooses the start page.
	 * By default that is the stored sonsayfa value. localHatimSayfasi is used instead when it is 0
	 * or more; otherwise, when isHatimMode or isAsirMode is set, the page of the Ayet with index
	 * hatimIlkAyet is used.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		if(isFinising){finish();}
		else{			
			// API 16 and every level above it use one font for both fields; older versions get a
			// separate font for tf2.
			if (android.os.Build.VERSION.SDK_INT==16)
				{tf=Typeface.createFromAsset(getAssets(), "icsfont.ttf");tf2=tf;}
			else if (android.os.Build.VERSION.SDK_INT>16)
				{tf=Typeface.createFromAsset(getAssets(), "jbfont.ttf");tf2=tf;}
			else
				{tf=Typeface.createFromAsset(getAssets(), "suat.ttf");tf2=Typeface.createFromAsset(getAssets(), "icsfont.ttf");}
			progressBar = (ProgressBar) findViewById(R.id.progressBar);progressBar.setMax(100);
	        // Tapping the progress bar broadcasts the download-stop action. The bar itself is only
	        // made visible while DOWNLOAD_YUZDE broadcasts arrive.
	        progressBar.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {					
					sendBroadcast(new Intent("com.draverio.ezanvakti.DOWNLOAD_DURDUR"));					
				}
			});
	        
	 	   // The toast is reused later with new text and duration.
	 	   pageToaster=Toast.makeText(getApplicationContext(), ":"+lastValidPage, Toast.LENGTH_SHORT);
		   ((TextView) ((ViewGroup) pageToaster.getView()).getChildAt(0)).setGravity(Gravity.CENTER_HORIZONTAL);
		   pageToaster.setGravity(Gravity.CENTER, 0, 0);
		
		   // MyPagerAdapter reads isTextMode when it builds each page, so switching modes later
		   // needs a new adapter, which message 99 provides.
		   pager.setAdapter(new MyPagerAdapter());
		
		   EzanTextView atv = (EzanTextView) altMenu.findViewById(R.id.textView1);
		   // On API 15 and below the speed label is hidden. Above that it shows audioSpeedFactor
		   // with one decimal in the default locale, so 1.0 reads as " 1.0x".
		   if (Build.VERSION.SDK_INT > 15) {atv.setText(String.format(" %.1f", audioSpeedFactor)  + "x");atv.setOnClickListener(audioSpeedClick);}
		   else {atv.setVisibility(View.INVISIBLE);}
		
		   // lastValidPage starts as the stored sonsayfa value, defaulting to 0, and is
		   // overwritten below when a hatim start page applies.
		   int sayfa= ayarlar.getInt("sonsayfa", 0);
		   lastValidPage=sayfa;
           if (sureler==null) {sureler=rh.getSureList();}
		   // localHatimSayfasi takes precedence when it is 0 or more; otherwise the page of the
		   // Ayet with index hatimIlkAyet is used.
		   if (isHatimMode || isAsirMode || localHatimSayfasi > -1 ) 
		   {if (localHatimSayfasi>-1) sayfa= localHatimSayfasi; else sayfa=rh.getAyet(hatimIlkAyet).getSayfa(); lastValidPage = sayfa;}
		
		   GosterilenSayfa = rh.resourceSayfaGetir(sayfa, true);            		
		   SayfayaGit(sayfa);
		   // Flags every Ayet on the start page whose index lies in hatimIlkAyet..hatimSonAyet,
		   // bounds included, so that HatimCiz and TextAdapter can shade the range. onPageSelected
		   // repeats this for each new page because every page is loaded afresh.
		   if(isHatimMode || isAsirMode){
				for (int i = 0; i < GosterilenSayfa.getAyetler().size(); i++) {
					if (GosterilenSayfa.getAyetler().get(i).getIndex() >= hatimIlkAyet && GosterilenSayfa.getAyetler().get(i).getIndex() <= hatimSonAyet)
						{GosterilenSayfa.getAyetler().get(i).setHatim(true);}
				}
			}
		   
		   try {belirtecTv.setText("");} catch (Exception e) {}

		   // Bookmarks are stored under the page number as the key. Any non-empty value means the
		   // page is bookmarked, and that sets both isBookmarked and the button image.
		   String s = bookmarks.getString(""+sayfa, "");
		   AutoResizeTextView tv = (AutoResizeTextView) ustMenu.findViewById(R.id.button8);
		   // Sure numbers are 1-based while sureler is 0-based, hence the minus one. The same
		   // offset appears wherever sureler is indexed by a Sure number.
		   if (sureler != null) {tv.setText(sureler.get(GosterilenSayfa.getAyetler().get(0).getSure() - 1).getAdi());}
		   tv.setOnClickListener(wheelClickListener);
		
		   AutoResizeTextView tv3 = (AutoResizeTextView) ustMenu.findViewById(R.id.text5);
		   tv3.setOnClickListener(wheelClickListener);
		   
		   Button b = (Button) altMenu.findViewById(R.id.imageButton1);
		   if (s.equals("")) {isBookmarked = false;b.setBackgroundResource(R.drawable.bookmark_pasif);} 
		   else {b.setBackgroundResource(R.drawable.bookmark_aktif);isBookmarked = true;}
		
		   pager.setOnPageChangeListener(myPageChangeListener);
		   ustButonlariSetEt();
           sb.setOnSeekBarChangeListener(seekListener);
            
           // Message 3 finishes the first draw. In text mode it finds the page view by its id,
           // which exists only after the pager has instantiated that page, so the message is
           // posted with a 300 ms delay instead of the work being run here.
           handler.sendEmptyMessageDelayed(3, 300);
		}//finish yok
	}
	/**
	 * Maps a pager position to a page number in reverse order: position 0 is page 604 and position
	 * 604 is page 0. The formula is its own inverse, so the same call also turns a page number
	 * into a position.
	 */
	private int SayfaNumarasiBul(int pos)
	{return (604-pos);}
	
    /**
     * Hit-tests a long press against the shown page. satir is a line number and offset is the
     * press position as a fraction measured from the right edge. A one-line Ayet matches between
     * its start and end offsets. A two-line Ayet matches after the start on its first line or
     * before the end on its second. A longer Ayet also matches anywhere on its middle lines. The
     * first match becomes positionInPage and is drawn; null means no Ayet covers the point.
     */
    private Ayet AyetiBul(int satir, float offset){
		
		for (int i = 0; i < GosterilenSayfa.getAyetler().size(); i++) {
			
			Ayet ayet = GosterilenSayfa.getAyetler().get(i);
			boolean bulundu=false;

			if (ayet.getSiraSayisi() == 1) {
				// endOffset is compared with 1 - offset, so it is measured from the left edge
				// while startOffset is measured from the right. With offset 0.3 and endOffset 0.5
				// the test is 0.7 > 0.5, which passes.
				if (ayet.getSira() == satir && offset >= ayet.getStartOffset() && (1 - offset) > ayet.getEndOffset()) {bulundu = true;}
			} else if (ayet.getSiraSayisi() == 2){
				if ((ayet.getSira() == satir && offset >= ayet.getStartOffset()) || (ayet.getSira() + 1 == satir && (1 - offset) > ayet.getEndOffset())) {bulundu = true;}
			} else {
				if ((ayet.getSira() == satir && offset >= ayet.getStartOffset()) || (satir > ayet.getSira() && satir < ayet.getSira() + (ayet.getSiraSayisi() - 1)) || ((ayet.getSira() - 1) + ayet.getSiraSayisi() == satir && (1 - offset) > ayet.getEndOffset())) {bulundu = true;}
			}

			if (bulundu) {positionInPage=i;AyetiCiz( ayet);return ayet;}
			
		}
		
		return null;

	}

    
    /**
     * Replaces whatever menuLayout holds with the info bar for the given page, showing its first
     * Ayet's Sure name, the page number and the cuz. With isPager true, message 5 clears
     * menuLayout one second later; the seek bar passes false and schedules its own clear.
     */
    public void InfoBarSet(int page, boolean isPager) {
        menuLayout.removeAllViews();
        menuLayout.addView(infoBar);

        Ayet a = rh.resourceIlkAyetGetir(page);

        
        AutoResizeTextView tvx = (AutoResizeTextView) infoBar.findViewById(R.id.infoSures);
        tvx.setText(sureler.get(a.getSure() - 1).getAdi());tvx.invalidate();
        TextView tv = (TextView) infoBar.findViewById(R.id.infoAyet);
        tv.setText(getString(R.string.sayfa) + ": " + String.format("%d", page));tv.invalidate();
        TextView tv1 = (TextView) infoBar.findViewById(R.id.infoCuz);
        tv1.setText(getString(R.string.cuz) + ": " + String.format("%d", a.getCuz()));tv1.invalidate();
        // infoSayfa remembers the last page shown here, and the seek bar jumps to it when the
        // finger lifts.
        infoSayfa = page;
        if (isPager) handler.sendEmptyMessageDelayed(5, 1000);
    }

	/**
	 * Recomputes page and line sizes for the new orientation. In image mode it then rebuilds the
	 * pager through message 43 after 200 ms, using the item index captured before the change. In
	 * landscape the page height is derived from the width: at a width of 1000 px, SayfaBoyPx is
	 * 1609, the margin term is 13, SatirBoyPx is 106 and bolen is 106.4.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		int sayfa = pager.getCurrentItem();
		// isTextMode is saved before the super call and written back at the end, so after this
		// method it holds the value it had on entry.
		boolean mode = isTextMode;
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
			SayfaEnPx = getResources().getDisplayMetrics().widthPixels;
			SayfaBoyPx = (int) (1.6097223f * SayfaEnPx);
			SatirBoyPx = (int) ((SayfaBoyPx - (int) (SayfaBoyPx * 0.008628128f)) / 15.0f);
			bolen = (SayfaBoyPx - (int) (SayfaBoyPx * 0.008628128f)) / 15.0f;
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isLandscape = false;
			SayfaEnPx = getResources().getDisplayMetrics().widthPixels;
			SayfaBoyPx = getResources().getDisplayMetrics().heightPixels;
			// Portrait uses the real screen height and twice the landscape margin factor. At a
			// height of 2000 px the margin is 34, so bolen is (2000 - 34) / 15 = 131.07 and
			// SatirBoyPx is 131.
			SatirBoyPx = (int) ((SayfaBoyPx - (int) (SayfaBoyPx * 0.017256256f)) / 15.0f);
			bolen = (SayfaBoyPx - (int) (SayfaBoyPx * 0.017256256f)) / 15.0f;
		}
		// The rebuild is skipped in text mode. Among the methods here, the sizes above feed only
		// the image branch of instantiateItem and the long-press hit test.
		if (!isTextMode) {
			Message message = handler.obtainMessage(43, sayfa);
			handler.sendMessageDelayed(message, 200);
		}
		isTextMode = mode;
	}
	
    /**
     * Keeps the screen in step with the pager. It clears overlays when a drag starts and, once a
     * page settles, reloads GosterilenSayfa and refreshes the labels, the bookmark button, the
     * meal list and the highlights.
     */
    private  OnPageChangeListener myPageChangeListener = new OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Highlights and popups belong to the old
			// page, so they are cleared as soon as a drag begins.
			if (state == ViewPager.SCROLL_STATE_DRAGGING) {AyetCizgiSil();menuLayout.setBackgroundColor(Color.TRANSPARENT);menuLayout.removeAllViews();}
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {}

		@Override
		public void onPageSelected(int position) {
			 
			// Per-page state is reset here: the selection is dropped and positionInPage goes back
			// to 0, because the Ayet objects of the previous page are no longer shown.
			lastValidPage = SayfaNumarasiBul(position);
			secilenAyet = null;
			positionInPage = 0;
			
			AutoResizeTextView tv = (AutoResizeTextView) ustMenu.findViewById(R.id.button8);
			AutoResizeTextView bilgi = (AutoResizeTextView) ustMenu.findViewById(R.id.text5);
			
			
			// Any exception while loading the page or building the header label is swallowed, and
			// the code below then works with whatever GosterilenSayfa holds.
			try {
		        GosterilenSayfa = rh.resourceSayfaGetir(SayfaNumarasiBul(position), true);
		        
		        // The header label stays empty while isMenuAcik is set. Otherwise it shows the
		        // cuz, page and Sure of the page's first Ayet.
		        if (isMenuAcik)  belirtecTv.setText("");
		        else
		        belirtecTv.setText(getString(R.string.cuz)+": " + String.format("%d", GosterilenSayfa.getAyetler().get(0).getCuz()) + " " + getString(R.string.sayfa) + ": " + String.format("%d", GosterilenSayfa.getAyetler().get(0).getSayfa()) + " " + getString(R.string.sure) + ": " + sureler.get(GosterilenSayfa.getAyetler().get(0).getSure() - 1).getAdi());
			} catch (Exception e) {}
			
			if (isHatimMode || isAsirMode) 
			{
				for (int i = 0; i < GosterilenSayfa.getAyetler().size(); i++) {
					if (GosterilenSayfa.getAyetler().get(i).getIndex() >= hatimIlkAyet && GosterilenSayfa.getAyetler().get(i).getIndex() <= hatimSonAyet)
						GosterilenSayfa.getAyetler().get(i).setHatim(true);
				}
			}
			sb.setProgress(SayfaNumarasiBul(position));
        
			// Bookmark state is read fresh for each page, using the same key format as
			// bookMarkClick.
			String s = bookmarks.getString(""+SayfaNumarasiBul(position), "");
			Button b = (Button) altMenu.findViewById(R.id.imageButton1);
			if (s.equals("")) {isBookmarked = false;b.setBackgroundResource(R.drawable.bookmark_pasif);} 
			else {b.setBackgroundResource(R.drawable.bookmark_aktif);isBookmarked = true;}
		        
			if (sureler!=null){
				Sure sure=sureler.get(GosterilenSayfa.getAyetler().get(0).getSure() - 1);
		        // Shows the Sure name with its page span, from the Sure's first page to the page
		        // of the Ayet returned by rh.getSureninSonAyetiniGetir. A Sure running from page
		        // 50 to page 76 reads as name(50 - 76).
		        tv.setText(sure.getAdi()+"("+String.format("%d",sure.getSayfasi())+" - "+        				
		        String.format("%d",rh.getSureninSonAyetiniGetir(sure.getSureNo()).getSayfa())+")");		        

			}
		 
			bilgi.setText(getString(R.string.cuz)+": " + String.format("%d", GosterilenSayfa.getAyetler().get(0).getCuz()) + "  " + getString(R.string.sayfa)+": " + String.format("%d", GosterilenSayfa.getAyetler().get(0).getSayfa()));
		
			// An open meal list gets a fresh, empty MealAdapter for the new page, and its layout
			// is emptied if the new page's first Ayet has no meals. If the list was switched off
			// but its layout still has children, the adapter is detached and the layout emptied.
			if (isSayfaMealleriAcik && listMealLayout.getChildCount() > 0) {
				mealAdapter = new CepBaseActivity.MealAdapter(CepMainActivity.this, android.R.layout.simple_list_item_1, new ArrayList<String>());
				ListView lv = (ListView) CepMainActivity.this.findViewById(R.id.mealListView);
				lv.setAdapter(mealAdapter);
				if (GosterilenSayfa.getAyetler().get(0).getMealler().size() < 1) listMealLayout.removeAllViews();
			}else if(!isSayfaMealleriAcik && listMealLayout.getChildCount()>0){
				ListView lv = (ListView) CepMainActivity.this.findViewById(R.id.mealListView);
				lv.setAdapter(null);
				listMealLayout.removeAllViews();
			}
		
		// In text mode the list for the current page is found through the id set in
		// instantiateItem, position + 8000. If anything in this block throws, the activity starts
		// a new instance of itself and finishes this one.
		if (isTextMode) {
			try{
				RelativeLayout rl = (RelativeLayout) pager.findViewById(pager.getCurrentItem() + 8000);
				ListView lv = (ListView) rl.findViewById(R.id.listView1);
				CepMainActivity.this.textAdapter = new CepMainActivity.TextAdapter(getApplicationContext(),0, GosterilenSayfa.getAyetler());
				if (lv!=null){
					lv.setAdapter(CepMainActivity.this.textAdapter);
					lv.setOnItemClickListener(itemClickListener);
					lv.setOnItemLongClickListener(itemLongClickListener);					
					ekranLv=lv;
				}
			}catch(Exception e){
				 startActivity(new Intent(CepMainActivity.this, CepMainActivity.class));

			     finish();	

			}
			
		} else 
			if (isHatimMode || isAsirMode) 
				{ 
				HatimCiz(); SecdeCiz();
			} 
			else 
				{SecdeCiz();}
		
		}
	};
	
	/**
	 * Long-pressing a text row selects that Ayet and opens the popup menu. While audio is playing
	 * it returns false so the press is not consumed. dialogMenuButonlariSetEt has to follow
	 * popUpMenuAc because it finds its buttons inside menuLayout.
	 */
	private OnItemLongClickListener itemLongClickListener =
			new OnItemLongClickListener() {
				
				@Override
				public boolean onItemLongClick(AdapterView<?> av, View view, int position,long id) {
					if (isStillPlaying) return false;
					else {
						positionInPage=position;
						AyetiCiz(GosterilenSayfa.getAyetler().get(position));
						popUpMenuAc();
						dialogMenuButonlariSetEt();
						return true;
					}
				}
			};
    
    
	/**
	 * A row tap closes the first open layer it finds: first the popup in menuLayout, which also
	 * clears the selection flag, then the settings panel. Only when neither is open does it toggle
	 * the menus.
	 */
	private OnItemClickListener itemClickListener = 
    		new OnItemClickListener() {
				public void onItemClick(AdapterView<?> av, View view, int position,long id) {

					if (menuLayout.getChildCount() > 0) {
						menuLayout.setBackgroundColor(Color.TRANSPARENT);
						menuLayout.removeAllViews();
						if (secilenAyet!=null) secilenAyet.setSecili(false);
						if (isTextMode && textAdapter!=null) textAdapter.notifyDataSetChanged();
					} else if (ayarLayout.getChildCount() > 0) {
						ayarLayout.removeAllViews();
						((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);
						if (isTextMode && textAdapter!=null) textAdapter.notifyDataSetChanged();
					} else
						if (isMenuAcik) menuleriKapat();
						else menuleriAc();
				}
			};
			
    
    /**
     * Stores where each press starts in X and Y, which myLongClick reads, and clears
     * isLongClicked. Returning false lets the click and long-click listeners still receive the
     * event.
     */
    private View.OnTouchListener myTouch = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				X = event.getX();
				Y = event.getY();
				isLongClicked=false;
			}
 			return false;
		}
	};

    private OnLongClickListener myLongClick = new OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {				
			if (!isStillPlaying) {
				// isLongClicked stays true until the next press starts. Because this listener
				// returns false, Android still delivers a click after the long press, and the flag
				// makes temizleClickListener ignore it.
				isLongClicked=true;
				int ustBosluk = (int) (0.008116883f * SayfaBoyPx);

				if (!(X < (SayfaEnPx * 0.01f)) && !(X > (SayfaEnPx - (SayfaEnPx * 0.01f)))){
					
					int satir = (int) ((Y - ustBosluk) / (bolen));
					// The offset is the fraction of the width to the right of the press, measured
					// from the right edge as AyetiBul expects: X = 800 at a width of 1000 gives
					// 0.2.
					secilenAyet = AyetiBul(satir, (SayfaEnPx - X) / SayfaEnPx);		
					
					menuLayout.setBackgroundColor(Color.TRANSPARENT);
					menuLayout.removeAllViews();
					if (secilenAyet != null) {
						popUpMenuAc();
						dialogMenuButonlariSetEt();
					}
			
					
				}
			
			}
			
			return false;
			
		}
	};
    
    /**
     * While the user drags the seek bar, each change shows the info bar for that page and posts
     * message 2 half a second ahead. The earlier message is removed first, so menuLayout is
     * cleared only after the last change. Releasing the bar jumps to infoSayfa.
     */
    OnSeekBarChangeListener seekListener =new OnSeekBarChangeListener(){
    	// True only between the start and stop of a touch, so setProgress calls made from
    	// onPageSelected do not open the info bar.
    	boolean isStarted=false;
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if(isStarted){
				InfoBarSet(progress,false);
		        handler.removeMessages(2);
		        handler.sendEmptyMessageDelayed(2, 500);
			}            
		}
		@Override
		public void onStartTrackingTouch(SeekBar arg0) {isStarted=true;}
		@Override
		public void onStopTrackingTouch(SeekBar arg0) {AyetCizgiSil();SayfayaGit(infoSayfa);isStarted=false;}
    	
    };
    
    /**
     * A plain tap on a page image closes the settings panel if it is open. Otherwise, unless the
     * tap ends a long press: when no popup is shown it returns early if page meals are open, or
     * else toggles the menus; it then clears any popup and, when not playing, clears the highlight
     * and the selection.
     */
    private View.OnClickListener temizleClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ayarLayout.getChildCount() > 0) {ayarLayout.removeAllViews();((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);} 
			else if (!isLongClicked) {
				if (menuLayout.getChildCount() == 0 )
					{if(isSayfaMealleriAcik) return;
                        if (isMenuAcik) menuleriKapat(); else menuleriAc();
                    }
				menuLayout.setBackgroundColor(Color.TRANSPARENT);
				menuLayout.removeAllViews();
				if(!isStillPlaying){
					AyetCizgiSil();
					secilenAyet=null;
        			if(isSayfaMealleriAcik)  mealAdapter.notifyDataSetChanged();
				}
			}
		}
	};
    
    /**
     * Starts a download for the Ayet stored as the tag of the pressed entry. p encodes the entry,
     * from 0 for sayfaDownload up to 3 for tumDownload, and is passed to dwInterface.indir
     * together with the reciter, page and index. Fullscreen is switched off here and switched back
     * on by DOWNLOAD_BITTI.
     */
    private OnClickListener downButtonListener = new OnClickListener(){

		@Override
		public void onClick(View vx) {
			if (vx != null) {
		
				Ayet ayet = (Ayet)vx.getTag();
				okunanAyet = ayet;
				menuLayout.setBackgroundColor(Color.TRANSPARENT);
				menuLayout.removeAllViews();
				int p = 0;
				if (vx.getId() == R.id.sayfaDownload)p = 0;
				else if (vx.getId() == R.id.sureDownload)p = 1;
				else if (vx.getId() == R.id.cuzDownload)p = 2;
				else if (vx.getId() == R.id.tumDownload)p = 3;

				// Without a connection only a dialog is shown and nothing is requested.
				if (HaveNetworkConnection()) {
					try {
						dwInterface.indir(reciter, okunanAyet.getSayfa(), okunanAyet.index, p);							
						getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					} catch (Exception e) {e.printStackTrace();}
				} else{
					dialogMessage(getString(R.string.baglantiyok));
				}
			}
		}
    	
    };
    
 	/**
 	 * Receives playback and download events as broadcasts. Each action is tested separately, and
 	 * each branch catches its own exceptions and only prints them.
 	 */
 	private  final BroadcastReceiver SystemIntentReceiver = new BroadcastReceiver() {

 		public void onReceive(Context context, Intent intent) {


 			// AYET_DEGISTI highlights the Ayet named by a positive ayetindex extra. When the extra
 			// is missing or is 0 or less, it falls back to mpInterface.getNowPlayingAyet.
 			if (intent.getAction().equals("com.draverio.ezanvakti.AYET_DEGISTI")) {
 				if (intent.hasExtra("ayetindex")) {
 					try {
 						int idx = intent.getIntExtra("ayetindex", 0);
 						if (idx>0) AyetiCiz(rh.getAyet(idx));
 						else
 							AyetiCiz(rh.getAyet(mpInterface.getNowPlayingAyet()));
 					} catch (Exception e) {
 						e.printStackTrace();
 					}
 				} else {
 					try {
 						AyetiCiz(rh.getAyet(mpInterface.getNowPlayingAyet()));
					} catch (Exception e) {
						e.printStackTrace();
					}
 				}
 			}

 			 // DOSYA_YOK resets the play state and the play button, then calls fileCheckAndPlay
 			 // for the Ayet reported as now playing. If that Ayet's audio file is still missing,
 			 // this opens the download menu.
 			 if (intent.getAction().equals("com.draverio.ezanvakti.DOSYA_YOK")) {
 				try{
 					isStillPlaying = false;
 					isPaused=false;
 					AyetCizgiSil();
 					Button playb = (Button) findViewById(R.id.button1);
 					playb.setBackgroundResource(R.drawable.popupplaybutton);
 					playb.invalidate();
                    okunanAyet = rh.getAyet(mpInterface.getNowPlayingAyet());
                    fileCheckAndPlay();
 					if (!isMenuAcik) menuleriAc();
 				} catch (Exception  e) {e.printStackTrace();}
 			}

 			// DURDU resets the play state and button the same way but starts nothing, and reopens
 			// the menus if they were closed.
 			if (intent.getAction().equals("com.draverio.ezanvakti.DURDU")) {
 				try {
 					isStillPlaying = false;
 					isPaused = false;
 					AyetCizgiSil();
 					Button playb = (Button) findViewById(R.id.button1);
 					playb.setBackgroundResource(R.drawable.popupplaybutton);					
 					playb.invalidate();
 					if (!isMenuAcik ) {menuleriAc();}
 				} catch (Exception  e) {e.printStackTrace();}
 				
 			}

 			if (intent.getAction().equals("com.draverio.ezanvakti.AYETI_SIL")) {
 				try {
 					AyetCizgiSil();
 				} catch (Exception e) {e.printStackTrace();}
 			}

 			// DOWNLOAD_BITTI hides the progress bar, restores fullscreen and retries
 			// fileCheckAndPlay for okunanAyet, so playback starts once the file exists.
 			if (intent.getAction().equals("com.draverio.ezanvakti.DOWNLOAD_BITTI")) {
 				try {
 					 findViewById(R.id.belirtecLayout).setBackgroundColor(Color.TRANSPARENT);
					progressBar.setVisibility(ProgressBar.INVISIBLE);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					fileCheckAndPlay();
				} catch (Exception e) {e.printStackTrace();}
 				
 			}

			// DOWNLOAD_YUZDE shows the progress bar on a coloured background and sets it to the
			// oran extra. With setMax(100) from onCreate, oran is read as a percentage, and the
			// label shows the same number.
			if (intent.getAction().equals("com.draverio.ezanvakti.DOWNLOAD_YUZDE")) {
				try {
					if (intent.hasExtra("oran")) {
						findViewById(R.id.belirtecLayout).setBackgroundColor(getResources().getColor(R.color.turuncu));
						progressBar.setVisibility(ProgressBar.VISIBLE);
						int oran = intent.getIntExtra("oran", 0);
						progressBar.setProgress(oran);
						belirtecTv.setText("Downloading %" + String.format("%d", oran));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
 		}

 	};

    /**
     * Opens the Ayet for the chosen index-detail row. rh.getAyet is called with the Sure number
     * times 1000 plus the Ayet number, so Sure 2, Ayet 255 gives 2255.
     */
    private AdapterView.OnItemClickListener fihristDetayItemClick = new AdapterView.OnItemClickListener() {

 	public void onItemClick(AdapterView<?> av, View view, int position, long id) {
 		if (view != null) {
 			FihristDetayItem a = (FihristDetayItem) view.getTag();
 			Ayet ayet=rh.getAyet((a.getSureNo()*1000) + a.getAyetNo());
 			ayarLayout.removeAllViews();ayarLayout.setVisibility(View.GONE);
 			AyetiCiz(ayet);
 		}

 	}
 	};

 	/**
 	 * Row tags in the favourites list hold Ayet objects directly, so no key is built here.
 	 */
 	private AdapterView.OnItemClickListener favItemClick = new AdapterView.OnItemClickListener() {

 		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
 			if (view != null) {
 				Ayet a = (Ayet) view.getTag();
 				
 				ayarLayout.removeAllViews();ayarLayout.setVisibility(View.GONE);
 				AyetiCiz(a);
 			}

 		}
 	};

 	/**
 	 * Hides the soft keyboard if the search field has focus, then replaces the index list with the
 	 * detail list for the tapped entry. Rows without a FihristItem tag are ignored.
 	 */
 	private AdapterView.OnItemClickListener fihristItemClick = new AdapterView.OnItemClickListener() {

 		public void onItemClick(AdapterView<?> av, View view, int position, long id) {

 			EditText et = (EditText) ayarLayout.findViewById(R.id.editText1);
 			if (et.hasFocus()) {
 				((InputMethodManager) CepMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
 			}

 			FihristItem item = (FihristItem) view.getTag();
 			if (item != null) fihristDetayListAc(item);

 		}
 	};

 	/**
 	 * A tap in the page meal list selects the Ayet at the same position on the page. The flag on
 	 * the old selection is cleared first so only one Ayet is marked; the new one is then drawn and
 	 * the meal list refreshed.
 	 */
 	private AdapterView.OnItemClickListener searchItemClick = new AdapterView.OnItemClickListener() {

 		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
 			if (view != null) {

 				positionInPage = position;
 				if (secilenAyet != null) secilenAyet.setSecili(false);
 				Ayet a = GosterilenSayfa.getAyetler().get(position);
 				a.setSecili(true);
 				secilenAyet = a;
				
 				menuLayout.setBackgroundColor(Color.TRANSPARENT);
 				menuLayout.removeAllViews();
 				ayarLayout.removeAllViews();ayarLayout.setVisibility(View.GONE);
 				AyetiCiz(a);
 				if (listMealLayout.getChildCount() > 0) mealAdapter.notifyDataSetChanged();

 			}
 		}
 	};

    
  /**
   * Bookmark row tags hold the page number as text. The page is shown before the settings panel
   * closes.
   */
  public AdapterView.OnItemClickListener bookmarkItemClick = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> av, View view, int position, long id) {
				if (view != null) {
					int item = Integer.parseInt(view.getTag().toString());
					SayfayaGit(item);
					AyetCizgiSil();
					ayarLayout.removeAllViews();ayarLayout.setVisibility(View.GONE);
				}

			}
		};


	/**
	 * While playing, stop halts mpInterface and clears the highlight. When already stopped, a
	 * further press drops both the selection and okunanAyet. Both paths end in the not-playing,
	 * not-paused state.
	 */
	private View.OnClickListener stopClick=new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (isStillPlaying) {
				try{
				mpInterface.stop();
				}catch(Exception e){e.printStackTrace();}
				AyetCizgiSil();
				((Button) findViewById(R.id.button1)).setBackgroundResource(R.drawable.popupplaybutton);
				if(isSayfaMealleriAcik) mealAdapter.notifyDataSetChanged();
			} else {
				secilenAyet=null;
				okunanAyet=null;
			}
			isStillPlaying = false;
			isPaused = false;
		}
		
	};
	
	/**
	 * Three states share one button. Playing pauses. Paused calls mpInterface.pause again and
	 * marks playback as running. Idle starts from secilenAyet, or from the page's first Ayet when
	 * nothing is selected, with sonOkunacakAyet set to 114007 as the end point.
	 */
	private View.OnClickListener playClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button playB= (Button) findViewById(R.id.button1);
			try{
			if (isStillPlaying) {
				mpInterface.pause();
				playB.setBackgroundResource(R.drawable.popupplaybutton);
				isStillPlaying = false;
				isPaused = true;			
				return;
			}
			if (isPaused){
				mpInterface.pause();
				isPaused = false;
				playB.setBackgroundResource(R.drawable.kuran_pause_button);
				isStillPlaying = true;
				return;
			}
			} catch (Exception e) {e.printStackTrace();}
			
			sonOkunacakAyet=114007;
			isPaused = false;
			if (secilenAyet == null) {
				okunanAyet = GosterilenSayfa.getAyetler().get(0);
			} else {
				okunanAyet = secilenAyet;
			}
			sonraOkunacakAyet = rh.getSonrakiAyet(okunanAyet);
			
			menuLayout.setBackgroundColor(Color.TRANSPARENT);
			menuLayout.removeAllViews();
			fileCheckAndPlay();
			if (isMenuAcik) menuleriKapat();
		}
		
	};
	
	/**
	 * Toggles the page meal list. Opening it needs at least one meal on the page's first Ayet;
	 * otherwise the shared toast shows a long message and nothing opens.
	 */
	private View.OnClickListener mealONClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Button b = (Button) v;
			if (!isSayfaMealleriAcik) {
				menuLayout.setBackgroundColor(Color.TRANSPARENT);
				menuLayout.removeAllViews();
				if (GosterilenSayfa.getAyetler().get(0).getMealler().size() < 1) {
					
					pageToaster.setText("Ayarlardan en az bir meal seçiniz\nSelect at least one translations of the settings");
					pageToaster.setDuration(Toast.LENGTH_LONG);
					pageToaster.show();
					return;
				}
				isSayfaMealleriAcik = true;
				CepMainActivity.this.ayarLayout.removeAllViews();
				listMealViewAc();
				b.setBackgroundResource(R.drawable.btnmealiselect);
			} else {
				listMealLayout.removeAllViews();
				isSayfaMealleriAcik = false;
				b.setBackgroundResource(R.drawable.btnmeali);
			}
			((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);
		}
		
	};
	
	/**
	 * Cycles the repeat target on each tap: from 0 it steps 1 through 5, from 5 it jumps to 9999
	 * (labelled with a symbol instead of a number), and from there it returns to 0 with empty
	 * labels. The new value is sent to mpInterface, and a failure there is ignored.
	 */
	private View.OnClickListener ayetTekrarClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView tv = (TextView) altMenu.findViewById(R.id.textView2);
			TextView tv2 = (TextView) menuLayout.findViewById(R.id.textView5);
				if (hedefAyetTekrarSayisi < 5) {
					hedefAyetTekrarSayisi++;
					tv.setText("" + hedefAyetTekrarSayisi);
					tv2.setText("" + hedefAyetTekrarSayisi);
					tv.setVisibility(View.VISIBLE);
				} else if (hedefAyetTekrarSayisi == 5) {
					hedefAyetTekrarSayisi = 9999;
					tv.setText("\u221E");
					tv2.setText("\u221E");
					tv.setVisibility(View.VISIBLE);
				} else {
					hedefAyetTekrarSayisi = 0;
					tv.setText("");
					tv2.setText("");
				}
			try {
				mpInterface.setHedefTekrarSayisi(hedefAyetTekrarSayisi);
			} catch (Exception e) {}
		}

	};
	
	/**
	 * Same cycle as ayetTekrarClick, applied to hedefSureTekrarSayisi and passed on through
	 * setHedefSureTekrarSayisi.
	 */
	private View.OnClickListener sureTekrarClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TextView tv = (TextView) altMenu.findViewById(R.id.textView3);
			TextView tv2 = (TextView) menuLayout.findViewById(R.id.textView6);
			if (hedefSureTekrarSayisi < 5) {
				hedefSureTekrarSayisi++;
				tv.setText("" + hedefSureTekrarSayisi);
				tv2.setText("" + hedefSureTekrarSayisi);
				tv.setVisibility(View.VISIBLE);
			} else if (hedefSureTekrarSayisi == 5) {
				hedefSureTekrarSayisi = 9999;
				tv.setText("\u221E");
				tv2.setText("\u221E");
				tv.setVisibility(View.VISIBLE);
			} else {
				hedefSureTekrarSayisi = 0;
				tv.setText("");
				tv2.setText("");
			}
			try {
				mpInterface.setHedefSureTekrarSayisi(hedefSureTekrarSayisi);
			} catch (Exception e) {}
		}

	};

	
	/**
	 * One button both opens and closes the settings menu. Any open meal list is closed first, then
	 * the settings panel is toggled together with the button5 image.
	 */
	private View.OnClickListener surelerClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isSayfaMealleriAcik) {
				isSayfaMealleriAcik = false;
				listMealLayout.removeAllViews();
				((Button) ustMenu.findViewById(R.id.button6)).setBackgroundResource(R.drawable.btnmeali);
				((AutoResizeTextView) ustMenu.findViewById(R.id.button8)).setTextColor(Color.WHITE);
			}
			if (ayarLayout.getChildCount() > 0) {
				ayarLayout.removeAllViews();
				((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);
			} else {
				((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenuselect);
				ayarlarMenuAc();
			}
		}

	};

	
	/**
	 * Central UI message loop. what 0 and 1 fill the index and index-detail lists after a load, 2
	 * and 5 clear menuLayout, 3 finishes the first draw, 99 rebuilds the pager at the same
	 * position, and 43 rebuilds it after an orientation change.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {

				ListView lv = (ListView) ayarLayout.findViewById(R.id.listView1);
				if (lv != null) {
					isLvUpdating = true;
					// An empty result swaps in SonucYokAdapter with a one-element list and removes
					// the click listener. isLvUpdating is cleared on both paths so that typing can
					// start a new query.
					if (fihrist.size() < 1) {
						ArrayList<String> w = new ArrayList<String>();
						w.add("w");
						lv.setAdapter(new SonucYokAdapter(getApplicationContext(), 0, w));
						lv.setOnItemClickListener(null);lv.invalidate();
						isLvUpdating = false;
					} else {
						FihristCepAdapter fihristAdapter = new FihristCepAdapter(CepMainActivity.this, fihrist, fontSize);
						lv.setAdapter(fihristAdapter);
						if (fihrist.size() > 0) lv.setOnItemClickListener(fihristItemClick);
						isLvUpdating = false;
					}
				}
			} else if (msg.what == 1) {

				// The detail list always gets its adapter, but it gets a click listener only when
				// there are rows.
				ListView lv = (ListView) ayarLayout.findViewById(R.id.listView1);
				if (lv != null) {
					isLvUpdating = true;
					CepMainActivity.FihristDetayCepAdapter fihristAdapter = new CepMainActivity.FihristDetayCepAdapter(CepMainActivity.this, fihristDataylari, fontSize);
					lv.setAdapter(fihristAdapter);
					if (fihristDataylari.size() > 0) {lv.setOnItemClickListener(fihristDetayItemClick);isLvUpdating = false;}
				}
			
			} else if (msg.what == 2) {
				menuLayout.removeAllViews();
			} else if (msg.what == 3) {
				
				// In text mode the page view is found by id 8604 minus the page number, which
				// equals position + 8000 from instantiateItem: page 10 is position 594 and id
				// 8594.
				if (isTextMode) {
					try{
						RelativeLayout rl = (RelativeLayout) pager.findViewById(8604 - GosterilenSayfa.getAyetler().get(0).getSayfa());
						ListView lv = (ListView) rl.findViewById(R.id.listView1);
						CepMainActivity.this.textAdapter = new CepMainActivity.TextAdapter(getApplicationContext(),0, GosterilenSayfa.getAyetler());
						
						lv.setAdapter(CepMainActivity.this.textAdapter);
						lv.setOnItemClickListener(itemClickListener);
						lv.setOnItemLongClickListener(itemLongClickListener);
						ekranLv=lv;
						
						AutoResizeTextView bilgi = (AutoResizeTextView) ustMenu.findViewById(R.id.text5);
						bilgi.setText(getString(R.string.cuz)+": " + String.format("%d", GosterilenSayfa.getAyetler().get(0).getCuz()) + "  " + getString(R.string.sayfa)+": " + String.format("%d", GosterilenSayfa.getAyetler().get(0).getSayfa()));

						// In isHatimMode or isAsirMode, the Ayet with index hatimIlkAyet is
						// selected and drawn. Exceptions anywhere in this text-mode block are
						// ignored.
						if (isHatimMode || isAsirMode) 
						{
							secilenAyet=rh.getAyet(hatimIlkAyet);
							secilenAyet.setSecili(true);
							AyetiCiz(secilenAyet);
						}
						
						}catch(Exception e){}
				} else 
					if (isHatimMode || isAsirMode) 
						{HatimCiz(); SecdeCiz();
							secilenAyet=rh.getAyet(hatimIlkAyet);
							secilenAyet.setSecili(true);
							AyetiCiz(secilenAyet);						
						} 
					else SecdeCiz();
				// The kuranmesaj toast appears on at most three launches. The stored counter is
				// read, and the toast is shown and the counter increased only while it is below 3.
				int say = ayarlar.getInt("kurandialogmesajsayisi", 0);
				if (say < 3) {
					say = say + 1;
					Toast toast = Toast.makeText(CepMainActivity.this, getString(R.string.kuranmesaj), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();	
					ayarlar.edit().putInt("kurandialogmesajsayisi", say).apply();
				}

			}else if (msg.what == 5) {
				menuLayout.removeAllViews();
			}else if (msg.what == 99) {
				// A new adapter makes instantiateItem run again with the current isTextMode. The
				// current item is saved first because setting an adapter does not keep the old
				// position.
				int a=pager.getCurrentItem();
				pager.setAdapter(new MyPagerAdapter());
				pager.setCurrentItem(a);
			}else if (msg.what == 43) {
				
				// msg.obj carries the pager item index captured in onConfigurationChanged, and it
				// is restored here. A playing Ayet is drawn again on the new views.
				pager = (ViewPager) findViewById(R.id.pager);
				GosterilenSayfa = rh.resourceSayfaGetir((Integer) msg.obj,	true);
				pager.setAdapter(new MyPagerAdapter());
				pager.setCurrentItem((Integer) msg.obj);
				if (isStillPlaying) AyetiCiz(okunanAyet);
			}

		}
	};

	
	/**
	 * The list tag set in ayarDetayAc picks the behaviour. Tip 3 toggles the flag stored under
	 * "meal" plus the row position and rebuilds the pager after 50 ms through message 99. Tip 5 is
	 * single choice: it unchecks every row, then stores the chosen reciter and creates a new
	 * ResourceHelper for it.
	 */
	private AdapterView.OnItemClickListener ayarItemClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			Editor edit = ayarlar.edit();
			int tip = Integer.parseInt(av.getTag().toString());
			if (tip == 3) {
				if (AyarItems.get(position).isChecked()) {
					edit.putBoolean("meal" + position, false);
					AyarItems.get(position).setChecked(false);
				} else {
					edit.putBoolean("meal" + position, true);
					AyarItems.get(position).setChecked(true);
				}
				edit.commit();
				handler.sendEmptyMessageDelayed(99, 50);
				
			} else if (tip == 5) {
				for (AyarItem item : AyarItems)	item.setChecked(false);
				AyarReciterValue = AyarItems.get(position).getValue();
				edit.putInt("reciter", AyarReciterValue);
				reciter = AyarReciterValue;
				// The ResourceHelper is recreated for the new reciter value, and mpInterface gets
				// the same value; a failure in that call is ignored.
				rh = new ResourceHelper(getApplicationContext(), reciter);
				AyarItems.get(position).setChecked(true);
				try{mpInterface.setHafiz(AyarReciterValue);}catch(Exception e){}
				edit.commit();
			}
			ayarAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * The preview follows the bar live at fontSize = progress + 8, with the Arabic sample at twice
	 * that size; setFont runs only when the finger lifts. Progress 12 means fontSize 20 and a 40
	 * sp sample.
	 */
	SeekBar.OnSeekBarChangeListener fontSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {setFont();}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			fontSize = progress + 8;
			EzanTextView tv1 = (EzanTextView) ayarLayout.findViewById(R.id.textView2);
			TextView tv2 = (TextView) ayarLayout.findViewById(R.id.textView3);
			tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 2);
		} 
	};

	/**
	 * Speed changes apply live through mpInterface.setSpeed. The progress is stored as audiospeed
	 * only when the finger lifts, which also hides the speed panel.
	 */
	SeekBar.OnSeekBarChangeListener speedSeekListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			LinearLayout l = (LinearLayout) altMenu.findViewById(R.id.audioSpeedL);
			l.setVisibility(View.GONE);
			ayarlar.edit().putInt("audiospeed", ayarAudioSpeed).apply();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
			EzanTextView tv = (EzanTextView) altMenu.findViewById(R.id.textView1);
			audioSpeedFactor=getAudioFactor(progress);
			tv.setText(String.format("%.1f", audioSpeedFactor) + "x");
			try{mpInterface.setSpeed((float) audioSpeedFactor);}catch(Exception e){}
			ayarAudioSpeed=progress;
		} 
	};


    /**
     * Toggles the speed panel. On opening, the bar gets a range of 0 to 15 and the stored
     * ayarAudioSpeed as its position, and the label is refreshed from audioSpeedFactor.
     */
    public View.OnClickListener audioSpeedClick = new View.OnClickListener() {

 		public void onClick(View v) {
 			LinearLayout l = (LinearLayout) altMenu.findViewById(R.id.audioSpeedL);
 			if (l.getVisibility() == View.GONE) {
 				l.setVisibility(View.VISIBLE);
 				EzanTextView tv = (EzanTextView) altMenu .findViewById(R.id.textView1);
 				tv.setText(String.format("%.1f", audioSpeedFactor) + "x");
 				SeekBar sb = (SeekBar) l.findViewById(R.id.seekBar2);
 				sb.setMax(15);
 				sb.setProgress(ayarAudioSpeed);
 				sb.setOnSeekBarChangeListener(speedSeekListener);
 			} else l.setVisibility(View.GONE);
 		}
 	};

// for wheel menu

	View.OnClickListener wheelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			quickMenuAc(null);
		}
	};

	/**
	 * After a wheel stops, the target Ayet is worked out from the wheel that moved. The cuz wheel
	 * passes row + 1 to rh.getCuzunIlkAyetiniGetir. The Sure wheel passes the Sure at that row of
	 * gosterilenSureler. The Ayet wheel builds the key Sure number times 1000 plus row + 1, so
	 * Sure 2 and row 4 give 2005. setWheels then realigns all three wheels.
	 */
	private OnWheelScrollListener wheelChangedListener = new OnWheelScrollListener() {

		public void onScrollingStarted(WheelView wheel) {}
		public void onScrollingFinished(WheelView wheel) {
				Ayet ayet;
				if (wheel.getId() == R.id.cuzw) {
					WheelView cuzW = (WheelView) ayarLayout.findViewById(R.id.cuzw);
					ayet = rh.getCuzunIlkAyetiniGetir(cuzW.getCurrentItem() + 1);
				} else if (wheel.getId() == R.id.surew) {
					WheelView sureW = (WheelView) ayarLayout.findViewById(R.id.surew);
					ayet = rh.getSureninIlkAyetiniGetir(gosterilenSureler.get(sureW.getCurrentItem()).getSureNo());
				} else {
					WheelView ayetW = (WheelView) ayarLayout.findViewById(R.id.ayetw);
					WheelView sureW = (WheelView) ayarLayout.findViewById(R.id.surew);
					int sure = gosterilenSureler.get(sureW.getCurrentItem()).getSureNo();
					int ay = ayetW.getCurrentItem()+1;
					ayet = rh.getAyet((sure * 1000) + ay);
				} 
				if (ayet != null) setWheels(ayet);
			}	
		
	};

	/**
	 * Dismisses the dialog and draws the Ayet that rh.getSureninIlkAyetiniGetir returns for the
	 * Sure at this row of gosterilenSureler. That list holds the dialog's sorted order, not the
	 * order of sureler.
	 */
	private AdapterView.OnItemClickListener dialogSureClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> av, View view, int position, long id) {
			dialog.dismiss();
			Ayet ayet = rh.getSureninIlkAyetiniGetir(gosterilenSureler.get(position).getSureNo());
			AyetiCiz(ayet);
			isSureShowing = true;
		}
	};

	/**
	 * The rows are cuz numbers 1 to 30, so row position + 1 is the cuz passed on.
	 */
	private AdapterView.OnItemClickListener dialogCuzClick = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> av, View view, int position,long id) {
			dialog.dismiss();
			Ayet ayet = rh.getCuzunIlkAyetiniGetir(position + 1);
			AyetiCiz(ayet);
			isSureShowing = true;
		}
	};
	
	// menus
		private void popUpMenuAc() {
			// Opens the popup for secilenAyet in menuLayout, so secilenAyet must be set. The play
			// buttons are disabled while audio runs, the note button shows the active image for a
			// favourite, and any settings panel is closed first so only one overlay is visible.
			View vi = new View(getApplicationContext());
			LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vil.inflate(R.layout.kuran_popupmenu_cep, null);
			if (isStillPlaying) {Button b=(Button) v.findViewById(R.id.dialogPlay);b.setEnabled(false);b=(Button) v.findViewById(R.id.dialogToPlay);b.setEnabled(false);}
			TextView tv = (TextView) v.findViewById(R.id.dialogMenuBaslik);
			if (sureler != null)
				tv.setText(sureler.get(secilenAyet.getSure() - 1).getAdi() + " " + String.format("%d", secilenAyet.getSureIndex()) + ". " + getString(R.string.ayet));
			v.setOnTouchListener(bosClick);
			Button favb=(Button) v.findViewById(R.id.dialogNot);
			if(secilenAyet.isFavori()) favb.setBackgroundResource(R.drawable.fav_bt_aktif);
			if (ayarLayout.getChildCount() > 0) ayarLayout.removeAllViews();
			menuLayout.removeAllViews();
			menuLayout.addView(v);
			menuLayout.setBackgroundColor(Color.parseColor("#40000000"));
			menuLayout.invalidate();
		}

		/**
		 * Shows the download choices for an Ayet. Every entry carries that Ayet as its tag, which
		 * downButtonListener reads. The title takes the Sure name from okunanAyet and the number
		 * from the ayet argument; these agree because fileCheckAndPlay passes okunanAyet.
		 */
		private void popDownloadMenuAc(Ayet ayet) {
			View vi = new View(getApplicationContext());
			LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = vil.inflate(R.layout.kuran_downloadmenu_cep, null);
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			if (sureler != null) tv.setText(sureler.get(okunanAyet.getSure() - 1).getAdi() + " " + String.format("%d", ayet.getSureIndex()) + ". " + getString(R.string.ayet));
			v.setOnTouchListener(bosClick);
			EzanTextView b = (EzanTextView) v.findViewById(R.id.sayfaDownload);
			b.setOnClickListener(downButtonListener);b.setTag(ayet);
			EzanTextView b1 = (EzanTextView) v.findViewById(R.id.sureDownload);
			b1.setOnClickListener(downButtonListener);b1.setTag(ayet);
			EzanTextView b2 = (EzanTextView) v.findViewById(R.id.cuzDownload);
			b2.setOnClickListener(downButtonListener);b2.setTag(ayet);
			EzanTextView b3 = (EzanTextView) v.findViewById(R.id.tumDownload);
			b3.setOnClickListener(downButtonListener);b3.setTag(ayet);
			menuLayout.setBackgroundColor(Color.parseColor("#40000000"));
			menuLayout.removeAllViews();
			menuLayout.addView(v);
			menuLayout.invalidate();

		}
		
		
		/**
		 * Plays okunanAyet if its audio file is on disk, and otherwise offers the download menu.
		 * It does nothing when okunanAyet is null or rh.getAyettiming returns a part with Sure 0.
		 * The file name is reciter-sure-part.mp3 under SesBasePath, so reciter 3, Sure 2, part 1
		 * gives 3-2-1.mp3.
		 */
		private void fileCheckAndPlay(){
			if (okunanAyet!=null){	
				AudioPart okunanPart = rh.getAyettiming(okunanAyet.getSureIndex(),	okunanAyet.getSure());
				if (okunanPart.getSure() == 0) {return;}
				String fileName = okunanPart.getReciter() + "-" + okunanPart.getSure() + "-" + okunanPart.getPart() + ".mp3";
				File file = new File(SesBasePath + fileName);
				if (file.exists()) {
					try {
					// The stored speed is applied before playAyet, but only when it differs from
					// 1.
					if (audioSpeedFactor != 1) {
						try{mpInterface.setSpeed((float) audioSpeedFactor);}catch(Exception e){e.printStackTrace();}
					}
					mpInterface.playAyet(okunanAyet.getIndex(),	sonOkunacakAyet);
					} catch (Exception e) {e.printStackTrace();}
					Button playB= (Button)findViewById(R.id.button1);
					playB.setBackgroundResource(R.drawable.kuran_pause_button);
					playB.invalidate();
					isStillPlaying = true;
				} else {
					popDownloadMenuAc(okunanAyet);
				}
			}
		}
	
	/**
	 * The receiver is registered here and unregistered in onPause, so broadcasts sent while the
	 * activity is paused do not reach it.
	 */
	@Override
	 public void onResume() {
	        super.onResume();
	        IntentFilter intentToReceiveFilter = new IntentFilter();intentToReceiveFilter.addAction("com.draverio.ezanvakti.AYET_DEGISTI");intentToReceiveFilter.addAction("com.draverio.ezanvakti.AYETI_SIL");
	        intentToReceiveFilter.addAction("com.draverio.ezanvakti.DOSYA_YOK");intentToReceiveFilter.addAction("com.draverio.ezanvakti.DURDU");
	        intentToReceiveFilter.addAction("com.draverio.ezanvakti.DOWNLOAD_BITTI");intentToReceiveFilter.addAction("com.draverio.ezanvakti.DOWNLOAD_YUZDE");
	        registerReceiver(SystemIntentReceiver, intentToReceiveFilter, null, null);
	    }
	    
	   @Override
	 public void onPause() {super.onPause();unregisterReceiver(SystemIntentReceiver);}


	   /**
	    * Sets the stop point for the popup's play-to choices. Mode 0 uses the index of the page's
	    * last Ayet, mode 1 the index from rh.getSureninSonAyetiniGetir for the selection's Sure,
	    * and mode 2 the index from rh.getCuzunSonAyetiniGetir for its cuz; any other value keeps
	    * the previous stop point. Playback then starts from secilenAyet.
	    */
	   private void playTo(int mod){
		   switch (mod) {
			case 0:
				sonOkunacakAyet=GosterilenSayfa.getAyetler().get(GosterilenSayfa.getAyetler().size()-1).getIndex();break;
			case 1:
				sonOkunacakAyet =rh.getSureninSonAyetiniGetir(secilenAyet.getSure()).getIndex();	break;
			case 2:
				sonOkunacakAyet = rh.getCuzunSonAyetiniGetir(secilenAyet.getCuz()).getIndex();break;
			default:
				break;
			}
		   
		   okunanAyet=secilenAyet;
		   sonraOkunacakAyet = rh.getSonrakiAyet(okunanAyet);
		   menuLayout.setBackgroundColor(Color.TRANSPARENT);
		   menuLayout.removeAllViews();
		   fileCheckAndPlay();
	   }

	/**
	 * Wires the buttons of the popup just placed in menuLayout, so it must run after popUpMenuAc.
	 * Every handler reads secilenAyet at click time.
	 */
	private void dialogMenuButonlariSetEt(){
		Button b = (Button) menuLayout.findViewById(R.id.dialogCopy);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View b) {menuLayout.removeAllViews();listTefsirViewAc(secilenAyet.getIndex());}});
		b = (Button) menuLayout.findViewById(R.id.dialogMeal);
		b.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View b) {menuLayout.removeAllViews();listTekMealViewAc(secilenAyet.getIndex());}
		});
		
		b = (Button) menuLayout.findViewById(R.id.dialogNot);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View b) {

				// The favourite flag is changed both on the Ayet object and through
				// rh.setFavoriState with its index, and the button image and toast follow the new
				// state.
				if (secilenAyet.isFavori()) {
					secilenAyet.setFavori(false);rh	.setFavoriState(secilenAyet.getIndex(), false);
					b.setBackgroundResource(R.drawable.kuran_fav_button);
					Toast.makeText(getApplicationContext(), getString(R.string.favorilerdencikarildi), Toast.LENGTH_LONG).show();
				} else {
					secilenAyet.setFavori(true);rh.setFavoriState(secilenAyet.getIndex(), true);
					b.setBackgroundResource(R.drawable.fav_bt_aktif);
					Toast.makeText(getApplicationContext(), getString(R.string.favorilereeklendi), Toast.LENGTH_LONG).show();
				}
			}
		});
		b = (Button) menuLayout.findViewById(R.id.dialogToPlay);
		b.setOnClickListener(new View.OnClickListener() {

			// Replaces the popup with the play-to choices and reuses the popup's layout params so
			// the new panel sits in the same place. The params are read before removeAllViews
			// drops the old child.
			public void onClick(View b) {
				
				View vi = new View(getApplicationContext());
				LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View v = vil.inflate(R.layout.kuran_popupplayto_cep, null);
				RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) menuLayout.getChildAt(0).getLayoutParams();
				v.setLayoutParams(p);

				menuLayout.setBackgroundColor(Color.parseColor("#40000000"));
				menuLayout.removeAllViews();
				TextView tv = (TextView) v.findViewById(R.id.dialogMenuBaslik);
				if (sureler!=null) tv.setText(sureler.get(secilenAyet.getSure()-1).getAdi()+" "+String.format("%d",secilenAyet.getSureIndex())+". "+getString(R.string.ayet));
				v.setOnTouchListener(bosClick);
				
				TextView sayfaSonuna=(TextView)v.findViewById(R.id.textView1);
				sayfaSonuna.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View v)
								{playTo(0);}});
				
				TextView sureSonuna=(TextView)v.findViewById(R.id.textView2);
				sureSonuna.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View v)
								{playTo(1);}});

				TextView cuzSonuna=(TextView)v.findViewById(R.id.textView3);
				cuzSonuna.setOnClickListener(new View.OnClickListener() {		
					public void onClick(View v)
								{playTo(2);}});
							
				menuLayout.addView(v);				
			}
		});
		
		b = (Button) menuLayout.findViewById(R.id.dialogPosta);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View b) {
				menuLayout.removeAllViews();
				menuLayout.setBackgroundColor(Color.TRANSPARENT);
				share();
				
			}
		});
		
		// Plays from the selection with sonOkunacakAyet set to 114007, the same end point the play
		// button uses when starting fresh.
		b = (Button) menuLayout.findViewById(R.id.dialogPlay);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View b) {
				
				okunanAyet = secilenAyet;
				sonraOkunacakAyet = rh.getSonrakiAyet(okunanAyet);
				menuLayout.setBackgroundColor(Color.TRANSPARENT);
				menuLayout.removeAllViews();
				sonOkunacakAyet=114007;
				fileCheckAndPlay();
				isPaused=false;
			}
		});

	}
	
	/**
	 * Shares the selected Ayet as an image. The title names its Sure and number, and the body
	 * joins every meal whose getCeviri is not 10. NetworkHelper.createBitmap turns these into an
	 * image, and nothing is sent when it returns null.
	 */
	private void share() {
		String title="";
		if (sureler != null) title=sureler.get(secilenAyet.getSure() - 1).getAdi() + " " + String.format("%d", secilenAyet.getSureIndex()) + ". " + getString(R.string.ayet);

		Ayet ayet=secilenAyet;
		String body="";
		for (int i = 0; i < ayet.getMealler().size(); i++) {
			if (ayet.getMealler().get(i).getCeviri() != 10)	body += ayet.getMealler().get(i).getMeal();
		}
		Uri imageUri=NetworkHelper.createBitmap(getApplicationContext(), title, body, false);
		if(imageUri!=null){
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("image/png");
			intent.putExtra(Intent.EXTRA_STREAM,imageUri);
			startActivity(Intent.createChooser(intent, "Share"));
		}
	}
	
	
	/**
	 * Connects the fixed menu buttons: button5 opens settings, button4 the repeat popup, button6
	 * toggles meals, button2 stops and button1 plays or pauses.
	 */
	private void ustButonlariSetEt() {

		
		Button indexB=(Button) findViewById(R.id.button5);
		indexB.setOnClickListener(surelerClick);
		
		Button b = (Button) findViewById(R.id.button4);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View view) {tekrarPopUpMenuAc();}
		});
		
		
		
		indexB=(Button) findViewById(R.id.button6);
		indexB.setOnClickListener(mealONClickListener);

		Button stopB = (Button) findViewById(R.id.button2);
		stopB.setOnClickListener(stopClick);

		Button playB = (Button) findViewById(R.id.button1);
		playB.setOnClickListener(playClickListener);
		
		
	}


	/**
	 * Shows the repeat popup with both current targets. A target of 0 shows an empty label, 1 to 5
	 * shows the number, and anything above 5 shows the same symbol the click handlers use.
	 */
	private void tekrarPopUpMenuAc() {

		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vil.inflate(R.layout.kuran_popup_tekrar_cep, null);

		TextView tv1 = (TextView) v.findViewById(R.id.textView2);
		tv1.setOnClickListener(ayetTekrarClick);
		TextView tv11 = (TextView) v.findViewById(R.id.textView5);//popupta
		if (hedefAyetTekrarSayisi == 0) {
			tv11.setText("");
		}
		else if (hedefAyetTekrarSayisi < 6)
			tv11.setText(String.format("%d", hedefAyetTekrarSayisi));
		else if (hedefAyetTekrarSayisi > 5)
			tv11.setText("\u221E");

		TextView tv12 = (TextView) v.findViewById(R.id.textView3);
		tv12.setOnClickListener(sureTekrarClick);
		tv11 = (TextView) v.findViewById(R.id.textView6);//popupta
		if (hedefSureTekrarSayisi == 0) {
			tv11.setText("");
		}
		else if (hedefSureTekrarSayisi < 6)
			tv11.setText(String.format("%d", hedefSureTekrarSayisi));
		else if (hedefSureTekrarSayisi > 5)
			tv11.setText("\u221E");

		if (ayarLayout.getChildCount() > 0)	ayarLayout.removeAllViews();
		menuLayout.removeAllViews();
		menuLayout.addView(v);
		menuLayout.setBackgroundColor(Color.parseColor("#40000000"));
		menuLayout.invalidate();

	}

	/**
	 * Fills the index panel from the konular table in Harf order. A wait adapter is shown first,
	 * the query runs at once through r.run(), and message 0 puts the result into the list. Typing
	 * re-runs the query as a prefix match on the upper-cased text, so "ab" searches for Text like
	 * "AB%".
	 */
	private void fihristListeAc() {
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vs = vil.inflate(R.layout.kuran_fihristler, null);
		ListView lv = (ListView) vs.findViewById(R.id.listView1);
		lv.setAdapter(new WaitAdapter(this, R.layout.kuran_listview_wait_cell,wait));lv.setOnItemClickListener(null);
		EditText et = (EditText) vs.findViewById(R.id.editText1);
		
		Runnable r = new Runnable() {
			public void run() {
				isLvUpdating = true;
				KuranVT vt = new KuranVT(getApplicationContext());
				db = vt.getReadableDatabase();
				fihrist = new ArrayList<FihristItem>();
				Cursor cursor = db.query("konular", new String[] {"No","Text" }, null, null,null, null, "Harf");
				FihristItem sonuc;
				while (cursor.moveToNext()) {
					sonuc = new FihristItem();
					sonuc.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("No"))));
					sonuc.setAdi(cursor.getString(cursor.getColumnIndex("Text")));
					fihrist.add(sonuc);
				}
				cursor.close();
				db.close();
				handler.sendEmptyMessage(0);
			}
		};
		r.run();
		
		et.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s != null) {
											
					try {
					ListView lv = (ListView) ayarLayout.findViewById(R.id.listView1);
					lv.setAdapter(new WaitAdapter(CepMainActivity.this,
							R.layout.kuran_listview_wait_cell, wait));
					lv.setOnItemClickListener(null);
					// isLvUpdating is set by a load and cleared in message 0, so keystrokes made
					// while a load is running only show the wait adapter.
					if (!isLvUpdating) {
						final Runnable r = new Runnable() {
							public void run() {
								isLvUpdating = true;
								KuranVT vt = new KuranVT(getApplicationContext());
								db = vt.getReadableDatabase();
								fihrist = new ArrayList<FihristItem>();
								Cursor cursor = db.query("konular", new String[] {
										"No", "Text" }, "Text like ?", new String[] {s.toString().toUpperCase() + "%"}, null, null,"Harf");
								FihristItem sonuc;
								while (cursor.moveToNext()) {
									sonuc = new FihristItem();
									sonuc.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("No"))));
									sonuc.setAdi(cursor.getString(cursor.getColumnIndex("Text")));
									
									fihrist.add(sonuc);
								}
								cursor.close();
								db.close();
								handler.sendEmptyMessage(0);
								
							}
						};
						r.run();
					}
					} catch (Exception e) {}
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
		ayarLayout.removeAllViews();
		ayarLayout.addView(vs);ayarLayout.setVisibility(View.VISIBLE);
		lv.requestFocus();
		
		
		vs.setOnTouchListener(bosClick);
	}

	/**
	 * Lists the Ayet entries linked to one index item. They are loaded on a new thread and handed
	 * to message 1, so the ListView is only touched from the handler. The KelimeId filter matches
	 * the id between colons, so id 42 matches any value containing :42:.
	 */
	private void fihristDetayListAc(FihristItem item) {
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View vs = vil.inflate(R.layout.kuran_fihristler_detaylar, null);
	
		vs.setOnTouchListener(bosClick);
		
		ayarLayout.removeAllViews();ayarLayout.addView(vs);
		ListView lv = (ListView) vs.findViewById(R.id.listView1);
		lv.setAdapter(new WaitAdapter(this, R.layout.kuran_listview_wait_cell,wait));lv.setOnItemClickListener(null);
		TextView tv = (TextView) vs.findViewById(R.id.textView1);
		tv.setText(item.getAdi());tv.setOnClickListener(null);
		
		Runnable r = new Runnable() {
			public void run() {
				KuranVT vt = new KuranVT(getApplicationContext());
				db = vt.getReadableDatabase();
				fihristDataylari = new ArrayList<FihristDetayItem>();
				Cursor cursor = db.query("konuayetleri", new String[] {"AyetId", "SureId" }, "KelimeId like '%:" + item.getId() + ":%' ", null, null, null, null);
				FihristDetayItem sonuc;
				while (cursor.moveToNext()) {
					sonuc = new FihristDetayItem();
					sonuc.setAyetNo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("AyetId"))));
					sonuc.setSureNo(Integer.parseInt(cursor.getString(cursor.getColumnIndex("SureId"))));
					fihristDataylari.add(sonuc);
				}
				cursor.close();
				rh.fihristMealleriniGetir(fihristDataylari);
				db.close();
				handler.sendEmptyMessage(1);
			}
		};
		new Thread(r).start();
		
		// The second header text goes back to the full index list.
		TextView g = (TextView) vs.findViewById(R.id.textView2);
		g.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {fihristListeAc();}
		});
	}

	/**
	 * Lists the bookmarks from rh.bookmarklariGetir; clicks are wired only when the adapter has
	 * rows.
	 */
	private void bookMarkListeAc() {
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vs = vil.inflate(R.layout.kuran_bookmarks, null);
		ListView lv = (ListView) vs.findViewById(R.id.listView1);
		BookmarkAdapter adapter = new BookmarkAdapter(getApplicationContext(), 0, rh.bookmarklariGetir());
		lv.setAdapter(adapter);
		if (adapter.getCount() > 0 ) lv.setOnItemClickListener(bookmarkItemClick);
		ayarLayout.removeAllViews();ayarLayout.addView(vs);ayarLayout.setVisibility(View.VISIBLE);
		
		vs.setOnTouchListener(bosClick);
	}

	/**
	 * Opens the display-mode panel. imageView1 is visible in text mode and imageView2 in image
	 * mode.
	 */
	private void ayarlarListeAc() {
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vs = vil.inflate(R.layout.kuran_ayarlar, null);
		
		ImageView iv = (ImageView) vs.findViewById(R.id.imageView1);
		ImageView iv2 = (ImageView) vs.findViewById(R.id.imageView2);
		if (isTextMode) {iv.setVisibility(View.VISIBLE);iv2.setVisibility(View.INVISIBLE);} 
		else {iv.setVisibility(View.INVISIBLE);iv2.setVisibility(View.VISIBLE);}
		
		ayarLayout.removeAllViews();ayarLayout.addView(vs);ayarLayout.setVisibility(View.VISIBLE);
		
		vs.setOnTouchListener(bosClick);
	}
	
	/**
	 * Builds the side menu, with each entry forwarding to the matching click or open method. The
	 * index entry is wired only when bolge is 1 or 15 and is hidden otherwise.
	 */
	private void ayarlarMenuAc() {
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vs = vil.inflate(R.layout.kuran_cep_menu, null);
		
		LinearLayout l = (LinearLayout) vs.findViewById(R.id.linearLayout1);
		l.setOnTouchListener(bosClick);
		EzanTextView tv = (EzanTextView) vs.findViewById(R.id.textView1);
		tv.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ayarLayout.removeAllViews();
				hizliPopupAc();
				((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);
			}
		});
		
		EzanTextView tv3 = (EzanTextView) vs.findViewById(R.id.textView2);
        if (bolge == 1 || bolge == 15 ){    	
		tv3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				fihristButtonClick(null);
			}
		});
        }else{
        	tv3.setVisibility(View.GONE);
        }
		
        EzanTextView tv4 = (EzanTextView) vs.findViewById(R.id.textView3);
		tv4.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				bookMarkButtonClick(null);
			}
		});
		
		EzanTextView tv5 = (EzanTextView) vs.findViewById(R.id.textView4);
		tv5.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ayarMeal(null);
			}
		});
		
		EzanTextView tv6 = (EzanTextView) vs.findViewById(R.id.textView5);
		tv6.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ayarSes(null);
			}
		});
		EzanTextView tv7 = (EzanTextView) vs.findViewById(R.id.textView6);
		tv7.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ayarlarButtonClick(null);
			}
		});
		
		// tv3 is reused here for the font entry; the index entry above keeps the listener it was
		// given.
		tv3 = (EzanTextView) vs.findViewById(R.id.textView7);
		tv3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				ayarlarFontClick(null);
			}
		});
		TextView tvx = (TextView) vs.findViewById(R.id.textView8);
		tvx.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				quickMenuAc(null);
			}
		});
		
		
		ayarLayout.removeAllViews();ayarLayout.addView(vs);
		ayarLayout.setGravity(Gravity.RIGHT);
		ayarLayout.setVisibility(View.VISIBLE);
	}

	
	/**
	 * Opens the page meal list with an empty MealAdapter, closing the menus if they are open. Its
	 * rows select Ayet entries through searchItemClick, and its close button resets both
	 * isSayfaMealleriAcik and the meal button image.
	 */
	private void listMealViewAc() {
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vil.inflate(R.layout.kuran_list_meal_cep, null);
		
		listMealLayout.removeAllViews();
		listMealLayout.addView(v);

		
		if (isMenuAcik) menuleriKapat();
		
		ListView lv = (ListView) v.findViewById(R.id.mealListView);
		mealAdapter = new MealAdapter(this, android.R.layout.simple_spinner_item,new ArrayList<String>());
		lv.setAdapter(mealAdapter);
		RelativeLayout l=(RelativeLayout) v.findViewById(R.id.dragHeader);
		l.setOnTouchListener(bosClick);
		isSayfaMealleriAcik = true;
		lv.setOnItemClickListener(searchItemClick);
		ImageButton b = (ImageButton) v.findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isSayfaMealleriAcik = false;
				listMealLayout.removeAllViews();
				((Button) ustMenu.findViewById(R.id.button6)).setBackgroundResource(R.drawable.btnmeali);
			}
		});
	}
	
	/**
	 * Shows one Ayet's tefsir in the meal list layout as a single-row TefsirAdapter, with the
	 * extra buttons hidden. The close button resets the same flag and image as the page meal list.
	 */
	private void listTefsirViewAc(int index) {
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vil.inflate(R.layout.kuran_list_meal_cep, null);
		listMealLayout.removeAllViews();
		listMealLayout.addView(v);	
		ListView lv = (ListView) v.findViewById(R.id.mealListView);
		ArrayList<String> s = new ArrayList<String>();
		s.add(rh.getayetTefsir(index).getMeal());
		TefsirAdapter ad = new TefsirAdapter(this,
				android.R.layout.simple_spinner_item, s);
		lv.setAdapter(ad);
		RelativeLayout l=(RelativeLayout) v.findViewById(R.id.dragHeader);
		l.setOnTouchListener(bosClick);
		ImageButton b = (ImageButton) v.findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isSayfaMealleriAcik = false;
				listMealLayout.removeAllViews();
				((Button) ustMenu.findViewById(R.id.button6)).setBackgroundResource(R.drawable.btnmeali);
			}
		});
		Button b1 = (Button) v.findViewById(R.id.button2);b1.setVisibility(View.GONE);
		Button b11 = (Button) v.findViewById(R.id.button3);b11.setVisibility(View.GONE);
		
	
	}
	
	/**
	 * Shows the meals of secilenAyet alone in the same layout. Its close button clears
	 * isSayfaMealleriAcik but leaves the meal button image unchanged.
	 */
	private void listTekMealViewAc(int index) {
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vil.inflate(R.layout.kuran_list_meal_cep, null);
		
		listMealLayout.removeAllViews();
		listMealLayout.addView(v);
		ListView lv = (ListView) v.findViewById(R.id.mealListView);
		ArrayList<Ayet> ls = new ArrayList<Ayet>();
		ls.add(secilenAyet);
		TekMealAdapter ad = new TekMealAdapter(this,
				android.R.layout.simple_spinner_item, ls);
		lv.setAdapter(ad);
		RelativeLayout l=(RelativeLayout) v.findViewById(R.id.dragHeader);
		l.setOnTouchListener(bosClick);
		ImageButton b = (ImageButton) v.findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				isSayfaMealleriAcik = false;
				listMealLayout.removeAllViews();
			}
		});
		Button b1 = (Button) v.findViewById(R.id.button2);b1.setVisibility(View.GONE);
		Button b11 = (Button) v.findViewById(R.id.button3);b11.setVisibility(View.GONE);
	}



	/**
	 * Builds a settings list for tip 3 (meals, from R.array.mealler) or tip 5 (reciters, from
	 * R.array.hafizlar). It stores tip as the list tag for ayarItemClick and replaces the settings
	 * panel and any popup.
	 */
	private void ayarDetayAc(int tip) {
		LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = null;
		if (tip == 3) v = vi.inflate(R.layout.kuran_ayarlar_liste_meal, null);
		if (tip == 5) v = vi.inflate(R.layout.kuran_ayarlar_liste_hafiz, null);
		AyarItems = new ArrayList<AyarItem>();
		if (tip == 3) {
			String[] str = getResources().getStringArray(R.array.mealler);
			for (int i = 0; i < str.length; i++) {
				AyarItem item = new AyarItem();
				item.setName(str[i]);
				item.setValue(i);
				// A meal with no stored flag defaults to checked for index 10 and for the one
				// index tied to the device language. With German, for example, indices 10 and 6
				// start checked.
				boolean def=false;
				if(i==10)def=true;if(Locale.getDefault().getLanguage().equals("tr")&&i==0)def=true;if(Locale.getDefault().getLanguage().equals("en")&&i==5)def=true;
				if(Locale.getDefault().getLanguage().equals("de")&&i==6)def=true;if(Locale.getDefault().getLanguage().equals("es")&&i==7)def=true;if(Locale.getDefault().getLanguage().equals("az")&&i==8)def=true;
				if(Locale.getDefault().getLanguage().equals("ru")&&i==9)def=true;if(Locale.getDefault().getLanguage().equals("id")&&i==11)def=true;if(Locale.getDefault().getLanguage().equals("ms")&&i==12)def=true;
				if(Locale.getDefault().getLanguage().equals("fr")&&i==13)def=true;if(Locale.getDefault().getLanguage().equals("nl")&&i==14)def=true;if(Locale.getDefault().getLanguage().equals("pt")&&i==15)def=true;
				if(Locale.getDefault().getLanguage().equals("ug")&&i==16)def=true;if(Locale.getDefault().getLanguage().equals("ur")&&i==17)def=true;
				item.setChecked(ayarlar.getBoolean("meal" + i,def));
				AyarItems.add(item);				
			}
		}
		if (tip == 5) {
			String[] str = getResources().getStringArray(R.array.hafizlar);
			for (int i = 0; i < str.length; i++) {
				AyarItem item = new AyarItem();
				item.setName(str[i]);
				if(i==7){i=8;}; item.setValue(i);
				// Only rows whose value equals AyarReciterValue start checked.
				if (AyarReciterValue ==i) {item.setChecked(true);} 
				else {item.setChecked(false);}
				AyarItems.add(item);
			}
		}
		ListView lv = (ListView) v.findViewById(R.id.listView1);
		ayarAdapter = new AyarAdapter(getApplicationContext(),
				R.layout.kuran_ayar_list_cell, AyarItems, tip);
		lv.setAdapter(ayarAdapter);
		lv.setOnItemClickListener(ayarItemClick); lv.setTag(""+tip);
		ayarLayout.removeAllViews();
		ayarLayout.addView(v); ayarLayout.setVisibility(View.VISIBLE);
		menuLayout.removeAllViews();
		
		v.setOnTouchListener(bosClick);
	}
	
	
	
	// buttons click
	public void bookMarkClick(View v) {
		// Toggles the bookmark for the page of the shown first Ayet. Adding stores today's date as
		// dd.MM.yyyy under the page number and removing deletes the key; onPageSelected checks
		// whether a value is present to restore the button.
		int sayfaNo = GosterilenSayfa.getAyetler().get(0).getSayfa();
		SharedPreferences.Editor edit = bookmarks.edit();
		if (isBookmarked) {
			isBookmarked = false;edit.remove(""+sayfaNo);
			Toast.makeText(this.getApplicationContext(),getString(R.string.bookmarklardancikarildi), Toast.LENGTH_LONG).show();
			Button b = (Button) altMenu.findViewById(R.id.imageButton1);
			b.setBackgroundResource(R.drawable.bookmark_pasif);b.invalidate();
		} else {
			Button b = (Button) altMenu.findViewById(R.id.imageButton1);
			b.setBackgroundResource(R.drawable.bookmark_aktif);b.invalidate();
			isBookmarked = true;
			SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
			edit.putString(""+sayfaNo, ""+format.format(new Date()));
			Toast.makeText(this.getApplicationContext(), getString(R.string.bookmarklaraeklendi), Toast.LENGTH_LONG).show();
		}
		edit.apply();
	}

	/**
	 * Lists the favourites from rh.favorileriGetir in the settings panel; rows are clickable only
	 * when there are any.
	 */
	public void favorilerimAc(View v) {
		((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vs = vil.inflate(R.layout.kuran_favoriler, null);
		ListView lv = (ListView) vs.findViewById(R.id.listView1);
		FavorilerAdapter adapter = new FavorilerAdapter(getApplicationContext(), 0, rh.favorileriGetir());
		lv.setAdapter(adapter);
		if (adapter.getCount() > 0 ) lv.setOnItemClickListener(favItemClick);
		ayarLayout.removeAllViews();ayarLayout.addView(vs);ayarLayout.setVisibility(View.VISIBLE);
		
		vs.setOnTouchListener(bosClick);
		
	}
	public void bookMarkButtonClick(View v) {((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);bookMarkListeAc();}
	public void fihristButtonClick(View v) {((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);fihristListeAc();}
	public void ayarlarButtonClick(View v) {((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);ayarlarListeAc();}

	/**
	 * Opens the font panel. A fontSize below 8 is raised to 8 first so the bar's progress,
	 * fontSize - 8, cannot be negative: fontSize 20 gives progress 12.
	 */
	public void ayarlarFontClick(View v) {
		((Button) ustMenu.findViewById(R.id.button5)).setBackgroundResource(R.drawable.btnmenu);
		View vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vs = vil.inflate(R.layout.kuran_font_size, null);
		SeekBar sb = (SeekBar) vs.findViewById(R.id.seekBar1);
		if (fontSize < 8) fontSize = 8;
		sb.setProgress(fontSize - 8);
		sb.setOnSeekBarChangeListener(fontSeekListener);
		EzanTextView tv1 = (EzanTextView) vs.findViewById(R.id.textView2);
		TextView tv2 = (TextView) vs.findViewById(R.id.textView3);
		tv2.setTypeface(tf);tv2.setText(besmeleA);
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
		tv2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 2);
		ayarLayout.removeAllViews();ayarLayout.addView(vs);ayarLayout.setVisibility(View.VISIBLE);
		
		vs.setOnTouchListener(bosClick);
	}

	public void ayarMeal(View v) {ayarDetayAc(3);}
	public void ayarSes(View v) {ayarDetayAc(5);}
	public void stopDownload(View v) {isStillDownloading = false;}
	/**
	 * Text mode is stored with apply and the pager is rebuilt through message 99; graphicMode
	 * below does the same with commit.
	 */
	public void textMode(View v) {
						
		isTextMode = true;ayarlar.edit().putBoolean("textmode", true).apply();
		ImageView iv = (ImageView) ayarLayout.findViewById(R.id.imageView1);
		ImageView iv2 = (ImageView) ayarLayout.findViewById(R.id.imageView2);
		if (isTextMode) {iv.setVisibility(View.VISIBLE);iv2.setVisibility(View.INVISIBLE);} 
		else {iv.setVisibility(View.INVISIBLE);iv2.setVisibility(View.VISIBLE);}
		handler.sendEmptyMessage(99);
	}

	public void graphicMode(View v) {
		isTextMode = false;ayarlar.edit().putBoolean("textmode", false).commit();
		ImageView iv = (ImageView) ayarLayout.findViewById(R.id.imageView1);
		ImageView iv2 = (ImageView) ayarLayout.findViewById(R.id.imageView2);
		if (isTextMode) {iv.setVisibility(View.VISIBLE);iv2.setVisibility(View.INVISIBLE);} 
		else {iv.setVisibility(View.INVISIBLE);iv2.setVisibility(View.VISIBLE);}
		handler.sendEmptyMessage(99);
	}

	/**
	 * When two layers are stacked, only the top settings layer is closed. Otherwise the keyboard
	 * is hidden if the search field has focus and the panel is cleared; the failure that occurs
	 * when no search field is present is ignored.
	 */
	public void ayarKapat(View v) {
		if (ayarLayout.getChildCount() > 1) {
			ayarLayout.removeViewAt(1);
		} else {
			try{EditText et = (EditText) ayarLayout.findViewById(R.id.editText1);
			if (et.hasFocus()) ((InputMethodManager) CepMainActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
			} catch (Exception e) {}
						
			ayarLayout.removeAllViews();
		}
	}

	public void cleanClick(View v) {
		menuLayout.setBackgroundColor(Color.TRANSPARENT);
		menuLayout.removeAllViews();
	}
	
	public void cleanClick2(View v) {ayarLayout.removeViewAt(1);}
	/**
	 * Keeps lastValidPage within 0..604: at 604 ileriClick does nothing, and at 0 geriClick does
	 * nothing.
	 */
	public void ileriClick(View v) {if (lastValidPage < 604) SayfayaGit(lastValidPage+1);}
	public void geriClick(View v) {if(lastValidPage > 0)SayfayaGit(lastValidPage-1);}

	/**
	 * Opens the wheel picker. The starting Ayet is secilenAyet when it is selected and on the
	 * shown page, otherwise the page's first Ayet. sureleriSirala(null) sorts the copied Sure list
	 * by the current siralama without advancing it and lines up the wheels; the scroll listeners
	 * are attached last.
	 */
	public void quickMenuAc(View vi) {
		vi = new View(getApplicationContext());
		LayoutInflater vil = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = vil.inflate(R.layout.kuran_wheel_menu, null);
		
		if (isLandscape && isMenuAcik) {menuleriKapat();}
		
		ayarLayout.removeAllViews();
		menuLayout.removeAllViews();
		ayarLayout.addView(v);ayarLayout.invalidate();ayarLayout.setVisibility(View.VISIBLE);
		Ayet ayet = null;
		
		// gosterilenSureler is a fresh copy, so sorting it leaves sureler, which is indexed by
		// Sure number, in its original order.
		gosterilenSureler = new ArrayList<Sure>();
		for (int i = 0; i < sureler.size(); i++) {gosterilenSureler.add(sureler.get(i));}
		if (secilenAyet != null && secilenAyet.isSecili() && GosterilenSayfa.getAyetler().get(0).getSayfa() == secilenAyet.getSayfa()) {ayet = secilenAyet;}
		if (ayet == null) {ayet = GosterilenSayfa.getAyetler().get(0);}
		secilenAyet = ayet;
		sureleriSirala(null);
		
		
		WheelView cuzW = (WheelView) ayarLayout.findViewById(R.id.cuzw);
		cuzW.addScrollingListener(wheelChangedListener);
		WheelView sureW = (WheelView) ayarLayout.findViewById(R.id.surew);
		sureW.addScrollingListener(wheelChangedListener);
		WheelView ayetW = (WheelView) ayarLayout.findViewById(R.id.ayetw);
		ayetW.addScrollingListener(wheelChangedListener);
	}

	/**
	 * Rebuilds all three wheel adapters around one Ayet: the cuz wheel runs 1 to 30, the Sure
	 * wheel follows gosterilenSureler order, and the Ayet wheel runs from 1 to that Sure's
	 * getAyetSayisi, each set to the Ayet's row. The Ayet then replaces secilenAyet and is drawn.
	 */
	private void setWheels(Ayet ayet) {

		WheelView cuzW = (WheelView) ayarLayout.findViewById(R.id.cuzw);
		NumericWheelAdapter cuzAdapter = new NumericWheelAdapter(this, 1, 30, "%d");
		cuzW.setViewAdapter(cuzAdapter);
		cuzW.setCurrentItem(ayet.getCuz() - 1);

		WheelView sureW = (WheelView) ayarLayout.findViewById(R.id.surew);
		SureWheelAdapter sureAdapter=new SureWheelAdapter(getApplicationContext(), gosterilenSureler);
		sureW.setViewAdapter(sureAdapter);
		// The Sure row has to be searched for because the wheel's row order depends on the current
		// sort; when sorted by name, Sure 2 sits wherever its name falls.
		for (int i = 0; i < gosterilenSureler.size(); i++) {if (gosterilenSureler.get(i).getSureNo() == ayet.getSure()) sureW.setCurrentItem(i);}

		WheelView ayetW = (WheelView) ayarLayout.findViewById(R.id.ayetw);
		NumericWheelAdapter ayetAdapter = new NumericWheelAdapter(CepMainActivity.this, 1,	sureler.get(ayet.getSure() - 1).getAyetSayisi(), "%d");
		ayetW.setViewAdapter(ayetAdapter);
		ayetW.setCurrentItem(ayet.getSureIndex() - 1);
		
		ayet.setSecili(true);
		if (secilenAyet!=null)secilenAyet.setSecili(false);		
		
		AyetCizgiSil();secilenAyet=ayet;AyetiCiz(secilenAyet);
	}

	// sure listesini sirala menuyu
	public void sureleriSirala(View v) {
		// A click (a non-null view) advances siralama through 0, 1, 2 and back to 0; a null call
		// only re-sorts. The choice is stored under siralama, and the wheels are realigned to
		// secilenAyet, which must be set.
		if (v != null) {if (siralama < 2) siralama++; else siralama = 0;}
		
		String text = "";
		if (siralama == 0) {
			Collections.sort(gosterilenSureler, new IdComparator());
			text = getString(R.string.kuransirasi);
		} else if (siralama == 1) {
			Collections.sort(gosterilenSureler, new IsimComparator());
			siralama = 1;
			text = getString(R.string.alfabetiksirasi);
		} else if (siralama == 2) {
			Collections.sort(gosterilenSureler, new SayiComparator());
			siralama = 2;
			text = getString(R.string.nuzulsirasi);
		}

		EzanTextView tv = (EzanTextView) ayarLayout.findViewById(R.id.textView1);
		tv.setText(text);ayarlar.edit().putInt("siralama",siralama).apply();

		setWheels(secilenAyet);
	}

	/**
	 * Orders Sure entries by Sure number.
	 */
	class IdComparator implements Comparator<Sure> {
		public int compare(Sure item1, Sure item2) {return item1.getSureNo() < item2.getSureNo() ? -1 : item1.getSureNo() == item2	.getSureNo() ? 0 : 1;}
	}

	/**
	 * Orders Sure entries by getNuzulSirasi.
	 */
	class SayiComparator implements Comparator<Sure> {
		public int compare(Sure item1, Sure item2) {return item1.getNuzulSirasi() < item2.getNuzulSirasi() ? -1 : item1.getNuzulSirasi()== item2.getNuzulSirasi() ? 0 : 1;}
	}

	/**
	 * Orders Sure entries by name using a Collator for the current resource locale, so the names
	 * follow that locale's collation rules.
	 */
	class IsimComparator implements Comparator<Sure> {
		public int compare(Sure item1, Sure item2) {Collator collator = Collator.getInstance(getResources().getConfiguration().locale);return collator.compare(item1.getAdi(), item2.getAdi());}
	}

	/**
	 * Shows the go-to dialog unless isHelp is set, with gosterilenSureler taken from
	 * rh.getSureList and sorted by surahOrder. Tapping the Sure header shows the Sure list and
	 * advances the order only if that list was already showing; from order 2 it wraps to 0.
	 * Tapping the cuz header lists 1 to 30, and those rows go to dialogCuzClick.
	 */
	private void hizliPopupAc() {
		gosterilenSureler = rh.getSureList();
		if (!isHelp) {
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			dialog.setContentView(R.layout.kuran_gorevsec_popup);
			dialog.setCancelable(true);
			LinearLayout surelers = (LinearLayout) dialog.findViewById(R.id.linearLayout2);
			TextView cuzlers = (TextView) dialog.findViewById(R.id.textView2);
			LinearLayout l = (LinearLayout) dialog.findViewById(R.id.linearLayout1);
			l.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {dialog.dismiss();}});
			
			surelers.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ListView lv = (ListView) dialog.findViewById(R.id.listView1);
							TextView surelers = (TextView) dialog.findViewById(R.id.textView1);
							surelers.setTextColor(Color.WHITE);
					
							TextView surelers1 = (TextView) dialog.findViewById(R.id.textView3);
							surelers1.setTextColor(Color.WHITE);
							
							TextView cuzler = (TextView) dialog.findViewById(R.id.textView2);
							cuzler.setTextColor(Color.parseColor("#7d7c7c"));
							
							
							TextView tv=(TextView)dialog.findViewById(R.id.textView5);
							LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)tv.getLayoutParams();
							// The two marker heights swap between 3 and 8 times dipPx to show
							// which list is active.
							p.height=(int)dipPx*3;
							tv.setLayoutParams(p);
							
							TextView tv1=(TextView)dialog.findViewById(R.id.textView4);
							LinearLayout.LayoutParams p1=(LinearLayout.LayoutParams)tv1.getLayoutParams();
							p1.height=(int)dipPx*8;
							tv1.setLayoutParams(p1);
							
							// Coming back from the cuz list leaves isSureShowing false, so the
							// first tap only switches lists and keeps the previous order.
							if (isSureShowing)
								surahOrder++;
							surahOrder = surahOrder % 3;
							
							
							if (sureler != null) {
								TextView text = (TextView) dialog.findViewById(R.id.textView3);
								
								if (surahOrder == 0) {
									Collections.sort(gosterilenSureler, new IdComparator());
									text.setText(getString(R.string.kuransirasi));
								} else if (surahOrder == 1) {
									Collections.sort(gosterilenSureler, new IsimComparator());
									text.setText(getString(R.string.alfabetiksirasi));
								} else if (surahOrder == 2) {
									Collections.sort(gosterilenSureler, new SayiComparator());
									text.setText(getString(R.string.nuzulsirasi));
								}
								lv.setAdapter(new SurelerAdapter(getApplicationContext(),gosterilenSureler));
								lv.setOnItemClickListener(dialogSureClick);
							}
							isSureShowing = true;
						}
					});
			
			cuzlers.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
						isSureShowing = false;
						ListView lv = (ListView) dialog.findViewById(R.id.listView1);
						TextView surelers = (TextView) dialog.findViewById(R.id.textView1);
						surelers.setTextColor(Color.parseColor("#7d7c7c"));
						TextView surelers1 = (TextView) dialog.findViewById(R.id.textView3);
						surelers1.setTextColor(Color.parseColor("#7d7c7c"));
						TextView cuzler = (TextView) dialog.findViewById(R.id.textView2);
						cuzler.setTextColor(Color.WHITE);
						
						TextView tv=(TextView)dialog.findViewById(R.id.textView5);
						LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)tv.getLayoutParams();
						p.height=(int)dipPx*8;
						tv.setLayoutParams(p);
						
						TextView tv1=(TextView)dialog.findViewById(R.id.textView4);
						LinearLayout.LayoutParams p1=(LinearLayout.LayoutParams)tv1.getLayoutParams();
						p1.height=(int)dipPx*3;
						tv1.setLayoutParams(p1);
						
						
						ArrayList<String> mcuz = new ArrayList<String>();
						for (int i = 1; i < 31; i++) { mcuz.add(String.format("%d", i));}

						lv.setAdapter(new CuzlerAdapter(getApplicationContext(), mcuz));
						lv.setOnItemClickListener(dialogCuzClick);
					}
				});

			ListView lv = (ListView) dialog.findViewById(R.id.listView1);
			TextView text = (TextView) dialog.findViewById(R.id.textView3);
			if (surahOrder == 0) {
				Collections.sort(gosterilenSureler, new IdComparator());
				text.setText(getString(R.string.kuransirasi));
			} else if (surahOrder == 1) {
				Collections.sort(gosterilenSureler, new IsimComparator());
				text.setText(getString(R.string.alfabetiksirasi));
			} else if (surahOrder == 2) {
				Collections.sort(gosterilenSureler, new SayiComparator());
				text.setText(getString(R.string.nuzulsirasi));
			}
			lv.setAdapter(new SurelerAdapter(getApplicationContext(),gosterilenSureler));
			lv.setOnItemClickListener(dialogSureClick);
			dialog.show();
		}

	}

	
	
	/**
	 * Supplies 605 page views, mapping each position to a page through SayfaNumarasiBul. Each
	 * view's root gets the id position + 8000 so that onPageSelected and message 3 can find it
	 * again.
	 */
	private class MyPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {((ViewPager) container).removeView((View) object);}

		@Override
		public void finishUpdate(View container) {}

		@Override
		public int getCount() {return 605;}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View collection, int position) {

			View vi = new View(CepMainActivity.this.getApplicationContext());
			LayoutInflater vil = (LayoutInflater) CepMainActivity.this	.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v;
			// Text-mode pages get no adapter here; a TextAdapter is set later from onPageSelected
			// or message 3. Image pages load ImageBasePath plus the page number and .png, so
			// position 0 loads 604.png, and a decode failure leaves the image empty.
			if (isTextMode) {
				v=vil.inflate(R.layout.kuran_textlist, null);
			} else {
				v=vil.inflate(R.layout.kuran_tekli_cep, null);
				ImageView iv = (ImageView) v.findViewById(R.id.imageView1);
				
				try {
					iv.setImageBitmap(BitmapFactory.decodeFile(ImageBasePath + SayfaNumarasiBul(position) + ".png",opts));
				} catch (Exception e) {}
	
				// In landscape the image is sized to the computed page size, which is taller than
				// the screen, and the scroll view becomes the root that receives the id.
				if (isLandscape) {
					RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) iv.getLayoutParams();
					p.height = SayfaBoyPx;
					p.width = SayfaEnPx;iv.setLayoutParams(p);}
				
				// myTouch records the press point that myLongClick hit-tests, and
				// temizleClickListener handles plain taps.
				iv.setOnTouchListener(myTouch);
				iv.setOnLongClickListener(myLongClick);
				iv.setOnClickListener(temizleClickListener);
			}
			
			if (isLandscape && !isTextMode) {
				ScrollView l = (ScrollView) v.findViewById(R.id.scrollView1);
				l.setId(position + 8000);
				l.setBackgroundColor(Color.WHITE);
			}
			else{
				RelativeLayout l = (RelativeLayout) v.findViewById(R.id.backGround);
				l.setId(position + 8000);
				l.setBackgroundColor(Color.WHITE);
			}
			((ViewPager) collection).addView(v);
			return v;
			
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {}

		@Override
		public Parcelable saveState() {return null;}

		@Override
		public void startUpdate(View container) {}
	}

	/**
	 * Row adapter for the index detail list. Each row shows the Sure name and Ayet number, then,
	 * for each attached meal, a translator name from mealSahipleri indexed by getCeviri followed
	 * by the meal text.
	 */
	public class FihristDetayCepAdapter extends BaseAdapter {

		private final ArrayList<FihristDetayItem> mFihrist;
		private final int fontSize;

		public FihristDetayCepAdapter(Context context,
				ArrayList<FihristDetayItem> s, int fontSize) {
			mFihrist = s;
			this.fontSize = fontSize;
		}

		public int getCount() {return mFihrist.size();}
		public Object getItem(int position) {return mFihrist.get(position);}
		public long getItemId(int position) {return position;}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.kuran_text_list_item, null);
			}
			RelativeLayout rl = (RelativeLayout) v
					.findViewById(R.id.relativeLayout1);
			LinearLayout ll = (LinearLayout) rl.findViewById(R.id.linearLayout1);
			// Recycled rows still hold the previous entry's meal views, so those are removed
			// before new ones are added.
			ll.removeAllViews();
			TextView t = (TextView) rl.findViewById(R.id.textView1);
			t.setGravity(Gravity.CENTER);
			t.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
			t.setTypeface(null, Typeface.BOLD);
			t.setText(sureler.get(mFihrist.get(position).getSureNo() - 1).getAdi()	+ " " + mFihrist.get(position).getAyetNo() + ". Ayet");
			for (int i = 0; i < mFihrist.get(position).getMealleri().size(); i++) {
				EzanTextView b = new EzanTextView(ll.getContext());
				// Translator names use two thirds of fontSize with integer division, so a fontSize
				// of 20 gives 13 sp.
				b.setGravity(Gravity.CENTER);b.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 2 / 3);
				b.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				b.setText(mealSahipleri[mFihrist.get(position).getMealleri().get(
						i).getCeviri()]);
				b.setTextColor(Color.BLACK);
				ll.addView(b);
				EzanTextView m = new EzanTextView(ll.getContext());
				m.setGravity(Gravity.LEFT);
				m.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
				m.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				m.setText(mFihrist.get(position).getMealleri().get(i).getMeal());
				m.setPadding((int) dipPx * 5, (int) dipPx * 10,
						(int) dipPx * 5, (int) dipPx * 10);
				m.setTextColor(Color.BLACK);
				ll.addView(m);
			}
			v.setTag(mFihrist.get(position));
			return v;
		}
	}

	/**
	 * Builds the text-mode row for one Ayet: the Arabic line with its number, a header with the
	 * Sure name and number, each meal under its translator name, a shaded overlay for hatim, secde
	 * or selection, and a Sure title plus besmele row on a Sure's first Ayet.
	 */
	public class TextAdapter extends ArrayAdapter<Ayet> {
		private ArrayList<Ayet> item;
		private Typeface tfs;

		public TextAdapter(Context context, int textViewResourceId, ArrayList<Ayet> items) {
			super(context, textViewResourceId, items);
			item = items;tfs = Typeface.DEFAULT;
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.kuran_text_list_item, null);
			}
			RelativeLayout rl = (RelativeLayout) v.findViewById(R.id.relativeLayout1);
			LinearLayout ll = (LinearLayout) rl.findViewById(R.id.linearLayout1);
			TextView tv = (TextView) rl.findViewById(R.id.textView1);
			tv.setTextColor(Color.BLACK);
			
			ll.removeAllViews();
			RelativeLayout.LayoutParams pr=(RelativeLayout.LayoutParams)ll.getLayoutParams();
			// The meal block is pulled up by fontSize times dipPx pixels: fontSize 20 at dipPx 2
			// gives a top margin of -40 px.
			pr.setMargins(0, (int)(-fontSize*dipPx), 0, 0);
			ll.setLayoutParams(pr);
			
			// ornate brackets around the verse number
			char openBracket='\ufd3e';
			char closeBracket='\ufd3f';
			

		
			tv.setTypeface(tf);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 2);
			
			
			// From API 16 the Arabic text goes through Html.fromHtml, with the number from
			// ArabicNumbers.getFontnumber in red. Older versions pass the text through
			// ArabicUtilities.reshapeSentence and put a bracketed number on its own line.
			if (Build.VERSION.SDK_INT>15)
				tv.setText(Html.fromHtml(item.get(position).getArapcaText() + " \t\t " + "<font color=red> "+ArabicNumbers.getFontnumber(item.get(position).getSureIndex()) +"</font>"));
				 else
				 tv.setText(ArabicUtilities.reshapeSentence(item.get(position).getArapcaText()) + "\n" +Html.fromHtml("<font color=red> " +openBracket +ArabicNumbers.getArabicNumber(item.get(position).getSureIndex()) +closeBracket+"</font>"));
				 
			
			TextView baslik = new TextView(ll.getContext());
			baslik.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 3 / 4);
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);baslik.setLayoutParams(p);baslik.setTextColor(Color.BLACK);
			baslik.setPadding((int) (5.0f * dipPx), 0, 0, 0);
			if (sureler != null)
				baslik.setText(sureler.get(item.get(position).getSure() - 1).getAdi() + " " + String.format("%d",item.get(position).getSureIndex()));
			// Headers of secde Ayet rows get the secdeayeti label appended and turn red.
			if (item.get(position).isSecde()) {baslik.setText(baslik.getText() + " "+ getString(R.string.secdeayeti));baslik.setTextColor(Color.RED);}
			baslik.setGravity(Gravity.CENTER);
			baslik.setTypeface(tfs);
			ll.addView(baslik);
			
			for (int i = 0; i < item.get(position).getMealler().size(); i++) {
				TextView b = new TextView(ll.getContext());
				b.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 3 / 4);
				b.setLayoutParams(new LinearLayout.LayoutParams(	LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				b.setText(mealSahipleri[item.get(position).getMealler().get(i).getCeviri()]);
				b.setTextColor(Color.parseColor("#19423a"));
				b.setPadding((int) (5.0f * dipPx), 0, (int) (5.0f * dipPx), 0);
				ll.addView(b);
				TextView m = new TextView(ll.getContext());
				m.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
				m.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
				m.setText(item.get(position).getMealler().get(i).getMeal());m.setTextColor(Color.BLACK);
				m.setPadding((int) (5.0f * dipPx), 0, (int) (5.0f * dipPx), 0);
				ll.addView(m);
			}

			TextView shadow = (TextView) rl.findViewById(R.id.textView2);
			// Overlay priority: a hatim Ayet shows the hatimgorevi label in isHatimMode and only
			// the tint in isAsirMode; next, a secde Ayet gets its label; otherwise the overlay is
			// cleared. A selected Ayet then overrides the background colour but keeps any label.
			if (item.get(position).isHatim() && isHatimMode) {
				shadow.setBackgroundColor(Color.parseColor("#190029fa"));
				shadow.setText(getString(R.string.hatimgorevi));shadow.setTextColor(Color.parseColor("#261e00f8"));
			} else if (item.get(position).isHatim() && isAsirMode) {
				shadow.setBackgroundColor(Color.parseColor("#190029fa"));
				shadow.setText("");
				shadow.setTextColor(Color.parseColor("#261e00f8"));
			} else if (item.get(position).isSecde()) {
				shadow.setBackgroundColor(Color.parseColor("#19fa0000"));
				shadow.setText(getString(R.string.secdeayeti));shadow.setTextColor(Color.parseColor("#26f70202"));
			} else {
				shadow.setBackgroundColor(Color.TRANSPARENT);
				shadow.setText("");
			}
			
			if (item.get(position).isSecili()) shadow.setBackgroundColor(getResources().getColor(R.color.hamdia));
			// Only an Ayet with getSureIndex 1 shows the Sure title row, and the besmele row is
			// added for every Sure except 1 and 9, reshaped below API 16. Other rows hide both,
			// which matters because rows are recycled.
			if (item.get(position).getSureIndex() == 1) {

				AutoResizeTextView sus = (AutoResizeTextView) rl.findViewById(R.id.textView3);
				sus.setTypeface(tf2);
				char ornamentStart='\ufdcc';
				char ornamentEnd='\ufdcd';
				sus.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 3 / 2);
				sus.setText(ornamentEnd+"        " +ArabicUtilities.reshapeSentence(getResources().getStringArray(R.array.arapcasureler)[item.get(position).getSure() - 1])+"        "+ornamentStart);
				sus.setVisibility(View.VISIBLE);
				
				if (item.get(position).getSure() != 1&& item.get(position).getSure()!=9) {
					TextView bes = (TextView) rl.findViewById(R.id.textView4);
					bes.setTypeface(tf);
					bes.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize * 2);
					bes.setVisibility(View.VISIBLE);bes.setTextColor(Color.BLACK);
					if (Build.VERSION.SDK_INT>15) bes.setText(besmeleA);
					
						 else bes.setText(ArabicUtilities.reshape(besmeleA));
				}
				
			} else {

				TextView sus = (TextView) rl.findViewById(R.id.textView3);
				sus.setVisibility(View.GONE);
				TextView bes = (TextView) rl.findViewById(R.id.textView4);
				bes.setVisibility(View.GONE);
			}
			return v;
		}

	}
	
}
