/*
 * A Fragment screen that edits reminder settings stored in the "HATIRLATICILAR" SharedPreferences.
 * It has five on/off toggles, four minute values changed through a small stepper dialog, and a
 * sound choice for four reminders. Sounds come from 20 built-in raw resources plus mp3 files found
 * on external storage. Toggle changes, stepper confirmations and sound confirmations all end in
 * kaydet, which rewrites the five toggle states, optionally one minute value, and then calls
 * ReminderHelper. The sound dialog builds its list on a background thread and hands it to the UI
 * thread through a Handler, and a single MediaPlayer field plays previews.
 */
package com.draverio.ezanvakti;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.util.ReminderHelper;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements OnCheckedChangeListener so that all five toggles share one onCheckedChanged callback.
 */
public class HatirlaticilarActivity extends Fragment implements CompoundButton.OnCheckedChangeListener{
	
	
	/**
	 * The one preview player; sesCal releases any earlier player before starting a new one, and
	 * the sound dialog's dismiss listener releases it and sets it to null.
	 */
	private MediaPlayer mp;
	int teheccutSure;
	int ppSure;
	int cumaSure;
	ToggleButton teheccutTb;
	ToggleButton ppTb;
	ToggleButton cumaTb;
	ToggleButton uyarCb;
	ToggleButton sahurTb;
	private Dialog dialog;

	/**
	 * Selection state of the open sound dialog: seeded from preferences in dialogAc, replaced on
	 * each row click, and written to preferences by the dialog's Tamam button.
	 */
	int seciliSes;
	String seciliSesPath;
	private ListView lv;
	private SesAdapter adapter;
	
	/**
	 * Next value given to a user mp3 file; it starts at 20 so user values come after the built-in
	 * indices 0..19, and it grows by one for each file found.
	 */
	int deger=20;
	/**
	 * Built-in sounds indexed by Ses.degeri 0..19; the order must match the name list in
	 * dahiliSesleriYukle, or rows would show one name and play another sound.
	 */
	private int[] seslere={R.raw.uyaritonu,R.raw.uyari2,R.raw.uyari3,R.raw.wakeup,R.raw.alarm,R.raw.yuksekfrekans,R.raw.ezan1,R.raw.ezan2,R.raw.ezan3, R.raw.sabah,R.raw.bulbul,R.raw.dingdong,R.raw.sabahsaba,R.raw.ogle, R.raw.ikindi,R.raw.aksam,R.raw.yatsi, R.raw.davul, R.raw.saat, R.raw.sela};
	private ArrayList<Ses> sesler=new ArrayList<Ses>();

	
	/**
	 * Count of built-in sounds; a stored value at or above this refers to a file path rather than
	 * a seslere index.
	 */
	private int sesSayisi=20;
	
	
	/**
	 * One row of the sound list. degeri 0..19 is an index into seslere; 20 and above means a file
	 * under path. isKullanici is set true only for user files.
	 */
	public class Ses
	{
		boolean isKullanici=false;
		
		public boolean isKullanici() {
			return isKullanici;
		}
		public void setKullanici(boolean isKullanici) {
			this.isKullanici = isKullanici;
		}
		int degeri;
		public int getDegeri() {
			return degeri;
		}
		public void setDegeri(int degeri) {
			this.degeri = degeri;
		}
		String path;
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
		String ismi;
		public String getIsmi() {
			return ismi;
		}
		public void setIsmi(String ismi) {
			this.ismi = ismi;
		}
		boolean isSecili;
		public boolean isSecili() {
			return isSecili;
		}
		public void setSecili(boolean isSecili) {
			this.isSecili = isSecili;
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.hatirlaticilar, container, false);
	}
	
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
      
    			// Views are found through the host activity, so the fragment's layout must already
    			// be attached. ayarlariYukle runs before the listeners are set, so restoring saved
    			// states does not fire onCheckedChanged and trigger a save.
    			sahurTb=(ToggleButton) HatirlaticilarActivity.this.getActivity().findViewById(R.id.sOnOFF);
    			teheccutTb =(ToggleButton) HatirlaticilarActivity.this.getActivity().findViewById(R.id.tOnOFF);
    			cumaTb=(ToggleButton) HatirlaticilarActivity.this.getActivity().findViewById(R.id.ToggleButton01);
    			ppTb=(ToggleButton) HatirlaticilarActivity.this.getActivity().findViewById(R.id.ToggleButton02);
    			uyarCb=(ToggleButton) HatirlaticilarActivity.this.getActivity().findViewById(R.id.checkBox1);
    			ayarlariYukle();
    			
