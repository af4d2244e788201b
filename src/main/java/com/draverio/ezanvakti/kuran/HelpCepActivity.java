/*
 * Full-screen three-page help walkthrough: a ViewPager shows one image per page while a text view
 * and three dot indicators follow the current page. Page changes call setPageChange with a 1-based
 * number, which loads the string named by that number and moves the active dot. The button
 * advances one page or finishes on the last one, and the back key is consumed, so the button or
 * ayarKapat close the screen.
 */
package com.draverio.ezanvakti.kuran;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

public class HelpCepActivity extends Activity 
{
	ViewPager pager;
	LinearLayout navLayout;

	String ImageBasePath="";

	BitmapFactory.Options opts;
	EzanTextView helpText;
	/**
	 * 1-based number of the page whose dot is active; -1 before the first setPageChange so no dot
	 * is cleared.
	 */
	int oncekiSayfa=-1;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.help_cep_320);

		opts=new BitmapFactory.Options();
		opts.inSampleSize = 1;
		opts.inScaled=false;
		opts.inPurgeable=true;

		pager=(ViewPager) findViewById(R.id.pager);
		helpText=(EzanTextView) findViewById(R.id.textView1);
		navLayout=(LinearLayout) findViewById(R.id.linearLayout1);
		pager.setAdapter(new HelpPagerAdapter());

		// Sets the first page's text and dot up front, since onPageSelected is not called for the
		// initial page.
		setPageChange(1);

		Button b= (Button) findViewById(R.id.button1);
		b.setOnClickListener(new View.OnClickListener()	{
			@Override
			public void onClick(View v) {
				// Positions 0 and 1 advance; position 2, the last page, finishes.
				if(pager.getCurrentItem()<2){
					pager.setCurrentItem(pager.getCurrentItem()+1);
				}
				else{
					finish();
				}
			}
		});

		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// Pager positions are 0-based while setPageChange takes 1-based numbers.
				setPageChange(position+1);

				// Reaching the last page shows the button; nothing here hides it again.
				if(position==2){
					Button b= (Button) findViewById(R.id.button1);
					b.setVisibility(View.VISIBLE);
				}

			}

		});
	}

	public void ayarKapat(View v)
	{
		finish();
	}
	
	private class HelpPagerAdapter extends PagerAdapter 
	{  
		@Override  
		public int getCount() {  return 3;  }  

		@Override  
		public Object instantiateItem(View collection, int position) {  

			ImageView v = new ImageView(getApplicationContext());

				try 
				{
					// Positions 0 to 2 map to the three help drawables; an exception here leaves
					// the page without an image.
					if(position==0){
							v.setImageResource(R.drawable.kyardim1);
						}
						if(position==1){
							v.setImageResource(R.drawable.kyardim2);
						}
						if(position==2){
							v.setImageResource(R.drawable.kyardim3);
						}

				} 
				catch (Exception e)	{}
			v.setScaleType(ImageView.ScaleType.FIT_CENTER);

			((ViewPager) collection).addView(v);

			return v;  
		}  

		@Override  
		public void destroyItem(View container, int position, Object object) {  ((ViewPager) container).removeView((View) object);  }  
		@Override  
		public boolean isViewFromObject( View view, Object object ) { return view == object; }  
		@Override  
		public void finishUpdate( View container ) {}  
		@Override  
		public void restoreState( Parcelable state, ClassLoader loader ) {}  
		@Override  
		public Parcelable saveState() { return null; }  
		@Override  
		public void startUpdate( View container ) {}  
	}

	private void setPageChange(int pageNum)
	{
		// Reads the string named yardim plus the page number, so page 2 reads yardim2;
		// getIdentifier returns 0 when no such string exists, and getString then throws.
		int resourceId = getResources().getIdentifier("yardim"+pageNum, "string", getPackageName());//Farkli bir string dosyasindan veri cekmek icin bu kullanilir
		
		helpText.setText(getResources().getString(resourceId));

		// The previous dot is cleared before the new one is marked; the first call skips this
		// because oncekiSayfa is still -1.
		if(oncekiSayfa>0){
			ivBul(oncekiSayfa).setImageResource(R.drawable.nokta_pasif);
		}

		oncekiSayfa=pageNum;
		ivBul(oncekiSayfa).setImageResource(R.drawable.nokta_aktif);

	}

	/**
	 * Maps pages 1 to 3 to their dot images; any other number returns null.
	 */
	private ImageView ivBul(int sira)
	{
		ImageView iv=null;
		
		switch (sira)
		{
		case 1:
			iv=(ImageView) navLayout.findViewById(R.id.imageView1);
			break;
		case 2:
			iv=(ImageView) navLayout.findViewById(R.id.imageView2);
			break;
		case 3:
			iv=(ImageView) navLayout.findViewById(R.id.imageView3);
			break;
		}
		
		return iv;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the back key so it does not close the help; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
