/*
 * Fetches wallpaper and ringtone listings as JSON over HTTP, caches each response body in the app
 * cache directory with a fetch time in the "CACHE" shared preferences, and turns it into MediaItem
 * lists sorted newest first. Each list method first checks whether the cached copy is still fresh,
 * otherwise does a GET whose URL carries a session key from EzanSessionV2, then stores the body
 * with saveData so later calls can read it back with getData. setRating sends a rating by GET and
 * returns the number the service replies with. The comparators and JsonDateToDate are static
 * helpers shared by these methods.
 */
package com.draverio.ezanvakti.multimedia;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class MultiMediaHelper {
	/**
	 * Orders by added date descending, so newest comes first: items dated 20 and 10 ms compare as
	 * -1, putting the 20 one ahead.
	 */
	public static Comparator<MediaItem> yenilerComperator = new Comparator<MediaItem>() {
		
		@Override
		public int compare(MediaItem arg0, MediaItem arg1) {
			if(arg0.getEklenmeTarihi().getTime() > arg1.getEklenmeTarihi().getTime())
				return -1;
			else if(arg0.getEklenmeTarihi().getTime() < arg1.getEklenmeTarihi().getTime())
				return 1;
			else
				return 0;
		}
	};
	
	/**
	 * Orders by id ascending.
	 */
	public static Comparator<MediaItem> hepsiComperator = new Comparator<MediaItem>() {
		
		@Override
		public int compare(MediaItem arg0, MediaItem arg1) {
			if(arg0.getId() < arg1.getId())
				return -1;
			else if(arg0.getId() > arg1.getId())
				return 1;
			else
				return 0;
		}
	};
	
	/**
	 * Orders by download count descending, so the most downloaded item sorts first.
	 */
	public static Comparator<MediaItem> popularComperator = new Comparator<MediaItem>() {
		@Override
		public int compare(MediaItem arg0, MediaItem arg1) {

			return ((arg0.getDownload()>arg1.getDownload())?-1:((arg0.getDownload()<arg1.getDownload())?1:0));
		}
	};
	
	  
	
	public ArrayList<MediaItem> getAllWallpappers(String dimensions, Context context){
		ArrayList<MediaItem>l=new ArrayList<MediaItem>();
		
		
		String FILENAME="wallpappers.json";
		String response="";
		SharedPreferences sp=context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
		
		// The exists check matters because the timestamp is written before saveData, and saveData
		// only logs a failed write; a missing file then forces a fresh download instead of reading
		// nothing.
		File dosya=new File(context.getCacheDir()+"/"+FILENAME);
		long onceki=sp.getLong("wallpapper", 0);
		
		// The cache counts as fresh only if the day of month matches, less than 24 hours have
		// passed and the file exists. A fetch at 23:00 on the 5th is stale by 01:00 on the 6th
		// even though only two hours have passed.
		if(new Date().getDate() == new Date(onceki).getDate() && new Date().getTime() - onceki < 86400000L && dosya.exists()){
			
			// getData returns null if the read fails, and that null is what reaches the parser
			// below.
			response=getData(context,FILENAME);
		}
		else{
			int session=EzanSessionV2.getSessionKey();

			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet("http://svc.media-service.example/multimedia.svc/wallpapers/"+ dimensions+"/"+ session+"/json");
			try{
				HttpResponse response1 = client.execute(httpGet);
				StatusLine statusLine = response1.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				// Any non-200 status, or any exception below, returns the empty list without
				// touching the timestamp or the cached file, so the next call tries the network
				// again.
				if(statusCode == 200){
					HttpEntity entity = response1.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while((line = reader.readLine()) != null){
						// readLine drops line breaks and the lines are joined with nothing between
						// them, which leaves JSON content intact.
						builder.append(line);
					}
					reader.close();
				} else {
					return l;
				}
			} catch(ClientProtocolException e){
				e.printStackTrace();
				return l;
			} catch(Exception e){
				e.printStackTrace();
				return l;
			} finally {
				client.getConnectionManager().shutdown();
			}
			response=builder.toString();
			
			
			// The time is stored only after a full 200 response has been read.
			SharedPreferences.Editor edit=sp.edit();
			edit.putLong("wallpapper", new Date().getTime());
			edit.apply();
			
			saveData(context,response,FILENAME);
			
			
		}
		
		
		

		try{

			JSONArray ja=new JSONArray(response); 

			// Every field is required; a missing or mistyped key throws, and items parsed before
			// that point stay in the list.
			for(int i=0;i<ja.length();i++){
				JSONObject jo=ja.getJSONObject(i);
				MediaItem item=new MediaItem();
				item.setKategori(jo.getInt("Category"));
				item.setId(jo.getInt("Id"));
				item.setDownload(jo.getInt("Downloads"));
				item.setAciklama(jo.getString("Description"));
				item.setTags(jo.getString("Tags"));
				item.setRating(jo.getDouble("Ratings"));
				item.setEklenmeTarihi(JsonDateToDate(jo.getString("Date")));
				l.add(item);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Sorting happens after parsing whether the data came from the network or the cache.
		Collections.sort(l, yenilerComperator);
		return l;
	}
	
	public void saveData(Context context,String mJsonResponse,String FILENAME) {
	    try {
	        // Overwrites any earlier file of the same name.
	        FileWriter file = new FileWriter(context.getCacheDir()+"/"+FILENAME);
	        try {
	            file.write(mJsonResponse);
	            file.flush();
	        } finally {
	            file.close();
	        }
	    } catch (IOException e) {
	        Log.e("TAG", "Error in Writing: " + e.getLocalizedMessage());
	    }
	}
	
	public String getData(Context context,String FILENAME) {
	    try {
	        File f = new File(context.getCacheDir()+"/"+FILENAME);
	        FileInputStream is = new FileInputStream(f);
	        // The buffer is sized by available() and filled with a single read, then decoded with
	        // the platform default charset.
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
	
	public ArrayList<MediaItem> getAllRingtones(Context context){
		ArrayList<MediaItem>l=new ArrayList<MediaItem>();
		String response="";
		String FILENAME="ringtones.json";
		SharedPreferences sp=context.getSharedPreferences("CACHE", Context.MODE_PRIVATE);
		long onceki=sp.getLong("ringtone", 0);
		File dosya=new File(context.getCacheDir()+"/"+FILENAME);
		
		// Same freshness rule as for wallpapers, using its own "ringtone" timestamp key.
		if(new Date().getDate() == new Date(onceki).getDate() && new Date().getTime() - onceki < 86400000L && dosya.exists()){
			
			response=getData(context,FILENAME);
		}
		else{
			int session=EzanSessionV2.getSessionKey();
			StringBuilder builder = new StringBuilder();
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet("http://svc.media-service.example/multimedia.svc/melodies/"+ session+"/json");
			try{
				HttpResponse response1 = client.execute(httpGet);
				StatusLine statusLine = response1.getStatusLine();
				int statusCode = statusLine.getStatusCode();
				if(statusCode == 200){
					HttpEntity entity = response1.getEntity();
					InputStream content = entity.getContent();
					BufferedReader reader = new BufferedReader(new InputStreamReader(content));
					String line;
					while((line = reader.readLine()) != null){
						builder.append(line);
					}
					reader.close();
				} else {
					return l;
				}
			} catch(ClientProtocolException e){
				e.printStackTrace();
				return l;
			} catch( IOException e){
				e.printStackTrace();
				return l;
			} finally {
				client.getConnectionManager().shutdown();
			}
			response=builder.toString();
			
			
			SharedPreferences.Editor edit=sp.edit();
			edit.putLong("ringtone", new Date().getTime());
			edit.apply();
			
			saveData(context,response,FILENAME);
		}


		try{

			JSONArray ja=new JSONArray(response); 

			for(int i=0;i<ja.length();i++){
				JSONObject jo=ja.getJSONObject(i);
				MediaItem item=new MediaItem();
				item.setKategori(jo.getInt("Category"));
				item.setId(jo.getInt("Id"));
				item.setDownload(jo.getInt("Downloads"));
				item.setAciklama(jo.getString("Description"));
				item.setTags(jo.getString("Tags"));
				item.setRating(jo.getDouble("Ratings"));
				item.setEklenmeTarihi(JsonDateToDate(jo.getString("Date")));
				l.add(item);
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(l, yenilerComperator);
		return l;
	}
	
	public double setRating(int Category,float rate,int id){
        HttpClient httpClient = new DefaultHttpClient();
        int session=EzanSessionV2.getSessionKey();

        // rate is concatenated as a float, so 4.5f becomes "4.5" in the path.
        HttpGet httpget = new HttpGet("http://svc.media-service.example/multimedia.svc/setrating/"+id+"/"+rate+"/"+Category+"/"+ session+"/json");
        
        String result = "";
            try {
	                //Retrieve the response
	                HttpResponse response = httpClient.execute(httpget);

	                //Get the content
	                HttpEntity entity = response.getEntity();
	                // With no entity, result stays empty and the parse below throws, which is
	                // caught and yields 0.
	                if(entity != null){
	                InputStream instream = entity.getContent();
	                //Convert the content into a string
	             
	            BufferedReader reader = new BufferedReader(new InputStreamReader(instream));
	            StringBuilder sb = new StringBuilder();
	 
	            String line = null;
	            try {
	                while ((line = reader.readLine()) != null) {
	                    sb.append(line + "\n");
	                }
	            } catch (IOException e) {
	                e.printStackTrace();
	            } finally {
	                try {
	                    instream.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            result = sb.toString();
	            // trim removes the "\n" added after each line, so a reply of "3.75" parses to
	            // 3.75.
	            result=result.trim();
	            }
	            // The status code is not checked; any body that parses as a number is returned.
	            return Double.parseDouble(result);
            } catch (Exception e) {
                //An error occured with the connection, or the answer was no number
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        // Reached only after an exception, so 0 means the request or the parse failed.
        return 0;
        
    }
	
	/**
	 * Takes the digits between "(" and the five characters before ")". For
	 * "/Date(1500000000000+0300)/", "(" is at 5 and ")" at 24, so substring(6, 19) gives the
	 * millisecond count and the "+0300" part is dropped.
	 */
	public static Date JsonDateToDate(String date) {
	    int indexOfParantes = date.indexOf("(");
	    int indexOfPlus = date.indexOf(")") - 5;
	    
	    String milisaniye = date.substring(indexOfParantes + 1, indexOfPlus);
	    return new Date(Long.parseLong(milisaniye));
	}
	
}
