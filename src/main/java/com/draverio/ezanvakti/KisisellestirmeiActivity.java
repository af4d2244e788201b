/*
 * Builds a settings screen whose rows either flip a toggle or open a small dialog, and writes
 * every choice to the "AYARLAR" shared preferences file. onActivityCreated loads the method names
 * into yontemler first and then runs ekraniAyarla, which assigns the settings field that nearly
 * every later handler reads, so that order has to stay. Dialog editors (offset stepper, GPS, DST,
 * silence, units, language) read the stored values when they open and write them back on their
 * confirm button, while toggles write on every change. A language change goes through dilAyarla,
 * which asks the host, cast to HolderComm, to reapply the locale and show a fresh instance of this
 * fragment. A Handler turns message codes into toasts, progress dismissal and a looping frame
 * animation.
 */
package com.draverio.ezanvakti;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.wizard.TemaWizardActivity;
import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The hosting activity must implement HolderComm, because onActivityCreated casts getActivity() to
 * it and the cast throws ClassCastException otherwise. Most views are found through
 * getActivity().findViewById, so they have to be in the activity's view tree by the time
 * onActivityCreated runs.
 */
public class KisisellestirmeiActivity extends Fragment {

/**
 * Host callbacks assigned in onActivityCreated. bgClick and dilAyarla call them, so neither may
 * run before that callback.
 */
HolderComm hcom;	

/**
 * Language index 1 to 18 as stored under "local". ekraniAyarla leaves it at 0 when the stored
 * value is outside that range, and each language row in dilDialogAc overwrites it.
 */
private int dil = 0;
/**
 * Message 1 calls dismiss on this, so it must hold a dialog before that message is handled, or the
 * call throws NullPointerException.
 */
private ProgressDialog pd;
/**
 * Filled from the "yontemler" string-array resource in onActivityCreated. MySpinAdapter takes its
 * count, items and row text from this list, so the GPS dialog spinner shows exactly these entries
 * in this order.
 */
private ArrayList<String> yontemler = new ArrayList<String>();
/**
 * Seven entries back every spinner in sessizPopUpAc. A position p is saved as p*5 minutes, so the
 * stored range is 0 to 30, and getindex maps a stored value back to a position.
 */
private String[] sessizler = {"","","","","","",""};
ImageView iv;
TextView tv;
/**
 * Frame number of the animation, kept between 1 and 4 by message 2.
 */
int sonid = 1;
/**
 * Assigned only in ekraniAyarla and null until then. The click handlers and dialogs read it at
 * click time.
 */
SharedPreferences settings;
TextView stepperTv;

/**
 * Created without a Looper argument, so it binds to the thread that constructs the fragment and
 * handleMessage runs there, which lets it touch views. The codes are 0 for the error toast, 1 to
 * dismiss pd, 2 for the next animation frame and 3 for the success toast. Any other code is
 * ignored.
 */
private Handler handler = new Handler() {

	@Override
	public void handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			Toast.makeText(getActivity(), R.string.webservisihatasi, Toast.LENGTH_LONG).show();
			break;
		
		case 1:
			pd.dismiss();
			break;
		// The test runs before the increment, so sonid cycles 1, 2, 3, 4, 1. Example: with sonid 3
		// it becomes 4 and the next frame comes after 150 ms. With sonid 4 it wraps to 1 and waits
		// 400 ms, so frame 1 stays on screen longest.
		case 2:
			int sure = 150;
			
			if(sonid == 4){
			sonid = 1;
			sure = 400;
			}
			else {
				sure = 150;
				sonid++;
			}

			// The drawable is looked up by name, so frames 1 to 4 give the names "vakit_anim_01"
			// to "vakit_anim_04". getIdentifier returns 0 when no such resource exists.
			int img = getResources().getIdentifier(
					"vakit_anim_0"+sonid, "drawable", getActivity().getPackageName());

			iv.setImageResource(img);

			// Each message 2 posts the next one, so one message starts a loop that runs until a
			// message with code 2 is removed from the queue.
			handler.sendEmptyMessageDelayed(2, sure);
			break;
		case 3:
			Toast.makeText(getActivity(), R.string.vakitleirkayitbasarili, Toast.LENGTH_LONG).show();
			break;
		
		}

	}
};

/**
 * attachToRoot is false because the fragment manager adds the returned view to the container
 * itself. Attaching here as well would add it twice.
 */
@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
	return inflater.inflate(R.layout.kisisellestirmeayarlari, container,false);
}

/**
 * Wires each settings row to its dialog or action once the activity exists. The rows are looked up
 * in the activity's view tree, which contains this fragment's inflated layout by now.
 */
