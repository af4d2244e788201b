/*
 * Checks the nearby-mosque map, FSPlaceHelper's venue search and the Mecca live stream link. The
 * map test configures one city but gives a GPS fix elsewhere, and expects the camera on the fix,
 * three mosques as pins and list rows nearest first, and a route drawn to the chosen one.
 * Switching the route type gives a four-point line, and the map type button and info window click
 * are also checked. The search test calls FSPlaceHelper directly for radius growth, sorting, the
 * unit flag and the cache file. The stream test reads a video id over HTTP and expects
 * MekkeActivity to open the watch page and finish, or to start the standalone player when the
 * video app is installed.
 */
package com.draverio.ezanvakti;

import static com.draverio.ezanvakti.HomeScreenTest.bekle;
import static com.draverio.ezanvakti.HomeScreenTest.idle;
import static com.draverio.ezanvakti.HomeScreenTest.sehirKur;
import static com.draverio.ezanvakti.HomeScreenTest.yazi;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.ListView;

import com.draverio.ezanvakti.util.Cami;
import com.draverio.ezanvakti.util.FSPlaceHelper;
import com.draverio.ezanvaktiproplus.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** The map of nearby mosques and the Mecca live stream, as their intents start them. */
@RunWith(RobolectricTestRunner.class)
public class HaritaTest {

	Application app;

	@Before
	public void setUp() {
		app = HomeScreenTest.ortam();
	}

	/**
	 * The tolerance of 1e-5 degrees is about a metre of latitude, enough to absorb float
	 * conversions of the points.
	 */
	static void noktalarAyni(LatLng a, LatLng b) {
		assertEquals(a.latitude, b.latitude, 1e-5);
		assertEquals(a.longitude, b.longitude, 1e-5);
	}

	@Test
	public void mapPinsAndListsTheNearbyMosquesAndRoutesToTheChosenOne() throws Exception {
		// The city's coordinates differ from the fix below, so the camera assertion shows the map
		// follows the device location rather than the city.
		sehirKur(app, 1, "BERLIN", 52.52f, 13.405f, 0);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The permission alone is not enough here; location mode is also set to high accuracy so
		// location counts as enabled.
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(41.0086);
		fix.setLongitude(28.9802);
		fix.setAccuracy(20);
		fix.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		HaritaActivity a = Robolectric.buildActivity(HaritaActivity.class).setup().get();
		GoogleMap map = ((MapFragment) a.getFragmentManager().findFragmentById(R.id.map)).getMap();
		noktalarAyni(new LatLng(41.0086, 28.9802), map.getCameraPosition().target);
		// markers is filled asynchronously after the venue search, so it is waited for before
		// counting.
		bekle(() -> a.markers != null);

		// the mosques within (21 - 16) * 300 m of the fix, nearest first, as pins and as the list
		String[] adlar = {"Sultanahmet Camii", "Yeni Cami", "Rüstem Paşa Camii"};
		ListView lv = (ListView) a.findViewById(R.id.listView);
		assertEquals(3, a.markers.size());
		assertEquals(3, lv.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(adlar[i], a.markers.get(i).getTitle());
			assertEquals(adlar[i], yazi(lv.getAdapter().getView(i, null, lv), R.id.text1));
		}
		// The first row's distance is in kilometres with two decimals: "0.46" plus the km string.
		assertEquals("0.46 " + app.getString(R.string.km), yazi(lv.getAdapter().getView(0, null, lv), R.id.text2));
		assertNotNull(((ImageView) a.findViewById(R.id.imgok)).getDrawable());

		// a walking route to the second, then a driving one along the streets
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		assertTrue(a.markers.get(1).isInfoWindowShown());
		bekle(() -> a.newPolyline != null);
		List<LatLng> yol = a.newPolyline.getPoints();
		noktalarAyni(new LatLng(41.0086, 28.9802), yol.get(0));
		// The route runs from the fix to the chosen pin: its first point is the fix, its last the
		// marker position.
		noktalarAyni(a.markers.get(1).getPosition(), yol.get(yol.size() - 1));
		a.findViewById(R.id.button3).performClick();
		// button3 replaces the polyline; the wait ends when the new one has four points.
		bekle(() -> a.newPolyline.getPoints().size() == 4);
		noktalarAyni(new LatLng(41.0171, 28.9802), a.newPolyline.getPoints().get(1));
		// the camera then frames both ends
		idle(2000);
		// The target is the midpoint of the fix and the route end: ((41.0086 + 41.0171) / 2,
		// (28.9802 + 28.9707) / 2) = (41.01285, 28.97545).
		noktalarAyni(new LatLng((41.0086 + 41.0171) / 2, (28.9802 + 28.9707) / 2), map.getCameraPosition().target);

		a.findViewById(R.id.button6).performClick();
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());

