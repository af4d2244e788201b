/*
 * Shows the 99 names from three parallel string arrays (title, short text, long text), either as
 * one detail page or as a 99-row list. With no "id" extra the list opens. A negative id shows the
 * name of the day, taken from preferences and advanced once per calendar day. Any other id is
 * shown directly as a 1-based number. List taps and the detail page's list button switch views
 * inside the same activity by calling setContentView again.
 */
package com.draverio.ezanvakti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Date;

public class EsmaTamActivity extends Activity {

	ListView lv;
	Button liste;
	Button paylas;
	String[] esmaisimleri;
	String[] esmakisa;
	String[] esmauzun;
	ImageView iv;
	TextView baslik;
	TextView kisa;
	TextView uzun;
	DisplayMetrics dm;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		dm=this.getResources().getDisplayMetrics();


		SharedPreferences settings = getSharedPreferences("AYARLAR", MODE_PRIVATE);

		esmaisimleri=getResources().getStringArray(R.array.esmabaslik);
		esmakisa=getResources().getStringArray(R.array.esmakisa);
		esmauzun=getResources().getStringArray(R.array.esmauzun);


		if(getIntent().hasExtra("id")){
			int id=getIntent().getIntExtra("id", 0);
			if(id<0){
				// Date of the last advance and the 0-based index shown on that day are both kept
				// in preferences.
				String s=settings.getString("sonesmatarihi", "01.01.2012");
				id=settings.getInt("sonesmaid", 0);
				ParseUtil pu=new ParseUtil();
				Date esmad=pu.parseBaseStringtoDate(s);
				// Moves the stored date to 23:59:59 so the index advances only after that day has
				// fully passed; the stored date then becomes today, so later calls on the same day
				// do not advance again. Only one step is taken, however many days were missed.
				esmad.setHours(23);
				esmad.setMinutes(59);
				esmad.setSeconds(59);
				Date now=new Date();

				boolean isEsmaYeni=false;

				isEsmaYeni=esmad.getTime()<=now.getTime();
				if(isEsmaYeni){
					SharedPreferences.Editor edit = settings.edit();
					edit.putString("sonesmatarihi", pu.parseHatimDateToString(new Date()));
					id=id+1;
					// Wraps after the last index, so the stored value cycles through 0 to 98.
					if(id>98)
						id=0;
					edit.putInt("sonesmaid", id);
					edit.apply();
				}

				// The stored id is the 0-based index of the day's name, as the home screen's card
				// shows it; setTekliGorunum takes it 1-based.
				id=id+1;
				if(id<0)
					id=0;
				setTekliGorunum(id);
			}else
				setTekliGorunum(id);
		}else{
			setListeGorunum();
		}

	}

	/**
	 * Takes a 1-based number; for example, 1 shows array index 0 and drawable "esma0". Values of 0
	 * or below and 100 fall back to index 0.
	 */
	private void setTekliGorunum(final int id) {
		this.setContentView(R.layout.esma_yeni_tam);

		liste=(Button)findViewById(R.id.button2);
		liste.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setListeGorunum();
			}
		});

		int id2 = id-1;
		if(id2==99)
			id2=0;
		if(id2<0)
			id2=0;
		int resID = getResources().getIdentifier("esma"+(id2), "drawable", getPackageName());

		paylas=(Button)findViewById(R.id.button1);
		paylas.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recomputes the index from the 1-based id, mapping 0 to the first name. Any
				// exception, including an index outside the arrays, is swallowed and nothing is
				// shared.
				int id2 = id;
				if(id==0)
					id2=1;
				try{
					Uri u = NetworkHelper.createBitmap(getApplicationContext(), esmaisimleri[id2-1], esmakisa[id2-1], true);
					// A null Uri from createBitmap skips the chooser.
					if(u!=null){
						Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/png");
						intent.putExtra(Intent.EXTRA_STREAM, u);
						startActivity(Intent.createChooser(intent, "Share"));
					}
				}catch(Exception r){ }
			}
		});

		iv=(ImageView)findViewById(R.id.imageView1);
		baslik=(TextView)findViewById(R.id.textView1);
		kisa=(TextView)findViewById(R.id.textView2);
		uzun=(TextView)findViewById(R.id.textView3);
		// An array index error is only logged; the image is still set below.
		try{
			baslik.setText(esmaisimleri[id2]);
			kisa.setText(esmakisa[id2]);
			uzun.setText(esmauzun[id2]);
		}catch(Exception d){ d.printStackTrace(); }
		iv.setImageResource(resID);
	}

	private void setListeGorunum() {
		this.setContentView(R.layout.esma_yeni_liste);
		lv=(ListView)findViewById(R.id.listView1);
		// The backing list stays empty; rows come from esmaisimleri by position, because getCount
		// is overridden.
		ArrayList<String> liste=new ArrayList<>();
		lv.setAdapter(new EsmaAdapter(this, 0, liste));
		lv.setOnItemClickListener(clickListener);
	}

	private class EsmaAdapter extends ArrayAdapter<String>{
		public EsmaAdapter(Context context, int textViewResourceId, ArrayList<String> items) {
			super(context, textViewResourceId, items);
		}

		@Override
		public int getCount() {
			// Fixed at 99, so the name arrays and the esma0 to esma98 drawables must cover every
			// position; a row that throws keeps whatever its recycled view showed before.
			return 99;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v=convertView;
			if(v==null)
				v=((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.esma_yeni_liste_cell, null);

			ImageView iv=(ImageView) v.findViewById(R.id.imageView1);
			TextView tv=(TextView)v.findViewById(R.id.textView1);
			try{
				int resID = getResources().getIdentifier("esma"+(position), "drawable", getPackageName());
				iv.setImageResource(resID);
				tv.setText(""+esmaisimleri[position]);
			}catch(Exception d){ d.printStackTrace(); }
			return v;
		}
	}

	private AdapterView.OnItemClickListener clickListener=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long rowId) {
			// List positions are 0-based and setTekliGorunum expects a 1-based number.
			setTekliGorunum(position+1);
		}
	};
}