@Override
public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	hcom = (HolderComm)getActivity();
	// The array is resolved by name at runtime. If no "yontemler" array exists, resId is 0 and
	// getStringArray throws Resources.NotFoundException.
	int resId = getResources().getIdentifier("yontemler", "array", getActivity().getPackageName());
	String[] liste=getResources().getStringArray(resId);
	  for(int i=0;i<liste.length;i++){
		yontemler.add(liste[i]);
	  }
	// Must run before the settings lookup just below, because ekraniAyarla is what assigns the
	// settings field.
	ekraniAyarla();
	
	LinearLayout l=(LinearLayout)getActivity().findViewById(R.id.sehriDegisL2);
	l.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			sapmaClick(v);
		}});
	LinearLayout l1=(LinearLayout)getActivity().findViewById(R.id.sehriDegisL3);
	l1.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			hicriClick(v);
		}});
	LinearLayout l2=(LinearLayout)getActivity().findViewById(R.id.sehriDegisL4);
	l2.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			bgClick(v);
		}});
	LinearLayout l3=(LinearLayout)getActivity().findViewById(R.id.bildirimL);
	l3.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			temaClick(v);
		}});
	
	LinearLayout l4=(LinearLayout)getActivity().findViewById(R.id.gpsL );
	// The GPS row is hidden when "localizedinit" is true. Its click listener is still attached, so
	// showing the row again needs no other change.
	if (settings.getBoolean("localizedinit", false)) {
		
		l4.setVisibility(LinearLayout.GONE);
	}
	l4.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			GPSdialogAc(v);
		}});
	
	LinearLayout l5=(LinearLayout)getActivity().findViewById(R.id.dstL );
	l5.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dstAc(v);
		}});
	
	LinearLayout l6=(LinearLayout)getActivity().findViewById(R.id.sessizL );
	l6.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			sessizAc(v);
		}});
	
	LinearLayout l7=(LinearLayout)getActivity().findViewById(R.id.metricL );
	l7.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			metricAc(v);
		}});
	

	
}

/**
 * Deletes a file or a directory tree depth first and returns the result of deleting path itself.
 * Example: a directory holding one file and one empty subdirectory deletes the file, recurses into
 * and deletes the subdirectory, then deletes the now empty directory and returns true. A path that
 * does not exist skips straight to path.delete(), which returns false.
 */
public static boolean deleteDirectory(File path) {
    if( path.exists() ) {
      File[] files = path.listFiles();
      // listFiles returns null when path is not a directory or cannot be read, and the method then
      // returns true without deleting path.
      if (files == null) {
          return true;
      }
      for(int i=0; i<files.length; i++) {
         if(files[i].isDirectory()) {
             // The recursive result is ignored. A child that could not be deleted leaves its
             // parent non-empty, so the failure shows up only as false from the parent's own
             // delete.
             deleteDirectory(files[i]);
         }
         else {
             files[i].delete();
         }
      }
    }
    return( path.delete() );
  }

/**
 * Shows s in a translucent, untitled message dialog that closes only through its button.
 */
public void dialogMessage(String s) {
	final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.kuran_dialog_message);
    dialog.setCancelable(true);
    
    TextView tv = (TextView)dialog.findViewById(R.id.textView1);
    tv.setText(s);
    
    Button b1 = (Button)dialog.findViewById(R.id.button1);
    b1.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			
		}});
    
    // This later call overrides the setCancelable(true) above, so back presses and outside touches
    // do not close the dialog, only button1 does.
    dialog.setCancelable(false);
    dialog.show();
	
	
}

public void bosClick(View v){

	
}

/**
 * The offset is stored as a String and parsed here, so a non-numeric stored value throws
 * NumberFormatException. The stepper floor for this key is -3.
 */
public void hicriClick(View v){

	
	int deger = Integer.parseInt(settings.getString("hicriduzeltme", "0"));
stepperDialogAc(deger, "hicriduzeltme", -3);
	
}
/**
 * Same String-backed pattern as hicriClick, with a floor of -60 for "sapmasuresi".
 */
public void sapmaClick(View v){

	
int deger = Integer.parseInt(settings.getString("sapmasuresi", "0"));
stepperDialogAc(deger, "sapmasuresi",-60);
	
}
/**
 * Opens a stepper that starts at deger, steps by 1 and never goes below minD on a minus press. The
 * confirm button saves the shown text under key. There is no upper limit.
 */
private void stepperDialogAc(int deger,final String key,final int minD) {
	
	final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.stepper_dialog);
     
    final TextView tv=(TextView)dialog.findViewById(R.id.stbT);
    tv.setText(deger+"");
    
     Button arti=(Button)dialog.findViewById(R.id.button1);
     arti.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			int d = Integer.parseInt(tv.getText().toString());
		   d++;
		   tv.setText(d+"");
		   tv.invalidate();
		}});
     Button eksi=(Button)dialog.findViewById(R.id.button2);
     eksi.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			int d = Integer.parseInt(tv.getText().toString());
		    d--;
		  	// Only a minus press clamps. A start value below the floor is shown as it is, and the
		  	// first minus press jumps to the floor. Example: minD -3 and a stored -5 shows -5, and
		  	// minus gives -6, which is clamped to -3.
		  	if(d < minD)
				d = minD;
			tv.setText(d+"");
			tv.invalidate();
		}});
     Button tmm=(Button)dialog.findViewById(R.id.button3);
     tmm.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			// The value is saved back as a String so that the getString reads in hicriClick and
			// sapmaClick keep working. Storing an int under the same key would make getString
			// throw ClassCastException.
			settings.edit().putString(key, tv.getText().toString()).apply();
			dialog.dismiss();
		
		}});
     
     dialog.show();
     


	
	}

/**
 * Assigns the settings field, wires the language row, sets the flag image from the stored language
 * index, and binds each toggle to its boolean key.
 */
