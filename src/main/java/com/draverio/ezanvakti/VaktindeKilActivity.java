/*
 * Shows and edits the reminder settings in the "AYARLAR" preferences: the switch "isvaktinde", the
 * sound choice "vaktindeses" and two intervals in 5-minute steps, "vaktindesiklik" and
 * "vaktindefirst". onCreate loads all four values, builds the interval label lists and wires the
 * toggle. setViews then redraws the sound check images and the interval labels from the fields.
 * The toggle and sound choices are saved as soon as they are tapped. An interval edit goes through
 * a list dialog whose pending row is kept in geciciSecim and saved only on OK. Both preview
 * handlers share one MediaPlayer, which onDestroy releases.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;

public class VaktindeKilActivity extends Activity {
	SharedPreferences settings;
	TextView shadow;
	MediaPlayer mp;
	/**
	 * Mirrors "isvaktinde"; while it is true the shadow view is hidden.
	 */
	boolean isVaktindeKil=false;
	ArrayList<String> dkListe,dkListe2;
	/**
	 * siklik and firstShoot are 1-based indexes into dkListe and dkListe2. geciciSecim is the
	 * 0-based row that SureAdapter and mlistener share while a dialog is open.
	 */
	int siklik = 0,firstShoot=0,geciciSecim=0;
	TextView dkTv,dkTv2;
	ImageView checkBox1;
	ImageView checkBox2;
	ImageView play1;
	ImageView play2;
	/**
	 * 0 selects the first sound and 1 the second; setViews changes the check images only for these
	 * two values.
	 */
	int ses;
	SureAdapter adapter;
	
	Dialog dialog;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vaktindekil_onay_dialog);
		
		settings = getSharedPreferences("AYARLAR", 0);
		isVaktindeKil = settings.getBoolean("isvaktinde", false);
		// The defaults 1 and 2 show as 5 and 10 minutes once mapped through the label lists.
		siklik = settings.getInt("vaktindesiklik", 1);
		firstShoot = settings.getInt("vaktindefirst", 2);
		ses = settings.getInt("vaktindeses", 0);
		
		shadow=(TextView)findViewById(R.id.textView35);
		
		dkListe = new ArrayList<String>();
		// Builds four labels, 5, 10, 15 and 20, so siklik must stay within 1 to 4.
		for(int i=1;i<5;i++)
		{
			dkListe.add(String.format("%d", i*5)+" "+getString(R.string.dkdabir));
		}
		
		dkListe2 = new ArrayList<String>();
		// Builds six labels, 5 to 30 in steps of 5, so firstShoot must stay within 1 to 6.
		for(int i=1;i<7;i++)
		{
			dkListe2.add(String.format("%d", i*5)+" "+getString(R.string.dakika));
		}
		
		if(isVaktindeKil)
		{
			shadow.setVisibility(View.GONE);
		}
		ToggleButton toggle = (ToggleButton) findViewById(R.id.toggleButton1);
		toggle.setChecked(isVaktindeKil);
		toggle.setOnCheckedChangeListener(new OnCheckedChangeListener() {
		    @Override
		    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		    	// Saved with apply right away, so the value holds even if the screen closes
		    	// without pressing the button.
		    	settings.edit().putBoolean("isvaktinde", isChecked).apply();
		    	isVaktindeKil = isChecked;
		    	if(isVaktindeKil)
		    	{
		    		shadow.setVisibility(View.GONE);
		    	}
		    	else
		    	{
		    		shadow.setVisibility(View.VISIBLE);
		    	}
		    }
		});

		dkTv=(TextView)findViewById(R.id.textView5);
		dkTv2=(TextView)findViewById(R.id.textView6);
		checkBox1=(ImageView)findViewById(R.id.imageView1);
		checkBox2=(ImageView)findViewById(R.id.imageView2);
		play1=(ImageView)findViewById(R.id.imageView3);
		play2=(ImageView)findViewById(R.id.imageView4);
		
		// Must run after the view lookups above, because it writes into dkTv, dkTv2 and both check
		// images.
		setViews();
		
		Button btn=(Button)findViewById(R.id.button1);
		btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	private void setViews()
	{
		if(ses==0){
			checkBox1.setImageResource(R.drawable.hatimcheck);
			checkBox2.setImageResource(R.drawable.hatimunchecked);
		}
		else if(ses==1)
		{
			checkBox2.setImageResource(R.drawable.hatimcheck);
			checkBox1.setImageResource(R.drawable.hatimunchecked);	
		}
		
		// Converts the 1-based setting to a list index. For example, siklik 3 reads
		// dkListe.get(2), the "15" label; a stored value outside the list's range would throw
		// here.
		dkTv.setText(dkListe.get(siklik-1));
		dkTv2.setText(dkListe2.get(firstShoot-1));
	}
	
	public void check1Click(View v)
	{
		// Saves the choice and redraws the check images; nothing is played.
		settings.edit().putInt("vaktindeses", 0).apply();
		ses=0;
		setViews();
	}
	public void check2Click(View v)
	{
		settings.edit().putInt("vaktindeses", 1).apply();
		ses=1;
		setViews();
	}
	public void play1Click(View v)
	{
		// Releases the previous player first, so a second tap stops the earlier preview instead of
		// overlapping it.
		if (mp != null) mp.release();
		mp = MediaPlayer.create(getApplicationContext(), R.raw.vaktinde_kil);
		mp.start();
	}
	public void play2Click(View v)
	{
		if (mp != null) mp.release();
		mp = MediaPlayer.create(getApplicationContext(), R.raw.vaktinde_kil2);
		mp.start();
	}
	@Override
	protected void onDestroy() {
		// Stops any preview still playing when the screen closes; setting it to null keeps later
		// release calls away from a released player.
		if (mp != null) mp.release();
		mp = null;
		super.onDestroy();
	}
	
	/**
	 * The id of the clicked view selects the setting: linearLayout1 edits siklik, linearLayout2
	 * edits firstShoot. geciciSecim holds the pending 0-based choice, and it is saved only on OK.
	 */
	public void dialogAc(View v)
	{if (v.getId() == R.id.linearLayout1) {
		// The dialog field is replaced on every opening, and the OK and cancel listeners dismiss
		// whatever it holds when they run.
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.setContentView(R.layout.sessec);
		TextView bildiri = (TextView) dialog.findViewById(R.id.textView1);
		ListView lv = (ListView) dialog.findViewById(R.id.listView1);
		bildiri.setText(getString(R.string.uyarisikligi));
		// Starts the pending row at the saved value so its check mark shows. For example, siklik 3
		// puts the mark on row 2.
		geciciSecim = siklik-1;
		lv.setAdapter(new SureAdapter(VaktindeKilActivity.this,
				R.layout.ses_sec_cell, dkListe));
		// Kept in a field because mlistener is shared by both dialogs and must refresh whichever
		// list is open.
		adapter = (SureAdapter) lv.getAdapter();
		lv.setOnItemClickListener(mlistener);

		Button vazgec = (Button) dialog
				.findViewById(R.id.btndialogCancel);
		vazgec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		Button tmm = (Button) dialog.findViewById(R.id.btnDialogTamam);
		tmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					
					// Converts back to 1-based before saving; row 1 becomes 2, the "10" label.
					// Cancel saves nothing, and the next opening resets geciciSecim from the saved
					// value.
					settings.edit().putInt("vaktindesiklik", geciciSecim+1).apply();
					siklik = geciciSecim+1;
				} catch (Exception e) {
				}
				setViews();
				dialog.dismiss();

			}
		});

		dialog.show();}
	else if (v.getId() == R.id.linearLayout2) {
		dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation;
		dialog.setContentView(R.layout.sessec);
		TextView bildiri = (TextView) dialog.findViewById(R.id.textView1);
		ListView lv = (ListView) dialog.findViewById(R.id.listView1);
		bildiri.setText(getString(R.string.uyarisikligi));
		// Same flow as above for firstShoot over dkListe2, whose rows map to values 1 to 6.
		geciciSecim = firstShoot-1;
		lv.setAdapter(new SureAdapter(VaktindeKilActivity.this,
				R.layout.ses_sec_cell, dkListe2));
		adapter = (SureAdapter) lv.getAdapter();
		lv.setOnItemClickListener(mlistener);

		Button vazgec = (Button) dialog
				.findViewById(R.id.btndialogCancel);
		vazgec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});
		Button tmm = (Button) dialog.findViewById(R.id.btnDialogTamam);
		tmm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				try {
					
					settings.edit().putInt("vaktindefirst", geciciSecim+1).apply();
					firstShoot = geciciSecim+1;
				} catch (Exception e) {
				}
				setViews();
				dialog.dismiss();

			}
		});

		dialog.show();}
	}
		
	
	/**
	 * List adapter that shows a check image only on the row whose position equals geciciSecim.
	 */
	private class SureAdapter extends ArrayAdapter<String> {

		private ArrayList<String> items;

		public SureAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			// Holds the same list handed to super; getView reads labels from it directly.
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows may be recycled. Both branches below set the check image's visibility, so a
			// reused row never keeps a mark from an earlier position.
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.ses_sec_cell, null);
			}

			String text = items.get(position);
			if (text != null) {
				TextView isim = (TextView) v.findViewById(R.id.textView1);
				isim.setTextColor(Color.BLACK);
				ImageView iv = (ImageView) v.findViewById(R.id.htmimageview);
				if (geciciSecim == position) {
					iv.setImageResource(R.drawable.okey);
					iv.setVisibility(View.VISIBLE);
				} else {
					iv.setVisibility(View.GONE);
				}
				isim.setText(text);
			}
			return v;

		}

	}

	/**
	 * A tap only moves the pending row and redraws the list; nothing is written until OK.
	 */
	private AdapterView.OnItemClickListener mlistener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				geciciSecim = position;
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}

		}
	};
	public void nedir(View v)
	{
		dialogMessage(getString(R.string.vaktindekilnedir));
	}
	
	/**
	 * Shows the given text under a fixed R.string.vaktindekil title; the dialog is cancelable, so
	 * back also closes it.
	 */
	public void dialogMessage(String message)
	{
		
		final Dialog dialog = new Dialog(this,android.R.style.Theme_Translucent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.kuran_dialog_message);
		EzanTextView tv=(EzanTextView)dialog.findViewById(R.id.textView1);
		tv.setText(message);
		TextView tvb=(TextView)dialog.findViewById(R.id.textView2);
		tvb.setText(getString(R.string.vaktindekil));
		Button b1=(Button)dialog.findViewById(R.id.button1);
		b1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
		});
		dialog.setCancelable(true);
		dialog.show();
	}
	
}
