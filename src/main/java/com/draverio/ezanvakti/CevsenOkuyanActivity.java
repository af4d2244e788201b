/*
 * Displays the cevsen text as swipeable pages, one per asset file kitaplar/cevsen/1.txt to
 * 101.txt, opening at the 1-based "BAB" extra. Each page's text is read from assets, reshaped for
 * Arabic script and rendered from HTML in a custom font. The plus and minus buttons change one
 * shared font size and push it to the pages already built, while pages built later read it when
 * they are created. On pause the current bab is stored for the list screen, unless the activity
 * was started with a "hatim" extra or is on the last page.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.draverio.ezanvakti.util.ArabicUtilities;
import com.draverio.ezanvaktiproplus.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CevsenOkuyanActivity extends Activity  {
	
	CevsenAdapter adapter;
	ViewPager pager ;
	TextView belirtec;
	Typeface font;
	/**
	 * Set only when the intent carries a "hatim" extra; in that case onPause stores no last-read
	 * bab.
	 */
	Boolean isHatim = false;
	
	/**
	 * Shared text size in sp for every page, changed by one step per button tap.
	 */
	int fontSize = 35;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.cevsen);
	    
	    pager = (ViewPager)findViewById(R.id.pager);
	    belirtec = (TextView)findViewById(R.id.txtbelirtec);
		 font=Typeface.createFromAsset(getAssets(), "suat.ttf");

	    adapter = new CevsenAdapter();
	    pager.setAdapter(adapter);
	    
	    Intent intent = getIntent();
	    // The intent must carry extras containing "BAB"; for example, bab 5 selects page index 4.
	    int bab = intent.getExtras().getInt("BAB");
	    if (intent.hasExtra("hatim")){
	    	isHatim=true;
	    }
	   
	    pager.setCurrentItem(bab-1);

	    
	    belirtec.setText("Bab: " + (pager.getCurrentItem()+1));
        
	    pager.setOnPageChangeListener(new OnPageChangeListener() {
			
			public void onPageSelected(int position) {
				// Index 100 is the 101st page, and on it the label keeps showing the previous bab.
				if (pager.getCurrentItem()!=100){
			    	belirtec.setText("Bab: " + (pager.getCurrentItem()+1));
				} 
			}
			
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
	    
        TextView aarti = (TextView) findViewById(R.id.aArti);
        aarti.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fontSize++;
				applyFontSize();
			}
		});
		
        TextView aeksi = (TextView) findViewById(R.id.aEksi);
        aeksi.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				fontSize--;
				applyFontSize();
			}
		});
	  
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Adding 1 keeps the stored value 1-based, as the list fragment expects; page index 100 is
		// never stored.
		if (pager.getCurrentItem()!=100){
			if (!isHatim){
				SharedPreferences settings = getSharedPreferences("AYARLAR",Context.MODE_PRIVATE);
			    settings.edit().putInt("soncevsenbabi", pager.getCurrentItem()+1).apply();
			}

		}
		
	}
	
	private class CevsenAdapter extends PagerAdapter {

		/**
		 * Pages 0 to 100; page index i reads file i+1.txt.
		 */
		public int getCount() {
			return 101;
		}

		public Object instantiateItem(View collection, int position) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.page, null);
			StringBuilder fileContent = new StringBuilder("");
			TextView tv = ((TextView)v.findViewById(R.id.textView1));
		  	InputStream fis =null;
		  	int say = position +1;

		  	try{
		  		try{
				  	fis = getAssets().open("kitaplar/cevsen/" + say + ".txt");
		  		} catch (IOException e1) {
		            e1.printStackTrace();
		        }
		  		// The buffer size only sets the chunk size; the loop reads until the end of the
		  		// stream, so the whole file is collected either way.
		  		byte[] buffer = new byte[2048];
				if (position == 100) {
					buffer = new byte[5020];
				}
				
				try {
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					int n;
					while ((n = fis.read(buffer)) != -1) {
						bytes.write(buffer, 0, n);
					}
					// Bytes are decoded with the platform default charset.
					fileContent.append(bytes.toString());
					fis.close();
				}catch (IOException e) {
					e.printStackTrace();
				}
		  	}catch (Exception e) {
			}
			tv.setText("");
			// Giving each page's text view the id position+1000 (page 4 gets 1004) lets
			// applyFontSize find it through the pager.
			tv.setId(position+1000);
			tv.setText(Html.fromHtml(ArabicUtilities.reshape(stripNonValidXMLCharacters(fileContent.toString()))));
			
		    tv.setTypeface(font);
		    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
		    tv.setGravity(android.view.Gravity.RIGHT);
		    tv.setTextColor(Color.BLACK);
		    tv.setLineSpacing(1, 1.4f);
			((ViewPager) collection).addView(v);

	        return v;
	    }

	    /**
	     * Removes the page view that instantiateItem added; the returned object is the view
	     * itself, which isViewFromObject relies on.
	     */
	    @Override
	    public void destroyItem(View arg0, int arg1, Object arg2) {
	        ((ViewPager) arg0).removeView((View) arg2);

	    }

	    @Override
	    public void finishUpdate(View arg0) {}

	    @Override
	    public void restoreState(Parcelable arg0, ClassLoader arg1) {}

	    @Override
	    public Parcelable saveState() {
	        // No adapter state is saved, so pages are rebuilt from assets after recreation.
	        return null;
	    }

	    @Override
	    public void startUpdate(View arg0) {}
	    
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
	}
	
	private void applyFontSize(){
		// Tries ids 1000 to 1100; only pages the pager currently holds are found, and the null
		// results for the rest are skipped.
		for (int i=0;i!=101;i++){
			try {
				TextView tv = (TextView)pager.findViewById(i+1000);
				if (tv!=null)
					tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontSize);
			} catch(Exception e){};
		}
	}
	/**
	 * Returns null for null or empty input; otherwise it returns a copy in which each character
	 * with code 26 becomes '-'.
	 */
	private String stripNonValidXMLCharacters(String in) {
		if (in == null || "".equals(in))
			return null; // vacancy test.

		StringBuilder out = new StringBuilder(in);

		for (int i = 0; i < out.length(); i++) {

			if ((int) out.charAt(i) == 26) {
				out.setCharAt(i, '-');
			}
		}
		return out.toString();
	}
	
	
}