private void ekraniAyarla() {

	settings = getActivity().getSharedPreferences("AYARLAR", 0);
	
	LinearLayout dilsec = (LinearLayout) getActivity().findViewById(R.id.sehriDegisL);
	dilsec.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			dilDialogAc();
		}});
	
	
	  // Index 1 to 18 chooses the flag. Any other value, including the default 0, leaves the flag
	  // image and dil unchanged.
	  int yerel = settings.getInt("local", 0);
	 ImageView iv=(ImageView)getActivity().findViewById(R.id.ivFlag);
		switch (yerel) {
		case 1:
			dil=1;
			iv.setImageResource(R.drawable.tr);
			break;
		case 2:
			dil=2;
			iv.setImageResource(R.drawable.en);
			break;
			case 3:
			dil=3;
			iv.setImageResource(R.drawable.de);
		break;
			case 4:
			dil=4;
			iv.setImageResource(R.drawable.id);
		break;
			case 5:
			dil=5;
			iv.setImageResource(R.drawable.nl);
		break;
			case 6:
			dil=6;
			iv.setImageResource(R.drawable.ml);
		break;
			case 7:
			dil=7;
			iv.setImageResource(R.drawable.fr);
		break;
			case 8:
			dil=8;
			iv.setImageResource(R.drawable.ar);
		break;
			case 9:
			dil=9;
			iv.setImageResource(R.drawable.ur);
		break;
			case 10:
			dil=10;
			iv.setImageResource(R.drawable.bn);
		break;
			case 11:
			dil=11;
			iv.setImageResource(R.drawable.zh);
		break;
			case 12:
			dil=12;
			iv.setImageResource(R.drawable.es);
		break;
			case 13:
			dil=13;
			iv.setImageResource(R.drawable.ru);
		break;
			case 14:
				dil=14;
			iv.setImageResource(R.drawable.fa);
		break;
		case 15:
				dil=15;
			iv.setImageResource(R.drawable.az);
		break;
		
		case 16:
				dil=16;
			iv.setImageResource(R.drawable.sq);
		break;

		case 17:
				dil=17;
			iv.setImageResource(R.drawable.pt);
		break;

		
		case 18:
			dil=18;
		iv.setImageResource(R.drawable.sw);
		break;
		default:
			break;
		}
	
	// Every toggle here gets its checked state before its listener is attached, so restoring the
	// saved state does not trigger a write back. Adding a listener first would rewrite each key on
	// every screen open.
	ToggleButton tb=(ToggleButton)getActivity().findViewById(R.id.toggleButton1);
	tb.setChecked(settings.getBoolean("namazdayimon", true));
	tb.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.edit().putBoolean("namazdayimon", isChecked).apply();
			
		}
	});
	
	ToggleButton tb1=(ToggleButton)getActivity().findViewById(R.id.toggleButtonLed);
	tb1.setChecked(settings.getBoolean("isled", true));
	tb1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.edit().putBoolean("isled", isChecked).apply();
			
		}
	});
	ToggleButton tb2=(ToggleButton)getActivity().findViewById(R.id.toggleButton2);
	tb2.setChecked(settings.getBoolean("adjustringtone", true));
	tb2.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.edit().putBoolean("adjustringtone", isChecked).apply();
			
		}
	});



	// Besides saving "ishud", this toggle starts HUDService and shows hudLayout when checked, and
	// stops the service and hides the layout when unchecked.
	ToggleButton tb3=(ToggleButton)getActivity().findViewById(R.id.toggleButton4);
	tb3.setChecked(settings.getBoolean("ishud", false));
	tb3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.edit().putBoolean("ishud", isChecked).apply();
			LinearLayout l=(LinearLayout)getActivity().findViewById(R.id.hudLayout );
			if (isChecked) {
				
				l.setVisibility(LinearLayout.VISIBLE);
				getActivity().startService(new Intent(getActivity(), HUDService.class));
			}
			else	
			{
				getActivity().stopService(new Intent(getActivity(), HUDService.class));
				l.setVisibility(LinearLayout.GONE);
			}
		}
	});
ToggleButton tb4=(ToggleButton)getActivity().findViewById(R.id.toggleButton5);	
// The listener only reacts to later changes, so the initial visibility of hudLayout is set here
// from the same stored "ishud" value, defaulting to hidden.
LinearLayout l=(LinearLayout)getActivity().findViewById(R.id.hudLayout );
if (settings.getBoolean("ishud", false)) {
	l.setVisibility(LinearLayout.VISIBLE);
}
else	
	l.setVisibility(LinearLayout.GONE);

tb4.setChecked(settings.getBoolean("ishudlauncher", false));
tb4.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		settings.edit().putBoolean("ishudlauncher", isChecked).apply();
		
	}
});

}


/**
 * Opens a non-cancelable dialog with five spinners, one for each of "sessizsure1" to
 * "sessizsure5". The confirm button saves all five and sets "vakitsessiz" to true. The cancel
 * button unchecks toggleButton3 instead and saves nothing.
 */
