/*
 * Static lookups of countries, states, cities and the nearest city to a coordinate pair, taken
 * from an adhan service. Each call builds a URL ending in the EzanSessionV2 session key and
 * "/json", reads it through submitToServer and maps the JSON to Yer objects. Any parse failure
 * yields null instead of a partial result.
 */
package com.draverio.ezanvakti.util;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiyanetHelper {

	/**
	 * Before the server's entries, the list gets a fixed entry with ID 187, name "TURKIYE" and the
	 * states flag set. A server entry with the same ID would appear twice. A failed parse still
	 * returns null despite this entry.
	 */
	public static ArrayList<Yer> UlkeleriGetir(){

		ArrayList<Yer> toReturn = new ArrayList<Yer>();
		Yer yer;

		int clientID = EzanSessionV2.getSessionKey();

		String addr = "http://svc.provider.example/adhan.svc/countries/"+clientID+"/json";

		String cevap = submitToServer(addr);

		yer = null;

		try {

			yer = new Yer();
			yer.setId(187);
			yer.setAdi("TURKIYE");
			yer.setEyaletVar(true);

			toReturn.add(yer);

			JSONArray jsonArray = new JSONArray(cevap);

			for(int i=0; i<jsonArray.length(); i++){

				JSONObject jsonObj = jsonArray.getJSONObject(i);

				yer = new Yer();
				yer.setId(jsonObj.getInt("ID"));
				yer.setAdi(jsonObj.getString("Name"));
				int sayac = jsonObj.getInt("StateCount");
				
				// The states flag is set from StateCount, so 3 gives true and 0 gives false.
				yer.setEyaletVar(sayac > 0);

				toReturn.add(yer);

			}

		} catch (Exception e) {
			toReturn = null; 
		}

		return toReturn;
	}	

	public static ArrayList<Yer> SehirleriGetir(int countryID, Yer eyalet, boolean defaultEyalet){

		ArrayList<Yer> toReturn = new ArrayList<Yer>();
		Yer yer;

		int clientID = EzanSessionV2.getSessionKey();

		String eyaletID = "0";

		// Without a state, "0" is sent in the state segment of the URL.
		if (eyalet != null) eyaletID = eyalet.getId()+"";

		String addr = "http://svc.provider.example/adhan.svc/cities/"+countryID+"/"+eyaletID+"/"+clientID+"/json";

		String cevap = submitToServer(addr);

		try {

			JSONArray jsonArray = new JSONArray(cevap);

			for(int i=0; i<jsonArray.length(); i++){

				JSONObject jsonObj = jsonArray.getJSONObject(i);

				yer = new Yer();
				yer.setId(jsonObj.getInt("ID"));
				yer.setAdi(jsonObj.getString("Name"));
				yer.setLat(jsonObj.getDouble("Lat"));
				yer.setLon(jsonObj.getDouble("Lng"));
				yer.setCountryCode(jsonObj.getString("CountryCode"));

				toReturn.add(yer);
			}

		} catch (Exception e) {
			toReturn = null; 
		}

		return toReturn;
	}

	public static Yer yakinSehriBul(double lat, double lng){

		Yer  toReturn = new Yer();

		int clientID = EzanSessionV2.getSessionKey(); 

		// The coordinates are concatenated as doubles, so 41.0 and 29.0 give
		// ".../near/city/41.0/29.0/<key>/json".
		String addr = "http://svc.provider.example/adhan.svc/near/city/"+lat+"/"+lng+"/"+clientID+"/json";

		String cevap = submitToServer(addr);

		try {

			JSONObject jsonObj = new JSONObject(cevap);

			toReturn.setId(jsonObj.getInt("ID"));
			toReturn.setAdi(jsonObj.getString("Name"));
			toReturn.setLat(jsonObj.getDouble("Lat"));
			toReturn.setLon(jsonObj.getDouble("Lng"));
			toReturn.setCountryCode(jsonObj.getString("CountryCode"));
			toReturn.setUlkeAdi(jsonObj.getString("CountryName"));
			toReturn.setEyaletAdi(jsonObj.getString("StateName"));

		}catch (Exception e) {
			e.printStackTrace();
			// Callers get null, not a partly filled Yer, when any of the seven fields is missing
			// or the reply is not a JSON object.
			toReturn = null;
		}

		return toReturn;


	}	
	
	/**
	 * States carry only ID and name, with no coordinates or country code.
	 */
	public static ArrayList<Yer> EyaletleriGetir(int ulkeID){

		ArrayList<Yer> toReturn = new ArrayList<Yer>();

		int clientID = EzanSessionV2.getSessionKey();

		Yer yer;

		String addr = "http://svc.provider.example/adhan.svc/states/"+ulkeID+"/"+clientID+"/json";

		String cevap = submitToServer(addr);


		try {

			JSONArray jsonArray = new JSONArray(cevap);

			for(int i=0; i<jsonArray.length(); i++){

				JSONObject jsonObj = jsonArray.getJSONObject(i);

				yer = new Yer();
				yer.setId(jsonObj.getInt("ID"));
				yer.setAdi(jsonObj.getString("Name"));

				toReturn.add(yer);
			}

		} catch (Exception e) {
			toReturn = null; 
		}
		return toReturn;
	}

	/**
	 * Same contract as in DKHelper: "0" when opening or reading fails, otherwise the trimmed body
	 * with lines joined by "\n".
	 */
	private static String submitToServer(String addr) {

		String toReturn = "0";

		try {
			String urlStr = addr.replace(" ", "%20");
			URL url = new URL(urlStr);

			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

			StringBuilder sb = new StringBuilder();
			String line;
			try {
				while ((line = in.readLine()) != null) {
					sb.append(line).append( "\n");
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

			toReturn = sb.toString();
			toReturn = toReturn.trim();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return toReturn;

	}	

}
