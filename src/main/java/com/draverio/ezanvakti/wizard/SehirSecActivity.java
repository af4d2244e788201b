/*
 * Lets the user pick a country, then a state when that country has states, then a city, from lists
 * fetched over HTTP. Each step inflates the same layout again, shows a waiting row and starts a
 * background thread. That thread fills ulkeler, eyaletler or sehirler and then posts a code to the
 * listeGeldi handler. On the main thread, the handler copies the result into the matching shown
 * list and binds it to the ListView. The mod field records the step (0 country, 1 state, 2 city),
 * decides which list the text filter rebuilds, and decides which fetch results are still applied.
 */
package com.draverio.ezanvakti.wizard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvaktiproplus.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SehirSecActivity extends Activity {

	/**
	 * Selections made so far; secilenUlke must be set before a state or city fetch, since
	 * eyaletCagir and sehirCagir do nothing while it is null.
	 */
	private Yer secilenUlke;
	private Yer secilenEyalet;

	private Yer secilenSehir;

	/**
	 * Full lists are replaced by each fetch method; the gosterilen lists are what the adapters
	 * show, rebuilt by the filter from the full lists.
	 */
	ArrayList <Yer> ulkeler;
	ArrayList <Yer> sehirler;
	ArrayList <Yer> eyaletler;
	ArrayList <Yer> gosterilenUlkeler;
	ArrayList <Yer> gosterilenSehirler;
	ArrayList <Yer> gosterilenEyaletler;

	/**
	 * dil chooses the locale used to upper-case filter text; mod is the current step: 0 country, 1
	 * state, 2 city.
	 */
	private int dil=0;
	private int mod = 0;
	private String sehir;
	private String ulke;
	/**
	 * Holds a single empty entry so WaitAdapter has one row to show while a fetch runs.
	 */
	private ArrayList<String> wait= new ArrayList<String>();

	private ListView lv;
	/**
	 * When true, SehirleriGetir sends the chosen state's id instead of 0.
	 */
	boolean isState=false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before ulkeAyarla, which hands this list to the waiting adapter.
		wait.add("");
		ulkeAyarla();
	}

	/**
	 * Codes 0, 1 and 7 follow the country, city and state fetches; 2 reports a failed fetch; 3, 4
	 * and 8 rebind the list the filter has just rebuilt.
	 */
	private Handler listeGeldi= new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

			try
			{
				gosterilenUlkeler = new ArrayList<Yer>();
				if(ulkeler.size()>0){
					for (int i=0;i<ulkeler.size();i++){
						gosterilenUlkeler.add(ulkeler.get(i));
					}
				}

				lv.setAdapter(new myStringAdapter(getApplicationContext(), R.layout.simple_list_item1 , gosterilenUlkeler));
				lv.setOnItemClickListener(ulkeClick);
				EditText et = (EditText) findViewById(R.id.editText1);
				// Text typed while the countries were loading is filtered again now that ulkeler
				// is filled.
				if(mod==0 && et.length()>0){
					myTextWatcher.onTextChanged(et.getText(), 0, 0, et.length());
				}
			}
			catch (Exception e) {



			}
			break;
			// A city result is dropped if the user has already left the city step, for example by
			// pressing back to the countries (mod 0); it appends to the list sehirAyarla created.
			case 1:if(mod!=2) break;
			try
			{
				if(sehirler.size()>0){
					for (int i=0;i<sehirler.size();i++){
						gosterilenSehirler.add(sehirler.get(i));
					}
				}
				lv.setAdapter(new myStringAdapter(getApplicationContext(), R.layout.simple_list_item1, gosterilenSehirler));
				lv.setOnItemClickListener(sehirClick);
			}
			catch (Exception e) {


			}
			break;
			case 2:

				// Tells a missing connection apart from a service or parsing failure.
				if (!HaveNetworkConnection()){
					Toast.makeText(SehirSecActivity.this, R.string.internetyok, Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(SehirSecActivity.this, R.string.webservisihatasi, Toast.LENGTH_SHORT).show();
				}
				break;
			case 3:	
				lv.setAdapter(new myStringAdapter(getApplicationContext(), R.layout.simple_list_item1 , gosterilenUlkeler));
				lv.setOnItemClickListener(ulkeClick);
				break;
			case 4:	
				lv.setAdapter(new myStringAdapter(getApplicationContext(), R.layout.simple_list_item1 , gosterilenSehirler));
				lv.setOnItemClickListener(sehirClick);
				break;
			case 7:
				// A state result is dropped unless the state step is still showing.
				if(mod!=1) break;
				try
				{
					if(eyaletler.size()>0){
						for (int i=0;i<eyaletler.size();i++){
							gosterilenEyaletler.add(eyaletler.get(i));
						}
					}
					lv.setAdapter(new myStringAdapter(getApplicationContext(), R.layout.simple_list_item1, gosterilenEyaletler));	
					lv.setOnItemClickListener(eyaletClick);

				}
				catch (Exception e) {


				}
				break;
			case 8:	
				lv.setAdapter(new myStringAdapter(getApplicationContext(), R.layout.simple_list_item1 , gosterilenEyaletler));
				lv.setOnItemClickListener(eyaletClick);
				break;
			}
		}}; 	

		private void sehirCagir() {
			if(secilenUlke!=null){

				new Thread() {
					public void run() {
						// The handler is told only after sehirler is filled, or left empty after a
						// failure that has already posted code 2.
						SehirleriGetir(secilenUlke.getId(),secilenEyalet);
						listeGeldi.sendEmptyMessage(1);
					}
				}.start();
			}
		}
		private void eyaletCagir() {
			if(secilenUlke!=null){

				new Thread() {
					public void run() {
						EyaletleriGetir(secilenUlke.getId());
						listeGeldi.sendEmptyMessage(7);
					}
				}.start();
			}
		}

		private void ulkeAyarla() {
			
			setContentView(R.layout.wsehir);
			// Defaults to 1 when no value is saved.
			dil	   =	getSharedPreferences("AYARLAR", 0).getInt("local", 1);
			mod	   =	0;

			if (!HaveNetworkConnection()){
				Toast.makeText(SehirSecActivity.this, R.string.internetyok, Toast.LENGTH_SHORT).show();
			}

			lv = (ListView) findViewById(R.id.listView1);
			EditText et ;
			et = (EditText) findViewById(R.id.editText1);
			et.addTextChangedListener(myTextWatcher);
			TextView tv;	
			tv = (TextView) findViewById(R.id.textView2);
			tv.setText("");
			tv = (TextView) findViewById(R.id.textView1);
			tv.setText(R.string.ulkesec);
			// The waiting row gets no click listener, so tapping it does nothing.
			lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));	
			lv.setOnItemClickListener(null);
			
			// gosterilenUlkeler is created before the fetch; handler case 0 fills a new one with
			// every country, so what the filter built meanwhile is not added to.
			new Thread() {
				public void run() {
					gosterilenUlkeler = new ArrayList<Yer>();
					UlkeleriGetir();
					listeGeldi.sendEmptyMessage(0);
				};
			}.start();
		}
		
		private void sehirAyarla() {
			setContentView(R.layout.wsehir);
			// Created before the fetch because handler case 1 adds to it.
			gosterilenSehirler  = new ArrayList<Yer>();

			mod=2;

			if (!HaveNetworkConnection()){
				Toast.makeText(SehirSecActivity.this, R.string.internetyok, Toast.LENGTH_SHORT).show();
			}


			lv = (ListView) findViewById(R.id.listView1);
			lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));	
			lv.setOnItemClickListener(null);
			TextView tv;	
			tv = (TextView) findViewById(R.id.textView2);
			tv.setText(R.string.sehirsec);
			tv = (TextView) findViewById(R.id.textView1);
			tv.setText(ulke);
			EditText et ;
			et = (EditText) findViewById(R.id.editText1);
			// Each step inflates a new layout, so the watcher is attached to the fresh EditText
			// each time.
			et.addTextChangedListener(myTextWatcher);

			sehirCagir();
		}
		private void eyaletAyarla() {
			setContentView(R.layout.wsehir);
			gosterilenEyaletler = new ArrayList<Yer>();
			mod=1;
			if (!HaveNetworkConnection()){
				Toast.makeText(SehirSecActivity.this, R.string.internetyok, Toast.LENGTH_SHORT).show();
			}

			lv = (ListView) findViewById(R.id.listView1);
			lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));	
			lv.setOnItemClickListener(null);

			TextView tv;	
			tv = (TextView) findViewById(R.id.textView2);
			tv.setText(R.string.sehirsec);
			tv = (TextView) findViewById(R.id.textView1);
			tv.setText(ulke);
			EditText et ;
			et = (EditText) findViewById(R.id.editText1);
			et.addTextChangedListener(myTextWatcher);
			
			// The thread only calls eyaletCagir, which starts its own fetch thread and posts code
			// 7 when done.
			new Thread() {
				public void run() {
					gosterilenEyaletler=new ArrayList<Yer>();
					eyaletCagir();
				};
			}.start();
		}
		
		private AdapterView.OnItemClickListener ulkeClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				mod =1;
				
				// position indexes the shown, possibly filtered list, so it must be read from
				// gosterilenUlkeler and not ulkeler.
				secilenUlke=gosterilenUlkeler.get(position);
				isState = secilenUlke.isEyaletVar();
				
				if(isState)
				{
					mod = 1;
					eyaletAyarla();
					
				}
				else{
					mod = 2;
					sehirAyarla();
				}
			}
		}; 
		
		/**
		 * secilenEyalet keeps its value until another state is chosen. SehirleriGetir ignores it
		 * while isState is false.
		 */
		private AdapterView.OnItemClickListener eyaletClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				mod =2;
				
				secilenEyalet=gosterilenEyaletler.get(position);
				sehirAyarla();
			}
		}; 

		// Selecting a city does nothing here.
		private AdapterView.OnItemClickListener sehirClick = new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
			}
		};

		// Filters the list of the current step by the typed prefix.
		private TextWatcher myTextWatcher = new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Matching uses startsWith against the upper-cased text, so it is case-sensitive
				// on the stored names, and empty text matches every entry. With dil 1
				// Locale.ENGLISH turns "i" into "I"; otherwise the device locale applies, and
				// under a Turkish locale "i" becomes "İ".
				if(mod==0){
					int i;
					gosterilenUlkeler = new ArrayList<Yer>();
					for(i=0;i<ulkeler.size();i++){
						if (dil == 1) {
							if(ulkeler.get(i).getAdi().startsWith(s.toString().toUpperCase(Locale.ENGLISH))){
								gosterilenUlkeler.add(ulkeler.get(i));

							}
						} else {
							if(ulkeler.get(i).getAdi().startsWith(s.toString().toUpperCase())){
								gosterilenUlkeler.add(ulkeler.get(i));

							}
						}
					}
					// The rebuilt list is bound through the handler.
					listeGeldi.sendEmptyMessage(3);
				}
				else if(mod==2){
					int i;
					gosterilenSehirler = new ArrayList<Yer>();
					for(i=0;i<sehirler.size();i++){
						if (dil == 1) {
							if(sehirler.get(i).getAdi().startsWith(s.toString().toUpperCase(Locale.ENGLISH))){
								gosterilenSehirler.add(sehirler.get(i));

							}
						} else {
							if(sehirler.get(i).getAdi().startsWith(s.toString().toUpperCase())){
								gosterilenSehirler.add(sehirler.get(i));

							}
						}
					}
					listeGeldi.sendEmptyMessage(4);	
				}
				else if(mod==1)
				{
					int i;
					gosterilenEyaletler = new ArrayList<Yer>();
					for(i=0;i<eyaletler.size();i++){
						if (dil == 1) {
							if(eyaletler.get(i).getAdi().startsWith(s.toString().toUpperCase(Locale.ENGLISH))){
								gosterilenEyaletler.add(eyaletler.get(i));

							}
						} else {
							if(eyaletler.get(i).getAdi().startsWith(s.toString().toUpperCase())){
								gosterilenEyaletler.add(eyaletler.get(i));

							}
						}
					}
					listeGeldi.sendEmptyMessage(8);
				}
			}

			public void afterTextChanged(Editable s) {

			}
		};

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {

				// From the state or city step, back returns to the country step, which fetches the
				// countries again.
				if(mod==1){

					isState=false;
					ulkeAyarla();
				}
				else if(mod==2){
					
					isState=false;
					ulkeAyarla();
					
				}
				else{
					// From the country step, back leaves for YontemSecActivity and closes this
					// screen.
					Intent intent = new Intent(SehirSecActivity.this, YontemSecActivity.class);
					startActivity(intent);
					finish();
				}
				return true;
			} else
				return super.onKeyDown(keyCode, event);
		}

		public boolean HaveNetworkConnection() {
			boolean HaveConnectedWifi = false;
			boolean HaveConnectedMobile = false;

			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo[] netInfo = cm.getAllNetworkInfo();
			// Only type names WIFI and MOBILE count; if the only connected network is of another
			// type, this returns false.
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

		public void UlkeleriGetir(){
			ulkeler = new ArrayList<Yer>();
			int sessionId=EzanSessionV2.getSessionKey();			
			// The reply is read as a JSON array of objects with Id, Adi and EyaletleriVar.
			String url="http://svc.prayerservice.example/prayer.svc/countries/"+sessionId+"/json";
			String cevap=submitToServer(url);
			try
			{
				// Turkey is always listed first, with states.
				Yer turkiye=new Yer();
				turkiye.setId(187);
				turkiye.setAdi("TURKIYE");
				turkiye.setEyaletVar(true);
				ulkeler.add(turkiye);
				
				JSONArray jsonArray = new JSONArray(cevap);
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					Yer y=new Yer();
					
					y.setId(jsonObject.getInt("Id"));
					y.setAdi(jsonObject.getString("Adi"));
					y.setEyaletVar(jsonObject.getBoolean("EyaletleriVar"));
					ulkeler.add(y);
				}
			}
			catch (Exception e) {


				// submitToServer returns "0" on failure, which new JSONArray rejects, so failed
				// requests end here too. The thread in ulkeAyarla still posts code 0 afterwards,
				// showing whatever was added before the failure, at least Turkey.
				listeGeldi.sendEmptyMessage(2);

			}

		}
		public void SehirleriGetir(int ulkeId,Yer eyalet){
			sehirler = new ArrayList<Yer>();
			int sessionId=EzanSessionV2.getSessionKey();
			String param;
			
			// Example: country 187 with state 5 requests cities/187/5/...; a country without
			// states requests cities/187/0/.... eyalet is read only in the first branch, so it may
			// be null when isState is false.
			if(isState)
			{
				param = eyalet.getId()+"";
			}
			else{
				param = "0";
			}
			String url="http://svc.prayerservice.example/prayer.svc/cities/"+ulkeId+"/"+param+"/"+sessionId+"/json";
			String cevap=submitToServer(url);
			try
			{
				JSONArray jsonArray = new JSONArray(cevap);
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					Yer y=new Yer();
					
					y.setId(jsonObject.getInt("Id"));
					y.setAdi(jsonObject.getString("Adi"));
					sehirler.add(y);
				}
			}
			catch (Exception e) {


				listeGeldi.sendEmptyMessage(2);

			}

		}
		
		public void EyaletleriGetir(int ulkeId){
			eyaletler = new ArrayList<Yer>();
			int sessionId=EzanSessionV2.getSessionKey();
			
			// Each element needs Id and Adi; a missing key throws and posts code 2, keeping the
			// states parsed up to that point.
			String url="http://svc.prayerservice.example/prayer.svc/states/"+ulkeId+"/"+sessionId+"/json";
			String cevap=submitToServer(url);
			try
			{
				JSONArray jsonArray = new JSONArray(cevap);
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject jsonObject=jsonArray.getJSONObject(i);
					Yer y=new Yer();
					
					y.setId(jsonObject.getInt("Id"));
					y.setAdi(jsonObject.getString("Adi"));
					eyaletler.add(y);
				}
			}
			catch (Exception e) {


				listeGeldi.sendEmptyMessage(2);

			}
		}

		/**
		 * Returns the body with each line followed by "\n", then trimmed. If the connection cannot
		 * be opened, or a read error happens mid-stream, it returns "0". Only spaces are escaped,
		 * as %20.
		 */
		private String submitToServer(String adres) {
			String toReturn="0";
			try {
				String kodluAdres = adres.replace(" ", "%20");
				URL url = new URL(kodluAdres);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						url.openStream()));
				StringBuilder sb = new StringBuilder();
				try {
					String line = null;
					while ((line = in.readLine()) != null) {
						sb.append(line + "\n");
					}
				} catch (IOException e) {
					e.printStackTrace();
					return toReturn;
				} finally {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				toReturn=sb.toString().trim();
			} 

			catch (Exception e) {

				e.printStackTrace();
			}

			return toReturn;
		}

		/**
		 * Shows each Yer by name in android.R.id.text1 of simple_list_item1, inflating a row only
		 * when no recycled view is passed in.
		 */
		private class myStringAdapter extends ArrayAdapter<Yer> {
			private ArrayList<Yer> items;

			public myStringAdapter(Context context, int textViewResourceId,
					ArrayList<Yer> objects) {
				super(context, textViewResourceId, objects);
				this.items = objects;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View v = convertView;
				if (v == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.simple_list_item1, null);
				}
				Yer o = items.get(position);
				if (o != null) {
					TextView isim = (TextView) v.findViewById(android.R.id.text1);
					isim.setText(o.getAdi());

				}
				return v;
			}

		}
		/**
		 * One country, state or city: the service id, the display name, and for countries whether
		 * a state must be chosen before cities.
		 */
		private class Yer{
			int id;
			String Adi;
			boolean isEyaletVar=false;

			public boolean isEyaletVar() {
				return isEyaletVar;
			}
			public void setEyaletVar(boolean isEyaletVar) {
				this.isEyaletVar = isEyaletVar;
			}
			public String getAdi() {
				return Adi;
			}
			public void setAdi(String adi) {
				Adi = adi;
			}
			public int getId() {
				return id;
			}
			public void setId(int id) {
				this.id = id;
			}

		}
	}