private void sessizPopUpAc() {
	final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.ayar_sessiz_sure_popup);  
    dialog.setCancelable(false);
    // This local hides the settings field but opens the same "AYARLAR" file, so both see the same
    // values.
    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
    
    
    
    	Spinner sp=(Spinner)dialog.findViewById(R.id.spinner1);
    	ArrayAdapter<String> s=new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item1, sessizler);
    	sp.setAdapter(s);
    	// A missing key defaults to 15 minutes, which getindex turns into position 3.
    	sp.setSelection(getindex(settings.getInt("sessizsure1", 15)));
    	
    	Spinner sp1=(Spinner)dialog.findViewById(R.id.spinner2);
    	ArrayAdapter<String> s1=new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item1, sessizler);
    	sp1.setAdapter(s1);
    	sp1.setSelection(getindex(settings.getInt("sessizsure2", 15)));
    	
    	Spinner sp2=(Spinner)dialog.findViewById(R.id.spinner3);
    	ArrayAdapter<String> s2=new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item1, sessizler);
    	sp2.setAdapter(s2);
    	sp2.setSelection(getindex(settings.getInt("sessizsure3", 15)));
    	
    	Spinner sp3=(Spinner)dialog.findViewById(R.id.spinner4);
    	ArrayAdapter<String> s3=new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item1, sessizler);
    	sp3.setAdapter(s3);
    	sp3.setSelection(getindex(settings.getInt("sessizsure4", 15)));
    	
    	Spinner sp4=(Spinner)dialog.findViewById(R.id.spinner5);
    	ArrayAdapter<String> s4=new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item1, sessizler);
    	sp4.setAdapter(s4);
    	sp4.setSelection(getindex(settings.getInt("sessizsure5", 15)));
    
    	
    	Button ipt=(Button)dialog.findViewById(R.id.button2);
    	ipt.setOnClickListener(new OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			// toggleButton3 is looked up in the activity, not in the dialog, so cancelling
    			// resets that screen toggle.
    			ToggleButton tb=(ToggleButton)getActivity().findViewById(R.id.toggleButton3);
    			tb.setChecked(false);
    			dialog.dismiss();
    			
    		}});
    	
    	Button tmm=(Button)dialog.findViewById(R.id.button1);
    	tmm.setOnClickListener(new OnClickListener(){

    		@Override
    		public void onClick(View v) {
    			Spinner sp=(Spinner)dialog.findViewById(R.id.spinner1);
    			SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
    		    Editor edit=settings.edit();
    		    // Each spinner position is multiplied by 5, the inverse of getindex. Example:
    		    // position 3 is saved as 15.
    		    edit.putBoolean("vakitsessiz", true);
    		    edit.putInt("sessizsure1", sp.getSelectedItemPosition()*5);
    		    
    		    Spinner sp1=(Spinner)dialog.findViewById(R.id.spinner2);
    		    edit.putInt("sessizsure2", sp1.getSelectedItemPosition()*5);
    		    
    		    Spinner sp2=(Spinner)dialog.findViewById(R.id.spinner3);
    		    edit.putInt("sessizsure3", sp2.getSelectedItemPosition()*5);
    		    
    		    Spinner sp3=(Spinner)dialog.findViewById(R.id.spinner4);
    		    edit.putInt("sessizsure4", sp3.getSelectedItemPosition()*5);
    		    
    		    Spinner sp4=(Spinner)dialog.findViewById(R.id.spinner5);
    		    edit.putInt("sessizsure5", sp4.getSelectedItemPosition()*5);
    		    edit.apply();
    		    dialog.dismiss();
    			
    		
    		}});
    	
    	dialog.show();
	

}

/**
 * Converts a stored minute value to a spinner position by integer division. Example: 15 gives 3, 0
 * gives 0, and 7 gives 1 because the division truncates.
 */
private int getindex(int i) {
	if(i==0)
		return 0;
	else
	return i/5;

	
	
	
}

/**
 * Makes dst0, dst1 and dst2 in the activity act as one exclusive choice by clearing all three and
 * then checking v. A null v is ignored, and any other non-null v must be a ToggleButton or the
 * cast throws ClassCastException.
 */
public void dstClick(View v){
	if(v != null){
		ToggleButton tb=(ToggleButton) getActivity().findViewById(R.id.dst0);
		tb.setChecked(false);
		tb=(ToggleButton) getActivity().findViewById(R.id.dst1);
		tb.setChecked(false);
		tb=(ToggleButton) getActivity().findViewById(R.id.dst2);
		tb.setChecked(false);
		((ToggleButton)v).setChecked(true);
	}
	
	}
/**
 * Deletes the file "mm.mobilex" from the app's "mm" directory, resets the stored "v2alfa" and the
 * host alpha to 0, and then asks the host to refresh its screen.
 */
public void bgClick(View v){
	
	String state = Environment.getExternalStorageState();
	String Path;
   // When external storage is mounted, the path goes under Android/data/<package>/mm/ on that
   // storage. Otherwise it goes under /data/data/<package>/mm/. Both paths end in "/", so
   // appending the file name needs no separator.
   if (Environment.MEDIA_MOUNTED.equals(state)) {
       // We can read and write the media
	   Path = Environment.getExternalStorageDirectory().getPath() +
			   "/Android/data/" +
			   getActivity().getPackageName()+"/mm/";
		
   } else {
       // Load another directory, probably local memory
	   Path = "/data/data/" +
			   getActivity().getPackageName()+"/mm/";
   }
	
	File f=new File(Path+"mm.mobilex");
		
		if(f.exists())
			f.delete();
	
	// The host refresh is the last call, made after the file is gone and 0 is stored under
	// "v2alfa".
	hcom.setAlpha(0);
	settings.edit().putInt("v2alfa", 0).apply();
	Toast.makeText(getActivity(), R.string.tamam, Toast.LENGTH_SHORT).show();
	hcom.ekraniAyarla();
	
	
	}
