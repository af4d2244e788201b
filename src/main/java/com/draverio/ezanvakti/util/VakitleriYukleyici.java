/*
 * Downloads prayer times for a city from a web service, turns each JSON day into a Gun, and stores
 * the days in SharedPreferences so they can be read without the network. VakitleriGetir and
 * VakitleriGetir2 fetch with the session key from EzanSessionV2, parse, then pass the list to
 * vakitleriKaydet and, only if that succeeds, record the country, city and city id in the "ULKE"
 * file. submitToServer carries every request and returns "0" when the read fails, which makes the
 * JSON parse or id check downstream fail. syncSehir and getBayramVakitleri fetch a city id and two
 * dated values into the same kind of files.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VakitleriYukleyici {
	private ParseUtil parseUtil;
	private Context ctx;

	public VakitleriYukleyici(Context c) {

		parseUtil = new ParseUtil();
		ctx = c;
	}

	/**
	 * Returns true only when the download parses, holds at least five days and is saved; the index
	 * picks the times file (1 for "VAKITLER", anything else "VAKITLER2"), but the city is always
	 * written under the unsuffixed keys.
	 */
	public boolean VakitleriGetir(String ulke, String sehir, int cityId, int index) {
		
		ArrayList<Gun> vakitler = new ArrayList<Gun>();
		String result = "";


		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayerservice.example/prayer.svc/times/" + cityId+"/"+sessionId+"/json";
		result = submitToServer(url);
		

		try {
			// A failed request yields "0", which is not a JSON array, so the catch below returns
			// false with nothing saved.
			JSONArray arr = new JSONArray(result);

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Gun birgun = new Gun();
				// Any missing key or unparsable date throws, so one bad day discards the whole
				// download.
				birgun.setTarih(parseUtil.parseStringtoDateforFile(obj.getString("Tarih")));
				birgun.setImsak(parseUtil.parseStringtoDateforFile(obj.getString("Imsak")));
				birgun.setGunes(parseUtil.parseStringtoDateforFile(obj.getString("Gunes")));
				birgun.setOgle(parseUtil.parseStringtoDateforFile(obj.getString("Ogle")));
				birgun.setIkindi(parseUtil.parseStringtoDateforFile(obj.getString("Ikindi")));
				birgun.setAksam(parseUtil.parseStringtoDateforFile(obj.getString("Aksam")));
				birgun.setYatsi(parseUtil.parseStringtoDateforFile(obj.getString("Yatsi")));
				birgun.setKible(parseUtil.parseStringtoDateforFile(obj.getString("KibleSaati")));
				vakitler.add(birgun);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		// For example, a reply with four days returns false and leaves the stored times untouched.
		if (vakitler.size() < 5)
			return false;

		if (vakitleriKaydet(vakitler, index)) {
			SharedPreferences settings = ctx.getSharedPreferences("ULKE", 0);
			SharedPreferences.Editor editor = settings.edit();
			try {
				editor.putString("ulke", ulke);
				editor.putString("sehir", sehir);
				editor.putInt("sehirid", cityId);
				// Zero replaces the values stored by getBayramVakitleri-style lookups for the
				// previous city under these keys.
				editor.putLong("ramazanbayrami", 0);
				editor.putLong("kurbanbayrami", 0);
				editor.apply();
			} catch (Exception e) {
				return false;
			}
			return true;

		} else {
			return false;

		}

	}
	
	/**
	 * Works like VakitleriGetir with index 2, but writes the city under the "2"-suffixed keys so a
	 * second city is kept beside the first.
	 */
	public boolean VakitleriGetir2(String ulke, String sehir, int cityId) {
		
		ArrayList<Gun> vakitler = new ArrayList<Gun>();
		String result = "";


		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayerservice.example/prayer.svc/times/" + cityId+"/"+sessionId+"/json";
		result = submitToServer(url);
		

		try {
			JSONArray arr = new JSONArray(result);

			for (int i = 0; i < arr.length(); i++) {
				JSONObject obj = arr.getJSONObject(i);
				Gun birgun = new Gun();
				birgun.setTarih(parseUtil.parseStringtoDateforFile(obj.getString("Tarih")));
				birgun.setImsak(parseUtil.parseStringtoDateforFile(obj.getString("Imsak")));
				birgun.setGunes(parseUtil.parseStringtoDateforFile(obj.getString("Gunes")));
				birgun.setOgle(parseUtil.parseStringtoDateforFile(obj.getString("Ogle")));
				birgun.setIkindi(parseUtil.parseStringtoDateforFile(obj.getString("Ikindi")));
				birgun.setAksam(parseUtil.parseStringtoDateforFile(obj.getString("Aksam")));
				birgun.setYatsi(parseUtil.parseStringtoDateforFile(obj.getString("Yatsi")));
				birgun.setKible(parseUtil.parseStringtoDateforFile(obj.getString("KibleSaati")));
				vakitler.add(birgun);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		if (vakitler.size() < 5)
			return false;

		if (vakitleriKaydet(vakitler, 2)) {
			SharedPreferences settings = ctx.getSharedPreferences("ULKE", 0);
			SharedPreferences.Editor editor = settings.edit();
			try {
				editor.putString("ulke2", ulke);
				editor.putString("sehir2", sehir);
				editor.putInt("sehirid2", cityId);
				editor.putLong("ramazanbayrami2", 0);
				editor.putLong("kurbanbayrami2", 0);
				editor.apply();
			} catch (Exception e) {
				e.printStackTrace();
				return false;
				
			}
			return true;

		} else {
			return false;

		}

	}

	/**
	 * Writes each day's formatted date under its index ("0", "1", ...) and each time under its own
	 * formatted date plus a suffix such as "-IMSAK"; returns false if any formatting throws.
	 */
	public Boolean vakitleriKaydet(List<Gun> gunler, int sira) {
		
		SharedPreferences settings = ctx.getSharedPreferences("VAKITLER", 0);

		if(sira==1){
		 settings = ctx.getSharedPreferences("VAKITLER", 0);
		}else{
		 settings = ctx.getSharedPreferences("VAKITLER2", 0);
		}
		
		SharedPreferences.Editor editor = settings.edit();

		try {
			
			// Clearing first drops days from an earlier download so only this list remains.
			editor.clear();
			Date ilkgun=new Date();
			for (int i = 0; i < gunler.size(); i++) {
				Gun birgun = gunler.get(i);
				// The first day's date becomes the update stamp.
				if(i==0)
					ilkgun.setTime(birgun.getTarih().getTime());

				editor.putString(i + "", parseUtil.parseTarihforVakitToString(birgun.getTarih()));
				editor.putString( parseUtil.parseTarihforVakitToString(birgun.getImsak())+ "-IMSAK", parseUtil.parseGunToString(birgun.getImsak()));
				editor.putString( parseUtil.parseTarihforVakitToString(birgun.getGunes())+ "-GUNES", parseUtil.parseGunToString(birgun.getGunes()));
				editor.putString( parseUtil.parseTarihforVakitToString(birgun.getOgle())+ "-OGLE", parseUtil.parseGunToString(birgun.getOgle()));
				editor.putString( parseUtil.parseTarihforVakitToString(birgun.getIkindi())+ "-IKINDI", parseUtil.parseGunToString(birgun.getIkindi()));
				editor.putString( parseUtil.parseTarihforVakitToString(birgun.getAksam())+ "-AKSAM", parseUtil.parseGunToString(birgun.getAksam()));
				editor.putString( parseUtil.parseTarihforVakitToString(birgun.getYatsi())+ "-YATSI", parseUtil.parseGunToString(birgun.getYatsi()));
				editor.putString( parseUtil.parseTarihforVakitToString(birgun.getKible())+ "-KIBLE", parseUtil.parseGunToString(birgun.getKible()));
			}
			// Truncating the time keeps just the day; with an empty list the stamp is midnight of
			// today.
			ilkgun.setHours(0);
			ilkgun.setMinutes(0);
			ilkgun.setSeconds(0);
			
			editor.putString("guncelleme", parseUtil.parseGunToString(ilkgun));
			// apply writes in the background, so true is returned before the disk write finishes.
			editor.apply();
		} catch (Exception e) {

		
			e.printStackTrace();
			return false;

		}

		return true;

	}



	/**
	 * Looks up the service's city id for a country and city name and stores it under "sehirid" for
	 * tip 1, otherwise "sehirid2".
	 */
	public void syncSehir(String ulke, String sehir,int tip) {
		String result = "";
		int sessionId = EzanSessionV2.getSessionKey();
		String url = "http://svc.prayerservice.example/prayer.svc/cityid/" + ulke+"/"+sehir+"/"+sessionId+"/json";
		result = submitToServer(url);
		
		// A failed request yields "0", so nothing is stored; a non-numeric reply throws
		// NumberFormatException to the caller.
		int cityid=Integer.parseInt(result);
		if(cityid>0){
			SharedPreferences settings = ctx.getSharedPreferences("ULKE",0);
			SharedPreferences.Editor editor = settings.edit();
			
			if(tip==1)	
			editor.putInt("sehirid",cityid);
				else
					editor.putInt("sehirid2",cityid);
			editor.apply();
		}
				
	}

	/**
	 * Reads the whole response body, joining lines with newlines and trimming the ends; any
	 * failure to open or read returns "0".
	 */
	private String submitToServer(String url) {
		String toReturn = "0";
		
		
		try {
			// Encoding spaces keeps country and city names that contain spaces valid in the URL
			// path.
			URL u = new URL(url.replace(" ", "%20"));
			BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream()));
			StringBuilder sb = new StringBuilder();
			

			String inputLine;

			try {
				while ((inputLine = in.readLine()) != null)
					sb.append(inputLine + "\n");
			} catch (IOException e) {
				e.printStackTrace();
				return toReturn;
			} finally {
				// Closing in finally releases the stream even when reading fails and the method
				// returns early.
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			toReturn = sb.toString().trim();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return toReturn;

	}
	
	/**
	 * Fetches the RamazanBayramiNamazi and KurbanBayramiNamazi values for a city and stores them
	 * as milliseconds in "SEHIRLER", keyed by index; for example, index 2 gives
	 * "sehir2ramazanbayrami".
	 */
	public void getBayramVakitleri(int cityId,int cityIndex){
		try {
			
			int sessionId = EzanSessionV2.getSessionKey();
			SharedPreferences settings = ctx.getSharedPreferences("SEHIRLER", 0);
			SharedPreferences.Editor editor = settings.edit();
			String url = "http://svc.prayerservice.example/prayer.svc/cityInfo/" + cityId+"/"+sessionId+"/json";
			String result = submitToServer(url);
			ParseUtil parseUtil=new ParseUtil(); 	
			
			JSONObject obj = new JSONObject(result);					
			Date ramazanBayrami=parseUtil.parseStringtoDateforFile(obj.getString("RamazanBayramiNamazi"));
			Date kurbanBayrami=parseUtil.parseStringtoDateforFile(obj.getString("KurbanBayramiNamazi"));				
		
			editor.putLong("sehir" + cityIndex + "ramazanbayrami", ramazanBayrami.getTime());
			editor.putLong("sehir" + cityIndex + "kurbanbayrami", kurbanBayrami.getTime());
			// Nothing is applied until both dates parse, so any earlier failure leaves the file
			// unchanged.
			editor.apply();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
		
}
