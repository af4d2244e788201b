/*
 * Draws a qibla compass: a background dial (bg) turns to follow north and a needle (igne) turns to
 * point at the Kaaba. A location comes from one of four sources: the last-known fixes, a one-shot
 * location request, a geocoded city name or stored coordinates. setCurrentLocation stores it, and
 * refreshCompass derives the magnetic declination and the bearing to the Kaaba from it. The
 * heading comes from one of three sensor setups chosen by mode: the orientation listener, or the
 * rotation-vector and accelerometer/magnetometer listeners, which are given this fragment as their
 * delegate. Headings that reach mListener or onRotationUpdate are smoothed and passed to
 * updateArrows, which animates the dial and needle. The fields north, oldNorth, qiblahAngle and
 * isAnimationEnd are shared by these paths and by the lifecycle methods, which register and
 * unregister sensors and a receiver in pairs.
 */
package com.draverio.ezanvakti.arcompass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.draverio.ezanvakti.HaritaActivity;
import com.draverio.ezanvakti.HolderComm;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Place;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvakti.util.WeatherHelper2;
import com.draverio.ezanvakti.util.ui.EzanButton;
import com.draverio.ezanvakti.util.ui.EzanTextView;
import com.draverio.ezanvaktiproplus.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements RotationUpdateDelegate to take rotation matrices and FOVUpdateDelegate to take camera
 * field-of-view sizes, which it passes on to the overlay.
 */