/**
 * Opens the theme wizard and finishes the host activity, so going back from the wizard does not
 * return to this screen.
 */
public void temaClick(View v){
	
	Intent intent = new Intent(getActivity(), TemaWizardActivity.class);
	startActivity(intent);
	getActivity().finish();
	
	}

	
/**
 * Shows a cancelable list of 18 language rows, udil1 to udil18. Every row runs the same sequence:
 * close the dialog, set dil, make the row's locale the default, update the resource configuration,
 * save the row number under "local", and call dilAyarla.
 */
private void dilDialogAc() {

	
	final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.wdilpopup);  
    dialog.setCancelable(true);
  
    LinearLayout ll1=(LinearLayout) dialog.findViewById(R.id.udil1); 
    LinearLayout ll2=(LinearLayout) dialog.findViewById(R.id.udil2); 
    LinearLayout ll3=(LinearLayout) dialog.findViewById(R.id.udil3);  
    LinearLayout ll4=(LinearLayout) dialog.findViewById(R.id.udil4); 
    LinearLayout ll5=(LinearLayout) dialog.findViewById(R.id.udil5); 
    LinearLayout ll6=(LinearLayout) dialog.findViewById(R.id.udil6); 
    LinearLayout ll7=(LinearLayout) dialog.findViewById(R.id.udil7); 
    LinearLayout ll8=(LinearLayout) dialog.findViewById(R.id.udil8); 
    LinearLayout ll9=(LinearLayout) dialog.findViewById(R.id.udil9); 
    LinearLayout ll10=(LinearLayout) dialog.findViewById(R.id.udil10); 
    LinearLayout ll11=(LinearLayout) dialog.findViewById(R.id.udil11); 
    LinearLayout ll12=(LinearLayout) dialog.findViewById(R.id.udil12); 
    LinearLayout ll13=(LinearLayout) dialog.findViewById(R.id.udil13); 
    LinearLayout ll14=(LinearLayout) dialog.findViewById(R.id.udil14);
    LinearLayout ll15=(LinearLayout) dialog.findViewById(R.id.udil15);
    LinearLayout ll16=(LinearLayout) dialog.findViewById(R.id.udil16); 
    LinearLayout ll17=(LinearLayout) dialog.findViewById(R.id.udil17); 
    LinearLayout ll18=(LinearLayout) dialog.findViewById(R.id.udil18); 
 
    // The dialog blurs the window behind it and uses a fade animation. It is shown before the row
    // listeners are attached, which is fine because all of this runs on the UI thread before any
    // tap can arrive.
    dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
    dialog.show();
    
    // The row number saved under "local" is the same index that ekraniAyarla switches on for the
    // flag. A new row must use the next index in both places.
    ll1.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			  dil=1;
			  Locale locale = new Locale("tr");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    // The new Configuration carries only the locale, and updateConfiguration applies
			    // it to the activity's resources so strings loaded afterwards use that language.
			    getActivity().getResources().updateConfiguration(config,
			    		getActivity().getResources().getDisplayMetrics());
			    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
			    Editor editor=settings.edit();
			    editor.putInt("local", 1);
			    editor.apply();
			    dilAyarla();
			    
			
			
		}
	
});
    ll2.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			 dil=2;
			  Locale locale = new Locale("en");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getActivity().getResources().updateConfiguration(config,
			    		getActivity().getResources().getDisplayMetrics());
			    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
			    Editor editor=settings.edit();
			    editor.putInt("local", 2);
			    editor.apply();
			    dilAyarla();
			
		}
	
});
    
    ll3.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			dil=3;
			
			Locale locale = new Locale("de");
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			config.locale = locale;
			getActivity().getResources().updateConfiguration(config,
					getActivity().getResources().getDisplayMetrics());

		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 3);
		    editor.apply();
		    dilAyarla();
			
		}
	
});
    ll4.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			 dil = 4;
			 
			 Locale locale = new Locale("id");
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    getActivity().getResources().updateConfiguration(config,
	    		getActivity().getResources().getDisplayMetrics());
	    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
	    Editor editor=settings.edit();
	    editor.putInt("local", 4);
	    editor.apply();
	    dilAyarla();
		}
	
});
    ll5.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			  dil = 5;
			  
			  Locale locale = new Locale("nl");
			    Locale.setDefault(locale);
			    Configuration config = new Configuration();
			    config.locale = locale;
			    getActivity().getResources().updateConfiguration(config,
			    		getActivity().getResources().getDisplayMetrics());
			    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
			    Editor editor=settings.edit();
			    editor.putInt("local", 5);
			    editor.apply();
			    dilAyarla();
		}
	
});
    
    ll6.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 6;
			Locale locale = new Locale("ms");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 6);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll7.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			dil = 7;
			Locale locale = new Locale("fr");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 7);
		    editor.apply();
		    dilAyarla();
		}
	
});
    
    ll8.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 8;
			Locale locale = new Locale("ar");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 8);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll9.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 9;
			Locale locale = new Locale("ur");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 9);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll10.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 10;
			Locale locale = new Locale("bn");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 10);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll11.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 11;
			Locale locale = new Locale("zh");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 11);
		    editor.apply();
		    dilAyarla();
		}
	
});
    
    ll12.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 12;
			Locale locale = new Locale("es");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 12);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll13.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 13;
			Locale locale = new Locale("ru");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 13);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll14.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 14;
			Locale locale = new Locale("fa");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 14);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll15.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 15;
			Locale locale = new Locale("az");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 15);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll16.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 16;
			Locale locale = new Locale("sq");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 16);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll17.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 17;
			Locale locale = new Locale("pt");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 17);
		    editor.apply();
		    dilAyarla();
		}
	
});
    ll18.setOnClickListener(new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss(); dil = 18;
			Locale locale = new Locale("sw");
		    Locale.setDefault(locale);
		    Configuration config = new Configuration();
		    config.locale = locale;
		    getActivity().getResources().updateConfiguration(config,
		    		getActivity().getResources().getDisplayMetrics());
		    SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR",0);
		    Editor editor=settings.edit();
		    editor.putInt("local", 18);
		    editor.apply();
		    dilAyarla();
		}
	
});
    

}

