/*
 * Lets the user choose a city either by typing a name or from the device's location, then saves it
 * and moves on to the next wizard screen. Typing three or more characters starts an async name
 * lookup. The location button asks for permission, then uses a recent cached fix or waits for a
 * live update, and reverse-geocodes it to one address. Each path posts to listeGeldi stamped with
 * sonMesajId, which every mode switch, search and fix increments, so only the newest result
 * reaches the list. The shared sehirler list backs both the adapter and the click handler.
 */
package com.draverio.ezanvakti.wizard;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.util.WaitAdapter;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.List;

public class GPSSehirSecActivity extends AppCompatActivity {
	private ListView lv;
	private LocationManager manager;
	/**
	 * Stamp for the newest pending list result; it is used as Message.what, and the handler
	 * ignores any message whose what no longer matches.
	 */
	private int sonMesajId = 0;
   private final static int REQUEST_LOCATION = 2;
	private Location currentLocation;
	private int mod = 0; // 0 search by name, 1 GPS
	/**
	 * Holds one empty entry so WaitAdapter can show a single placeholder row while a lookup runs.
	 */
	private ArrayList<String> wait = new ArrayList<>();
	/**
	 * Addresses currently shown; sehirClick indexes it by list position, so it must always match
	 * the adapter's data.
	 */
	private ArrayList<Address> sehirler = new ArrayList<>();


