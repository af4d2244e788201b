/*
 * Shows a map that finds the device location, loads nearby places on a worker thread, marks them
 * on the map and in an expandable list, and draws a walking or driving route to the one the user
 * picks. Location comes through checkPermissionAndRequest and requestLocation, either from a
 * recent cached fix or from mlistener. Once mLocation is known, threadBaslat fills camiler and
 * posts to listeGeldi, which fills the list and calls setOverlays to place markers. Tapping a row
 * sets secilenCami and calls requestPath, whose GetDirectionsAsyncTask fills directionPoints and
 * posts message 1 to konumGeldi to draw the route. konumGeldi also runs a repeating message that
 * turns an arrow image toward the fixed place kabePlace, and onPause stops that loop and location
 * updates.
 */
package com.draverio.ezanvakti;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.draverio.ezanvakti.util.Cami;
import com.draverio.ezanvakti.util.FSPlaceHelper;
import com.draverio.ezanvakti.util.GMapV2Direction;
import com.draverio.ezanvakti.util.NetworkHelper;
import com.draverio.ezanvakti.util.ParseUtil;
import com.draverio.ezanvakti.util.Place;
import com.draverio.ezanvakti.util.VakitHelper;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;

public class HaritaActivity extends AppCompatActivity {
    
    /**
     * Stays null when the map fragment returns no map; onCreate then skips all button and listener
     * setup.
     */
    private GoogleMap mMap;

     /**
      * Route points shared by GetDirectionsAsyncTask, which replaces the list, and konumGeldi
      * message 1, which draws it as LatLng items.
      */
     ArrayList directionPoints;
    /**
     * Fixed target for the arrow drawn by okCiz; only its location is used, through getLocation().
     */
    private Place kabePlace = new Place("kabe", 21.423333, 39.823333, null, false);
     