/**
 * Asks the host to reapply its locale and replaces this screen with a fresh instance, code 22, so
 * every label is inflated again with the new resources. It then clears the stored "v2menulist" and
 * broadcasts the language-change action to any registered receiver.
 */
private void dilAyarla() {
	hcom.setLocale();
	hcom.startFragment(new KisisellestirmeiActivity(), 22);

	SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", 0);
	settings.edit().putString("v2menulist", "").apply();
	getActivity().sendBroadcast(new Intent("com.draverio.ezanvakti.dil_degisti"));
	
    
}











/**
 * Holds the GPS dialog. Its confirm handler reads this field at click time, so it always refers to
 * the GPS dialog opened most recently.
 */
private Dialog dialog;

/**
 * Shared by the six offset buttons in the GPS dialog. It opens a stepper for the clicked button
 * with a floor of -15.
 */
private View.OnClickListener dialogButtonClickListener = new View.OnClickListener(){


	@Override
	public void onClick(View v) 
	{
		sadeStepperDialogAc(v,-15);
	}
};

/**
 * Opens the GPS settings dialog. The radio pair maps to "isshafi", the spinner position to
 * "calculationmethod", and six offset buttons to the keys "a", "b", "c", "d", "f" and "g". Nothing
 * is stored until the button2 handler runs. Dismissing the dialog any other way discards the
 * edits.
 */
public void GPSdialogAc(View v) {
	
	dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	dialog.setContentView(R.layout.gpssettings);

    
    final SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", 0);
	final RadioButton rb0=(RadioButton)dialog.findViewById(R.id.radio0);
	final RadioButton rb1=(RadioButton)dialog.findViewById(R.id.radio1);
	
	// "isshafi" defaults to true, so rb0 is checked when the key has never been saved.
	if(settings.getBoolean("isshafi", true))
		rb0.setChecked(true);
	else
		rb1.setChecked(true);
	
	final Spinner sp=(Spinner)dialog.findViewById(R.id.spinner1);
	ArrayAdapter<String> s=new MySpinAdapter(getActivity(), R.layout.simple_list_item1);
	sp.setAdapter(s);
	// The stored number is a raw position in yontemler, so the value saved for a given method
	// changes if the array's order changes.
	sp.setSelection(settings.getInt("calculationmethod", 0));
	
	Button b=(Button)dialog.findViewById(R.id.sabahb);
	// Each button shows its value as text and keeps it in its tag. The tag starts as an Integer
	// here and is replaced by a String once the stepper confirms.
	b.setText(settings.getInt("a", -2)+"");
	b.setTag(settings.getInt("a", -2));
	b.setOnClickListener(dialogButtonClickListener);
	
	b=(Button)dialog.findViewById(R.id.gunesb);
	b.setText(settings.getInt("b", -7)+"");
	b.setTag(settings.getInt("b", -7));
	b.setOnClickListener(dialogButtonClickListener);
	
	b=(Button)dialog.findViewById(R.id.ogleb);
	b.setText(settings.getInt("c", 7)+"");
	b.setTag(settings.getInt("c", 7));
	b.setOnClickListener(dialogButtonClickListener);
	
	b=(Button)dialog.findViewById(R.id.ikindib);
	b.setText(settings.getInt("d", 4)+"");
	b.setTag(settings.getInt("d", 4));
	b.setOnClickListener(dialogButtonClickListener);
	
	b=(Button)dialog.findViewById(R.id.aksamb);
	b.setText(settings.getInt("f", 9)+"");
	b.setTag(settings.getInt("f", 9));
	b.setOnClickListener(dialogButtonClickListener);
	
	b=(Button)dialog.findViewById(R.id.yatsib);
	b.setText(settings.getInt("g", 2)+"");
	b.setTag(settings.getInt("g", 2));
	b.setOnClickListener(dialogButtonClickListener);
	

	
	
	
	Button tmm=(Button)dialog.findViewById(R.id.button2);
	tmm.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
SharedPreferences settings = getActivity().getSharedPreferences("AYARLAR", 0);
			
			Editor edit=settings.edit();
			edit.putBoolean("isshafi", rb0.isChecked());
			edit.putInt("calculationmethod", sp.getSelectedItemPosition());
			
			// Calling toString on the tag before parsing handles both the Integer tag from opening
			// and the String tag from the stepper. Example: a tag of -2 becomes "-2" and then -2.
			edit.putInt("a", Integer.parseInt((((Button)dialog.findViewById(R.id.sabahb)).getTag().toString())));
			edit.putInt("b", Integer.parseInt((((Button)dialog.findViewById(R.id.gunesb)).getTag().toString())));
			edit.putInt("c", Integer.parseInt((((Button)dialog.findViewById(R.id.ogleb)).getTag().toString())));
			
			Button b=((Button)dialog.findViewById(R.id.ikindib));
			
			// The ikindib value is the asr correction, "d", whichever juristic method is checked.
			edit.putInt("d", Integer.parseInt(b.getTag().toString()));
			

			
			edit.putInt("f", Integer.parseInt((((Button)dialog.findViewById(R.id.aksamb)).getTag().toString())));
			edit.putInt("g", Integer.parseInt((((Button)dialog.findViewById(R.id.yatsib)).getTag().toString())));
			

			edit.apply();
			dialog.dismiss();
			
		}});
	
	
	dialog.show();
}


