/*
 * Client for a prayer-request service. It lists requests pending for a user or made by a user,
 * records a reading, cancels and hides requests, creates new ones and fetches per-user counts.
 * Most calls build a GET URL that ends in the EzanSessionV2 session key and "/json", read the body
 * through submitToServer and parse it. yeniIste instead posts a JSON body, and kisiDuaSayisi
 * issues its own HttpClient GET. List methods return null when parsing fails, and boolean actions
 * report success only when the server's integer reply is greater than zero.
 */
package com.draverio.ezanvakti.util;

import com.draverio.ezanvakti.multimedia.EzanSessionV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class DKHelper {

	/**
	 * Turns each record's "Created" string into the value passed to setKayitTarihi.
	 */
	private ParseUtil pu = new ParseUtil();
	
	public DKHelper(){
		
	}
	
	/**
	 * Path order is kisiID, lng, then the session key. A reply of "[]" gives an empty list. A
	 * non-array reply gives null, and so does any element missing one of the nine fields; this
	 * includes the "0" that submitToServer returns when reading fails.
	 */
	public  ArrayList<DuaIstegi> bekleyenlerListesi(int kisiID, String lng){


		int clientID = EzanSessionV2.getSessionKey(); 
		ArrayList<DuaIstegi> toReturn = new  ArrayList<DuaIstegi>();
		
		String addr = "http://svc.provider.example/prayer.svc/duabekleyenler/"+kisiID+"/"+lng+"/"+clientID+"/json";
		
		String cevap = submitToServer(addr);
		DuaIstegi istek;
		
		try {
			JSONArray jsonArray = new JSONArray(cevap);

			for(int i=0; i<jsonArray.length(); i++){
			
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				istek = new DuaIstegi();
				istek.setId(jsonObj.getInt("ID"));
				istek.setUserId(jsonObj.getInt("UserID"));
				
				istek.setTuru(jsonObj.getInt("Type"));
				istek.setKayitTarihi(pu.yeniServiceParse(jsonObj.getString("Created")));
				istek.setDurumu(jsonObj.getInt("Status"));
				istek.setHedefdua(jsonObj.getInt("TobeRead"));
				istek.setGerceklesendua(jsonObj.getInt("Readed"));
				istek.setAciklama(jsonObj.getString("Description"));
				istek.setLang(jsonObj.getString("Language"));
				
				toReturn.add(istek);

			}			
			
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return toReturn;
	}
	
	/**
	 * Parses the same nine fields as bekleyenlerListesi; the URL has no language segment, only
	 * kisiID and the session key.
	 */
	public ArrayList<DuaIstegi> isteklerimListesi(int kisiID){


		int clientID = EzanSessionV2.getSessionKey(); 
		ArrayList<DuaIstegi> toReturn = new  ArrayList<DuaIstegi>();
		
		String addr = "http://svc.provider.example/prayer.svc/duaisteklerim/"+kisiID+"/"+clientID+"/json";
		
		String cevap = submitToServer(addr);
		DuaIstegi istek;
		
		try {
			JSONArray jsonArray = new JSONArray(cevap);

			for(int i=0; i<jsonArray.length(); i++){
			
				JSONObject jsonObj = jsonArray.getJSONObject(i);
				istek = new DuaIstegi();
				istek.setId(jsonObj.getInt("ID"));
				istek.setUserId(jsonObj.getInt("UserID"));
				
				istek.setTuru(jsonObj.getInt("Type"));
				istek.setKayitTarihi(pu.yeniServiceParse(jsonObj.getString("Created")));
				istek.setDurumu(jsonObj.getInt("Status"));
				istek.setHedefdua(jsonObj.getInt("TobeRead"));
				istek.setGerceklesendua(jsonObj.getInt("Readed"));
				istek.setAciklama(jsonObj.getString("Description"));
				istek.setLang(jsonObj.getString("Language"));
				
				toReturn.add(istek);

			}			
			
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return toReturn;
	}
	
	/**
	 * The fixed "1" path segment follows kisiID. A reply of "5" gives true, while "0" or a blank
	 * reply gives false. A non-numeric reply makes parseInt throw NumberFormatException, which
	 * reaches the caller.
	 */
	public Boolean duaEt(int kisiID, int istekID){
		
		int clientID = EzanSessionV2.getSessionKey();
		String cevap ;
		
		String addr = "http://svc.provider.example/prayer.svc/duaokumaekle/"+ istekID+"/"+kisiID+"/1/"+clientID+"/json";
		
		cevap = submitToServer(addr);
		// submitToServer returns "" when the body is blank after trimming, so it is mapped to "0"
		// before parsing.
		if(cevap.equals("")) cevap = "0";
		
		int dua = Integer.parseInt(cevap); 
		return dua > 0;
	}	
	
	/**
	 * Sends only the request ID and session key; the success rule and the NumberFormatException on
	 * a non-numeric reply are the same as in duaEt.
	 */
	public Boolean iptalEt(int istekID){
		
		int clientID = EzanSessionV2.getSessionKey();
		String cevap ;
		
		String addr = "http://svc.provider.example/prayer.svc/duasil/"+istekID+"/"+clientID+"/json";
		
		cevap = submitToServer(addr);
		if(cevap.equals("")) cevap = "0";
		
		int dua = Integer.parseInt(cevap); 
		return dua > 0;
	}
	   
	   /**
	    * For "tr", "en" and "de", re-reads the string's bytes in the platform charset as UTF-8;
	    * any other language returns the input unchanged, and so does an exception.
	    */
	   private String encodeLocale(String toEncode, String lng){
		   
		   String toReturn = toEncode;
		   
		   try {
			   if(lng.equals("tr")){
				   toReturn = new String(toEncode.getBytes(), "UTF-8");
			   }
			   if(lng.equals("en")){
				   toReturn = new String(toEncode.getBytes(), "UTF-8");
			   }
			   if(lng.equals("de")){
				   toReturn = new String(toEncode.getBytes(), "UTF-8");
			   }
		} catch (Exception e) {
			e.printStackTrace();
		}
		   
		   return toReturn;
	   }
	
	/**
	 * Posts the five fields as a UTF-8 JSON body and parses the reply as an integer. Any failure,
	 * including a non-numeric reply, leaves toReturn at 0 and so returns false rather than
	 * throwing.
	 */
	public Boolean yeniIste(int kisiID, String aciklama, int tur, int hedef, String lng){
		int toReturn = 0;
		HttpClient httpclient = new DefaultHttpClient();

		try {
			int clientID = EzanSessionV2.getSessionKey();
			String addr = "http://svc.provider.example/prayer.svc/duaekle/v2/"+clientID+"/json";
			

			HttpPost httpPost = new HttpPost(addr);

			JSONObject jsonObj = new JSONObject();

			jsonObj.accumulate("aciklama", aciklama);
			jsonObj.accumulate("hedef", hedef);
			jsonObj.accumulate("lng", lng);
			jsonObj.accumulate("type", tur);
			jsonObj.accumulate("userid", kisiID);
			
			String json = jsonObj.toString();
			
			StringEntity se = new StringEntity(json, "UTF-8");
			se.setContentEncoding("UTF-8");
			httpPost.setEntity(se);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			
			 HttpResponse httpResponse = httpclient.execute(httpPost);

             // receive response as inputStream
             InputStream inputStream = httpResponse.getEntity().getContent();

             // convert inputstream to string
             String sonuc = "0";
             
             if(inputStream != null){
                     sonuc = convertInputStreamToString(inputStream);
             }
             
             toReturn = Integer.parseInt(sonuc);
             
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Shutting down in finally releases this call's client whether the post succeeded or
			// threw.
			httpclient.getConnectionManager().shutdown();
		}
		return toReturn > 0;
		
		
	}

    /**
     * Joins lines with no separator, so "1\n2" becomes "12"; only the underlying stream is closed.
     */
    private static String convertInputStreamToString(InputStream inputStream) throws IOException{
        BufferedReader bufferedReader = new BufferedReader( new InputStreamReader(inputStream));
        String line = "";
        String result = "";
        while((line = bufferedReader.readLine()) != null)
                result += line;

        inputStream.close();
        return result;

     }
	
	/**
	 * Sends istekID, kisiID and the session key; the success rule matches duaEt, and a non-numeric
	 * reply throws in the same way.
	 */
	public Boolean banaGostgerme(int kisiID, int istekID){
		
		int clientID = EzanSessionV2.getSessionKey();
		String cevap ;
		
		String addr = "http://svc.provider.example/prayer.svc/duabanagosterme/"+ istekID+"/"+kisiID+"/"+clientID+"/json";
		
		cevap = submitToServer(addr);
		if(cevap.equals("")) cevap = "0";
		
		int dua = Integer.parseInt(cevap); 
		return dua > 0;
	}
	
	/**
	 * Starts from a DuaSayisi whose counters are both 0. A non-200 status returns it untouched. An
	 * I/O error leaves the buffer empty, so the JSON parse fails and the object is also returned
	 * as is.
	 */
	public DuaSayisi kisiDuaSayisi (int uid){
		   
		    DuaSayisi toReturn  = new DuaSayisi();
		   
		   	int clientID = EzanSessionV2.getSessionKey(); 
		   
	    	HttpClient httpclient = new DefaultHttpClient();
	    	 
	        HttpResponse response;
	        StringBuilder stringBuilder = new StringBuilder();
	        
	        String addr = "http://svc.provider.example/prayer.svc/kullaniciistatistik/"+ uid +"/"+clientID+"/json";
	        HttpGet httpGet = new HttpGet(
	        		addr
	        		);

	        try {
	             
	        response = httpclient.execute(httpGet);
	        StatusLine statusLine = response.getStatusLine();
	        int statusCode = statusLine.getStatusCode();
	        if (statusCode == 200) {
	            HttpEntity entity = response.getEntity();
	            InputStream inputStream = entity.getContent();
	            BufferedReader reader = new BufferedReader(
	                    new InputStreamReader(inputStream));
	            String line;
	            while ((line = reader.readLine()) != null) {
	                stringBuilder.append(line);
	            }
	        } else {
	            // Returning here still runs the finally block, so the connection manager is shut
	            // down.
	            return toReturn;
	        }
	             
	        } catch (ClientProtocolException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	            httpclient.getConnectionManager().shutdown();
	        }
	             
	        try {
	            JSONObject jsonObject = new JSONObject(stringBuilder.toString());
	             
	            toReturn.setDuaSayisi(jsonObject.getInt("OkuduguDua"));
	            toReturn.setIstedigiSayi(jsonObject.getInt("IstedigiDua"));
	            // duaSayisi ends as OkuduguDua minus IstedigiDua; for 12 and 5 it holds 7. If
	            // IstedigiDua is missing, duaSayisi keeps the raw OkuduguDua.
	            toReturn.setDuaSayisi(toReturn.getDuaSayisi() - toReturn.getIstedigiSayi());

	             
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	         
	      return toReturn;
	   
	   }
	
	/**
	 * Returns "0" if opening the URL fails or reading breaks mid-stream. Otherwise lines are
	 * joined with "\n" and the result is trimmed, so a trailing newline is dropped and a blank
	 * body becomes "".
	 */
	private String submitToServer(String addr) {

		String toReturn = "0";

		try {
			String urlStr = addr.replace(" ", "%20");
			URL url = new URL(urlStr);

			BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()));

			StringBuilder sb = new StringBuilder();
			String line;
			try {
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

			toReturn = sb.toString();
			toReturn = toReturn.trim();

		} catch (Exception e) {
			e.printStackTrace();
		}

		return toReturn;

	}	

}
