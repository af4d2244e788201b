/*
 * Looks up places with the Android Geocoder and fetches five-day forecasts into a HavaDurumu. The
 * coordinate overload of getWeatherCity reuses a JSON response kept in the app cache directory
 * through saveData and getData, with its time and position stored in the "CACHE" preferences;
 * otherwise it requests a new response. The name-based overload instead reads an XML forecast from
 * OpenWeatherMap. Both fill five days of icon, high and low. The coordinate path converts to
 * Fahrenheit in getMetrics when asked, while the XML path asks the service for imperial units. The
 * Geocoder methods swallow errors and return null or an empty list.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class WeatherHelper2 {

	/**
	 * Name of the cache file under the context's cache directory; saveData writes it, getData
	 * reads it and getWeatherCity checks that it exists before reusing it.
	 */
	static String fileName = "weather.json";
	
	/**
	 * Returns the first Geocoder match for the point, or null when there is none; an exception
	 * from the Geocoder leaves the list empty, so it also yields null.
	 */
	public Address getCityFromLatLon(Context c, float lat, float lon) {
		ArrayList<Address> sehirler = new ArrayList<Address>();
		try {
			Geocoder gc = new Geocoder(c);
			sehirler = (ArrayList<Address>) gc
					.getFromLocation(lat, lon, 1);

		} catch (Exception ex) {
		}

		if (sehirler.size() == 0)
			return null;

		return sehirler.get(0);
	}
	
	public static String getCityName(Address a) {
		String s = "";
		if (a == null)
			return "";
		if (TextUtils.isEmpty(a.getSubAdminArea())) {
			if (TextUtils.isEmpty(a.getLocality())) {
				s = a.getAddressLine(1);
				if (s == null) {
					s = a.getAddressLine(0);
				}
				if (s == null) {
					s = "";
				}
				// Only a comma after position 0 cuts the text; a leading comma or no comma keeps
				// the line whole.
				int index = s.indexOf(",");
				if (index > 0) {
					s = s.substring(0, index);
				}

			} else {
				s = a.getLocality();
			}
		} else {
			s = a.getSubAdminArea();
		}
		return s;
	}

	/**
	 * Asks the Geocoder for up to 50 matches and keeps only those with both a country name and an
	 * admin area; if the lookup throws, an empty list is returned.
	 */
	public ArrayList<Address> getSehirFromLatLon(Context c, double lat, double lon) {
		ArrayList<Address> sehirler = new ArrayList<Address>();
		ArrayList<Address> toReturn = new ArrayList<Address>();
		try {
			Geocoder gc = new Geocoder(c);
			sehirler = (ArrayList<Address>) gc
					.getFromLocation(lat, lon, 50);

			if(sehirler.size()>0){
				for (int i = 0; i < sehirler.size(); i++) {
					if (sehirler.get(i).getCountryName() != null
							&& sehirler.get(i).getAdminArea() != null) {
						toReturn.add(sehirler.get(i));
					}
				}
			}
		} catch (Exception ex) {
		}
		return toReturn;
	}

	/**
	 * Runs getSehirFromName on a thread of its own and sends its list to h 50 ms after it ends, as
	 * message what with arg1 1, so the UI thread is not held up by the lookup.
	 */
	public void getSehirFromNameAsync(final Context c, final String txt, final Handler h, final int what) {
		new Thread() {
			public void run() {
				h.sendMessageDelayed(h.obtainMessage(what, 1, 0, getSehirFromName(c, txt)), 50);
			}
		}.start();
	}

	/**
	 * Same filter as getSehirFromLatLon, applied to up to 50 matches for a free-text place name;
	 * getSehirFromNameAsync runs it off the UI thread.
	 */
	public ArrayList<Address> getSehirFromName(Context c, String txt) {
		ArrayList<Address> sehirler = new ArrayList<Address>();
		ArrayList<Address> toReturn = new ArrayList<Address>();
		try {
			Geocoder gc = new Geocoder(c);
			sehirler = (ArrayList<Address>) gc
					.getFromLocationName(txt, 50);
			if(sehirler.size()>0){
				for (int i = 0; i < sehirler.size(); i++) {
					if (sehirler.get(i).getCountryName() != null
							&& sehirler.get(i).getAdminArea() != null) {
						toReturn.add(sehirler.get(i));
					}
				}
			}
			
		} catch (Exception ex) {
		}

		return toReturn;
	}

	/**
	 * Returns five days of forecast for a coordinate, or null when no response is available or it
	 * cannot be parsed; cached and fresh bodies go through the same parsing.
	 */
	public HavaDurumu getWeatherCity(float lat, float lon,boolean isCelsius, Context c) {
		SharedPreferences prefs = c.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
		File f = new File(c.getCacheDir()+"/"+fileName);
		String result = null;
		
		HavaDurumu durum = new HavaDurumu();
		
		// With no prior entry these default to 0, so the age check below fails against any current
		// clock and a request is made.
		long onceki = prefs.getLong("weather", 0);
		float oncekiLat = prefs.getFloat("weatherLat", 0);
		float oncekiLon = prefs.getFloat("weatherLon", 0);
		
		// Reuse the cached response if it is under 15 minutes old and the position moved less than 0.1 degrees
		if(((new Date().getTime()) - onceki) <(15*60000) && f.exists() && 
				(oncekiLat-0.1f) < lat && lat <(oncekiLat+0.1f) && (oncekiLon-0.1f) < lon && lon <(oncekiLon+0.1f)){
			
			// 15*60000 is 900000 ms; the position bounds are exclusive, so with a stored latitude
			// of 41.0 a new 41.05 reuses the cache and 41.2 fetches again.
			result = getData(c);
		}else{
			String url = "http://service.example/weather.svc/coordinate/" + lat +  "/" + lon;
			result = BaseServiceRequest.request(url,c);
			
			// Only a non-empty body other than "-99" is stored with its time and position; a "-99"
			// body is still passed on, fails JSON parsing and makes the method return null.
			if(!TextUtils.isEmpty(result) && !"-99".equals(result)){
			SharedPreferences.Editor ed = prefs.edit();
			ed.putLong("weather",new Date().getTime());
			ed.putFloat("weatherLat", lat);
			ed.putFloat("weatherLon", lon);
			ed.apply();
			
			saveData(c, result);
			}
		}
		
		
		// Covers both a failed cache read, where getData gives null, and an empty service reply.
		if(TextUtils.isEmpty(result)){
			return null;
		}
		
		try {
			JSONObject jsonobj = new JSONObject(result);
			JSONArray jar = jsonobj.getJSONArray("Forecasts");
			
			
			// Needs at least five entries in "Forecasts"; with fewer, getJSONObject throws and the
			// whole method returns null rather than a partial forecast.
			for (int i = 0; i < 5; i++) {

				JSONObject jobj = jar.getJSONObject(i);

				if (i == 0) {
					durum.setBirv(jobj.getString("Image"));
					durum.setBirinciH(jobj.getInt("TempMax"));
					durum.setBirinciL(jobj.getInt("TempMin"));
				}

				if (i == 1) {
					durum.setIkiv(jobj.getString("Image"));
					durum.setIkinciH(jobj.getInt("TempMax"));
					durum.setIkinciL(jobj.getInt("TempMin"));
				}

				if (i == 2) {
					durum.setUcv(jobj.getString("Image"));
					durum.setUcuncuH(jobj.getInt("TempMax"));
					durum.setUcuncuL(jobj.getInt("TempMin"));
				}

				if (i == 3) {
					durum.setDortv(jobj.getString("Image"));
					durum.setDorduncuH(jobj.getInt("TempMax"));
					durum.setDorduncuL(jobj.getInt("TempMin"));
				}

				if (i == 4) {
					durum.setBesv(jobj.getString("Image"));
					durum.setBesinciH(jobj.getInt("TempMax"));
					durum.setBesinciL(jobj.getInt("TempMin"));
				}
			}

			// Temperatures from this service are kept as given when isCelsius is true and
			// converted by getMetrics otherwise.
			return getMetrics(durum, isCelsius);
		} catch (Exception ex) {

		}
		
		return null;
	}

	/**
	 * Overwrites the cache file with the raw response; write errors are only logged and not
	 * reported to the caller.
	 */
	public void saveData(Context context, String mJsonResponse) {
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
	 * Reads the whole cache file into a String in the platform default charset, sizing the buffer
	 * from available(); returns null when the file cannot be opened or read.
	 */
	public String getData(Context context) {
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

	
	/**
	 * When isCelsius is false, converts every day's high and low plus the current temperature to
	 * Fahrenheit in place; otherwise returns d unchanged.
	 */
	private HavaDurumu getMetrics(HavaDurumu d, boolean isCelsius){
		if(!isCelsius){
			d.setSuanDerece(fahrenheitaCevir(d.getSuanDerece()));
			d.setBirinciH(fahrenheitaCevir(d.getBirinciH()));
			d.setBirinciL(fahrenheitaCevir(d.getBirinciL()));
			d.setIkinciH(fahrenheitaCevir(d.getIkinciH()));
			d.setIkinciL(fahrenheitaCevir(d.getIkinciL()));
			d.setUcuncuH(fahrenheitaCevir(d.getUcuncuH()));
			d.setUcuncuL(fahrenheitaCevir(d.getUcuncuL()));
			d.setDorduncuH(fahrenheitaCevir(d.getDorduncuH()));
			d.setDorduncuL(fahrenheitaCevir(d.getDorduncuL()));
			d.setBesinciH(fahrenheitaCevir(d.getBesinciH()));
			d.setBesinciL(fahrenheitaCevir(d.getBesinciL()));	
		}
		return d;
	}
	
	/**
	 * Multiplies by 1.8, truncates toward zero, then adds 32: 20 gives 36+32=68, 21 gives 37.8,
	 * cut to 37, so 69, and -5 gives -9+32=23.
	 */
	private int fahrenheitaCevir(int derece){
		return ((int) (((double) derece) * 1.8))+ 32;
	}
	/**
	 * Replaces spaces with %20 and maps the Turkish letters İ ı Ö ö Ü ü Ç ç Ğ ğ to their ASCII
	 * base letters.
	 */
	private String fixString(String s){
		return s.replace(" ", "%20")
		.replace("İ", "I")
		.replace("ı", "i")
		.replace("Ö", "O")
		.replace("ö", "o")
		.replace("Ü", "U")
		.replace("ü", "u")
		.replace("Ç", "C")
		.replace("ç","c")
		.replace("Ğ", "G")
		.replace("ğ", "g");
	}

	/**
	 * Fetches a five-day XML forecast for "city,country" from OpenWeatherMap in units chosen by
	 * isCelcius; returns null only when the request or parse fails, and days that cannot be read
	 * keep HavaDurumu defaults.
	 */
	public HavaDurumu getWeatherCity(String ulke, String sehir, boolean isCelcius) {
		NodeList itemlist = null;
		String birim = "";
		
		if (isCelcius)
			birim = "metric";
		else
			birim = "imperial";
		HavaDurumu durum = new HavaDurumu();
		
		try {

			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.newDocumentBuilder();
			// City and country are reduced to ASCII first and then URL-encoded; the trailing
			// random number makes each request URL different.
			String s = "http://api.openweathermap.org/data/2.5/forecast/daily?q="
					+ URLEncoder.encode(fixString(sehir), "UTF-8")
					+ ","
					+ URLEncoder.encode(fixString(ulke), "UTF-8")
					+ "&mode=xml&units="
					+ birim
					+ "&cnt=5&APPID=YOUR_OPENWEATHERMAP_APPID&"
					+ Math.random();
			s= fixString(s);
			URL url = new URL(s);

			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory
					.newInstance();
			// Do not resolve DTDs or external entities in the remote document
			try {
				documentBuilderFactory.setFeature(
						"http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
			}
			documentBuilderFactory.setExpandEntityReferences(false);
			DocumentBuilder documentBuilder = documentBuilderFactory
					.newDocumentBuilder();

			InputStream raw = url.openStream();

			// The stream is closed in finally whether parsing succeeds or throws; any error in
			// this block ends the method with null.
			try {
				Document doc = documentBuilder.parse(raw);
				doc.getDocumentElement().normalize();
				// Each <time> element is read as one day, in document order.
				itemlist = doc.getElementsByTagName("time");
			} finally {
				raw.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			return null;

		}

		// Each day is parsed in its own try block, so a missing day or malformed value stops only
		// that day, and the later days are still tried.
		try {

			Element idValue = (Element) itemlist.item(0);
			NodeList items = idValue.getElementsByTagName("symbol");
			Element element = (Element) items.item(0);
			durum.setBirv(element.getAttribute("var"));

			items = idValue.getElementsByTagName("temperature");
			element = (Element) items.item(0);

			// The integer part is the text before the first '.': "12.7" gives 12 and "-3.4" gives
			// -3; text with no dot is parsed whole, and text starting with '.' is parsed whole and
			// throws.
			int end = 0;
			if (element.getAttribute("max").indexOf(".") > 0) {
				end = element.getAttribute("max").indexOf(".");
			} else
				end = element.getAttribute("max").length();

			durum.setBirinciH(Integer.parseInt(element.getAttribute("max")
					.substring(0, end)));

			if (element.getAttribute("min").indexOf(".") > 0) {
				end = element.getAttribute("min").indexOf(".");
			} else
				end = element.getAttribute("min").length();

			durum.setBirinciL(Integer.parseInt(element.getAttribute("min")
					.substring(0, end)));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			Element idValue = (Element) itemlist.item(1);
			NodeList items = idValue.getElementsByTagName("symbol");
			Element element = (Element) items.item(0);
			durum.setIkiv(element.getAttribute("var"));

			items = idValue.getElementsByTagName("temperature");
			element = (Element) items.item(0);

			int end = 0;
			if (element.getAttribute("max").indexOf(".") > 0) {
				end = element.getAttribute("max").indexOf(".");
			} else
				end = element.getAttribute("max").length();

			durum.setIkinciH(Integer.parseInt(element.getAttribute("max")
					.substring(0, end)));

			if (element.getAttribute("min").indexOf(".") > 0) {
				end = element.getAttribute("min").indexOf(".");
			} else
				end = element.getAttribute("min").length();

			durum.setIkinciL(Integer.parseInt(element.getAttribute("min")
					.substring(0, end)));
		} catch (Exception e) {
		}

		try {

			Element idValue = (Element) itemlist.item(2);
			NodeList items = idValue.getElementsByTagName("symbol");
			Element element = (Element) items.item(0);
			durum.setUcv(element.getAttribute("var"));

			items = idValue.getElementsByTagName("temperature");
			element = (Element) items.item(0);

			int end = 0;
			if (element.getAttribute("max").indexOf(".") > 0) {
				end = element.getAttribute("max").indexOf(".");
			} else
				end = element.getAttribute("max").length();

			durum.setUcuncuH(Integer.parseInt(element.getAttribute("max")
					.substring(0, end)));

			if (element.getAttribute("min").indexOf(".") > 0) {
				end = element.getAttribute("min").indexOf(".");
			} else
				end = element.getAttribute("min").length();

			durum.setUcuncuL(Integer.parseInt(element.getAttribute("min")
					.substring(0, end)));
		} catch (Exception e) {
		}

		try {

			Element idValue = (Element) itemlist.item(3);
			NodeList items = idValue.getElementsByTagName("symbol");
			Element element = (Element) items.item(0);
			durum.setDortv(element.getAttribute("var"));

			items = idValue.getElementsByTagName("temperature");
			element = (Element) items.item(0);

			int end = 0;
			if (element.getAttribute("max").indexOf(".") > 0) {
				end = element.getAttribute("max").indexOf(".");
			} else
				end = element.getAttribute("max").length();

			durum.setDorduncuH(Integer.parseInt(element.getAttribute("max")
					.substring(0, end)));

			if (element.getAttribute("min").indexOf(".") > 0) {
				end = element.getAttribute("min").indexOf(".");
			} else
				end = element.getAttribute("min").length();

			durum.setDorduncuL(Integer.parseInt(element.getAttribute(
					"min").substring(0, end)));
		} catch (Exception e) {
		}

		try {

			// If fewer than five <time> elements arrived, item() returns null and the element
			// access throws, which leaves this day at its defaults.
			Element idValue = (Element) itemlist.item(4);
			NodeList items = idValue.getElementsByTagName("symbol");
			Element element = (Element) items.item(0);
			durum.setBesv(element.getAttribute("var"));

			items = idValue.getElementsByTagName("temperature");
			element = (Element) items.item(0);

			int end = 0;
			if (element.getAttribute("max").indexOf(".") > 0) {
				end = element.getAttribute("max").indexOf(".");
			} else
				end = element.getAttribute("max").length();

			durum.setBesinciH(Integer.parseInt(element.getAttribute("max")
					.substring(0, end)));

			if (element.getAttribute("min").indexOf(".") > 0) {
				end = element.getAttribute("min").indexOf(".");
			} else
				end = element.getAttribute("min").length();

			durum.setBesinciL(Integer.parseInt(element.getAttribute(
					"min").substring(0, end)));
		} catch (Exception e) {
		}

		return durum;
	}

	private String submitToServer(String url) {
		String toReturn = "0";
		try {
			String kodluAdres = url.replace(" ", "%20");
			URL u = new URL(kodluAdres);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					u.openStream()));

			StringBuilder sb = new StringBuilder();

			try {
				String line;
				while ((line = in.readLine()) != null) {
					sb.append(line).append("\n");
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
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
}