/**
 * A stepper like stepperDialogAc, but it reads its start value from the button's tag and writes
 * the result back into that tag and text instead of into preferences.
 */
private void sadeStepperDialogAc(final View button,final int minD) {
	final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.stepper_dialog);
     
    final TextView tv=(TextView)dialog.findViewById(R.id.stbT);
   
    
     Button arti=(Button)dialog.findViewById(R.id.button1);
     arti.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			int d = Integer.parseInt(tv.getText().toString());
		   d++;
		   tv.setText(d+"");
		   tv.invalidate();
		}});
     Button eksi=(Button)dialog.findViewById(R.id.button2);
     eksi.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			int d = Integer.parseInt(tv.getText().toString());
		    d--;
		  	if(d < minD)
				d = minD;
			tv.setText(d+"");
			tv.invalidate();
		}});
     Button tmm=(Button)dialog.findViewById(R.id.button3);
     tmm.setOnClickListener(new OnClickListener(){

		@Override
		public void onClick(View v) {
			// Only the button changes here. The value reaches preferences only when the GPS
			// dialog's own confirm button is pressed.
			button.setTag(tv.getText().toString());
			((Button)button).setText(tv.getText().toString());
			dialog.dismiss();
		
		}});
     
     // toString covers both tag types. A button whose tag is null would throw NullPointerException
     // here.
     tv.setText(button.getTag().toString());
     tv.invalidate();
     dialog.show();

	
}

/**
 * Opens a cancelable dialog with three toggles that act as one exclusive choice saved under "dst"
 * as 0, 1 or 2 when button1 is pressed.
 */
public void dstAc(View v) {
	final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.dstdialog);  
    dialog.setCancelable(true);
    int secenek = settings.getInt("dst", 0);

    ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst0);
    // Each listener is attached before its toggle's initial setChecked, so checking the stored
    // option also clears the others. A stored value outside 0 to 2 leaves all three unchecked.
    tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){

				ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst1);
				tb.setChecked(false);
				
				tb= (ToggleButton) dialog.findViewById(R.id.dst2);
				tb.setChecked(false);
			}
			
		}
	});
    
    if(secenek == 0)
    tb.setChecked(true);
    else tb.setChecked(false);
    
    tb= (ToggleButton) dialog.findViewById(R.id.dst1);
    tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){

				ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst0);
				tb.setChecked(false);
				
				tb= (ToggleButton) dialog.findViewById(R.id.dst2);
				tb.setChecked(false);
			}
			
		}
	});
    
    if(secenek == 1)
        tb.setChecked(true);
        else tb.setChecked(false);
    
    tb= (ToggleButton) dialog.findViewById(R.id.dst2);
    tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){

				ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst0);
				tb.setChecked(false);
				
				tb= (ToggleButton) dialog.findViewById(R.id.dst1);
				tb.setChecked(false);
			}
			
		}
	});
    if(secenek == 2)
        tb.setChecked(true);
        else tb.setChecked(false);
	
	Button btn= (Button) dialog.findViewById(R.id.button1);

	
	dialog.show();
	btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The toggles are checked in order and the last checked one wins. If the user has
			// unchecked every toggle, the saved value falls back to 0.
			int secenek = 0;
			ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst0);
			if(tb.isChecked())
				secenek = 0;
			tb= (ToggleButton) dialog.findViewById(R.id.dst1);
			if(tb.isChecked())
				secenek = 1;
			tb= (ToggleButton) dialog.findViewById(R.id.dst2);
			if(tb.isChecked())
				secenek = 2;
			
			settings.edit().putInt("dst", secenek).apply();
			dialog.dismiss();
		}
	});

}