public class PusulaActivity extends Fragment implements RotationUpdateDelegate,
	CameraPreviewLayer.FOVUpdateDelegate {

    private static final String TAG = "RotationVectorCompass";
    /**
     * Turns the remapped rotation matrix into orientation angles, which it writes into
     * mDerivedDeviceOrientation.
     */
    private OrientationCalculator mOrientationCalculator = new OrientationCalculatorImpl();
    /**
     * Filled by mOrientationCalculator on each rotation update; only index 0 is read, negated, as
     * the heading.
     */
    float[] mDerivedDeviceOrientation = { 0, 0, 0 };
    private MagAccelListener mMagAccel;
    private RotationVectorListener mRotationVector;

    private Matrix4 mRotationMatrix = new Matrix4();
    private SensorManager mSensorManager;
    /**
     * Captured once in onActivityCreated; it picks the axis remapping in onRotationUpdate and is
     * also passed to the orientation calculator.
     */
    private int mDisplayRotation;

    private static final float DEFAULT_FOV = 40f;

    private OverlayView mOverlayView;

    private ImageView bg;
    private ImageView igne;

    private EzanTextView uyariTv;

    ToggleButton camToggleButton;

    private static final boolean FLAG_DEBUG = true;

    private boolean isCamOpened = false;
    private boolean mUseRotationVector = true;

    /**
     * Last field of view chosen in onFOVUpdate.
     */
    private float mFOV = DEFAULT_FOV;

    boolean isPaused = false;

    private boolean mCameraOn = true;
    private boolean mPerspectiveProjection = true;

    /**
     * Sensor setup: 0 is the orientation sensor, 1 the rotation vector, any other value
     * accelerometer plus magnetometer; loaded from "pusulamode" and changed by the mode dialog.
     */
    int mode = 0;

    private Location currentLocation;

    HolderComm hcom;

    private boolean isHatali = false;
    /**
     * False until the opening animation in refreshCompass ends or onResume runs; while false,
     * updateArrows does nothing and refreshCompass plays the opening animation instead. onPause
     * resets it.
     */
    private boolean isAnimationEnd = false;
    private boolean isDik = false;
    /**
     * Heading the last animation ended at, so the next RotateAnimation starts there and the dial
     * does not jump back.
     */
    private float oldNorth = 0;
    private float north = 0;
    /**
     * Initial bearing in degrees from the current location to the Kaaba, as given by
     * Location.distanceBetween; it is added to north to turn the needle.
     */
    private float qiblahAngle = 0;
    /**
     * Magnetic declination in degrees at the current location, subtracted from every sensor
     * heading.
     */
    private float mDerivetionAngle = 0;
    private LocationManager manager;
     VakitHelper vh;

    
    private ImageView iv;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    	Bundle savedInstanceState) {
	return inflater.inflate(R.layout.arcompass_yeni, container, false);
    }

    private static final int REQUEST_LOCATION = 2;

    /**
     * One-shot listener: the first fix is applied and updates are removed right away.
     */
    private LocationListener locationListener = new LocationListener() {

	
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	
	public void onProviderEnabled(String provider) {
	    // A newly enabled provider restarts the permission check, which leads to requestLocation
	    // once permission is held.
	    checkPermissionAndRequest();

	}

	
	public void onProviderDisabled(String provider) {

	}

	
	public void onLocationChanged(Location location) {
	    setCurrentLocation(location);

	    try {
		// Stops updates after the first fix; a SecurityException here is ignored because the fix
		// has already been applied.
		manager.removeUpdates(locationListener);
	    } catch (SecurityException e) {

	    }

	}

    };

    @Override
    @SuppressLint("NewApi")
    public void onActivityCreated(Bundle savedInstanceState) {

	super.onActivityCreated(savedInstanceState);

	// The host activity must implement HolderComm, or this cast throws ClassCastException.
	hcom = (HolderComm) getActivity();

	vh = new VakitHelper(getActivity());

	Display display = ((WindowManager) getActivity().getSystemService(
		Context.WINDOW_SERVICE)).getDefaultDisplay();
	// Display.getRotation exists from API 8; older devices use the deprecated getOrientation.
	mDisplayRotation = (Build.VERSION.SDK_INT >= 8 ? display.getRotation()
		: display.getOrientation());

	// The window is flagged for hardware acceleration from API 14 on.
	if (android.os.Build.VERSION.SDK_INT >= 14) {
	    getActivity().getWindow().setFlags(
		    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
		    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
	}

	// The default of 2 selects the accelerometer-plus-magnetometer setup in applySensors.
	mode = getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).getInt(
		"pusulamode", 2);

	igne = (ImageView) getActivity().findViewById(R.id.imageView3);
	bg = (ImageView) getActivity().findViewById(R.id.imageView2);

	iv = (ImageView) getActivity().findViewById(R.id.imageView1);

	mMagAccel = new MagAccelListener(this);
	mRotationVector = new RotationVectorListener(this);
	mSensorManager = (SensorManager) getActivity().getSystemService(
		Context.SENSOR_SERVICE);

	mOverlayView = (OverlayView) getActivity().findViewById(R.id.rotateView2);
	// The overlay gets the text view that shows the bearing, the projection flag and the 40°
	// default until onFOVUpdate reports a measured field of view.
	mOverlayView.setFOVView(((EzanTextView) getActivity()
		.findViewById(R.id.fov_text)));
	mOverlayView.setPerspectiveProjection(mPerspectiveProjection);
	mOverlayView.setFOV(DEFAULT_FOV);

	uyariTv = (EzanTextView) getActivity().findViewById(R.id.textView2);

	EzanTextView ucdTv = (EzanTextView) getActivity().findViewById(R.id.textView6);

	ucdTv.setOnClickListener(new View.OnClickListener() {

	    
	    public void onClick(View v) {
		dialogMessage(getString(R.string.ucd));

	    }
	});

	SharedPreferences ayar = getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
	// In the code here this flag only decides whether onPause unregisters mRotationVector; the
	// active setup comes from mode.
	mUseRotationVector = ayar.getBoolean("rotationvektor", true);
	// The toggle only mirrors the stored "iscamon" value; its change listener does nothing.
	mCameraOn = ayar.getBoolean("iscamon", false);

	camToggleButton = (ToggleButton) getActivity().findViewById(R.id.camera_toggle);

	camToggleButton.setChecked(mCameraOn);
	
	camToggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	
	    @Override
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	    }
	});
	
	Button haritaB = (Button)getActivity().findViewById(R.id.button2);
	haritaB.setOnClickListener(new View.OnClickListener() {
	
	    @Override
	    public void onClick(View v) {
		// The map screen opens only on API 11 and later; older versions get a toast instead.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
		    getActivity().startActivity(new Intent(getActivity(),HaritaActivity.class));
		} else {
		    Toast.makeText(getActivity(), "Not supported for this android version",
			    Toast.LENGTH_SHORT).show();
		}
		
	    }
	});
	

	EzanTextView haritaTv = (EzanTextView) getActivity().findViewById(R.id.textView8);
	haritaTv.setClickable(true);
	haritaTv.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Same map action as the button above.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
		    getActivity().startActivity(new Intent(getActivity(),HaritaActivity.class));
		} else {
		    Toast.makeText(getActivity(), "Not supported for this android version",
			    Toast.LENGTH_SHORT).show();
		}

	    }
	});

	// Shows today's stored qibla time, if any. The preference file depends on the active city: 1
	// reads VAKITLER, 2 reads VAKITLER2, and other values keep ULKE. The key is today's date
	// string plus "-KIBLE", and a stored "0" or a missing key leaves the view unchanged.
	EzanTextView kibleSaatiTv = (EzanTextView) getActivity().findViewById(R.id.textView4);

	if (kibleSaatiTv != null) {
	    VakitHelper vh = new VakitHelper(getActivity());
	    ayar = getActivity().getSharedPreferences("ULKE",
		    Context.MODE_PRIVATE);

	    if (vh.isDiyanet()) {

		if (vh.getActiveCity() == 1) {
		    ayar = getActivity().getSharedPreferences("VAKITLER",
			    Context.MODE_PRIVATE);

		} else if (vh.getActiveCity() == 2) {
		    ayar = getActivity().getSharedPreferences("VAKITLER2",
			    Context.MODE_PRIVATE);
		}

		if (vh.getActiveCity() > 0) {

		    ParseUtil parseUtil = new ParseUtil();
		    String bugunTarihString = parseUtil
			    .parseTarihforVakitToString(new Date());
		    String kibleSaatis = ayar.getString(bugunTarihString
			    + "-KIBLE", "0");
		    if (kibleSaatis.equalsIgnoreCase("0")) {

		    } else {
			// The stored string is parsed back into a time and formatted as 24-hour or 12-hour
			// according to "is24", which defaults to true.
			kibleSaatiTv.setText(parseUtil.parseVakitToString(
				parseUtil.parseStringtoDateforFile(kibleSaatis),
				getActivity().getSharedPreferences("AYARLAR",
					Context.MODE_PRIVATE).getBoolean("is24",
					true)));
		    }

		}

	    }

	}

	EzanButton modB = (EzanButton) getActivity().findViewById(R.id.button1);
	modB.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		dialogAc();

	    }
	});

	// Runs after every view is bound, because a location found here updates the overlay at once
	// and starts the dial animation.
	checkPermissionAndRequest();

    }

    /**
     * All three listeners are unregistered first, so switching mode never leaves two setups
     * writing to north.
     */
    private void applySensors() {

	mSensorManager.unregisterListener(mMagAccel);
	mSensorManager.unregisterListener(mRotationVector);
	mSensorManager.unregisterListener(mListener);

	if (mode == 0) {

	    mSensorManager.registerListener(mListener,
		    mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
		    SensorManager.SENSOR_DELAY_UI);

	} else if (mode == 1 && Build.VERSION.SDK_INT >= 9) {

	    // The rotation vector sensor needs API 9; on older releases mode 1 falls through to the
	    // hybrid branch.
	    mSensorManager.registerListener(mRotationVector, mSensorManager
		    .getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
		    SensorManager.SENSOR_DELAY_NORMAL);

	} else { // hybrid

	    // Accelerometer and magnetometer events both go to the same mMagAccel listener, at the UI
	    // rate.
	    mSensorManager.registerListener(mMagAccel,
		    mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
		    SensorManager.SENSOR_DELAY_UI);
	    mSensorManager.registerListener(mMagAccel,
		    mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
		    SensorManager.SENSOR_DELAY_UI);

	}

    }

    /**
     * Exponential smoothing that keeps 80% of the previous value and takes 20% of the input; old
     * 10 and input 20 give 12. It shares oldCompass with smoothValues.
     */
    private float smoothValues2(float input) {
	float smoothFactor2 = 0.8f;

	oldCompass = (smoothFactor2 * oldCompass)
		+ ((1 - smoothFactor2) * input);
	return oldCompass;
    }

    private void updateViews() {  
    }

    private void log(String msg) {
	if (FLAG_DEBUG)
	    Log.e(TAG, msg);
    }

    @Override
    public void onRotationUpdate(float[] newMatrix) {

	// Remaps the axes so the matrix matches the screen: 90° uses (Y, −X) and 270° uses (−Y, X);
	// 0°, 180° and any other value leave the matrix as it arrived.
	switch (mDisplayRotation) {

	default:
	case Surface.ROTATION_0:
	    break;
	case Surface.ROTATION_90:
	    SensorManager.remapCoordinateSystem(newMatrix,
		    SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, newMatrix);

	    break;
	case Surface.ROTATION_180:
	    break;
	case Surface.ROTATION_270:
	    SensorManager.remapCoordinateSystem(newMatrix,
		    SensorManager.AXIS_MINUS_Y, SensorManager.AXIS_X, newMatrix);

	    break;
	}

	// The matrix is copied into mRotationMatrix, and the calculator reads it together with the
	// display rotation.
	mRotationMatrix.set(newMatrix);
	mOrientationCalculator.getOrientation(mRotationMatrix, mDisplayRotation,
		mDerivedDeviceOrientation);

	// The heading is the negated first orientation component, smoothed, less the magnetic
	// declination from refreshCompass (east positive), which turns it from magnetic to true north.
	north = smoothValues(-mDerivedDeviceOrientation[0])
		- mDerivetionAngle;
	updateArrows();

    }

    @Override
    public void onFOVUpdate(int width, int height, float fov_H, float fov_V,
	    float adjustedFOV_H, float adjustedFOV_V) {
	log("adjusted FOV for " + width + " x " + height + " h: " + fov_H
		+ " v: " + fov_V + " adjH: " + adjustedFOV_H + " adjV: "
		+ adjustedFOV_V);
	// image width > image height
	if (width > height) {
	    // For a wider-than-tall image the horizontal FOV is used; square or portrait images take
	    // the vertical one.
	    mFOV = adjustedFOV_H;

	} else {
	    mFOV = adjustedFOV_V;

	}

	mOverlayView.setFOV(mFOV);
    }

    @Override
    public void onPause() {
	super.onPause();
	// isPaused stops a pending handler message from re-registering sensors while paused;
	// isAnimationEnd is reset so the next location refresh plays the opening animation again.
	isPaused = true;
	isAnimationEnd = false;

	// Pairs with registerReceiver in onResume, which creates a new receiver each time.
	getActivity().unregisterReceiver(mReceiver);

	mSensorManager.unregisterListener(mMagAccel);
	mSensorManager.unregisterListener(mListener);

	if (Build.VERSION.SDK_INT >= 9 && mUseRotationVector)
	    mSensorManager.unregisterListener(mRotationVector);

	try {
	    // Location updates are removed only while fine or coarse location permission is held.
	    if (manager != null
    		&& ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED 
    		&& ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
        	return;
	    }else{
		
		manager.removeUpdates(locationListener);
	    }
	    
	    
	} catch (Exception e) {

	}

	if (mCameraOn) {

	}

    }
    private void checkPermissionAndRequest(){
	// Without fine location permission, the compass is first drawn from whatever location is
	// already set, and then the activity is asked to show the permission request.
	if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
	    refreshCompass();
	    
	    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
	} else {
            requestLocation();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	
	 // Only a single granted result goes on to requestLocation; a denial shows a long toast.
	 if (requestCode == REQUEST_LOCATION){
             if (grantResults.length == 1
                		&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            requestLocation();

           } else {
            Toast.makeText(getActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
	    
           }
	 }
    }
   
    /**
     * Scans each provider's last known fix. Fixes from the last hour compete on accuracy, where
     * smaller is better. Older fixes are kept only while no recent fix has been chosen, and then
     * the newest of them wins. For example, a two-hour-old fix followed by recent fixes of 30 m
     * and 10 m ends with the 10 m fix.
     */
    private void requestLocation(){
	 try {
		    manager = (LocationManager) getActivity().getSystemService(
			    Context.LOCATION_SERVICE);

		    Location bestResult = null;
		    float bestAccuracy = Float.MAX_VALUE;
		    long bestTime = Long.MIN_VALUE;

		    // iterate through all the providers, remember the best time
		    // if we don't get that, at least the best of what are available

		    long minTime = new Date().getTime() - 3600000; // last hour
		    List<String> matchingProviders = manager.getAllProviders();
		    for (String provider : matchingProviders) {
			Location location = manager.getLastKnownLocation(provider);
			if (location != null) {
			    float accuracy = location.getAccuracy();
			    long time = location.getTime();

			    if (time > minTime && accuracy < bestAccuracy) {
				bestResult = location;
				bestAccuracy = accuracy;
				bestTime = time;
			    } else if (time < minTime && bestAccuracy == Float.MAX_VALUE
				    && time > bestTime) {
				bestResult = location;
				bestTime = time;
			    }
			}
		    }

		    // With no last-known fix, the best enabled low-accuracy provider is asked for updates,
		    // with a 500 ms minimum interval and a 5000 m minimum distance, and the waiting toast
		    // is shown; locationListener applies the first fix.
		    if (bestResult == null) {

			Criteria criteria = new Criteria();
			criteria.setAccuracy(Criteria.ACCURACY_LOW);
			criteria.setAltitudeRequired(false);
			criteria.setBearingRequired(false);
			criteria.setCostAllowed(true);
			criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

			// Get the name of the best available provider
			String provider;

			provider = manager.getBestProvider(criteria, true);

			// If any provider is found, request updates from it
			if (provider != null) {
			    manager.requestLocationUpdates(provider, 500, MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, locationListener);
			}
			Toast.makeText(
				getActivity(),
				getString(R.string.konumbekliyor),
				Toast.LENGTH_LONG).show();
		    } else {

			setCurrentLocation(bestResult);
		    }
		} catch (SecurityException e) {
		    // A SecurityException from any of the location calls above ends up here.
		    Toast.makeText(getActivity(), "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
		}
    }
    
    /**
     * Minimum distance in metres passed to requestLocationUpdates.
     */
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 5000;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 5000;
 
    
    /**
     * A broadcast with the permission_granted action restarts the location lookup.
     */
    private class PermissionReceiver extends BroadcastReceiver {

	
	public void onReceive(Context context, Intent intent) {

	    if (intent.getAction().equals("com.draverio.ezanvakti.permission_granted")) {
		requestLocation();
	       
	    }
	}
    }

    PermissionReceiver mReceiver;

    @Override
    public void onResume() {
	super.onResume();
	isPaused = false;
	isAnimationEnd = true;

	mReceiver = new PermissionReceiver();
	IntentFilter screenStateFilter = new IntentFilter();
	screenStateFilter.addAction("com.draverio.ezanvakti.permission_granted");
	getActivity().registerReceiver(mReceiver, screenStateFilter);


	// Clears any sensor-accuracy warning left over from before the pause.
	uyariTv.setText(""); 

	// With no location yet and a network connection, a fallback position is found. A Diyanet setup
	// with an active city geocodes "country,city" on a background thread; other setups use the
	// stored latitude and longitude.
	if (currentLocation==null && NetworkHelper.HaveConnection(getActivity())) {
	    if (vh.isDiyanet() && vh.getActiveCity() > 0) {

		// Geocoding runs off the main thread, and the result reaches the views through the handler
		// 100 ms later. currentLocation is checked again in case a fix arrived in the meantime,
		// and any exception is ignored.
		Thread thread = new Thread() {

		    @Override
		    public void run() {

			try {
			    ArrayList<Address> sehirler = new ArrayList<Address>();

			    WeatherHelper2 wh = new WeatherHelper2();

			    sehirler = wh.getSehirFromName(getActivity(),
				    vh.getUlke() + "," + vh.getSehir());

			    if (sehirler.size() > 0) {
				if (currentLocation==null) {
				    currentLocation = new Location("passive");
				    currentLocation.setLatitude(sehirler.get(0).getLatitude());
				    currentLocation.setLongitude(sehirler.get(0).getLongitude());
				    handler.sendEmptyMessageDelayed(1, 100);    
				}
				
			    }

			} catch (Exception e) {

			}
		    }
		};
		thread.start();
	    } else if (!vh.isDiyanet() || vh.getActiveCity() == 0) {
		
		currentLocation = new Location("passive");
		currentLocation.setLatitude(vh.getLat());
		currentLocation.setLongitude(vh.getLon());
		handler.sendEmptyMessageDelayed(1, 100);
	    }

	}
	// Sensors are registered on every resume, after any fallback lookup has been started.
	applySensors();

    }

    /**
     * Message 1 means currentLocation was filled in by onResume. It applies the fix and
     * re-registers the sensors, unless the screen has been paused since; onResume registers them
     * again.
     */
    private Handler handler = new Handler() {
	
	public void handleMessage(Message msg) {
	    if (msg.what==1) {
		setCurrentLocation(currentLocation);
		if (!isPaused)
		    applySensors();
	    }
		
	};
    };

    /**
     * Hides the waiting text, stops location updates while permission allows, stores the fix and
     * redraws through refreshCompass.
     */
    private void setCurrentLocation(Location location) {

	try {
	    EzanTextView tview = (EzanTextView) getActivity().findViewById(R.id.textView3);
	    tview.setVisibility(View.GONE);
	} catch (Exception e) {

	}
	
	if (manager != null) {

	    try {
        	    if (ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED 
        		&& ActivityCompat.checkSelfPermission(getActivity(),Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            		return;
        	    }else{
        		
        		manager.removeUpdates(locationListener);
        	    }
	    } catch (Exception e) {

	    }
	    
	}

	
	currentLocation = location;

	refreshCompass();
    }

    private void refreshCompass() {

	// The fixed Kaaba coordinates are the target of the bearing.
	Place kaaba = new Place("kabe", 21.422495, 39.826165, null, false);

	float[] results = new float[3];

	if (currentLocation != null) {

	    float latField = (float) currentLocation.getLatitude();
	    float lonField = (float) currentLocation.getLongitude();
	    float altField = (float) currentLocation.getAltitude();
	    long timeField = (new Date()).getTime();

	    GeomagneticField gmf = new GeomagneticField(latField, lonField,
		    altField, timeField);

	    // Declination in degrees, east positive, for the current position, altitude and time;
	    // locations built in onResume never set an altitude, so it is 0 for them.
	    mDerivetionAngle = gmf.getDeclination();

	
	    // results[0] receives the distance in metres and results[1] the initial bearing in degrees
	    // from true north; only the bearing is used.
	    android.location.Location.distanceBetween(
		    currentLocation.getLatitude(),
		    currentLocation.getLongitude(), kaaba.getLocation()
			    .getLatitude(), kaaba.getLocation()
			    .getLongitude(), results);

	    mOverlayView.setKible_Acisi(results[1], mDerivetionAngle);
	    qiblahAngle = results[1];
	}

	try {
	    TextView t = (TextView) getActivity().findViewById(R.id.fov_text);
	    // Shows the bearing with one decimal and a degree sign, so 135.27 becomes "135.3°";
	    // without a location, the last qiblahAngle is shown, which starts at 0.
	    DecimalFormat df2 = new DecimalFormat("##0.0°");
	    t.setText(df2.format(qiblahAngle));
	} catch (Exception e) {

	}

	
	// Opening animation: the dial turns from 0 to north over 1000 ms and the needle from 0 to
	// north plus the bearing over 1500 ms, both slowing down at the end. When the needle finishes,
	// isAnimationEnd hands control to updateArrows.
	if (!isAnimationEnd) {

	    Animation an = new RotateAnimation(0, north, Animation.RELATIVE_TO_SELF, 0.5f,
		    Animation.RELATIVE_TO_SELF, 0.5f);
	    Animation an2 = new RotateAnimation(0, north + qiblahAngle,
		    Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, 0.5f);

	    an2.setDuration(1500);
	    an2.setRepeatCount(0);
	    an2.setFillAfter(true);
	    an2.setInterpolator(new DecelerateInterpolator());
	    an2.setAnimationListener(new Animation.AnimationListener() {
	    
		@Override
		public void onAnimationStart(Animation animation) {
	   	   
		}
	    
		@Override
		public void onAnimationRepeat(Animation animation) {
	   	   
		}
	    
		@Override
		public void onAnimationEnd(Animation animation) {
		    isAnimationEnd =true;
		    
		    
		}
	    });
	    
	    an.setDuration(1000);
	    an.setRepeatCount(0);
	    an.setFillAfter(true);
	    an.setInterpolator(new DecelerateInterpolator());

	    bg.startAnimation(an);

	    igne.startAnimation(an2);

	    // Records where the dial ends, so the first updateArrows call continues from there.
	    oldNorth = north;
	}

    }

    public void dialogMessage(String s) {
	Toast.makeText(getActivity(), s, Toast.LENGTH_LONG).show();
    }

   
    /**
     * Maps sensor accuracy to a warning: unreliable shows sensorcalismiyor, low shows
     * elektronikesya, and any other level clears it. The tag holds the key of the message shown.
     */
    public void onAccurateUpdate(int accuracy) {
	if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
	    uyariTv.setText(getString(R.string.sensorcalismiyor));
	    uyariTv.setTag("sensorcalismiyor");
	    
	} else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
	    uyariTv.setText(getString(R.string.elektronikesya));
	    uyariTv.setTag("elektronikesya");
	    
	} else{
		
	    uyariTv.setText("");
	}

    }

   
    public void onAzimuthChange(float azimuth) {

    }

    /**
     * A change larger than 1.5° snaps straight to the new value; only smaller changes are blended
     * in at 6% per update.
     */
    static final float SmoothThresholdCompass = 1.5f;
    static final float SmoothFactorCompass = 0.06f;
    /**
     * Last smoothed heading, shared by smoothValues and smoothValues2.
     */
    float oldCompass = 0;

    private float smoothValues(float input) {

	// Differences under 180° are compared directly: with old 10, input 11 gives 10 + 0.06 × 1 =
	// 10.06, while input 20 snaps to 20.
	if (Math.abs(input - oldCompass) < 180) {

	    if (Math.abs(input - oldCompass) > SmoothThresholdCompass) {
		oldCompass = input;
	    } else {
		oldCompass = oldCompass + SmoothFactorCompass * (input - oldCompass);
	    }

	} else {

	    // Differences of 180° or more are measured the short way round: old 359.5 and input 0.5
	    // are 1° apart, so the value is nudged across 0 in modulo-360 terms, as (359.5 + 0.06 × 1
	    // + 360) % 360 = 359.56.
	    if (360.0 - Math.abs(input - oldCompass) > SmoothThresholdCompass) {
		oldCompass = input;
	    } else {
		if (oldCompass > input) {
		    oldCompass = (oldCompass + SmoothFactorCompass
			    * ((360 + input - oldCompass) % 360) + 360) % 360;
		} else {
		    // Input above oldCompass across the wrap: the step goes downward, so old 0.5 and input
		    // 359.5 give 0.44.
		    oldCompass = (oldCompass - SmoothFactorCompass
			    * ((360 - input + oldCompass) % 360) + 360) % 360;
		}

	    }

	}

	return oldCompass;

    }

    /**
     * Acts only after the opening animation or a resume. The dial moves from oldNorth to north in
     * 500 ms, and the needle moves the same amount, offset by qiblahAngle, in 400 ms. Fill-after
     * holds both at their end angles between updates.
     */
    private void updateArrows() {
	// rotate the arrows around its center points

	if (isAnimationEnd) {
	    Animation an = new RotateAnimation(oldNorth, north,
		    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

	    an.setDuration(500);
	    an.setRepeatCount(0);

	    // (1 − (1 − 2t)³) / 2 maps 0 to 0, 0.5 to 0.5 and 1 to 1, and 0.25 to 0.4375: fast at both
	    // ends and briefly still at the midpoint.
	    an.setInterpolator(new Interpolator() {

		@Override
		public float getInterpolation(float input) {
		    return (float) (1.0 - Math.pow((1.0f - 2 * input), 3)) / 2;
		}

	    });

	    an.setFillAfter(true);

	    bg.startAnimation(an);

	    Animation an2 = new RotateAnimation(oldNorth + qiblahAngle, north
		    + qiblahAngle, Animation.RELATIVE_TO_SELF, .5f,
		    Animation.RELATIVE_TO_SELF, 0.5f);

	    an2.setDuration(400);
	    an2.setInterpolator(new Interpolator() {

		@Override
		public float getInterpolation(float input) {
		    return (float) (1.0 - Math.pow((1.0f - 2 * input), 3)) / 2;
		}

	    });

	    an2.setRepeatCount(0);
	    an2.setFillAfter(true);

	    igne.startAnimation(an2);

	    // Each animation starts from where the previous one ended.
	    oldNorth = north;

	}

    }

    /**
     * Translucent, title-less dialog with three radio buttons labelled "mod 1" to "mod 3", each
     * one above its mode value. The button matching mode is checked before listeners are attached,
     * so opening the dialog does not save or re-apply the mode.
     */
    private void dialogAc() {
	Dialog dialog = new Dialog(
		getActivity(),
		android.R.style.Theme_Translucent_NoTitleBar);
	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

	dialog.setContentView(R.layout.pusula_ayar_dialog);

	RadioButton rb1 = (RadioButton) dialog
		.findViewById(R.id.radioButton1);
	RadioButton rb2 = (RadioButton) dialog
		.findViewById(R.id.radioButton2);
	RadioButton rb3 = (RadioButton) dialog
		.findViewById(R.id.radioButton3);

	if (mode == 0) {
	    rb1.setChecked(true);
	}
	if (mode == 1) {
	    rb2.setChecked(true);
	}
	if (mode == 2) {
	    rb3.setChecked(true);
	}
	rb1.setText(getString(R.string.mod) + " " + String.format("%d", 1));
	rb2.setText(getString(R.string.mod) + " " + String.format("%d", 2));
	rb3.setText(getString(R.string.mod) + " " + String.format("%d", 3));

	rb1.setOnCheckedChangeListener(rbListner);
	rb2.setOnCheckedChangeListener(rbListner);
	rb3.setOnCheckedChangeListener(rbListner);

	dialog.show();

    }

    CompoundButton.OnCheckedChangeListener rbListner = new CompoundButton.OnCheckedChangeListener() {

	
	public void onCheckedChanged(CompoundButton buttonView,
		boolean isChecked) {
	    // Only the newly checked button acts, so an uncheck event does not change the mode.
	    if (isChecked) {
		if (buttonView.getId() == R.id.radioButton1) {
		    mode = 0;
		}
		if (buttonView.getId() == R.id.radioButton2) {
		    mode = 1;
		}
		if (buttonView.getId() == R.id.radioButton3) {
		    mode = 2;
		}

		// The choice is saved to "pusulamode" so onActivityCreated restores it, and then the
		// sensors are switched at once.
		getActivity().getSharedPreferences("AYARLAR", Context.MODE_PRIVATE).edit()
			.putInt("pusulamode", mode).apply();
		
		applySensors();

		// Shows mode + 1, matching the radio button labels.
		Toast.makeText(getActivity(),
			getString(R.string.mod) + ": " + (mode + 1),
			Toast.LENGTH_SHORT).show();

	    }

	}

    };

    /** The listener for the orientation sensor. */
    private final SensorEventListener mListener = new SensorEventListener() {

	public void onSensorChanged(SensorEvent event) {

	    // values[0] of the orientation sensor is the azimuth in degrees; it is negated, smoothed
	    // and corrected for declination, as on the rotation path.
	    north = smoothValues(-event.values[0]) - mDerivetionAngle;
	    updateArrows();

	}

	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	    // Same accuracy-to-warning mapping as onAccurateUpdate.
	    if (accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
		uyariTv.setText(getString(R.string.sensorcalismiyor));
		uyariTv.setTag("sensorcalismiyor");
		
	    } else if (accuracy == SensorManager.SENSOR_STATUS_ACCURACY_LOW) {
		uyariTv.setText(getString(R.string.elektronikesya));
		uyariTv.setTag("elektronikesya");
		
	    } else {
		
		uyariTv.setText("");
	    }

	}

    };

    

}
