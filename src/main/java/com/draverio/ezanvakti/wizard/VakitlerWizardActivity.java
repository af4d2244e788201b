/*
 * A wizard screen for per-time sound settings on the keys sabah, ogle, ikindi, aksam and yatsi,
 * all stored in the "AYARLAR" preferences. onCreate writes default sounds, builds the sound list
 * and fills the screen through ekraniSetEt. Tapping a row opens a list dialog. Picking an entry
 * marks it and plays a preview through the shared MediaPlayer, and the OK button saves the picked
 * value and redraws the screen. A second dialog switches the sabah setting between two choices,
 * and devamClick moves on to UyarilarWizardActivity.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class VakitlerWizardActivity extends Activity {
	SharedPreferences ayarlar;
	SesAdapter adapter;
	SabahAdapter sadapter;
	Dialog dialog;
	/**
	 * Raw sound resources indexed by a Ses degeri (0 to 19), in the same order as the name array
	 * in dahiliSesleriYukle, so index i here and name i there describe the same sound.
	 */
	int[] seslere={R.raw.uyaritonu,R.raw.uyari2,R.raw.uyari3,R.raw.wakeup,R.raw.alarm,R.raw.yuksekfrekans,R.raw.ezan1,R.raw.ezan2,R.raw.ezan3,R.raw.sabah,R.raw.bulbul,R.raw.dingdong,R.raw.sabahsaba,R.raw.ogle,R.raw.ikindi,R.raw.aksam,R.raw.yatsi,R.raw.davul,R.raw.saat,R.raw.sela};
	boolean isImsakVaktinde=false; 
	/**
	 * Filled by sesleriYukle: index 0 is the -99 "no sound" entry, and index k+1 holds the sound
	 * whose degeri is k.
	 */
	ArrayList<Ses> sesler=new ArrayList<Ses>();
	/**
	 * Only the count of two matters, because SabahAdapter draws each row's text from its position,
	 * not from these strings.
	 */
	ArrayList<String> sabahSecenekleri=new ArrayList<String>();
	/**
	 * Replaced by sesCal on every preview and released in onDestroy, so it can be null.
	 */
	MediaPlayer mp=new MediaPlayer();
	/**
	 * Shared by dialogAc's tick loop, mlistener and the OK button: whatever it holds when OK is
	 * pressed is what gets saved.
	 */
	Ses seciliSes=new Ses();
/**
 * One entry of the sound list; degeri is the value stored in preferences and the index into
 * seslere, and isSecili drives the tick in SesAdapter.
 */
public class Ses{
	String ismi;
	String path;
	int degeri;
	boolean isSecili;
	boolean isSistem=false;
	public boolean isSistem() {
		return isSistem;
	}
	public void setSistem(boolean isSistem) {
		this.isSistem = isSistem;
	}
	public int getDegeri() {
		return degeri;
	}
	public void setDegeri(int degeri) {
		this.degeri = degeri;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getIsmi() {
		return ismi;
	}
	public void setIsmi(String ismi) {
		this.ismi = ismi;
	}
	public boolean isSecili() {
		return isSecili;
	}
	public void setSecili(boolean isSecili) {
		this.isSecili = isSecili;
	}
}	
	
/**
 * Shared by all five toggles. It saves the on/off flag under the matching key, then shows or hides
 * that time's sound row and its label.
 */
private CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		LinearLayout l=null; String key="";TextView tv=null;
		if(buttonView.getId()==R.id.toggleButton1){
			l=(LinearLayout) findViewById(R.id.linearLayout1);key="sabahezanonoff";
			tv=(TextView) findViewById(R.id.textView11);
		}
		else if(buttonView.getId()==R.id.toggleButton2){
			l=(LinearLayout) findViewById(R.id.linearLayout2);key="ogleezanonoff";
			tv=(TextView) findViewById(R.id.textView12);
		}
		else if(buttonView.getId()==R.id.toggleButton3){
			l=(LinearLayout) findViewById(R.id.linearLayout3);key="ikindiezanonoff";
			tv=(TextView) findViewById(R.id.textView13);
		}
		else if(buttonView.getId()==R.id.toggleButton4){
			l=(LinearLayout) findViewById(R.id.linearLayout4);key="aksamezanonoff";
			tv=(TextView) findViewById(R.id.textView14);
		}
		else if(buttonView.getId()==R.id.toggleButton5){
			l=(LinearLayout) findViewById(R.id.linearLayout5);key="yatsiezanonoff";
			tv=(TextView) findViewById(R.id.textView15);
		}
		
		// apply() writes asynchronously, so the value is in memory at once and reaches disk later.
		ayarlar.edit().putBoolean(key, isChecked).apply();
		
