/*
 * Looks up nearby venues of two categories from a remote venue-search service and returns them
 * sorted nearest first. It caches the last raw JSON response for each category in the app cache
 * directory, and the position it was fetched for in the "CACHE" preferences. getCamiList and
 * getHalalList run the same flow: reuse or fetch the response, parse it with parseResponse, widen
 * the radius when nothing is found, store fresh server responses, then give each venue its
 * distance from the caller and sort. Network and file access run synchronously on the calling
 * thread, and failures come back as an empty list rather than an exception.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FSPlaceHelper {

	/**
	 * Query parameters appended to every search URL by requestFSserver; the two category ids
	 * choose which kind of venue is searched.
	 */
	static String CLIENT_ID = "YOUR_FOURSQUARE_CLIENT_ID";
	static String CLIENT_SECRET = "YOUR_FOURSQUARE_CLIENT_SECRET";
    static String CAMI_CATEGORY = "4bf58dd8d48988d138941735";
    static String HALAL_CATEGORY = "52e81612bcbc57f1066b79ff";

    /**
     * isMetrics picks whether each venue's distance is filled by distanceTo or by distanceToMil.
     */
    public static ArrayList<Cami> getCamiList(final Context c, int distance, double lat, double lon, boolean isMetrics) {
        return getCamiListInternal(c, distance, lat, lon, isMetrics);
    }

    private static ArrayList<Cami> getCamiListInternal(final Context c, int distance, double lat, double lon, boolean isMetrics) {
        ArrayList<Cami> camiler = new ArrayList<Cami>();
        String fileName = "camiler.json";
        SharedPreferences prefs = c.getSharedPreferences("CACHE", 0);
        File f = new File(c.getCacheDir()+"/"+fileName);
        // Position of the last server fetch for this category; both read as 0 when nothing has
        // been saved yet.
        float oncekiLat = prefs.getFloat("camiLat", 0);
        float oncekiLon = prefs.getFloat("camiLon", 0);
        String result = "{}";
        boolean isServer = false;
        // reuse the cached response while the position has moved less than half the search radius
        if (FSPlaceHelper.distanceTo(new LatLng(oncekiLat, oncekiLon), new LatLng(lat, lon)) < distance / 2 && f.exists()) {
            // The threshold uses integer division, so with distance 1000 the cache is reused only
            // when distanceTo gives less than 500.
            result = getData(c, fileName);
        } else {
            result = requestFSserver(FSPlaceHelper.CAMI_CATEGORY, lat, lon, distance );
            isServer = true;
        }

        // A failed request (submitToServer returns "0") or an unreadable cache file both parse to
        // an empty list, so both paths reach the retry below.
        camiler = parseResponse(result);
        // Retries with a doubled radius while it is under 10000: starting at 1000 the calls use
        // 1000, 2000, 4000, 8000 and 16000, and the 16000 call returns whatever it got, even an
        // empty list.
        if (camiler.size() < 1 && distance < 10000) {
            // Deleting the empty cached file makes f.exists() false in the recursive call, so that
            // call queries the server instead of rereading the same empty response.
            if (!isServer) f.delete();
            return getCamiListInternal( c, distance * 2, lat, lon, isMetrics);
        }

        // everything okay
        if (isServer) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putFloat("camiLat", (float)lat);
            ed.putFloat("camiLon", (float)lon);
            ed.apply();
            saveData(c,result,fileName);
        }
        // sortByDistance fills in the distances and sorts the same list in place.
        camiler = sortByDistance(new LatLng(lat, lon), camiler, isMetrics);
        return camiler;

    }

    /**
     * Same flow as getCamiList, but with the halal category, the "restourants.json" cache file and
     * the halalLat/halalLon preference keys, so the two caches never overwrite each other.
     * Elements are Cami objects.
     */
    public static ArrayList getHalalList(final Context c, int distance, double lat, double lon, boolean isMetrics) {
        return getHalalListInternal( c,  distance,  lat,  lon,  isMetrics);
    }

    private static ArrayList getHalalListInternal(final Context c, int distance, double lat, double lon, boolean isMetrics) {
        ArrayList<Cami> camiler = new ArrayList<Cami>();
        String fileName = "restourants.json";
        SharedPreferences prefs = c.getSharedPreferences("CACHE", 0);
        File f = new File(c.getCacheDir()+"/"+fileName);
        float oncekiLat = prefs.getFloat("halalLat", 0);
        float oncekiLon = prefs.getFloat("halalLon", 0);
        String result = "{}";
        boolean isServer = false;
        // reuse the cached response while the position has moved less than half the search radius
        if (FSPlaceHelper.distanceTo(new LatLng(oncekiLat, oncekiLon), new LatLng(lat, lon)) < distance / 2 && f.exists()) {
            result = getData(c, fileName);
        } else {
            result = requestFSserver(FSPlaceHelper.HALAL_CATEGORY, lat, lon, distance );
            isServer = true;
        }
        camiler = parseResponse(result);
        if (camiler.size() < 1 && distance < 10000) {
            if (!isServer) f.delete();
            return getHalalListInternal( c, distance * 2, lat, lon, isMetrics);
        }

        // everything okay
        if (isServer) {
            SharedPreferences.Editor ed = prefs.edit();
            ed.putFloat("halalLat", (float)lat);
            ed.putFloat("halalLon", (float)lon);
            ed.apply();
            saveData(c,result,fileName);
        }
        camiler = sortByDistance(new LatLng(lat, lon), camiler, isMetrics);
        return camiler;

    }

    /**
     * Builds the search URL from the query parameters, "lat,lon", the radius, a fixed API version
     * and the category, and returns the raw body, or "0" on failure.
     */
    private static String requestFSserver(String cat, double lat, double lon, int radius){
        final String url = "https://api.foursquare.com/v2/venues/search?client_id=" + FSPlaceHelper.CLIENT_ID + "&client_secret=" + FSPlaceHelper.CLIENT_SECRET + "&ll=" +lat+","+lon+"&radius="+radius+"&v=20160511&categoryId="+cat;
        return submitToServer(url);
    }

    /**
     * Accepts the body only when meta.code is 200, and then reads response.venues. Each venue is
     * parsed in its own try, so a missing id, name, address or coordinate drops just that venue. A
     * failure at the top level returns an empty list.
     */
    private static ArrayList<Cami> parseResponse(String content) {
        final ArrayList<Cami> items = new ArrayList<Cami>();
        try {
            org.json.JSONObject mainObj = new org.json.JSONObject(content);
            if(mainObj.getJSONObject("meta").getInt("code") == 200){ //HTTP 200 = okay
                org.json.JSONArray venues = mainObj.getJSONObject("response").getJSONArray("venues");
                for(int i =0;i<venues.length();i++){
                    try {
                    org.json.JSONObject obj = venues.getJSONObject(i);
                    Cami yer = new Cami();
                    yer.fsid = obj.getString("id");
                    yer.setIsim(obj.getString("name"));
                    org.json.JSONObject adr =  obj.getJSONObject("location");
                    yer.setAdres(adr.getString("formattedAddress"));
                    yer.setLat(adr.getDouble("lat"));
                    yer.setLon(adr.getDouble("lng"));
                    items.add(yer);
                    } catch (Exception e) {}
                }
            }

        } catch (Exception e) {}
        return items;
    }

    private static ArrayList<Cami> sortByDistance(LatLng l, ArrayList<Cami> camiler, boolean isMetrics) {

        // Distances run from each venue to l. They are in metres from distanceTo, or scaled by
        // distanceToMil when isMetrics is false.
        for (int i = 0; i < camiler.size(); i++) {
            if (isMetrics) {
                camiler.get(i).setMesafe(distanceTo(new LatLng(camiler.get(i).getLat(), camiler.get(i).getLon()), l));
            } else {
                camiler.get(i).setMesafe(distanceToMil(new LatLng(camiler.get(i).getLat(),
                        camiler.get(i).getLon()), l));
            }

        }

        Collections.sort(camiler, mesafeComperator);
        return camiler;
    }
    /**
     * Great-circle distance by the spherical law of cosines on a sphere of radius 6371 km. The
     * central angle in radians times the radius in metres gives metres, and swapping the two
     * arguments gives the same value.
     */
    public static double distanceTo(LatLng camiPos, LatLng mPos) {
        final int EARTH_RADIUS_KM = 6371;

        double lat1Rad = Math.toRadians(mPos.latitude);
        double lat2Rad = Math.toRadians(camiPos.latitude);
        double deltaLonRad = Math.toRadians(camiPos.longitude - mPos.longitude);

        double dist = Math.acos(Math.sin(lat1Rad) * Math.sin(lat2Rad) + Math.cos(lat1Rad) * Math.cos(lat2Rad)
                * Math.cos(deltaLonRad));
        return dist * EARTH_RADIUS_KM * 1000;
    }

    public static double distanceToMil(LatLng camiPos, LatLng mPos) {
        // Scales the distanceTo value by 0.62137.
        return distanceTo(camiPos, mPos) * 0.62137;
    }

    /**
     * Orders ascending by getMesafe, so the nearest venue comes first. Equal distances compare as
     * 0, and because Collections.sort is stable they keep their response order.
     */
    public static Comparator<Cami> mesafeComperator = new Comparator<Cami>() {

        @Override
        public int compare(Cami lhs, Cami rhs) {
            return lhs.getMesafe() < rhs.getMesafe() ? -1 : (lhs.getMesafe() > rhs
                    .getMesafe() ? 1 : 0);
        }

    };

	/**
	 * Replaces spaces with %20, opens the URL with a GET through openStream, and returns the body
	 * lines joined with newlines and trimmed. Any failure while opening or reading returns "0",
	 * which parseResponse cannot read as a JSON object.
	 */
	private static String submitToServer(String url) {
		String toReturn = "0";
		try {
			String kodluAdres = url.replace(" ", "%20");
			URL u = new URL(kodluAdres);

			BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()));
			StringBuilder sb = new StringBuilder();
			try {
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line).append("\n");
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
			toReturn = sb.toString().trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return toReturn;
	}


    /**
     * Overwrites the cache file with the raw response; write errors are only logged.
     */
    private static void saveData(Context context, String mJsonResponse, String fileName) {
        try {
            FileWriter file = new FileWriter(context.getCacheDir()+"/"+fileName);
            file.write(mJsonResponse);
            file.flush();
            file.close();
        } catch (IOException e) {
            Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
        }
    }

    /**
     * Reads the file into one buffer sized by available() and decodes it with the platform default
     * charset. Returns null on an I/O error.
     */
    private static String getData(Context context, String fileName) {
        try {


            File f = new File(context.getCacheDir()+"/"+fileName);
            FileInputStream is = new FileInputStream(f);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            return new String(buffer);
        } catch (IOException e) {
            Log.e("TAG", "Error in Reading: " + e.getLocalizedMessage());
            return null;
        }
    }
}