/**
 * A spinner adapter that reads its items from the fragment's yontemler list instead of
 * ArrayAdapter's own storage. That is why the super constructor gets no objects and the count,
 * item and id methods are overridden.
 */
public class MySpinAdapter extends ArrayAdapter<String> {

    private Context context;

    public MySpinAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
    }

    @Override
    public int getCount() {
        return yontemler.size();
    }

    @Override
    public String getItem(int position) {

    	return yontemler.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused. Only text1 is filled
        // in.
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.simple_list_item2, null);

        TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
        tv1.setText(yontemler.get(position));

        return v;
    }
    
    @SuppressWarnings("deprecation")
	@Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = vi.inflate(R.layout.simple_list_item1, null);

        TextView tv1 = (TextView) v.findViewById(android.R.id.text1);
        // Only drop-down rows get the fixed dark-green background. The closed spinner row uses
        // simple_list_item2 without it.
        tv1.setBackgroundColor(Color.parseColor("#FF194239"));
        tv1.setText(yontemler.get(position));
       
        return v;
    }
}
/**
 * Same exclusive three-toggle pattern as dstAc, with the same toggle ids inside the sessizdialog
 * layout. The choice is saved under "sessizdeneyap" as 0, 1 or 2, and 0 is saved when no toggle is
 * checked.
 */
public void sessizAc(View v) {
	final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.sessizdialog);  
    dialog.setCancelable(true);
    int secenek = settings.getInt("sessizdeneyap", 0);

    ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst0);
    tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){

				ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst1);
				tb.setChecked(false);
				
				tb= (ToggleButton) dialog.findViewById(R.id.dst2);
				tb.setChecked(false);
			}
			
		}
	});
    
    if(secenek == 0)
    tb.setChecked(true);
    else tb.setChecked(false);
    
    tb= (ToggleButton) dialog.findViewById(R.id.dst1);
    tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){

				ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst0);
				tb.setChecked(false);
				
				tb= (ToggleButton) dialog.findViewById(R.id.dst2);
				tb.setChecked(false);
			}
			
		}
	});
    
    if(secenek == 1)
        tb.setChecked(true);
        else tb.setChecked(false);
    
    tb= (ToggleButton) dialog.findViewById(R.id.dst2);
    tb.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){

				ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst0);
				tb.setChecked(false);
				
				tb= (ToggleButton) dialog.findViewById(R.id.dst1);
				tb.setChecked(false);
			}
			
		}
	});
    if(secenek == 2)
        tb.setChecked(true);
        else tb.setChecked(false);
	
	Button btn= (Button) dialog.findViewById(R.id.button1);

	
	dialog.show();
	btn.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int secenek = 0;
			ToggleButton tb= (ToggleButton) dialog.findViewById(R.id.dst0);
			if(tb.isChecked())
				secenek = 0;
			tb= (ToggleButton) dialog.findViewById(R.id.dst1);
			if(tb.isChecked())
				secenek = 1;
			tb= (ToggleButton) dialog.findViewById(R.id.dst2);
			if(tb.isChecked())
				secenek = 2;
			
			settings.edit().putInt("sessizdeneyap", secenek).apply();
			dialog.dismiss();
		}
	});


}

/**
 * Opens a dialog of three radio pairs bound to "iscelcius", "ismetric" and "is24", each defaulting
 * to the first button of its pair. The changes are saved on every check change rather than on a
 * confirm button.
 */
public void metricAc(View v) {
	final Dialog dialog=new Dialog(getActivity(),android.R.style.Theme_Translucent_NoTitleBar);
    dialog.setContentView(R.layout.metric_ayarlari);  
    dialog.setCancelable(true);
    
    RadioButton rb1 = (RadioButton)dialog.findViewById(R.id.radioButton1);
    RadioButton rb2 = (RadioButton)dialog.findViewById(R.id.radioButton2);
    RadioButton rb3 = (RadioButton)dialog.findViewById(R.id.radioButton3);
    RadioButton rb4 = (RadioButton)dialog.findViewById(R.id.radioButton4);
    RadioButton rb5 = (RadioButton)dialog.findViewById(R.id.radioButton5);
    RadioButton rb6 = (RadioButton)dialog.findViewById(R.id.radioButton6);
    
    if(settings.getBoolean("iscelcius", true))
    	rb1.setChecked(true);
    else
    	rb2.setChecked(true);
    
    if(settings.getBoolean("ismetric", true))
    	rb3.setChecked(true);
    else
    	rb4.setChecked(true);
    
    if(settings.getBoolean("is24", true))
    	rb5.setChecked(true);
    else
    	rb6.setChecked(true);
    
    // Only the first button of each pair has a listener, and it is attached after the initial
    // check so opening the dialog writes nothing. The stored value is true while that button is
    // checked and false once it is unchecked.
    rb1.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.edit().putBoolean("iscelcius", isChecked).apply();
		}
	});
    
    
    rb3.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.edit().putBoolean("ismetric", isChecked).apply();
		}
	});
    
    rb5.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			settings.edit().putBoolean("is24", isChecked).apply();
		}

	});
    
    dialog.show();
}










/**
 * Only the superclass call runs here. The handler, dialogs and HUDService are left as they are
 * when the fragment pauses.
 */
@Override
public void onPause() {
	super.onPause();

}



}