		if(l!=null){
			if(isChecked)
				l.setVisibility(View.VISIBLE);
			else
				l.setVisibility(View.GONE);
		}
		
		if(tv!=null){
			if(isChecked)
				tv.setVisibility(View.VISIBLE);
			else
				tv.setVisibility(View.GONE);			
		}
	}
};


@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.wvakitayarlari);
	// Each write to the "sabahezansesi"-style keys below runs on every creation, so sounds chosen
	// earlier are reset to these values whenever this screen is created again.
	ayarlar=getSharedPreferences("AYARLAR",0);
	
	SharedPreferences.Editor e= ayarlar.edit();									
	e.putInt("sabahezansesi", 9);
	e.putInt("ogleezansesi", 5);
	e.putInt("ikindiezansesi", 5);
	e.putInt("aksamezansesi", 5);
	e.putInt("yatsiezansesi", 5);
	e.putBoolean("isimsakvaktinde", false);
	e.apply();
	
	sabahSecenekleri.add("");
	sabahSecenekleri.add("");
	isImsakVaktinde=ayarlar.getBoolean("isimsakvaktinde", false);
	// The list must be built before ekraniSetEt, because getSesIsmi reads names from it.
	sesleriYukle();
	ekraniSetEt();
	
	LinearLayout l=(LinearLayout) findViewById(R.id.linearLayout6);
	l.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialogAcSabah();
			
		}
	});
}

@Override
protected void onDestroy() {
	if (mp != null) {
		mp.release();
		mp = null;
	}
	super.onDestroy();
}

public void devamClick(View v){
	
		Intent intent = new Intent(this,UyarilarWizardActivity.class);
		startActivity(intent);
		finish();
	
}

/**
 * Refreshes every label and toggle from preferences; also called after each dialog's OK button.
 */
private void ekraniSetEt(){
	TextView tv=(TextView) findViewById(R.id.textView1);
	tv.setText(getSesIsmi(ayarlar.getInt("sabahezansesi", 9)));
	
	tv=(TextView) findViewById(R.id.textView2);
	tv.setText(getSesIsmi(ayarlar.getInt("ogleezansesi", 2)));
	
	tv=(TextView) findViewById(R.id.textView3);
	tv.setText(getSesIsmi(ayarlar.getInt("ikindiezansesi", 2)));
	
	tv=(TextView) findViewById(R.id.textView4);
	tv.setText(getSesIsmi(ayarlar.getInt("aksamezansesi", 2)));
	
	tv=(TextView) findViewById(R.id.textView5);
	tv.setText(getSesIsmi(ayarlar.getInt("yatsiezansesi", 2)));
	
	ToggleButton tb=(ToggleButton) findViewById(R.id.toggleButton1);
	// setChecked runs before the listener is attached, so on the first call restoring the saved
	// state writes nothing back. On later calls the state is unchanged, so the listener does not
	// fire either.
	tb.setChecked(ayarlar.getBoolean("sabahezanonoff", true));
	tb.setOnCheckedChangeListener(toggleListener);
	
	tb=(ToggleButton) findViewById(R.id.toggleButton2);
	tb.setChecked(ayarlar.getBoolean("ogleezanonoff", true));
	tb.setOnCheckedChangeListener(toggleListener);
	
	tb=(ToggleButton) findViewById(R.id.toggleButton3);
	tb.setChecked(ayarlar.getBoolean("ikindiezanonoff", true));
	tb.setOnCheckedChangeListener(toggleListener);
	
	tb=(ToggleButton) findViewById(R.id.toggleButton4);
	tb.setChecked(ayarlar.getBoolean("aksamezanonoff", true));
	tb.setOnCheckedChangeListener(toggleListener);
	
	tb=(ToggleButton) findViewById(R.id.toggleButton5);
	tb.setChecked(ayarlar.getBoolean("yatsiezanonoff", true));
	tb.setOnCheckedChangeListener(toggleListener);
	
	tv=(TextView) findViewById(R.id.textView6);
	if(ayarlar.getBoolean("isimsakvaktinde", false))
		tv.setText(R.string.sabahimsakta);
	else
		tv.setText(R.string.sabahguneste);
	
}



// Entry 0 of sesler is the "no sound" item (-99); built-in sounds follow it shifted by one
private String getSesIsmi(int ses){
	
	if(ses!=-99)
		return sesler.get(ses+1).getIsmi();
	else
		return sesler.get(0).getIsmi();
	
}

/**
 * Maps each row to its dialog title number, preference key and fallback sound. The fallback is
 * used only when the key has no saved value.
 */
