/*
 * Lets the user edit the app's menu and theme in one activity that swaps between two layouts. The
 * first screen lists menu items with on/off toggles saved to the MENU preferences. A button on
 * that screen switches to a drag-sortable list whose order is saved to AYARLAR as v2menulist. The
 * second screen picks a gray or non-gray theme and a transparency level, and passes each change to
 * the application's hcom object. The activity opens on the second screen when started with a bg
 * extra, and the mode flags decide what the back key does.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.multimedia.WallpapperActivity;
import com.draverio.ezanvakti.util.DynamicListView;
import com.draverio.ezanvakti.util.MenuItem;
import com.draverio.ezanvakti.util.MenuItemHelper;
import com.draverio.ezanvakti.util.StableArrayAdapter;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class MenuEditActivity extends Activity {
	/**
	 * Shared by both lists: EditAdapter reads rows from it by position, and the drag adapter is
	 * built over it. When drag mode ends it is replaced by the drag adapter's order.
	 */
	ArrayList<MenuItem> items;
	ListView lv1;
	DynamicListView lv2;
	/**
	 * prefs is the AYARLAR store holding the order, theme and alpha; mnprefs is the MENU store
	 * holding one active flag per item.
	 */
	SharedPreferences prefs,mnprefs;
	/**
	 * isBGMode is set only from the launch extra and makes back close the activity. isThemeMode
	 * marks a theme screen opened from the menu screen, so back returns there. isDragMode tells
	 * the edit button which list is showing.
	 */
	boolean isGrayTheme=false,isDragMode=false,isThemeMode=false,isBGMode=false;
	StableArrayAdapter adapter;
	MenuItemHelper mh;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs=getApplicationContext().getSharedPreferences("AYARLAR", MODE_PRIVATE);
		mnprefs=getApplicationContext().getSharedPreferences("MENU", MODE_PRIVATE);
		// Any "bg" extra, whatever its value, opens straight on the theme screen.
		if(getIntent().hasExtra("bg")){
			isBGMode=true;
			ikinciEkranAyarla();
		}else{
			ilkEkranAyarla();	
		}
	}
	
	
	/**
	 * Each toggle's tag holds its MenuItem; the item is updated in memory and its flag is saved
	 * under "item" plus its id, e.g. "item5". A toggle with no tag is ignored.
	 */
	private CompoundButton.OnCheckedChangeListener toggleListener=new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			MenuItem it=(MenuItem)buttonView.getTag();
			if(it!=null){
				it.setActive(isChecked);
				mnprefs.edit().putBoolean("item"+it.getId(), isChecked).apply();
			}
		}
	};


	private void ilkEkranAyarla() {
       // Below API 11 an older layout is used, and the edit button is hidden there too, so drag
       // mode can only be reached on API 11 and up.
       if(android.os.Build.VERSION.SDK_INT>=11){
        	  setContentView(R.layout.menu_edit);
          }else{
        	  setContentView(R.layout.menu_edit_eski);
          }	
		lv1=(ListView) findViewById(R.id.listView2);
		mh=new MenuItemHelper(getApplicationContext(), new VakitHelper(getApplicationContext()).countryCode);
		items=mh.getMenuListesiForEdit(getApplicationContext()); 
		
		lv1.setAdapter(new EditAdapter(this, 0, items));
	
		// The lookup and hiding are guarded so that a failure leaves lv2 unset instead of stopping
		// the rest of the setup.
		try {
			lv2=(DynamicListView) findViewById(R.id.listView1);
			lv2.setVisibility(View.GONE);
		} catch (Exception e) {
			
		}

		LinearLayout l= (LinearLayout) findViewById(R.id.sehriDegisL);
		l.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opening the theme screen replaces the whole layout; pressing back later rebuilds
				// this screen from scratch.
				isThemeMode=true;
				ikinciEkranAyarla();
			}
		});
		
		LinearLayout l1= (LinearLayout) findViewById(R.id.linearLayout1);
		l1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent(getApplicationContext(), WallpapperActivity.class);
				startActivity(i);
			}
		});
		
		Button b= (Button) findViewById(R.id.button1);
		if(android.os.Build.VERSION.SDK_INT<11){
			b.setVisibility(View.GONE);
		}
		b.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Button b=(Button) v;
				// Leaving drag mode: the drag adapter's list becomes the new order, the toggle
				// list is rebuilt on it, and the ids are joined with commas. For example, ids 3, 1
				// and 7 in that order save "3,1,7".
				if(isDragMode){
					isDragMode=false;
					lv2.setVisibility(View.GONE);
					items=adapter.getItems();
					lv1.setAdapter(new EditAdapter(getApplicationContext(), 0, items));
					lv1.setVisibility(View.VISIBLE);
					b.setText(R.string.duzenle);
					String v2menulist="";
					for(int i=0;i<items.size();i++){
						if(i>0)v2menulist+=",";
						String s=""+items.get(i).getId();
						v2menulist+=s;
					}
					prefs.edit().putString("v2menulist", v2menulist).apply();
				}else{
					// Entering drag mode wraps the current items, including any toggle changes, in
					// a StableArrayAdapter for reordering.
					isDragMode=true;
					lv1.setVisibility(View.GONE);
					adapter = new StableArrayAdapter(getApplicationContext(), R.layout.text_view, items);
					lv2.setAdapter(adapter);
					if(android.os.Build.VERSION.SDK_INT<10){
						lv2.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
					}
					lv2.setVisibility(View.VISIBLE);
					b.setText(R.string.tamam);
				}
				
			}
		});
		
	}

	private void ikinciEkranAyarla() {
		setContentView(R.layout.menu_edit_theme);
		LinearLayout b1=(LinearLayout) findViewById(R.id.button1);
		LinearLayout b2=(LinearLayout) findViewById(R.id.button2);
		// Saved transparency level, 0 to 10 to match the seek bar maximum; it is 0 when never set.
		int alfa=prefs.getInt("v2alfa", 0);
		b1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each theme button stores the gray flag first and then asks hcom to apply the
				// theme.
				prefs.edit().putBoolean("v2isgray", false).apply();
				((FBReaderApplication)getApplication()).hcom.changeTheme();
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean("v2isgray", true).apply();
				((FBReaderApplication)getApplication()).hcom.changeTheme();
			}
		});
		// Below API 11 the transparency row is hidden but still takes up its space (INVISIBLE).
		if(android.os.Build.VERSION.SDK_INT>=11){
			SeekBar sb=(SeekBar) findViewById(R.id.seekBar1);
			sb.setMax(10);
			sb.setProgress(alfa);
			sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					 				
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					((FBReaderApplication)getApplication()).hcom.setAlpha(progress);
					prefs.edit().putInt("v2alfa", progress).apply();
				}
			});
		}else{
			LinearLayout b3=(LinearLayout) findViewById(R.id.linearLayout1);
			b3.setVisibility(View.INVISIBLE);
		}
		// When the activity is opened with the bg extra, the current theme is applied once on
		// entry.
		if(isBGMode){
			((FBReaderApplication)getApplication()).hcom.changeTheme();
		}
		
	}
	
	/**
	 * Resets the background. The mm folder is on external storage when that is mounted, otherwise
	 * under /data/data for this package. mm.mobilex is deleted if present, transparency is set to
	 * 0 in hcom and in preferences, and hcom.ekraniAyarla() refreshes the screen.
	 */
	public void bgClick(View v){
		String Path="";
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			Path = Environment.getExternalStorageDirectory().getPath() + "/"
					+ "Android/data/" + getPackageName() + "/mm/";

		} else {
			Path = "/data/data/" + getPackageName() + "/mm/";
		}
		File f=new File(Path+ "mm.mobilex");
		if(f.exists()){
			f.delete();
		}
		((FBReaderApplication)getApplication()).hcom.setAlpha(0);
		prefs.edit().putInt("v2alfa", 0).apply();
		Toast.makeText(getApplicationContext(), R.string.tamam, Toast.LENGTH_SHORT).show();
		((FBReaderApplication)getApplication()).hcom.ekraniAyarla();
	}
	
	/**
	 * Row adapter for the toggle list; it draws rows from the activity's items field rather than
	 * from the list passed to the constructor.
	 */
	public class EditAdapter extends ArrayAdapter<MenuItem>{	
		/**
		 * A multiply of 0 and an add of 0 on the colour channels turn every icon pixel black while
		 * keeping its alpha, matching the black row text.
		 */
		LightingColorFilter cf = new LightingColorFilter(0x00000000, 0xFF000000);
		public EditAdapter(Context context,int textViewResourceId, ArrayList<MenuItem> objects){
			   
				super(context, 0, objects);
				

	        }
		
		 @Override
		 public View getView(int position, View convertView, ViewGroup parent) {
	            View v = null;
	            LayoutInflater vi;
	            vi = (LayoutInflater)getSystemService(
	                    Context.LAYOUT_INFLATER_SERVICE);
	            v = vi.inflate(R.layout.menu_edit_item_cell, null);
	            MenuItem o = items.get(position);
	            ImageView iv=(ImageView) v.findViewById(R.id.imageView1);
	            TextView tv=(TextView) v.findViewById(R.id.textView1);
	            ToggleButton tb=(ToggleButton) v.findViewById(R.id.toggleButton1);
	            
	        
	            iv.setImageResource(o.getImgResIdBeyaz());
	            iv.setColorFilter(cf);
	            tv.setTextColor(Color.BLACK);
	            tv.setText(o.getName());
	            // The checked state is set before the listener is attached, so filling a row does
	            // not write preferences; the tag and listener then let the shared toggleListener
	            // save the user's changes.
	            tb.setChecked(o.isActive());
	            tb.setTag(o);
	            tb.setOnCheckedChangeListener(toggleListener);
	            
	            return v;
	     }
		 
	
		 
	 }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back from BG mode closes the activity. Back from the theme screen rebuilds the menu
		// screen with drag mode reset, because the rebuilt layout starts with the toggle list. All
		// other cases use the default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			if(isBGMode){
				finish();
				return true;
			}
			if(isThemeMode){
				isThemeMode=false;
				isDragMode=false;
				ilkEkranAyarla();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);

	}
}