	private Handler listeGeldi = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Example: a search is sent with id 3, then the user taps the location button, which
			// makes it 4; the message with what 3 arrives and is dropped.
			if (msg.what == sonMesajId) {
				// A name search sends its list with the message; the location lookups set sehirler.
				if (msg.obj != null)
					sehirler = (ArrayList<Address>) msg.obj;
				lv.setAdapter(new myStringAdapter(getApplicationContext(), R.layout.simple_list_item1, sehirler));
				if (sehirler.size() > 0) {
					// A click listener is set only when rows exist, because sehirClick reads
					// sehirler by position.
					lv.setOnItemClickListener(sehirClick);
				} else {
					lv.setOnItemClickListener(null);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wait.add("");
		setContentView(R.layout.wgpssehirekle);
		lv = (ListView) findViewById(R.id.listView1);
		EditText et = (EditText) findViewById(R.id.editText1);
		et.addTextChangedListener(myTextWatcher);

		LinearLayout btn2 = (LinearLayout) findViewById(R.id.linearLayout2);
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Bumping the id discards any name search still in flight. Clearing
				// currentLocation lets onResume retry gpsAc if this attempt gets no fix.
				mod = 1;
            sonMesajId++;
            currentLocation = null;
				lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
				TextView tv = (TextView) findViewById(R.id.textView2);
				tv.setVisibility(View.VISIBLE);
				tv.setText(getString(R.string.konumbekliyor));
				((TextView) findViewById(R.id.button3)).setTextColor(Color.WHITE);
				((TextView) findViewById(R.id.button2)).setTextColor(Color.GRAY);
				ImageView iv = (ImageView) findViewById(R.id.imageView2);
				iv.setVisibility(View.VISIBLE);
				ImageView iv1 = (ImageView) findViewById(R.id.imageView1);
				iv1.setVisibility(View.GONE);
				EditText et = (EditText) findViewById(R.id.editText1);
				et.setVisibility(View.GONE);
				checkPermissionAndRequest();
			}

		});

		LinearLayout btn1 = (LinearLayout) findViewById(R.id.linearLayout1);
		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
            sonMesajId++;
				mod = 0;
				// manager is set only once gpsAc has run. Removing the listener stops a late fix
				// from replacing the list after returning to name search.
				if (manager != null) {
					try {
						manager.removeUpdates(locationListener);
					} catch (SecurityException ignored) {
					}
				}
				lv.setAdapter(null);
				TextView tv = (TextView) findViewById(R.id.textView2);
				tv.setVisibility(View.GONE);
				((TextView) findViewById(R.id.button2)).setTextColor(Color.WHITE);
				((TextView) findViewById(R.id.button3)).setTextColor(Color.GRAY);
				ImageView iv = (ImageView) findViewById(R.id.imageView1);
				iv.setVisibility(View.VISIBLE);
				ImageView iv1 = (ImageView) findViewById(R.id.imageView2);
				iv1.setVisibility(View.GONE);
				EditText et = (EditText) findViewById(R.id.editText1);
				et.setText("");
				et.setVisibility(View.VISIBLE);
			}

		});
	}

	private TextWatcher myTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

			// Example: "an" clears the list, while "ank" starts a lookup.
			if (s.length() > 2) {
				lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
				sonMesajId++;
				// The lookup runs on a thread. Its list comes with the message, stamped with the id
				// taken before the lookup, so a mode switch or newer search makes it stale.
				new WeatherHelper2().getSehirFromNameAsync(getApplicationContext(), s.toString(), listeGeldi, sonMesajId);

			} else {
				lv.setAdapter(null);
			}

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
	private AdapterView.OnItemClickListener sehirClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Address s = sehirler.get(position);
			// The saved city name prefers the sub-admin area, then the admin area, then the
			// country name.
			String sehirAdi;
			if (s.getSubAdminArea() != null) {
				sehirAdi = s.getSubAdminArea();
			} else if (s.getAdminArea() != null) {
				sehirAdi = s.getAdminArea();
			} else {
				sehirAdi = s.getCountryName();
			}

			SharedPreferences ayar = getSharedPreferences("ULKE", 0);
			SharedPreferences.Editor edit = ayar.edit();
			// Coordinates are stored as strings built by concatenating with an empty string.
			edit.putString("glat", "" + s.getLatitude());
			edit.putString("glon", "" + s.getLongitude());
			edit.putString("ulke", s.getCountryName());
			edit.putString("sehir", sehirAdi);
			edit.apply();
			getSharedPreferences("AYARLAR", 0).edit().putBoolean("isdiyanet", false).apply();
			Intent intent = new Intent(GPSSehirSecActivity.this, VakitlerWizardActivity.class);
			startActivity(intent);
			finish();
		}

	};


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// In name mode, back returns to YontemSecActivity. In location mode it is consumed and
		// does nothing. Returning true in both cases suppresses the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mod != 1) {
				Intent intent = new Intent(this, YontemSecActivity.class);
				startActivity(intent);
				finish();
			}
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@SuppressWarnings("deprecation")
	public boolean HaveNetworkConnection() {
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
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

   /**
    * When permission is missing, the outcome arrives later in onRequestPermissionsResult under
    * REQUEST_LOCATION.
    */
   private void checkPermissionAndRequest() {
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) !=
            PackageManager.PERMISSION_GRANTED) {
         ActivityCompat.requestPermissions(this,
               new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
      } else {
         gpsAc();
      }
   }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode == REQUEST_LOCATION) {
			// Only one permission is requested, so exactly one result is expected. An empty array,
			// as from a cancelled dialog, counts as a denial.
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				gpsAc();
			} else {
				Toast.makeText(this,
						"Security Exception Please Permit App to Access Location Services",
						Toast.LENGTH_LONG).show();
			}
		}
   }

	/**
	 * Uses the most accurate cached fix from any provider if it is recent enough. Otherwise it
	 * registers locationListener and lets onLocationChanged finish the job. Any SecurityException
	 * becomes a toast.
	 */
	private void gpsAc() {

		try {

			manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			Location bestResult = null;
			float bestAccuracy = Float.MAX_VALUE;

			// only accept cached fixes from the last 12 hours
			long minTime = System.currentTimeMillis() - 1000 * 60 * 60 * 12;

			List<String> matchingProviders = manager.getAllProviders();
			for (String provider : matchingProviders) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					float accuracy = location.getAccuracy();
					long time = location.getTime();

					// A smaller accuracy value means a tighter radius, so a 20 m fix replaces a
					// 500 m one.
					if (time > minTime && accuracy < bestAccuracy) {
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

				// Passing true limits the choice to enabled providers. With none enabled the
				// result is null, nothing is requested, and the waiting text stays on screen.
				String provider = manager.getBestProvider(criteria, true);

				if (provider != null) {
					// The arguments are a 5000 ms and 5000 m minimum between updates. The listener
					// unregisters itself after its first fix.
					manager.requestLocationUpdates(provider, 5000, 5000, locationListener);
				}

			} else {
				sonMesajId++;
				// The stamp is captured before the lookup, so the message carries this lookup's id
				// even if a later action bumps sonMesajId.
				int suankiMesaj = sonMesajId;
				currentLocation = bestResult;
				TextView tv = (TextView) findViewById(R.id.textView2);
				tv.setVisibility(View.GONE);
				try {
					Geocoder gc = new Geocoder(getApplicationContext());
					// The lookup asks for at most one address and runs synchronously on the
					// calling thread.
					sehirler = (ArrayList<Address>) gc.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
					if (sehirler == null) {
						sehirler = new ArrayList<>();
					}
				} catch (Exception e) {
					sehirler = new ArrayList<>();
					Toast.makeText(getApplicationContext(), getString(R.string.hata), Toast.LENGTH_SHORT).show();
				}
				// An empty message is sent because the handler reads sehirler directly when
				// msg.obj is null.
				listeGeldi.sendEmptyMessageDelayed(suankiMesaj, 50);
			}
      } catch (SecurityException e) {
         Toast.makeText(getApplicationContext(),
               "Security Exception Please Permit App to Access Location Services",
               Toast.LENGTH_LONG).show();
		}

	}

	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
			try {
				// This registers for the GPS provider only while the screen is in location mode.
				if (mod == 1) {
					manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5000, this);

				}
			} catch (SecurityException e) {
				Toast.makeText(getApplicationContext(), "Securitiy Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			currentLocation = location;
			// The list is reset to the waiting row before the synchronous reverse-geocode below
			// fills sehirler.
			lv.setAdapter(new WaitAdapter(getApplicationContext(), 0, wait));
			findViewById(R.id.textView2).setVisibility(View.GONE);
			sonMesajId++;
			int suankiMesaj = sonMesajId;
			try {
				Geocoder gc = new Geocoder(getApplicationContext());
				sehirler = (ArrayList<Address>) gc.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
				if (sehirler == null) {
					sehirler = new ArrayList<>();
				}
			} catch (Exception e) {
				sehirler = new ArrayList<>();
				Toast.makeText(getApplicationContext(), getString(R.string.hata), Toast.LENGTH_SHORT).show();
			}
			listeGeldi.sendEmptyMessageDelayed(suankiMesaj, 50);
			try {
				// The first fix is enough, so updates stop here and the list is not rebuilt by
				// later fixes.
				manager.removeUpdates(locationListener);
			} catch (SecurityException ignored) {
			}
		}
	};

	/**
	 * Renders each Address as one comma-joined line in simple_list_item2 rows, reusing convertView
	 * when one is given.
	 */
	private class myStringAdapter extends ArrayAdapter<Address> {

		private ArrayList<Address> items;

		public myStringAdapter(Context context, int textViewResourceId, ArrayList<Address> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.simple_list_item2, null);
			}

			Address o = items.get(position);
			if (o != null) {
				StringBuilder t = new StringBuilder();

				TextView isim = (TextView) v.findViewById(android.R.id.text1);

				// The label is built as country, admin area, sub-admin area, skipping null parts.
				// If the country is null, the label starts with a comma.
				if (o.getCountryName() != null) {
					t.append(o.getCountryName());
				}

				if (o.getAdminArea() != null) {
					t.append("," + o.getAdminArea());
				}

				if (o.getSubAdminArea() != null) {
					t.append("," + o.getSubAdminArea());
				}

				isim.setText(t.toString());
				isim.setTextColor(Color.BLACK);

			}
			return v;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Retries the lookup on return when location mode has no fix yet and permission is
		// granted, for example after the user grants it and comes back.
		if (mod == 1 && currentLocation == null && ActivityCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			gpsAc();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
      // Stops updates when the activity leaves the foreground if either location permission is
      // held. Any exception from the removal is swallowed.
      if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
            PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
            Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			try {
				manager.removeUpdates(locationListener);
			} catch (Exception ignored) {
			}
		}
	}

}