    			sahurTb.setOnCheckedChangeListener(this);
    			teheccutTb.setOnCheckedChangeListener(this);
    			cumaTb.setOnCheckedChangeListener(this);
    			ppTb.setOnCheckedChangeListener(this);
    			uyarCb.setOnCheckedChangeListener(this);
    				
    			
    				// The four minute labels all open the stepper; the label's id later decides
    				// which preference key kaydet writes.
    				final TextView b=(TextView) HatirlaticilarActivity.this.getActivity().findViewById(R.id.textView10);
    				b.setOnClickListener(new View.OnClickListener() {
    					
    					public void onClick(View v) {
    						stepperClick(v);
    					}
    				});
    				final TextView b1=(TextView) HatirlaticilarActivity.this.getActivity().findViewById(R.id.textView10s);
    				b1.setOnClickListener(new View.OnClickListener() {
    					
    					public void onClick(View v) {
    						stepperClick(v);
    					}
    				});
    				final TextView b2=(TextView) HatirlaticilarActivity.this.getActivity().findViewById(R.id.textView11);
    				b2.setOnClickListener(new View.OnClickListener() {
    					
    					public void onClick(View v) {
    						stepperClick(v);
    					}
    				});
    				final TextView b3=(TextView) HatirlaticilarActivity.this.getActivity().findViewById(R.id.textView12);
    				b3.setOnClickListener(new View.OnClickListener() {
    					
    					public void onClick(View v) {
    						stepperClick(v);
    					}
    				});
    				
    				
    				// The four sound buttons all go to sesSecClick, which maps each button id to
    				// its preference key and default sound.
    				final Button bi=(Button) HatirlaticilarActivity.this.getActivity().findViewById(R.id.tS);
    				bi.setOnClickListener(new View.OnClickListener() {
    					
    					public void onClick(View v) {
    						sesSecClick(v);
    					}
    				});
    				final Button bi1=(Button) HatirlaticilarActivity.this.getActivity().findViewById(R.id.ppS);
    				bi1.setOnClickListener(new View.OnClickListener() {
    					
    					public void onClick(View v) {
    						sesSecClick(v);
    					}
    				});
    				final Button bi2=(Button) HatirlaticilarActivity.this.getActivity().findViewById(R.id.cS);
    				bi2.setOnClickListener(new View.OnClickListener() {
    					
    					public void onClick(View v) {
    						sesSecClick(v);
    					}
    				});
    				final Button bi3=(Button) HatirlaticilarActivity.this.getActivity().findViewById(R.id.sS);
    				bi3.setOnClickListener(new View.OnClickListener() {
    					
    					public void onClick(View v) {
    						sesSecClick(v);
    					}
    				});
	}
	/**
	 * Restores the toggles and the four minute labels, with defaults pp 60, cuma 30, teheccut 120
	 * and sahur 90 when no value is stored. Each label is also underlined.
	 */
	private void ayarlariYukle() {
		
			SharedPreferences settings=getActivity().getSharedPreferences("HATIRLATICILAR", android.content.Context.MODE_PRIVATE);
		
		
			teheccutTb.setChecked(settings.getBoolean("isteheccut", false));
			ppTb.setChecked(settings.getBoolean("ispp", false));
			cumaTb.setChecked(settings.getBoolean("iscuma", false));
			uyarCb.setChecked(settings.getBoolean("isuyar", false));
			sahurTb.setChecked(settings.getBoolean("issahur", false));
			TextView tabela=(TextView) getActivity().findViewById(R.id.textView11);
			tabela.setPaintFlags(tabela.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tabela.setText(String.format("%d", settings.getInt("ppsure",60)));
			
			TextView tabela1=(TextView) getActivity().findViewById(R.id.textView12);
			tabela1.setPaintFlags(tabela1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tabela1.setText(String.format("%d", settings.getInt("csure",30)));
			
			TextView tabela2=(TextView) getActivity().findViewById(R.id.textView10);
			tabela2.setPaintFlags(tabela2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tabela2.setText(String.format("%d", settings.getInt("tsure",120)));
			
			TextView tabela3=(TextView) getActivity().findViewById(R.id.textView10s);
			tabela3.setPaintFlags(tabela3.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tabela3.setText(String.format("%d", settings.getInt("ssure",90)));
	}
	 public void stepperClick(View v)
		{
		 	stepperDialogAc((TextView)v);
		}
	 /**
	  * Copies the tapped label's number into the dialog, where plus and minus change it. Tamam
	  * writes it back and saves. parseInt works because every text shown here was written with %d.
	  * Example: label 60, three minus presses give 57, then Tamam stores 57 under that label's
	  * key.
	  */
	 private void stepperDialogAc(final TextView ttv)
		{
			final Dialog dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.stepper_dialog);
			
			
			final TextView tv=(TextView)dialog.findViewById(R.id.stbT);
			
			Button arti=(Button) dialog.findViewById(R.id.button1);
			arti.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					int d=Integer.parseInt(tv.getText().toString());
					d++;
					tv.setText(String.format("%d", d));
					tv.invalidate();								
				}
			});
			Button eksi=(Button) dialog.findViewById(R.id.button2);
			eksi.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					int d=Integer.parseInt(tv.getText().toString());
					d--;
					// Minus stops at zero, so pressing it at 0 leaves 0; plus has no upper limit.
					if (d<0) 
						d=0;
					tv.setText(String.format("%d", d));
					tv.invalidate();
				}
			});
			Button tmm=(Button) dialog.findViewById(R.id.button3);
			tmm.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// The label is updated before kaydet because kaydet reads the label's id to
					// choose the minute key.
					int d=Integer.parseInt(tv.getText().toString());
					ttv.setText(String.format("%d", d));
					dialog.dismiss();
					kaydet(ttv, d);
				}
			});
			
			
			
			tv.setText(ttv.getText());
			tv.invalidate();
			dialog.show();
		}

	
	
	/**
	 * Maps each button to its preference key and default sound index: tS to "tses" with 18, ppS to
	 * "ppses" with 17, cS to "cses" with 19, and sS to "sses" with 17.
	 */
	public void sesSecClick(View v)
	{
		if(v!=null)
		{
			int vakitsira=0;
			int defaultSes=0;
			String key="";
			if (v.getId()==R.id.tS) {
				key="tses";
				defaultSes=18;
				vakitsira=0;
			}else if (v.getId()==R.id.ppS) {
				key="ppses";
				defaultSes=17;
				vakitsira=1;
			}else if (v.getId()==R.id.cS) {
				key="cses";
				defaultSes=19;
				vakitsira=3;
			}else if (v.getId()==R.id.sS) {
				key="sses";
				defaultSes=17;
				vakitsira=4;
			}
			
			dialogAc(vakitsira, key, defaultSes);
		}
		
	}
	
	private void dialogAc(final int vakit,final String keyadi,final int defaultSes)
	{
		dialog=new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations=R.style.dialog_animation;
		dialog.setContentView(R.layout.sessec);
		// Releasing the player on dismiss stops the preview however the dialog closes, including
		// Cancel, Tamam and the back key.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface di) {
				if (mp!=null) {
					mp.release();
					mp=null;
				}
			}
		});
		
		SharedPreferences settings=getActivity().getSharedPreferences("HATIRLATICILAR", android.content.Context.MODE_PRIVATE);
		
		
		lv = (ListView) dialog.findViewById(R.id.listView1);
		String state = Environment.getExternalStorageState();
		// The folder hint for user sounds is shown only when external storage is mounted.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			String path=Environment.getExternalStorageDirectory().getPath();
			
			path+="/EzanVakti/sesler/";
			TextView pt=(TextView) dialog.findViewById(R.id.aeksi);
			
			pt.setText(getString(R.string.pathuyari)+"\n"+path);
			
		}
		
		
		
		// A saved value above 19 means a user file, whose path is stored under the key plus
		// "path". For example, "ppses"=21 makes the dialog read "ppsespath".
		final int v = settings.getInt(keyadi,defaultSes);
		String pathc="";
		if (v>sesSayisi-1) 
		{
			pathc=settings.getString(keyadi+"path", "");
		}
		final String path=pathc;
		seciliSesPath=path;
		
		
		seciliSes=v;
		ArrayList<String> wait=new ArrayList<String>();
		wait.add("wait");

		// Until the background load ends, the list shows one placeholder row from WaitAdapter.
		dialog.show();
		lv.setAdapter(new WaitAdapter(getActivity(), R.layout.listview_wait_cell, wait));
		// sounds are loaded off the UI thread; the list is filled in listeGeldi
		new Thread(){
			public void run() {
				sesleriYukle();
				// Built-in rows are matched by value and user rows by path. User values are
				// assigned anew on every load, so only the path identifies the saved file.
				for (int i = 0; i < sesler.size(); i++) 
				{
					if (sesler.get(i).getDegeri()<sesSayisi) 
					{
						if (sesler.get(i).getDegeri()==v) 
						{
							sesler.get(i).setSecili(true);
						}
					}else
					{
						if (sesler.get(i).getPath().equals(path)) 
						{
							sesler.get(i).setSecili(true);
						}
					}
				}
				// The list is attached to the ListView only in the Handler, so the view is changed
				// on the UI thread.
				listeGeldi.sendEmptyMessage(0);
			};
		}.start();

			
		
		lv.setOnItemClickListener(mlistener);
		
		Button vazgec=(Button) dialog.findViewById(R.id.btndialogCancel);
		vazgec.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					if (mp!=null) {
					mp.stop();
				}
				}
				catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		
		// Stores the chosen value, and for file sounds (value above 19) its path. kaydet(null, -2)
		// then saves the toggles and reschedules without touching any minute value.
		Button tmm=(Button) dialog.findViewById(R.id.btnDialogTamam);
		tmm.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				try {
					if (mp!=null) {
						mp.stop();
					}
					SharedPreferences settings=getActivity().getSharedPreferences("HATIRLATICILAR", android.content.Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putInt(keyadi, seciliSes);
					if (seciliSes>19) {
						editor.putString(keyadi+"path", seciliSesPath);
					}
					editor.commit();
					kaydet(null, -2);
				dialog.dismiss();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Clears the selection flag on every row so that only the row set next shows the speaker icon;
	 * exceptions are printed and ignored.
	 */
	private void alayiniKapat()
	{
		try {
			for (int z = 0; z < sesler.size(); z++) {
				sesler.get(z).setSecili(false);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Stops and releases any earlier player. Values below 20 then play a raw resource through
	 * MediaPlayer.create, and other values load the file path with a blocking prepare. Any failure
	 * is printed and simply leaves no sound playing.
	 */
	private void sesCal(int sesId,String path)
	{
		try {
			if (mp !=null) {
				if (mp.isPlaying()) 
				{
					mp.stop();
				}
				mp.release();
				mp=null;
			}
			
			mp=new MediaPlayer();
			
		if (sesId<20) {
			mp.release();
			mp= MediaPlayer.create(getActivity(), seslere[sesId]);
			mp.setVolume(1, 1);
			mp.start();
		}else {
			mp.reset();
		    mp.setDataSource(path);
		    mp.prepare();
		    mp.setLooping( false );
		    mp.setVolume(1, 1);
		    mp.start();
		}
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Replaces the list with a new one: built-ins first, so positions 0..19 hold values 0..19,
	 * then user mp3 files.
	 */
	private void sesleriYukle() {
		sesler=new ArrayList<Ses>();	
		dahiliSesleriYukle();
		
		kullaniciSesleriniYukle();
		
		
		
	}
	private void dahiliSesleriYukle()
	{
		String[] sesisimleri={getString(R.string.uyaritonu1),getString(R.string.uyaritonu2),getString(R.string.uyaritonu3),getString(R.string.uyandirma1),getString(R.string.uyandirma2),getString(R.string.uyandirma3),getString(R.string.ezan1),getString(R.string.ezan2),getString(R.string.ezan3),getString(R.string.ezan4),getString(R.string.bulbul),getString(R.string.dingdong),getString(R.string.sabahses),getString(R.string.ogleses),getString(R.string.ikindises),getString(R.string.aksamses),getString(R.string.yatsises),getString(R.string.davul), getString(R.string.saata), getString(R.string.sela)};
		// The bound 20 must equal the lengths of seslere and sesisimleri.
		for (int i = 0; i < 20; i++) 
		{
			Ses ses=new Ses();
			ses.setIsmi(sesisimleri[i]);
			ses.setKullanici(false);
			ses.setDegeri(i);
			sesler.add(ses);
		}
	}
	private void kullaniciSesleriniYukle()
	{
		try 
		{
			String state = Environment.getExternalStorageState();
   
			if (Environment.MEDIA_MOUNTED.equals(state)) 
			{
				String path=Environment.getExternalStorageDirectory().getPath();
    		
				path+="/EzanVakti/sesler/";
   			
				File fl=new File(path);		
				if (!fl.exists()) 
				{
					fl.mkdirs();
				}
				
				// The folder is created if absent, and then each entry in it is examined.
				File[] files=fl.listFiles();
				
				for (File file : files) 
				{
					// The extension is the text after the last dot: "dua.mp3" gives "mp3", and a
					// name with no dot yields the whole name. Only exactly "mp3" or "MP3" is
					// accepted, so "dua.Mp3" is skipped.
					String[] dizi=file.getName().split("\\.");
					String uzanti=dizi[dizi.length-1];
					if (uzanti.equals("mp3")||uzanti.equals("MP3")) 
					{
						Ses ses=new Ses();
						ses.setIsmi(file.getName());
						ses.setPath(file.getPath());
						ses.setKullanici(true);
    				
						ses.setDegeri(deger);
						deger++;
						sesler.add(ses);
    				

					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Marks the clicked row, records its value and path as the current selection, redraws the list
	 * and plays a preview. Built-in rows have a null path, which the Tamam button does not save
	 * because their value is below 20.
	 */
	private AdapterView.OnItemClickListener mlistener = new AdapterView.OnItemClickListener() {

		

		
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			try 
			{
				alayiniKapat();
				sesler.get(position).setSecili(true);
				seciliSes=sesler.get(position).getDegeri();
				seciliSesPath=sesler.get(position).getPath();
				
				adapter.notifyDataSetChanged();
				sesCal(sesler.get(position).getDegeri(),	sesler.get(position).getPath());		
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * User sounds show in red and built-ins in the koyukahve color; only selected rows show the
	 * speaker icon. Recycled cells are reused, so both branches set the color and the icon
	 * visibility.
	 */
	private class SesAdapter extends ArrayAdapter<Ses> {

		private ArrayList<Ses> items;

		public SesAdapter(Context context, int textViewResourceId, ArrayList<Ses> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)HatirlaticilarActivity.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ses_sec_cell, null);
			}
			Ses o = items.get(position);
			if (o != null) {
				TextView isim = (TextView)v.findViewById(R.id.textView1);
				isim.setTextColor(Color.WHITE);
				final ImageView iv=(ImageView) v.findViewById(R.id.htmimageview);
				
			
				
				if (o.isKullanici()) {
					isim.setTextColor(Color.RED);
				}else
				{
					isim.setTextColor(getResources().getColor(R.color.koyukahve));
				}
				if (o.isSecili()) {
					iv.setImageResource(R.drawable.hoparlor);
					iv.setVisibility(View.VISIBLE);
				
				}else
				{
					iv.setVisibility(View.GONE);
				}
				
				isim.setText(o.getIsmi());
			}
			return v;
		}
	}
	
	
	
	
	
	
	
	/**
	 * Shows the placeholder cell whatever the item is; it only fills the list while sounds load.
	 */
	private class WaitAdapter extends ArrayAdapter<String> {

		public WaitAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater)HatirlaticilarActivity.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.listview_wait_cell, null);
			}
			return v;
		}
	}
	
	/**
	 * Created during field initialization on the UI thread, so handleMessage runs there. Message 0
	 * swaps in the loaded list and keeps the adapter for later notifyDataSetChanged calls.
	 */
	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				lv.setAdapter(new SesAdapter(getActivity(), R.layout.ses_sec_cell, sesler));
				adapter=(SesAdapter) lv.getAdapter();
				break;
			}
		};
	};
	
	
	
	
	
	@Override
	public void onPause() 
	{
		super.onPause();
	}
	/**
	 * Always saves all five toggle states. A d of 0 or more comes with the label whose id picks
	 * the minute key; callers pass null and -2 to skip minutes. Example: d=45 with textView12
	 * stores csure=45. It then calls GunlukUyarilariKur on a new ReminderHelper.
	 */
	private void kaydet(TextView tv,int d)
	{
		SharedPreferences settings=getActivity().getSharedPreferences("HATIRLATICILAR", android.content.Context.MODE_PRIVATE);
		SharedPreferences.Editor edit=settings.edit();
		edit.putBoolean("isteheccut", teheccutTb.isChecked());
		edit.putBoolean("ispp", ppTb.isChecked());
		edit.putBoolean("iscuma", cumaTb.isChecked());
		edit.putBoolean("isuyar", uyarCb.isChecked());
		edit.putBoolean("issahur", sahurTb.isChecked());
		if(d>-1){
		if (tv.getId()==R.id.textView11) 
		{
			edit.putInt("ppsure", d);
		}
		if (tv.getId()==R.id.textView12) 
		{
			edit.putInt("csure", d);
		}
		if (tv.getId()==R.id.textView10) 
		{
			edit.putInt("tsure", d);
		}
		if (tv.getId()==R.id.textView10s) 
		{
			edit.putInt("ssure", d);
		}
		}
		edit.apply();
	
		ReminderHelper rh=new ReminderHelper(getActivity());
		rh.GunlukUyarilariKur();
		
		Date d1=new Date();
		// getHours returns 0..23, so orucKur also runs only from 19:00 onward and only while the
		// pp toggle is on; at 18:30 it does not run.
		if(d1.getHours()> 18 && ppTb.isChecked())
			rh.orucKur();
	}
	/**
	 * Any toggle change saves all five states and reschedules, without changing minute values.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	kaydet(null, -2);
	}
}