public void sesClick(View v){
	

		if(v.getId()==R.id.linearLayout1)
			dialogAc(1,"sabahezansesi",9);
		else if(v.getId()==R.id.linearLayout2)
			dialogAc(2,"ogleezansesi",2);
		else if(v.getId()==R.id.linearLayout3)
			dialogAc(3,"ikindiezansesi",2);
		else if(v.getId()==R.id.linearLayout4)
			dialogAc(4,"aksamezansesi",2);
		else if(v.getId()==R.id.linearLayout5)
			dialogAc(5,"yatsiezansesi",2);
	
}


/**
 * Starts from a fresh list so the -99 entry is always at index 0.
 */
private void sesleriYukle() {
	sesler=new ArrayList<Ses>();
	dahiliSesleriYukle();
}





private void dahiliSesleriYukle(){
	String[] sesisimleri={getString(R.string.uyaritonu1),getString(R.string.uyaritonu2),getString(R.string.uyaritonu3),getString(R.string.uyandirma1),
			getString(R.string.uyandirma2),getString(R.string.uyandirma3),getString(R.string.ezan1),getString(R.string.ezan2),getString(R.string.ezan3),getString(R.string.ezan4),
			getString(R.string.bulbul),getString(R.string.dingdong),getString(R.string.sabahses),
			getString(R.string.ogleses),getString(R.string.ikindises),getString(R.string.aksamses),getString(R.string.yatsises),getString(R.string.davul),getString(R.string.saata),getString(R.string.sela)};

	Ses s=new Ses();
	s.setIsmi("Ses yok(Pop Uyari)/No Voice");
	s.setSistem(false);
	s.setDegeri(-99);
	sesler.add(s);
	// Example: i = 9 gives degeri 9, stored at list index 10, and plays seslere[9].
	for(int i=0;i<20;i++){
		Ses ses=new Ses();
		ses.setIsmi(sesisimleri[i]);
		ses.setSistem(false);
		ses.setDegeri(i);
		sesler.add(ses);
	}
}

/**
 * Opens the sound picker for one time. The list and adapter are rebuilt on each call, so the ticks
 * reflect the saved value each time the dialog opens.
 */
private void dialogAc(int vakitId,String keyadi, int defaultSes){
    dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
	dialog.setContentView(R.layout.sessec);
	ListView lv=(ListView) dialog.findViewById(R.id.listView1);
	
	// Every degeri here is below 20, including -99, so all entries are checked. The tick goes on
	// the value currently saved under keyadi, or on the passed default if none is saved.
	defaultSes=ayarlar.getInt(keyadi, defaultSes);
	for (int i = 0; i < sesler.size(); i++) {
		if(sesler.get(i).getDegeri()<20){
			if(sesler.get(i).getDegeri()==defaultSes){
				sesler.get(i).setSecili(true);
				seciliSes=sesler.get(i);
			}else
				sesler.get(i).setSecili(false);
		}		
	}
	 	
	lv.setAdapter(new SesAdapter(this, R.layout.ses_sec_cell, sesler));
	adapter=(SesAdapter) lv.getAdapter();
    

	TextView tv=(TextView) dialog.findViewById(R.id.textView1);
	if(vakitId==1)
		tv.setText(R.string.lblayarlarsabahezani);
	if(vakitId==2)
		tv.setText(R.string.lblayarlarogleezani);
	if(vakitId==3)
		tv.setText(R.string.lblayarlarikindiezani);
	if(vakitId==4)
		tv.setText(R.string.lblayarlaraksamezani);
	if(vakitId==5)
		tv.setText(R.string.lblayarlaryatsiezani);
	lv.setOnItemClickListener(mlistener);
	Button vazgec=(Button) dialog.findViewById(R.id.btndialogCancel);
			
	vazgec.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Stops any preview before closing. stop() can throw if the player is not in a started
			// state, hence the empty catch.
			try{if(mp!=null)mp.stop();}catch(Exception h){}	
			dialog.dismiss();
		}
	});
																	
	Button tmm=(Button) dialog.findViewById(R.id.btnDialogTamam);
	tmm.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			try{if(mp!=null)mp.stop();}catch(Exception h){}	
			// If no item was tapped, seciliSes is the entry ticked by the loop above, so the saved
			// value is rewritten unchanged.
			try{ayarlar.edit().putInt(keyadi, seciliSes.getDegeri()).apply();}catch(Exception h){}
			dialog.dismiss();
			ekraniSetEt();
		}
	});
	dialog.show();
}

/**
 * Opens the two-choice dialog for the sabah setting. Taps change only isImsakVaktinde, and only OK
 * writes it to "isimsakvaktinde".
 */
