/*
 * Lets the user pick up to two locations, slot 1 and slot 2, and keeps them in the "ULKE"
 * preferences. The "isdiyanet" setting in "AYARLAR" picks one of two dialogs. The list dialog
 * loads countries, optional states and cities from DiyanetHelper on worker threads; the results
 * come back to the listeGeldi handler as message codes, and each spinner selection starts the next
 * load. The GPS/search dialog gets Address lists from Geocoder or WeatherHelper2; listeGeldi2
 * shows only the reply whose tag matches sonMesajId. Tapping a frame sets secilenSehir first, and
 * every later write goes to the slot it names.
 */
package com.draverio.ezanvakti;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.DiyanetHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvakti.util.Yer;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Slot 1 is shown in tv1/tv2 and stored under ulke, sehir and sehirid; slot 2 uses tv3/tv4 and the
 * same keys with a 2 suffix. The host activity must implement HolderComm, because
 * onActivityCreated casts it.
 */
public class SehirEditActivity extends Fragment {
	private TextView tv1,tv2,tv3,tv4;
	/**
	 * These hold the current spinner choices in the list dialog. Each frame tap sets them to null,
	 * so pressing OK before the lists arrive reaches the exception path in the OK handler.
	 */
	private Yer seciliUlke, seciliSehir,seciliEyalet;
	private Spinner ulkeSpinner,sehirSpinner,eyaletSpinner;
	private ArrayList<Yer> ulkeler,sehirler,eyaletler;
	private ProgressBar pb,pb1;
	private String ulke,sehir,ulke2,sehir2;
	private LinearLayout cerceve,cerceve2;
	/**
	 * Message codes for listeGeldi. They only need to differ from each other so the switch can
	 * tell them apart.
	 */
	private final int ULKE_GELDI=0,SEHIR_GELDI=1,EYALET_GELDI=7,HATA_OLDU=2,VAKITLER_GELDI=3;
	/**
	 * Set by the country spinner when the chosen Yer has states. sehirCagir reads it inside its
	 * thread to decide whether it passes seciliEyalet.
	 */
	private boolean isEyaletVar = false;
	/**
	 * The slot the open dialog edits. The frame taps set 1 or 2; the OK handler and sehirClick
	 * treat any value other than 1 as slot 2.
	 */
	private int secilenSehir = 0;
	/**
	 * Ids from Yer.getId. VakitleriKaydet only loads a slot whose id is above 0, and silFunc
	 * resets slot 2 to 0.
	 */
	int sehirId1,sehirId2;
	/**
	 * Written by the save thread before it sends VAKITLER_GELDI, so the handler reads the finished
	 * result.
	 */
	private boolean vakitSonuc = false;
	/**
	 * Marks a save result that onPause removed, so onResume can send it again.
	 */
	private boolean vakitBekliyor = false;
	private boolean isDiyanet = true;
	private ListView lv;
	private LocationManager manager;
	private Location currentLocation;
	/**
	 * sehirlers holds the Address rows shown in the GPS/search list, and sehirClick indexes into
	 * it by the clicked position. It starts as an empty list.
	 */
	private ArrayList<Address> adresSehirler,sehirlers = new ArrayList<Address>();
	/**
	 * sonMesajId is a generation counter. Example: typing "Anka", "Ankar", "Ankara" raises it
	 * three times, and only the reply tagged with the last value is shown. mod is 1 while the GPS
	 * tab is active.
	 */
	private int mod = 0,sonMesajId = 0;
	/**
	 * The GPS/search dialog. The location listener and sehirClick reach it through this field;
	 * dialogAc uses its own local dialog.
	 */
	Dialog dialog;
	/**
	 * Placeholder contents given to WaitAdapter while a lookup runs. onActivityCreated adds the
	 * empty entry.
	 */
	private ArrayList<String> wait = new ArrayList<String>();
	/**
	 * The "local" setting from AYARLAR. When it is 1, dialogAc changes the label text.
	 */
	int bolge;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views are looked up later through getActivity().findViewById in onActivityCreated,
		// so this layout must be attached to the activity by then.
		return inflater.inflate(R.layout.sehiredit, container, false);
	}
	HolderComm hcom;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		hcom = (HolderComm) getActivity();
		wait.add("");
		cerceve=(LinearLayout)getActivity().findViewById(R.id.linearLayout1);
		cerceve2=(LinearLayout)getActivity().findViewById(R.id.linearLayout2);
		tv1=(TextView)getActivity().findViewById(R.id.textView1);
		tv2=(TextView)getActivity().findViewById(R.id.textView2);
		tv3=(TextView)getActivity().findViewById(R.id.textView3);
		tv4=(TextView)getActivity().findViewById(R.id.textView4);
		pb1=(ProgressBar)getActivity().findViewById(R.id.progressBar1);
		// A missing key gives "" or 0, which the rest of the class reads as an empty slot.
		SharedPreferences ayar = getActivity().getSharedPreferences("ULKE", 0);
		ulke = ayar.getString("ulke", "");
		sehir = ayar.getString("sehir", "");
		ulke2 = ayar.getString("ulke2", "");
		sehir2 = ayar.getString("sehir2", "");
		sehirId1=ayar.getInt("sehirid",0);
		sehirId2=ayar.getInt("sehirid2",0);
		ekraniAyarla();
			SharedPreferences p = getActivity().getSharedPreferences("AYARLAR",
				0);
		isDiyanet = p.getBoolean("isdiyanet", true);
		bolge = p.getInt("local", 0);
		cerceve.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the choices left from an earlier dialog, so a stale country or city is
				// never written into the slot being edited.
				seciliEyalet = null;
				seciliSehir = null;
				seciliUlke = null;
				isEyaletVar=false;
				secilenSehir = 1;
				if (isDiyanet)
				{
					dialogAc();			
				
				}
				else
				{
					GPSDialogAc();
				}
			}
		});
		
		cerceve2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				seciliEyalet = null;
				seciliSehir = null;
				seciliUlke = null;
				isEyaletVar=false;
				secilenSehir=2;
				if (isDiyanet)
				{
					dialogAc();
				
				}
				else
				{
					
					GPSDialogAc();
				}
				
			}
		});
		
		// In list mode, the OK button only fills the fields. This button loads the prayer times
		// for them.
		final Button btn = (Button)getActivity().findViewById(R.id.btnSave);
		if (!isDiyanet)
		{
			// The GPS/search path saves on item click, so the save button only
			// serves the list mode.
			btn.setVisibility(View.GONE);
		}
		btn.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				// A save starts only when slot 1 has a name; slot 2 alone is not enough. Disabling
				// the button stops a second save from starting. On failure the VAKITLER_GELDI
				// handler enables it again; on success the screen changes.
				final Button b = (Button)v;
				if (!sehir.equals(""))
				{
					b.setEnabled(false);
					b.setText(getString(R.string.vakityukleniyor));
					pb1.setVisibility(View.VISIBLE);
					// The loading runs off the main thread, and its result reaches the UI through
					// listeGeldi.
					new Thread()
					{
						public void run()
						{
							VakitleriKaydet();
							listeGeldi.sendEmptyMessage(VAKITLER_GELDI);
						}
					}.start();
				}
				
			}
		
		});
		// This button clears only slot 2.
		Button sil = (Button)getActivity().findViewById(R.id.button1);
		sil.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
				
				silFunc();
				
			}
		
		});
		
		
		
		
	}
	
	/**
	 * Builds the country, state and city dialog, then loads countries after it is shown. Each
	 * adapter set in listeGeldi makes its spinner report its first item as selected. That starts
	 * the next load, so the country, state and city lists fill in one after another.
	 */
	private void dialogAc()
	{
		final Dialog dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.wsehirpopup);
		dialog.setCancelable(true);
		final TextView tv = (TextView) dialog
				.findViewById(R.id.textView2);
		if (bolge==1)
		{
			tv.setText("Ilce secin");
		}
		final TextView tve = (TextView) dialog
				.findViewById(R.id.textView1);
		pb = (ProgressBar) dialog.findViewById(R.id.progressBar1);
		ulkeSpinner = (Spinner) dialog
				.findViewById(R.id.spinner1);
		eyaletSpinner = (Spinner) dialog
				.findViewById(R.id.spinner2);
		sehirSpinner = (Spinner) dialog
				.findViewById(R.id.spinner3);
		// The state row stays hidden until a country that has states is chosen.
		eyaletSpinner.setVisibility(View.GONE);
		tve.setVisibility(View.GONE);
		ulkeSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Handles a country selection. seciliUlke is set before eyaletCagir or sehirCagir
				// runs, because their threads read it.
				if (arg0.getSelectedItem() != null) {
					try {
						pb.setVisibility(View.VISIBLE);
					} catch (Exception e) {
					}
					Yer a = (Yer) arg0.getSelectedItem();
					if (a != null) {
						if (a.isEyaletVar()) {
							eyaletSpinner.setVisibility(View.VISIBLE);
							tve.setVisibility(View.VISIBLE);
							isEyaletVar = true;
						} else {
							eyaletSpinner.setVisibility(View.GONE);
							tve.setVisibility(View.GONE);
							isEyaletVar = false;
							if (bolge==1)
							{
									tv.setText("\ufffdehir Se\ufffdin");
							}
						}
						seciliUlke = a;
						if (isEyaletVar) {
							eyaletCagir();
						} else {
							sehirCagir();
						}
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
		eyaletSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			// Handles a state selection. It stores the state and then reloads cities; isEyaletVar
			// is already true, so sehirCagir passes this state.
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg0.getSelectedItem() != null) {
					try {
						pb.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}
					Yer a = (Yer) arg0.getSelectedItem();
					if (a != null) {
						seciliEyalet = a;
						sehirCagir();
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
		sehirSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg0.getSelectedItem() != null) {
					Yer a = (Yer) arg0.getSelectedItem();
					if (a != null) {
						// The id and names are only written to the slot when OK is pressed.
						seciliSehir = a;
					}
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
				
			}
			
		});
		
		// The OK button only copies the chosen names and ids into the slot fields and labels; it
		// writes nothing to ULKE.
		Button tamam = (Button)dialog.findViewById(R.id.button1);
			tamam.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v) {
					// If a list has not arrived or nothing is selected, the null access jumps to
					// the catch, which returns without dismissing, so the dialog stays open.
					try {
						if (ulkeler.size() > 0) {
							if (secilenSehir == 1)
							{
								ulke=seciliUlke.getAdi();
							}
							else
							{
								ulke2=seciliUlke.getAdi();
							}
						}
					
							// An empty city list clears the slot's name, so the label below falls
							// back to the sehirsec prompt.
							if (sehirler.size() > 0) {
								if (secilenSehir == 1)
								{
									sehir=seciliSehir.getAdi();
									sehirId1 = seciliSehir.getId();
								}
								else
								{
									sehir2=seciliSehir.getAdi();
									sehirId2 = seciliSehir.getId();
								}
							}
							else
							{
								if (secilenSehir == 1)
								{
									sehir="";
								}
								else
								{
									sehir2="";
								}
							}
					} catch (Exception e) {
						return;
					}
					if (secilenSehir == 1)
					{
						if (!sehir.equalsIgnoreCase(""))
						{
							tv1.setText(ulke);
							tv2.setText(sehir);
						}
						else
						{
							tv1.setText(getString(R.string.sehirsec));
						}
					}
					else
					{
						if (!sehir2.equalsIgnoreCase(""))
						{
							tv3.setText(ulke2);
							tv4.setText(sehir2);
						}
						else
						{
							tv3.setText(getString(R.string.sehirsec));
						}

					}
					dialog.dismiss();
				}
				
			});
		
		dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		dialog.show();
		
		// Countries load only after the dialog is shown, so the spinner listeners are already in
		// place when ULKE_GELDI sets the adapter.
		new Thread()
		{
			public void run()
			{
				UlkeleriGetir();
				listeGeldi.sendEmptyMessage(ULKE_GELDI);
			}
		}.start();
		
	}
	
	/**
	 * Reads seciliUlke on the worker thread, so the caller must set it first.
	 */
	private void eyaletCagir() {
		new Thread() {
			public void run() {
				EyaletleriGetir(seciliUlke.getId());
				listeGeldi.sendEmptyMessage(EYALET_GELDI);
			}
		}.start();

	}

	/**
	 * Does nothing while no country is chosen.
	 */
	private void sehirCagir() {
		if (seciliUlke != null) {
			new Thread() {
				public void run() {
					if (isEyaletVar) {
						SehirleriGetir(seciliUlke.getId(), seciliEyalet);
					} else {
						SehirleriGetir(seciliUlke.getId(), null);
					}
					listeGeldi.sendEmptyMessage(SEHIR_GELDI);
				}
			}.start();
		}

	}

	/**
	 * The handler is created with the fragment, so its messages run on the main thread. An empty
	 * list leaves the spinner's old adapter in place. A null list makes size() throw, and the
	 * outer catch absorbs it; the getter has already queued HATA_OLDU, so that toast shows first.
	 */
	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case ULKE_GELDI:
					if (ulkeler.size() > 0) {
						ulkeSpinner.setAdapter(new myStringAdapter(
								getActivity(), R.layout.simple_list_item2,
								ulkeler));
					}
					break;

				case SEHIR_GELDI:

					try {
						if (sehirler != null && sehirler.size() > 0) {
							sehirSpinner.setAdapter(new myStringAdapter(
									getActivity(), R.layout.simple_list_item2,
									sehirler));
						}
						// The progress bar shown on a country or state selection is hidden only
						// when a city result arrives, because every selection ends in a city load.
						pb.setVisibility(View.INVISIBLE);
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				case EYALET_GELDI:
					if (eyaletler.size() > 0) {
						eyaletSpinner.setAdapter(new myStringAdapter(
								getActivity(), R.layout.simple_list_item2,
								eyaletler));
					}
					break;
					
				case HATA_OLDU:
					Toast.makeText(getActivity(),
							R.string.webservisihatasi, Toast.LENGTH_SHORT)
							.show();
					break;
				
				// On success, hcom replaces this screen with AyarlarYeniActivity. On failure, the
				// button and its label are restored.
				case VAKITLER_GELDI:
					if (vakitSonuc)
					{
						hcom.startFragment(new AyarlarYeniActivity(), 20);
					}
					else
					{
						Button btn2 = (Button)getActivity().findViewById(R.id.btnSave);
						btn2.setText(getString(R.string.kaydet));
						pb1.setVisibility(View.GONE);
						btn2.setEnabled(true);
						Toast.makeText(getActivity(),
								R.string.webservisihatasi, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Clears slot 2 in ULKE, including its two long values, and in the fields and labels. apply()
	 * saves the change in the background.
	 */
	private void silFunc()
	{	

		SharedPreferences ayar = getActivity().getSharedPreferences("ULKE", 0);
			Editor edit = ayar.edit();			
			edit.putString("ulke2", "");
			edit.putString("sehir2", "");
			edit.putInt("sehirid2", 0);
			edit.putLong("ramazanbayrami2", 0);
			edit.putLong("kurbanbayrami2", 0);

			edit.apply();
			ulke2="";
			sehir2="";
			sehirId2=0;
			tv3.setText(getString(R.string.sehirsec));
			tv4.setText("");
		
	}
	
	/**
	 * Does the same as the delete button's listener.
	 */
	public void buttonClick(View v)
	{
		silFunc();
	}
	
	/**
	 * Fills each slot's labels, showing the sehirsec prompt when the name is empty. It also shows
	 * a toast when there is no connection. It runs at startup and after a GPS/search pick.
	 */
	private void ekraniAyarla()
	{
		if (sehir.equals("")) {
			tv1.setText(getString(R.string.sehirsec));
			tv2.setText("");
		} else {
			tv1.setText(ulke);
			tv2.setText(sehir);
		}

		if (sehir2.equals("")) {
			tv3.setText(getString(R.string.sehirsec));
			tv4.setText("");
		} else {
			tv3.setText(ulke2);
			tv4.setText(sehir2);
		}
		if (!HaveNetworkConnection())
		{
			Toast.makeText(getActivity(), R.string.internetyok, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Returns true only if a network whose type name is WIFI or MOBILE is connected. Example: a
	 * device with only an ethernet link gets false.
	 */
	public boolean HaveNetworkConnection() 
	{
	    boolean HaveConnectedWifi = false;
	    boolean HaveConnectedMobile = false;

	    ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	    for (NetworkInfo ni : netInfo) 
	    {
	        if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	            if (ni.isConnected())
	                HaveConnectedWifi = true;
	        if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	            if (ni.isConnected())
	                HaveConnectedMobile = true;
	    }
	    return HaveConnectedWifi || HaveConnectedMobile;
	}
	
	/**
	 * Runs on the save thread. A slot with id 0 is skipped and counts as a success. Example: slot
	 * 1 loads fine and slot 2 has id 0, so s1 and s2 are both true and vakitSonuc is true.
	 */
	private void VakitleriKaydet()
	{

		VakitleriYukleyici vy = new VakitleriYukleyici(getActivity());

		boolean s1=true,s2=true;
		if (sehirId1>0)
			s1 = vy.VakitleriGetir(ulke,sehir,sehirId1, 1);
		if (sehirId2>0)
			s2 = vy.VakitleriGetir2(ulke2,sehir2,sehirId2);
		vakitSonuc = s1&s2;
	}
	
    @Override
    public void onPause() {
        super.onPause();
        // Drops a pending save result, so it doesn't navigate or touch views while paused. It is
        // sent again on resume.
        if (listeGeldi.hasMessages(VAKITLER_GELDI)) {
            vakitBekliyor = true;
            listeGeldi.removeMessages(VAKITLER_GELDI);
        }
    }

    /**
     * Sends the result that onPause removed, so the move to the next screen or the button reset
     * still happens once the fragment is visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (vakitBekliyor) {
            vakitBekliyor = false;
            listeGeldi.sendEmptyMessage(VAKITLER_GELDI);
        }
    }

    /**
     * Stops location updates so the listener, which uses lv and dialog, is not called after the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (manager != null)
            manager.removeUpdates(locationListener);
    }
	
	/**
	 * Shows an Address as its country, admin area and sub-admin area joined by commas, skipping
	 * null parts. Example: country "Türkiye", admin area "Ankara" and no sub-admin area give
	 * "Türkiye,Ankara".
	 */
	private class myStringAdapters extends ArrayAdapter<Address> {

		private ArrayList<Address> items;

		public myStringAdapters(Context context, int textViewResourceId,
				ArrayList<Address> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses convertView when the list gives one and only inflates a row when it is null.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item1, null);
			}
			Address o = items.get(position);
			if (o != null) {
				StringBuilder t = new StringBuilder();
				TextView isim = (TextView) v.findViewById(android.R.id.text1);
				if (o.getCountryName() != null)
				{
					t.append(o.getCountryName());
				}
				if (o.getAdminArea() != null)
				{
					t.append("," + o.getAdminArea());
				}
				if (o.getSubAdminArea() != null)
				{
					t.append("," + o.getSubAdminArea());
				}
				isim.setText(t.toString());
				isim.setTextColor(Color.BLACK);
			}
			return v;
		}
	}
	
	/**
	 * Only the closed spinner view shows getAdi. The dropdown rows come from ArrayAdapter's own
	 * getDropDownView.
	 */
	private class myStringAdapter extends ArrayAdapter<Yer> {

		private ArrayList<Yer> items;

		public myStringAdapter(Context context, int textViewResourceId,
				ArrayList<Yer> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item2, null);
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
	 * Receives updates that gpsAc requests when it has no recent fix.
	 */
	private LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		// When a provider is turned on while the GPS tab is active, the lookup starts again.
		@Override
		public void onProviderEnabled(String provider) {
			if (mod == 1)
				gpsAc();
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(final Location location) {
			currentLocation = location;
			lv.setAdapter(new WaitAdapter(getActivity()
					.getApplicationContext(), 0, wait));
			((TextView) dialog.findViewById(R.id.textView2))
					.setVisibility(View.GONE);
			sonMesajId++;
			if (HaveNetworkConnection()) {
				new Thread() {
					public void run() {
						// If the user switches tab or searches again before this reply is posted,
						// the counter moves on and listeGeldi2 ignores the reply.
						int suankiMesaj = sonMesajId;
						WeatherHelper2 wh = new WeatherHelper2();
						sehirlers = wh.getSehirFromLatLon(
								getActivity().getApplicationContext(),
								(float) currentLocation.getLatitude(),
								(float) currentLocation.getLongitude());
						listeGeldi2.sendEmptyMessageDelayed(suankiMesaj, 50);
					}
				}.start();
			} else {
				Toast.makeText(
						getActivity().getApplicationContext(),
						getString(R.string.internetyok),
						Toast.LENGTH_LONG).show();
			}
			if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
				manager.removeUpdates(locationListener);
			}
		}
	};

	/**
	 * A search starts only when the text is longer than 3 characters. Shorter text removes the
	 * list's adapter.
	 */
	private TextWatcher myTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(final CharSequence s, int start, int before,
				int count) {
			if (s.length() > 3) {
				lv.setAdapter(new WaitAdapter(getActivity(), 0, wait));
				sonMesajId++;
				if (HaveNetworkConnection()) {
					// The result travels with the message, so only the current search sets
					// sehirlers.
					new WeatherHelper2().getSehirFromNameAsync(getActivity(), s.toString(), listeGeldi2, sonMesajId);

				} else {
					Toast.makeText(getActivity(),
							getString(R.string.internetyok),
							Toast.LENGTH_LONG).show();
				}
			} else {
				lv.setAdapter(null);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};
	
	/**
	 * Builds the search/GPS dialog and keeps it in the dialog field for the listeners. The
	 * linearLayout1 tab is name search (mod 0) and the linearLayout2 tab is GPS (mod 1). A click
	 * on a result saves it through sehirClick.
	 */
	private void GPSDialogAc()
	{
		dialog = new Dialog(getActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.setContentView(R.layout.wgpssehirekle);
		dialog.setCancelable(true);
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				// Closing the dialog ends any location request it started.
				if (manager != null)
					manager.removeUpdates(locationListener);
			}
		});
		dialog.getWindow().addFlags(LayoutParams.FLAG_BLUR_BEHIND);
		dialog.getWindow().setWindowAnimations(android.R.anim.fade_in);
		dialog.show();

		lv = (ListView) dialog.findViewById(R.id.listView1);
        final EditText et = (EditText) dialog.findViewById(R.id.editText1);
        et.addTextChangedListener(myTextWatcher);
		LinearLayout btn2 = (LinearLayout) dialog.findViewById(R.id.linearLayout2);
		btn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// mod is set before gpsAc so that onProviderEnabled can retry. The new sonMesajId
				// drops any search reply still on its way.
				mod = 1;
				sonMesajId++;
				gpsAc();
				lv.setAdapter(new WaitAdapter(getActivity(), 0,
						wait));
				TextView tv = (TextView) dialog
						.findViewById(R.id.textView2);
				tv.setVisibility(View.VISIBLE);
				tv.setText(getString(R.string.konumbekliyor));
				((TextView) dialog.findViewById(R.id.button3))
						.setTextColor(Color.WHITE);
				((TextView) dialog.findViewById(R.id.button2))
						.setTextColor(Color.GRAY);
				ImageView iv = (ImageView) dialog
						.findViewById(R.id.imageView2);
				iv.setVisibility(View.VISIBLE);
				ImageView iv1 = (ImageView) dialog
						.findViewById(R.id.imageView1);
				iv1.setVisibility(View.GONE);
				EditText et = (EditText) dialog
						.findViewById(R.id.editText1);
				et.setVisibility(View.GONE);
			}
		});

		LinearLayout btn1 = (LinearLayout) dialog.findViewById(R.id.linearLayout1);
		btn1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching back to search discards pending GPS replies and clears both the list
				// and the text box.
				sonMesajId++;
				mod = 0;
				lv.setAdapter(null);
				TextView tv = (TextView) dialog
						.findViewById(R.id.textView2);
				tv.setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.button2))
						.setTextColor(Color.WHITE);
				((TextView) dialog.findViewById(R.id.button3))
						.setTextColor(Color.GRAY);
				ImageView iv = (ImageView) dialog
						.findViewById(R.id.imageView1);
				iv.setVisibility(View.VISIBLE);
				ImageView iv1 = (ImageView) dialog
						.findViewById(R.id.imageView2);
				iv1.setVisibility(View.GONE);
				EditText et = (EditText) dialog
						.findViewById(R.id.editText1);
				et.setText("");
				et.setVisibility(View.VISIBLE);
			}
		});
	}
	
	// Only the reply to the most recent lookup is shown; older replies are ignored
	private Handler listeGeldi2 = new Handler() {
		// When arg1 is 1, msg.obj carries the result list; otherwise the list the posting code
		// already put into sehirlers is shown. Rows are clickable only when the list has entries.
		public void handleMessage(Message msg)
		{
		if (msg.what == sonMesajId)
		{
			if (msg.arg1 == 1)
			{
				sehirlers = (ArrayList<Address>) msg.obj;
			}
			lv.setAdapter(new myStringAdapters(getActivity(),
					R.layout.simple_list_item1, sehirlers));
			if (sehirlers.size() > 0) {
				lv.setOnItemClickListener(sehirClick);
			} else {
				lv.setOnItemClickListener(null);
			}
		}
		}
	};
	/**
	 * Saves the clicked Address straight into ULKE for the active slot, with no id. It then
	 * refreshes the labels, and dismissing the dialog stops location updates. The name is the most
	 * specific part present. Example: no sub-admin area and admin area "Izmir" give "Izmir".
	 */
	private AdapterView.OnItemClickListener sehirClick = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> v, View vv, int i, long l) {
			Address s = sehirlers.get(i);
			SharedPreferences ayar = getActivity().getSharedPreferences(
					"ULKE", 0);
			SharedPreferences.Editor edit = ayar.edit();
			String sehirAdi;
			if (s.getSubAdminArea() != null)
			{
				sehirAdi = s.getSubAdminArea();
			}
			else if (s.getAdminArea() != null)
			{
				sehirAdi = s.getAdminArea();
			}
			else
			{
				sehirAdi = s.getCountryName();
			}
			
			if (secilenSehir == 1) {
				   // The coordinates are stored as strings built by concatenation; for example,
				   // 39.93 becomes "39.93".
				   edit.putString("glat", "" + s.getLatitude());
					edit.putString("glon", "" + s.getLongitude());
					edit.putString("ulke", s.getCountryName());
					edit.putString("sehir", sehirAdi);
					
					ulke = s.getCountryName();
					
					sehir = sehirAdi;
			} else {

				edit.putString("glat2", "" + s.getLatitude());
				edit.putString("glon2", "" + s.getLongitude());
				edit.putString("ulke2", s.getCountryName());
				edit.putString("sehir2", sehirAdi);

				ulke2 = s.getCountryName();
				sehir2 = sehirAdi;

			}
			edit.apply();
			ekraniAyarla();
			dialog.dismiss();
		}
	};
	
	/**
	 * Uses a recent last-known fix when one exists. Otherwise it asks the best enabled coarse
	 * provider for updates. A missing location permission ends in the SecurityException toast.
	 */
	private void gpsAc() {
		try {
			manager = (LocationManager) getActivity().getSystemService(
					Context.LOCATION_SERVICE);

			// Get the last location measured by the device
			Location bestResult = null;
			// Keeps the last-known fix with the smallest accuracy radius among those no older
			// than bestTime (60 * 60 * 1000 = 3,600,000 ms).
			float bestAccuracy = Float.MAX_VALUE;
			long bestTime = 60 * 60 * 1000;
			List<String> matchingProviders = manager.getAllProviders();
			for (String provider : matchingProviders) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					float accuracy = location.getAccuracy();
					long time = location.getTime();

					// Example: fix A is 30 m accurate and 10 minutes old, and fix B is 10 m
					// accurate and two hours old. A is kept because B is older than the limit. The
					// first fix inside the limit always beats Float.MAX_VALUE.
					if (time > System.currentTimeMillis() - bestTime && accuracy < bestAccuracy) {
						bestResult = location;
						bestAccuracy = accuracy;
					}
				}
			}

			if (bestResult == null) {
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setAltitudeRequired(false);
				criteria.setBearingRequired(false);
				criteria.setCostAllowed(true);
				criteria.setPowerRequirement(Criteria.POWER_MEDIUM);
				// The true argument limits the choice to enabled providers. When none is enabled
				// nothing is requested, and the waiting text stays on screen.
				String provider = manager.getBestProvider(criteria, true);
				if (provider != null) {
					// Asks for updates at most every 5000 ms and after 5000 m of movement. The
					// listener removes itself after the first one.
					manager.requestLocationUpdates(provider, 5000, 5000, locationListener);
				}
			} else {
				sonMesajId++;
				int suankiMesaj = sonMesajId;
				currentLocation = bestResult;
				TextView tv = (TextView) dialog.findViewById(R.id.textView2);
				tv.setVisibility(View.GONE);
				try {
					Geocoder gc = new Geocoder(getActivity()
							.getApplicationContext());
					// The geocoding runs on the calling thread and asks for one result. If it
					// throws, a toast is shown and sehirlers keeps its earlier contents, which are
					// still posted below.
					sehirlers = (ArrayList<Address>) gc.getFromLocation(
							currentLocation.getLatitude(),
							currentLocation.getLongitude(), 1);
				} catch (Exception e) {
					Toast.makeText(getActivity().getApplicationContext(),
							getString(R.string.hata), Toast.LENGTH_SHORT).show();
				}
				listeGeldi2.sendEmptyMessageDelayed(suankiMesaj, 50);
			}
		} catch (SecurityException e) {
		    Toast.makeText(
					getActivity().getApplicationContext(),
					"Security Exception Please Permit App to Access Location Services",
					Toast.LENGTH_LONG).show();
		}
	}

    /**
     * Runs on a worker thread. A null result queues HATA_OLDU before the caller sends ULKE_GELDI.
     */
    public void UlkeleriGetir()
	{
		ulkeler = DiyanetHelper.UlkeleriGetir();
		if (ulkeler==null)
		{
			listeGeldi.sendEmptyMessage(HATA_OLDU);
		}
	}
	
	/**
	 * The third argument is true only when a state is given.
	 */
	public void SehirleriGetir(int ulkeId,Yer eyalet)
	{
		if (eyalet==null)
		{
			sehirler = DiyanetHelper.SehirleriGetir(ulkeId, eyalet,false);
		}
		else
		{
			sehirler = DiyanetHelper.SehirleriGetir(ulkeId, eyalet,true);
		}
		if (sehirler==null)
		{
			listeGeldi.sendEmptyMessage(HATA_OLDU);
		}
	}
	
	/**
	 * A null result queues HATA_OLDU; the EYALET_GELDI case that follows then fails on size() and
	 * its catch absorbs the error.
	 */
	public void EyaletleriGetir(int ulkeId)
	{
		eyaletler = DiyanetHelper.EyaletleriGetir(ulkeId);
		if (eyaletler==null)
		{
			listeGeldi.sendEmptyMessage(HATA_OLDU);
		}
	}
}