    private static final long MINIMUM_DISTANCE_CHANGE_FOR_UPDATES = 1000;
    private static final long MINIMUM_TIME_BETWEEN_UPDATES = 1000;
    private static final int REQUEST_LOCATION = 2;
    /**
     * Set when the permission prompt is refused, so onResume does not ask again unless the
     * permission was later granted elsewhere.
     */
    private boolean permissionDenied = false;
     private LocationManager manager;
    /**
     * Last known device position; requestPath, threadBaslat and message 0 all read it without a
     * null check, so they must only run after it is set.
     */
    private Location mLocation;
    /**
     * Written by the worker thread in threadBaslat and read on the UI thread after listeGeldi
     * message 1; also scanned by the info window listener.
     */
    private ArrayList<Cami> camiler;
       /**
        * Created while the activity is constructed, so messages are handled on the UI thread.
        * Message 0 frames the user and the selected place, 1 draws the route, and 2 is a repeating
        * arrow refresh.
        */
       private Handler konumGeldi = new Handler() {   
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Message 0 fits both the device position and secilenCami on screen with 100
                    // px padding; it is sent 1.5 s after the route is drawn.
                    LatLngBounds.Builder b = new LatLngBounds.Builder();
                    b.include(new LatLng(mLocation.getLatitude(), mLocation.getLongitude()));
                    b.include(new LatLng(secilenCami.getLat(), secilenCami.getLon()));
                    LatLngBounds bounds = b.build();
                    mMap.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    break;
                case 1:
                    // Only one route is kept on the map; the previous polyline is removed before
                    // the new one is added.
                    if (newPolyline != null) {
                        newPolyline.remove();
                    }
                    PolylineOptions rectLine = new PolylineOptions().width(10)
                            .color(Color.BLUE);

                    for (int i = 0; i < directionPoints.size(); i++) {
                        rectLine.add((LatLng) directionPoints.get(i));
                    }
                    newPolyline = mMap.addPolyline(rectLine);
                    // Larger distances zoom out further from the current level. For example,
                    // getMesafe() of 2500 gives 2.5 after dividing by 1000, which is under 3, so
                    // zoomFaktor is 1.5 and the camera zooms from 16 to 14.5 centred on the place.
                    // A distance of 0 or less keeps the zoom.
                    if (secilenCami.getMesafe() > 0)
                    {
                        if (secilenCami.getMesafe()/1000 < 0.5)
                            zoomFaktor = 0.5f;
                        else if (secilenCami.getMesafe()/1000 < 1)
                            zoomFaktor = 1f;
                        else if (secilenCami.getMesafe()/1000 < 3)
                            zoomFaktor = 1.5f;
                        else if (secilenCami.getMesafe()/1000 < 10)
                            zoomFaktor = 3f;
                        else
                            zoomFaktor = 4f;
                    }
                    else
                        zoomFaktor = 0f;
                        
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(secilenCami.getLat(), secilenCami.getLon()),mMap.getCameraPosition().zoom-zoomFaktor));
                     // Follows the zoom with a bounds fit that includes the user's position as
                     // well.
                     konumGeldi.sendEmptyMessageDelayed(0, 1500);
                    break;
                case 2:
                    // Message 2 reschedules itself every second, so the arrow keeps tracking the
                    // camera centre until onPause or an info window click removes message 2.
                    okCiz();

                    konumGeldi.sendEmptyMessageDelayed(2, 1000);
                    break;
            }
        }
    };
    
   
    
    private LocationListener mlistener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Retries the whole lookup when a provider is switched back on, and closes the dialog
            // shown by showSettingsAlert.
            if (NetworkHelper.isLocationEnabled(getApplicationContext()))
            {
                checkPermissionAndRequest();
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        // Handles the first fix that arrives after requestLocation or showSettingsAlert registered
        // this listener.
        @Override
        public void onLocationChanged(Location location) {

            if (location != null) {
                // Saves the fix as strings in the "ULKE" preferences, clears "navsehir" and stores
                // today's date through ParseUtil.
                SharedPreferences ayar = getSharedPreferences("ULKE", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = ayar.edit();
                ParseUtil pu = new ParseUtil();
                edit.putString("lat", location.getLatitude() + "");
                edit.putString("lon", location.getLongitude() + "");
                edit.putString("navsehir", "");
                edit.putString("navguncelleme", pu.parseGunToString(new Date()));
                edit.apply();

                mLocation = location;

                if (mMap != null) {
                    mMap.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                    new LatLng(location.getLatitude(), location.getLongitude()), 17));
                    
                    // Starts the place search at once, using the halal or standard list according
                    // to the menu state.
                    threadBaslat(isHalal);
                }
                
                // Updates are removed after the first fix, so this listener delivers a single
                // position. The permission check is there because removeUpdates needs a location
                // permission; any exception is ignored.
                if (ActivityCompat.checkSelfPermission(HaritaActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || ActivityCompat.checkSelfPermission(HaritaActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    try {
                        manager.removeUpdates(mlistener);
                    } catch (Exception ve) {
                    }
                }
            }
        }
    };
    /**
     * Holds markers in the same order as camiler, so a list row position is also a marker index.
     */
    ArrayList<Marker> markers;
    ListView lv;
    LinearLayout ll;
    /**
     * Message 1 comes from the worker thread in threadBaslat after camiler is filled; message 0
     * does nothing.
     */
    private Handler listeGeldi = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                

            }

            else if (msg.what == 1) {
            
                // Opens the panel the same way as acKapaBtn does, so new results are always shown
                // expanded.
                acKapaBtn.setBackgroundResource(R.drawable.menu_down);
                
                ResizeAnimation a = new ResizeAnimation(
                        ll ,
                        (int) (metrics.widthPixels*0.8) 
                      );
                a.setDuration(600);
                a.setInterpolator(new DecelerateInterpolator());
               ll.startAnimation(a);
                
               isListeAcik=true;
                // A new adapter is built on every result, and its rows carry their Cami as the
                // view tag for clickListener.
                lv.setAdapter(new CamiAdapter(getApplicationContext(),0,camiler));
                lv.setOnItemClickListener(clickListener);
               
                // Markers are placed after the list so that marker indexes match the row
                // positions.
                setOverlays();

            }

        }
    };

    GoogleMap.OnCameraChangeListener listener = new GoogleMap.OnCameraChangeListener() {

        public void onCameraChange(CameraPosition arg0) {
        }
    };

    Button acKapaBtn, yurumeB, arabaB, satelliteB ;
    LinearLayout menuL;
     DisplayMetrics metrics,dm;
    boolean isMetrics = true;
    boolean isHalal = false;
    boolean isListeAcik = false;
    boolean isYurume = true;
    boolean isSatelite = false;
    Polyline newPolyline;
    /**
     * How many zoom levels message 1 steps out from the current zoom; set from the selected
     * place's distance.
     */
    float zoomFaktor = 0.0f;
    
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * The place the route goes to; set by a list tap or an info window click, and read by
     * requestPath and the handler messages.
     */
    Cami secilenCami = null;
    
    AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Reads the place from the row's tag, set in CamiAdapter.getView, rather than from
            // camiler.
            Cami c = (Cami) view.getTag();
            secilenCami = c;
            
            try {
            // Shows only the tapped row's info window; any failure here, such as markers not yet
            // created, is ignored so that the route is still requested.
            for (int i = 0; i < markers.size(); i++) {
                markers.get(i).hideInfoWindow();
            }
            markers.get(position).showInfoWindow();
            }
            catch (Exception ex) {}
            // Needs mLocation to be set; the route request reads it directly.
            requestPath();
        }
    };
    
    PublisherAdView publisherAdView;
    private int maxLevel;
    RelativeLayout rl;
    private int level;
    /**
     * Shared between threadBaslat and its worker thread: level is the clamped camera zoom and
     * maxLevel is the map's top zoom.
     */
    private int initZoom;
    /**
     * Kept so that onProviderEnabled can close the settings prompt once location comes back.
     */
    AlertDialog alertDialog;

    /**
     * Starts requestLocation when fine location is already granted; otherwise asks for it, and
     * onRequestPermissionsResult continues the flow.
     */
    private void checkPermissionAndRequest() {
        int permsissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        if (permsissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION))
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
            else
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
        } else {
            requestLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Accepts only a single granted result for REQUEST_LOCATION; any other outcome sets
        // permissionDenied and shows a toast.
        if (requestCode == REQUEST_LOCATION)
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionDenied = false;
                requestLocation();
            } else {
                permissionDenied = true;
                Toast.makeText(this, "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
            }
    }

    /**
     * The lint warning is suppressed because callers check the permission first, and a
     * SecurityException is still caught below.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        try {
            manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            // Chooses the most accurate cached fix among all providers that is newer than ten
            // minutes (1000 * 60 * 10 = 600000 ms before now). A lower getAccuracy() value wins.
            List<String> matchingProviders = manager.getAllProviders();
            Location bestResult = null;
            float bestAccuracy = Float.MAX_VALUE;
            long minTime = (new Date().getTime() - (1000 * 60 * 10));

            for (String provider : matchingProviders) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    float accuracy = location.getAccuracy();
                    long time = location.getTime();

                    if (time > minTime && accuracy < bestAccuracy) {
                        bestResult = location;
                        bestAccuracy = accuracy;
                    }
                }
            }

            // The map's own position is tried first and replaces mLocation; failures leave
            // mLocation unchanged.
            try {
                mMap.setMyLocationEnabled(true);
                mLocation = mMap.getMyLocation();
            } catch (Exception ex) {
            }

            // The cached fix is used only when the map gave no position.
            if (mLocation == null && bestResult != null) {
                mLocation = bestResult;
            }

            // With no position at all, it subscribes mlistener to the best enabled provider at 500
            // ms and 500 m; onLocationChanged then does the centring and search.
            if (mLocation == null) {
                Criteria criteria = new Criteria();
                criteria.setAccuracy(Criteria.ACCURACY_FINE);
                criteria.setAltitudeRequired(false);
                criteria.setBearingRequired(false);
                criteria.setCostAllowed(true);
                criteria.setPowerRequirement(Criteria.POWER_MEDIUM);

                String provider = manager.getBestProvider(criteria, true);
                if (provider != null) {
                    manager.requestLocationUpdates(provider, 500, 500, mlistener);
                }
            } else if (mMap != null) {
                // A known position is shown at zoom 16.5, after which the arrow and place search
                // start right away.
                mMap.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                                new LatLng(mLocation.getLatitude(), mLocation.getLongitude()), 16.5f));
                okCiz();
                threadBaslat(isHalal);
            }
        } catch (SecurityException ex) {
            Toast.makeText(this, "Security Exception Please Permit App to Access Location Services", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.maps);
        dm = new DisplayMetrics();
         getWindowManager().getDefaultDisplay().getMetrics(dm);
         
        
                // The ad view is built only when the ad unit id resource is non-empty, and it is
                // loaded only if the layout has a reklamLayout container.
                String publisherAdId = getString(R.string.publisheradid);
                if (!publisherAdId.isEmpty()) {
                    publisherAdView = new PublisherAdView(this);
                    publisherAdView.setAdSizes(AdSize.SMART_BANNER);
                    publisherAdView.setAdUnitId(publisherAdId);

                    PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
                    PublisherAdRequest PublisherReq = adRequestBuilder.build();

                    LinearLayout l = (LinearLayout) findViewById(R.id.reklamLayout);
                    if (l != null) {
                        l.removeAllViews();
                        l.addView(publisherAdView);
                        publisherAdView.loadAd(PublisherReq);
                    }
                }
       
        
        SharedPreferences ayar = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        // Unit setting shared by the list text and the place search; it defaults to metric.
        isMetrics = ayar.getBoolean("ismetric", true);

        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map))
                .getMap();

        if (mMap == null) {
            Toast.makeText(this, "Google SDK error", Toast.LENGTH_SHORT).show();
        } else {

            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

            // Screen metrics used to size the list panel (80% of the screen width) and the closed
            // panel (30 dp).
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            
            // Move and restyle the map's built-in my-location button
            try {
                // Finds the map's built-in location button by fixed view ids 1 and 2 inside the
                // fragment's view, then pins it to the top right at 35 dp and sets a custom icon.
                // Any lookup or cast failure is printed and ignored.
                View btnMyLocation = ((View) getFragmentManager().findFragmentById(R.id.map).getView().findViewById(1).getParent()).findViewById(2);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)(35*metrics.density), (int)(35*metrics.density));
                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                params.setMargins(0, (int)(20*metrics.density),(int) (8*metrics.density) , 0);
                btnMyLocation.setLayoutParams(params);
                ImageView imgv = (ImageView) btnMyLocation;
                imgv.setImageResource(R.drawable.odak_bt);
            } catch (Exception ex) {  ex.printStackTrace();}

            // An info window tap stops the pending route drawing and the arrow loop, records the
            // marker position as secilenCami, and opens a web page for the first place whose
            // coordinates match exactly.
            mMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

                public void onInfoWindowClick(Marker arg0) {
                    konumGeldi.removeMessages(1);     
                    konumGeldi.removeMessages(2);     
                    secilenCami = new Cami();
                    secilenCami.setLat(arg0.getPosition().latitude);
                    secilenCami.setLon(arg0.getPosition().longitude);

                    for (int i = 0; i < camiler.size(); i++) {
                        // Exact double comparison works here because each marker position was
                        // created from these same camiler values in setOverlays.
                        if (camiler.get(i).getLat() == arg0.getPosition().latitude &&
                                camiler.get(i).getLon() == arg0.getPosition().longitude) {
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("https://www.foursquare.com/v/" + camiler.get(i).getFsid()));
                            startActivity(browserIntent);
                            break;
                        }
                    }

                }
            });
            
            
            rl = (RelativeLayout)findViewById(R.id.relativeLayout);
            lv = (ListView) findViewById(R.id.listView);
            ll = (LinearLayout) findViewById(R.id.linearLayout);
            acKapaBtn= (Button)findViewById(R.id.button1);
            // Switches the panel between expanded, with a height of 80% of the screen width, and
            // collapsed at 30 dp. For example, 1080 px wide at density 3 gives 864 px open and 90
            // px closed.
            acKapaBtn.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                   
                    if (isListeAcik)
                    {
                        acKapaBtn.setBackgroundResource( R.drawable.menu_up);
                        
                        ResizeAnimation a = new ResizeAnimation(
                                ll ,
                                (int) (metrics.density*30) 
                              );
                        a.setDuration(600);
                        a.setInterpolator(new DecelerateInterpolator());
                       ll.startAnimation(a);
                       isListeAcik = false;
                    }
                    else
                    {
                        acKapaBtn.setBackgroundResource( R.drawable.menu_down);
                        
                        ResizeAnimation a = new ResizeAnimation(
                                ll ,
                                (int) (metrics.widthPixels*0.8) 
                              );
                        a.setDuration(600);
                        a.setInterpolator(new DecelerateInterpolator());
                       ll.startAnimation(a);
                       
                       isListeAcik=true;
                        
                    }
                    
                }
            });
            
            yurumeB = (Button) findViewById(R.id.button2);
            arabaB = (Button) findViewById(R.id.button3);
            satelliteB = (Button) findViewById(R.id.button6);
            
            // Walk and drive buttons set the travel mode sent by requestPath, swap their active
            // icons, and redraw the route if a place is already selected.
            yurumeB.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    isYurume = true;
                    yurumeB.setBackgroundResource(R.drawable.yurume_bt_aktif);
                    arabaB.setBackgroundResource( R.drawable.car_bt);
                    if (secilenCami != null)
                        requestPath();
                    
                }
            });
            
            
            arabaB.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    isYurume = false;
                    yurumeB.setBackgroundResource(R.drawable.yurume_bt);
                    arabaB.setBackgroundResource( R.drawable.car_bt_aktif);
                    if (secilenCami != null)
                    requestPath();
                }
            });

            // Switches between hybrid and normal map types, keeping the button icon in step with
            // isSatelite.
            satelliteB.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSatelite = !isSatelite;
                    if (isSatelite) {
                        satelliteB.setBackgroundResource(R.drawable.uydu_bt_over);
                        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    }
                    else {
                        satelliteB.setBackgroundResource(R.drawable.uydu_bt);
                        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    }
                }
            });
            
            menuL= (LinearLayout)findViewById(R.id.menuLayout);

            VakitHelper v = new VakitHelper(getApplicationContext());
           String ulke = v.countryCode;
            // The country code is searched as a substring of this comma-separated list; on a match
            // the halal/standard menu is hidden, so the search always uses the standard list.
            if ("TR,UA,SA,IQ,SY,KW,OM".contains(ulke))
                menuL.setVisibility(View.GONE);
            else {
                GradientDrawable shape = new GradientDrawable();
                shape.setShape(GradientDrawable.RECTANGLE);
                // Corner radii come in x,y pairs for top-left, top-right, bottom-right and
                // bottom-left, all 5 dp here; the border is 1 dp wide.
                shape.setCornerRadii(new float[] { 5*dm.density, 5*dm.density,  5*dm.density, 5*dm.density,
                        5*dm.density, 5*dm.density, 5*dm.density, 5*dm.density,
                        5*dm.density, 5*dm.density});

                shape.setStroke((int) (1*dm.density), Color.parseColor("#1BA398"));
                menuL.setBackgroundDrawable(shape);
                Button c = (Button) menuL.findViewById(R.id.button4);
                GradientDrawable shape1 = new GradientDrawable();
                shape1.setShape(GradientDrawable.RECTANGLE);

                // Left button: top-left and bottom-left corners rounded and a white fill, marking
                // it as the active choice at start, which matches isHalal starting as false.
                shape1.setCornerRadii(new float[]{5*dm.density, 5*dm.density, 0, 0,  0 ,  0, 5*dm.density, 5*dm.density});
                shape1.setColor(Color.WHITE);
                c.setBackgroundDrawable(shape1);
                // Chooses the standard list, reruns the search, and makes this button white with
                // black text while the other becomes transparent with white text.
                c.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isHalal=false;
                        threadBaslat(isHalal);

                        Button b = (Button) v;
                        GradientDrawable shape = new GradientDrawable();
                        shape.setShape(GradientDrawable.RECTANGLE);

                        shape.setCornerRadii(new float[]{5*dm.density, 5*dm.density, 0, 0,  0 ,  0, 5*dm.density, 5*dm.density});
                        shape.setColor(Color.WHITE);
                        b.setBackgroundDrawable(shape);
                        b.setTextColor(Color.BLACK);

                        Button b1 = (Button) menuL.findViewById(R.id.button5);
                        GradientDrawable shape1 = new GradientDrawable();
                        shape1.setShape(GradientDrawable.RECTANGLE);

                        shape1.setCornerRadii(new float[]{0, 0, 5*dm.density, 5*dm.density,
                                5*dm.density, 5*dm.density, 0, 0});
                        shape1.setColor(Color.TRANSPARENT);
                        b1.setTextColor(Color.WHITE);
                        b1.setBackgroundDrawable(shape1);
                    }
                });

                Button c1 = (Button) menuL.findViewById(R.id.button5);
                GradientDrawable shape2 = new GradientDrawable();
                shape2.setShape(GradientDrawable.RECTANGLE);

                // Right button: top-right and bottom-right corners rounded and transparent, so it
                // starts as inactive.
                shape2.setCornerRadii(new float[]{0, 0, 5*dm.density, 5*dm.density,
                        5*dm.density, 5*dm.density, 0, 0});
                shape2.setColor(Color.TRANSPARENT);
                c1.setBackgroundDrawable(shape2);
                // Chooses the halal list and mirrors the left button's handler, swapping the
                // active and inactive styles.
                c1.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isHalal=true;
                        threadBaslat(isHalal);

                        Button b = (Button) v;
                        GradientDrawable shape = new GradientDrawable();
                        shape.setShape(GradientDrawable.RECTANGLE);

                        shape.setCornerRadii(new float[]{0, 0, 5*dm.density, 5*dm.density,
                                5*dm.density, 5*dm.density, 0, 0});
                        shape.setColor(Color.WHITE);
                        b.setBackgroundDrawable(shape);
                        b.setTextColor(Color.BLACK);

                        Button b1 = (Button) menuL.findViewById(R.id.button4);
                        GradientDrawable shape1 = new GradientDrawable();
                        shape1.setShape(GradientDrawable.RECTANGLE);

                        shape1.setCornerRadii(new float[]{5*dm.density, 5*dm.density, 0, 0,  0 ,  0, 5*dm.density, 5*dm.density});
                        shape1.setColor(Color.TRANSPARENT);
                        b1.setBackgroundDrawable(shape1);
                        b1.setTextColor(Color.WHITE);
                    }
                });

            }
            
        }
    }

    /**
     * Non-cancelable prompt whose only button opens the system location settings; the dialog is
     * kept in alertDialog.
     */
    public void showSettingsAlert() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        // başlık
        adb.setTitle(getString(R.string.app_name));

        adb.setMessage(getString(R.string.konumservisikapali));
        adb.setNegativeButton(getString(R.string.ayarlar), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {

                Intent intent = new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivity(intent);
                dialog.cancel();

            }
        });

        adb.setCancelable(false);

        try {
            // GPS updates are registered while the prompt is up, at 500 ms and 1000 m, so
            // mlistener can react once the user turns location on; a SecurityException is only
            // printed.
            manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                    500,
                    MINIMUM_DISTANCE_CHANGE_FOR_UPDATES, mlistener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        alertDialog = adb.show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // This runs on every resume, so coming back from the location settings screen retries the
        // lookup (unless location permission was denied and is still not granted).
        if (NetworkHelper.isLocationEnabled(this)) {
            if (!permissionDenied || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                checkPermissionAndRequest();
        } else
            showSettingsAlert();

        // The ad is paused and resumed with the activity and destroyed with it.
        if (publisherAdView != null)
            publisherAdView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (publisherAdView != null)
            publisherAdView.pause();

        // Stops route drawing and the arrow loop so that they do not run while the activity is not
        // visible.
        try {
            konumGeldi.removeMessages(1);
            konumGeldi.removeMessages(2);
        } catch (Exception ex) { }

        // Location updates are removed only when a location permission is held; if manager was
        // never set, the exception is ignored.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            try
            {
                manager.removeUpdates(mlistener);
            } catch (Exception ex) { }
        }
    }

    @Override
    public void onDestroy() {
        if (publisherAdView != null)
            publisherAdView.destroy();
        super.onDestroy();
    }

    /**
     * Restarts the arrow loop after 100 ms, removes the previous markers, and adds one pin per
     * place using its name as the title and its address as the snippet. Any exception, such as a
     * null camiler or mMap, stops it without notice.
     */
    private void setOverlays() {
        try {
            konumGeldi.removeMessages(2);     
            konumGeldi.sendEmptyMessageDelayed(2, 100);
            if (markers != null) {
                for (Marker old : markers) {
                    old.remove();
                }
            }
            markers = new ArrayList<Marker>();
            for (int i = 0; i < camiler.size(); i++) {
                Marker m = mMap.addMarker(new
                        MarkerOptions()
                        .position(new LatLng(camiler.get(i).getLat(), camiler.get(i).getLon()))
                        .title(camiler.get(i).getIsim())
                        .snippet(camiler.get(i).getAdres())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.pin))
                );
                // Inserting at index i keeps markers in the same order as camiler.
                markers.add(i, m);
            }
        }
        catch (Exception e) {}

    }

    /**
     * Requires both mLocation and secilenCami to be set.
     */
    private void requestPath() {
        // Passes the coordinates as strings in a map keyed by the task's constants; the task
        // parses them back with Double.valueOf.
        Map<String, String> map = new HashMap<String, String>();
        map.put(GetDirectionsAsyncTask.USER_CURRENT_LAT,String.valueOf(mLocation.getLatitude()));
        map.put(GetDirectionsAsyncTask.USER_CURRENT_LONG,String.valueOf(mLocation.getLongitude()));
        map.put(GetDirectionsAsyncTask.DESTINATION_LAT,String.valueOf(secilenCami.getLat()));
        map.put(GetDirectionsAsyncTask.DESTINATION_LONG,String.valueOf(secilenCami.getLon()));

        if (isYurume)
            map.put(GetDirectionsAsyncTask.DIRECTIONS_MODE,"walking");
        else
            map.put(GetDirectionsAsyncTask.DIRECTIONS_MODE,"driving");

        final GetDirectionsAsyncTask asyncTask = new GetDirectionsAsyncTask();
        // A new task is started for each request, so repeated taps can run several at once, each
        // replacing directionPoints.
        asyncTask.execute(map);
    }
    /**
     * Rotates the arrow image by the bearing from the camera centre, not the device, to kabePlace.
     * Location.bearingTo gives degrees east of true north in the range -180 to 180, and a positive
     * value turns the image clockwise; for example, 135 points it to the lower right.
     */
    private void okCiz() {
        try {
            Location cl = new Location(LocationManager.PASSIVE_PROVIDER);
            LatLng center = mMap.getCameraPosition().target;
            cl.setLatitude(center.latitude);
            cl.setLongitude(center.longitude);
            float bearing = cl.bearingTo(kabePlace.getLocation());

            ImageView imgv = (ImageView) findViewById(R.id.imgok);
            // The source image is decoded again on every call, so each rotation starts from the
            // unrotated bitmap rather than adding up.
            Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.yakin_camii_comp);

            int w = bmp.getWidth();
            int h = bmp.getHeight();
            Matrix mtx = new Matrix();
            mtx.postRotate(bearing);
            Bitmap rotatedBMP = Bitmap.createBitmap(bmp, 0, 0, w, h, mtx, true);
            BitmapDrawable bmd = new BitmapDrawable(rotatedBMP);

            imgv.setImageDrawable(bmd);
            imgv.invalidate();
        } catch (Exception e) {
        }
    }

    /**
     * Animates a view's layout height from its current height to a target, even though callers
     * pass width-based targets.
     */
    public class ResizeAnimation extends Animation {
        final int startHeight;
        final int targetHeight;
        View view;

        public ResizeAnimation(View view,  int targetHeight) {
            this.view = view;
            this.targetHeight = targetHeight;
            // The start height is read when the animation is built, so it must be created after
            // the view has been laid out.
            startHeight = view.getHeight();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Linear blend of the two heights at the interpolated time; for example, from 90 to
            // 864 at 0.5 gives 90 + 774 * 0.5 = 477.
            int newHeight = (int) (startHeight + (targetHeight - startHeight) * interpolatedTime);
            view.getLayoutParams().height = newHeight;
            view.requestLayout();
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }
    
    /**
     * Derives the search value from the camera zoom, clamped to at least 10. For example, a max
     * zoom of 21 and a zoom of 16.7 give level 16 and (21 - 16) * 300 = 1500 as the second
     * argument; any zoom below 10 gives 3300.
     */
    private void threadBaslat(final boolean isH)
    {
        level = 10;
        if (mMap.getCameraPosition().zoom < 10)
            level = 10;
        else
            level = (int)mMap.getCameraPosition().zoom;
        
        maxLevel = (int)mMap.getMaxZoomLevel();


            // Nothing runs without a connected network; an exception in the worker thread is
            // ignored, so no message is sent and the old list stays.
            if (HaveNetworkConnection()) {
                new Thread(new Runnable() {

                    public void run() {
                        try {
                            if (isH)
                                camiler = FSPlaceHelper.getHalalList(getBaseContext(), (maxLevel - level) * 300, mLocation.getLatitude(), mLocation.getLongitude(), isMetrics);
                            else
                                camiler = FSPlaceHelper.getCamiList(getBaseContext(), (maxLevel - level) * 300, mLocation.getLatitude(), mLocation.getLongitude(), isMetrics);
                            listeGeldi.sendEmptyMessage(1);

                        } catch (Exception e) {
                        }
                    }
                }).start();

            }
         }

    /**
     * True when any network whose type name is WIFI or MOBILE reports isConnected(); other network
     * types do not count.
     */
    public boolean HaveNetworkConnection() {
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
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
     * Fetches a route between two points off the UI thread and hands the points to konumGeldi. The
     * inner class reads and writes the activity's directionPoints field.
     */
    public class GetDirectionsAsyncTask extends  AsyncTask<Map<String, String>, Object, ArrayList> {

        public static final String USER_CURRENT_LAT = "user_current_lat";
        public static final String USER_CURRENT_LONG = "user_current_long";
        public static final String DESTINATION_LAT = "destination_lat";
        public static final String DESTINATION_LONG = "destination_long";
        public static final String DIRECTIONS_MODE = "directions_mode";
        private Exception exception;

        @Override
        public void onPreExecute() {
            // Clears the shared points on the UI thread before the background fetch starts.
            directionPoints = new ArrayList();
          
        }

        @Override
        public void onPostExecute(ArrayList result) {
            // Message 1 is sent only when the request succeeded with a route. The handler draws
            // whatever directionPoints holds at that point.
            if (exception != null || result == null || result.isEmpty()) {
                Toast.makeText(HaritaActivity.this, "Route could not be loaded", Toast.LENGTH_SHORT).show();
                return;
            }
            konumGeldi.sendEmptyMessage(1);
            
        }

        @Override
        protected ArrayList doInBackground(Map<String, String>... params) {
            Map<String, String> paramMap = params[0];
            try {

                LatLng fromPosition =
                        new LatLng(Double.valueOf(paramMap.get(USER_CURRENT_LAT)),
                                Double.valueOf(paramMap.get(USER_CURRENT_LONG)));
                LatLng toPosition = new LatLng(Double.valueOf(paramMap.get(DESTINATION_LAT)),
                        Double.valueOf(paramMap.get(DESTINATION_LONG)));
                GMapV2Direction md = new GMapV2Direction();

                Document doc = md.getDocument(fromPosition, toPosition,
                        paramMap.get(DIRECTIONS_MODE));

                // Replaces the shared list from the background thread; message 1 later reads it on
                // the UI thread.
                directionPoints = md.getDirection(doc);


            } catch (Exception e) {
                exception = e;
                return null;
            }
            return directionPoints;
        }
    }
    
    /**
     * List adapter for camiler that shows each place's name and distance, with alternating row
     * shading.
     */
    private class CamiAdapter extends ArrayAdapter<Cami> {

        private ArrayList<Cami> items;

        public CamiAdapter(Context context, int textViewResourceId, ArrayList<Cami> items) {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new one only when
            // convertView is null.
            View v = convertView;
            if (v == null) {
                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.cami_list_item, null);
            }
            Cami o = items.get(position);
            LinearLayout l = (LinearLayout) v.findViewById(R.id.linearLayout);
            // Even positions get a light grey background and odd ones white, so the stripes stay
            // correct on recycled rows.
            if(position%2 == 0) l.setBackgroundColor(Color.parseColor("#f3f3f3"));
            else l.setBackgroundColor(Color.WHITE);
            if (o != null) {
                TextView tv = (TextView) v.findViewById(R.id.text1);
                TextView tv2 = (TextView) v.findViewById(R.id.text2);
                tv.setText(o.getIsim());
                // Both units divide getMesafe() by 1000 and show two decimals, and only the label
                // differs; for example, 1234 shows "1.23".
                if (isMetrics)
                    tv2.setText(String.format("%.2f", (o.getMesafe() / 1000.0)) + " " + getString(R.string.km));
                else
                    tv2.setText(String.format("%.2f", (o.getMesafe() / 1000.0)) + " " + getString(R.string.metrikmiles));

                // The row's tag is the item itself, and clickListener reads it back to learn which
                // place was tapped.
                v.setTag(o);
            }

            return v;

        }

    }
}