		// the place's page from its pin's info window
		((GoogleMap.OnInfoWindowClickListener) ReflectionHelpers.getField(map, "infoWindowClickListener")).onInfoWindowClick(a.markers.get(0));
		assertEquals("https://www.foursquare.com/v/c-ist-1", shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void venueSearchDoublesItsRadiusWhileEmptySortsByDistanceAndReusesItsCache() throws Exception {
		// 3.2 km from the nearest Berlin mosque, listed second by the server: 1000 and 2000 m find none, 4000 m both
		double lat = 52.5066, lon = 13.3680;
		// true asks for kilometres; false, below, gives the same distance times 0.62137, in miles.
		ArrayList<Cami> camiler = FSPlaceHelper.getCamiList(app, 1000, lat, lon, true);
		assertEquals(2, camiler.size());
		for (int i = 0; i < camiler.size(); i++) {
			Cami c = camiler.get(i);
			// Each distance must equal distanceTo from the venue to the query point, and each must
			// be no smaller than the one before, even though the server order differs.
			assertEquals(FSPlaceHelper.distanceTo(new LatLng(c.getLat(), c.getLon()), new LatLng(lat, lon)), c.getMesafe(), 1e-6);
			assertTrue(i == 0 || camiler.get(i - 1).getMesafe() <= c.getMesafe());
		}
		assertEquals("Şehitlik Camii", camiler.get(0).getIsim());
		ArrayList<Cami> mil = FSPlaceHelper.getCamiList(app, 1000, lat, lon, false);
		assertEquals(camiler.get(0).getMesafe() * 0.62137, mil.get(0).getMesafe(), 1e-6);

		// near the same place the stored answer is read again instead of asking the server
		try (FileWriter w = new FileWriter(new File(app.getCacheDir(), "camiler.json"))) {
			w.write("{meta:{code:200},response:{venues:[{id:'x',name:'Önbellek',location:{formattedAddress:'',lat:52.5,lng:13.37}}]}}");
		}
		assertEquals("Önbellek", FSPlaceHelper.getCamiList(app, 1000, lat + 0.001, lon, true).get(0).getIsim());
		// halal places are a category of their own
		assertEquals("Konyalı Lokantası", ((Cami) FSPlaceHelper.getHalalList(app, 1000, lat, lon, true).get(0)).getIsim());
	}

	@Test
	public void meccaLiveHandsTheLinksFilesVideoToTheVideoAppOrItsWatchPage() throws Exception {
		String id;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(new URL("http://www.download-site.example/links_androids.txt").openStream()))) {
			// The first line of the links file is the video id both starts are expected to use.
			id = r.readLine();
		}
		MekkeActivity a = Robolectric.buildActivity(MekkeActivity.class).setup().get();
		ShadowActivity s = shadowOf(a);
		// The activity starts its intent only after loading the id, so the wait is on the
		// started-activity queue.
		bekle(() -> s.peekNextStartedActivity() != null);
		Intent i = s.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("http://www.youtube.com/watch?v=" + id, i.getDataString());
		// After handing off, the activity finishes itself.
		assertTrue(a.isFinishing());

		PackageInfo video = new PackageInfo();
		video.packageName = "com.google.android.youtube";
		// Installing a package with the video app's name switches MekkeActivity to the standalone
		// player intent.
		shadowOf(app.getPackageManager()).installPackage(video);
		ShadowActivity s2 = shadowOf(Robolectric.buildActivity(MekkeActivity.class).setup().get());
		bekle(() -> s2.peekNextStartedActivity() != null);
		i = s2.getNextStartedActivity();
		assertEquals(id, i.getStringExtra(YouTubeStandalonePlayer.EXTRA_VIDEO_ID));
		// The developer key extra is the youtubeid string resource.
		assertEquals(app.getString(R.string.youtubeid), i.getStringExtra(YouTubeStandalonePlayer.EXTRA_DEVELOPER_KEY));
	}
}