private void dialogAcSabah(){
	dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
	dialog.setContentView(R.layout.sessec);
	ListView lv=(ListView) dialog.findViewById(R.id.listView1);
    lv.setAdapter(new SabahAdapter(this, R.layout.ses_sec_cell, sabahSecenekleri));
    sadapter =(SabahAdapter) lv.getAdapter(); 
	lv.setOnItemClickListener(sabahlistener);
	Button vazgec=(Button) dialog.findViewById(R.id.btndialogCancel);
	
	vazgec.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	});

	Button tmm=(Button) dialog.findViewById(R.id.btnDialogTamam);
	tmm.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ayarlar.edit().putBoolean("isimsakvaktinde", isImsakVaktinde).apply();
			dialog.dismiss();
			ekraniSetEt();
		}
	});
	dialog.show();

}
private AdapterView.OnItemClickListener sabahlistener=new AdapterView.OnItemClickListener() {
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the sabahimsakta row and position 1 the sabahguneste row, matching
		// SabahAdapter.
		isImsakVaktinde=position==0;
		sadapter.notifyDataSetChanged();
	}
};
/**
 * The list position equals the index into sesler, so exactly one entry ends up ticked and that
 * entry is previewed.
 */
private AdapterView.OnItemClickListener mlistener=new AdapterView.OnItemClickListener() {

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try{
			for(int i=0;i<sesler.size();i++){
				sesler.get(i).setSecili(false);
			}
			sesler.get(position).setSecili(true);
			seciliSes=sesler.get(position);
			adapter.notifyDataSetChanged();

			sesCal(seciliSes);
			
		}
		catch(Exception e){

		}		
	}
};
/**
 * Releases the previous player before creating a new one, so only one preview sounds at a time.
 * For the -99 entry, seslere[-99] throws, the catch swallows it, and nothing plays. If
 * MediaPlayer.create returns null, the following calls throw and are caught the same way.
 */
private void sesCal(Ses ses) {
	
	try{
		if(mp!=null){
			try{if(mp.isPlaying())mp.stop();mp.release();mp=null;}catch(Exception h){}	
		}
	
		mp=MediaPlayer.create(this, seslere[ses.getDegeri()]);
		mp.setLooping(false);
		mp.start();	

		
		// The listener is set after start(), so a very short sound could end before it is
		// attached. It only calls stop(); the player is released in the next sesCal call or in
		// onDestroy.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {  
			public void onCompletion(MediaPlayer mp) {  
				mp.stop();
		   }  
		});  
	}catch(Exception e){
		
	}
}



/**
 * Draws each Ses row with its name and a tick if isSecili. Every entry built in this activity has
 * isSistem false, so names show in black.
 */
private class SesAdapter extends ArrayAdapter<Ses> {

	private ArrayList<Ses> items;

	public SesAdapter(Context context, int textViewResourceId, ArrayList<Ses> items) {
            super(context, textViewResourceId, items);
            this.items = items;
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every row and convertView is ignored. That is fine for a list
		// of 21 rows.
		View v = ((LayoutInflater) VakitlerWizardActivity.this.getSystemService(
	            Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ses_sec_cell, null);
        Ses o = items.get(position);
            if (o != null) {
            	TextView isim=(TextView)v.findViewById(R.id.textView1);
            	ImageView iv=(ImageView) v.findViewById(R.id.htmimageview);
            	if(o.isSistem())
            		isim.setTextColor(Color.RED);
            	else
            		isim.setTextColor(Color.BLACK);
            	if(o.isSecili()){
            		iv.setImageResource(R.drawable.okey);
            		iv.setVisibility(View.VISIBLE);
            	}
            	else
            		iv.setVisibility(View.GONE);
                isim.setText(o.getIsmi());
            }
            return v;
	}

}
/**
 * The row text and tick come only from position and isImsakVaktinde. Whichever row matches the
 * field shows the tick, so exactly one is ticked.
 */
private class SabahAdapter extends ArrayAdapter<String> {

	public SabahAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
            super(context, textViewResourceId, items);
    }

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = ((LayoutInflater) VakitlerWizardActivity.this.getSystemService(
	            Activity.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ses_sec_cell, null);
            	TextView isim=(TextView)v.findViewById(R.id.textView1);
            	ImageView iv=(ImageView) v.findViewById(R.id.htmimageview);

            	isim.setTextColor(Color.BLACK);
            	
            	if (position == 0) {
					isim.setText(R.string.sabahimsakta);
					if (isImsakVaktinde) {
						iv.setImageResource(R.drawable.okey);
						iv.setVisibility(View.VISIBLE);
					} else
						iv.setVisibility(View.GONE);
				} else {
					isim.setText(R.string.sabahguneste);
					if (!isImsakVaktinde) {
						iv.setImageResource(R.drawable.okey);
						iv.setVisibility(View.VISIBLE);
					} else
						iv.setVisibility(View.GONE);
				}


            return v;
            
	}
}


}
