/*
 * Builds session tokens from values fetched from a web service. getKey caches a session in the
 * "SESSION" preferences and refetches through getRemoteSession and submitToServer once its time
 * window has passed. crypt derives a number from the salt with one of three methods picked at
 * random, XORs it with the time left in the window, and hides leading zeros with hashPhase.
 * getSessionKey is a separate static path that reduces one fetched number with the same arithmetic
 * as method1.
 */
package com.draverio.ezanvakti.multimedia;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class EzanSessionV2 {

    /**
     * Letters that hashPhase picks from at random, by index, to replace leading zeros.
     */
    static String aplhabet="abcdefghijklmnoprstuvwyz";

    /**
     * Example: a body of "53" gives counter 3 and multiplier 5; the loop adds 5*2 + 5*1 and
     * returns 15. If the request or parsing throws, sayi1 stays 0, the loop does not run and 0 is
     * returned.
     */
    public static int getSessionKey() {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet("http://svc.service.example/global.svc/sessionid/json");
        String gelen="";
        int sayi1=0;
        int sayi2=0;
        try {
            // Execute the request
            HttpResponse response;
            response = httpclient.execute(httpget);
            // Get hold of the response entity
            HttpEntity entity = response.getEntity();
            // If the response does not enclose an entity, there is no need
            // to worry about connection release

            if (entity != null) {

                final InputStream instream = entity.getContent();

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

                gelen= sb.toString().trim();
            }
            // last digit is the counter, the digits before it the multiplier
            sayi1= Integer.parseInt(gelen.subSequence(gelen.length()-1,gelen.length()).toString());
            sayi2= Integer.parseInt(gelen.subSequence(0,gelen.length()-1).toString());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpclient.getConnectionManager().shutdown();
        }

        int toReturn = 0;
        sayi1--;
        while(sayi1>0){

            toReturn += sayi2 * sayi1;

            sayi1--;
        }

        return toReturn;


    }
    /**
     * Stored values default to 0, so a first call sees mTime 0 and frame 0, the clock is past
     * their sum, and a session is fetched. A failed fetch leaves the preferences untouched and
     * crypt returns "0", so the next call tries again.
     */
    private String getKey(Context baglam)
	{
		SharedPreferences settings = baglam.getSharedPreferences("SESSION", 0);
		EzanSessionObject o = new EzanSessionObject();
		o.setSalt(settings.getInt("salt",0));
		o.setFrame(settings.getLong("frame",0));
		o.setHash(settings.getString("hash",""));
		o.setmTime(settings.getLong("mtime",0));

		Date a = new Date();

		// Refetches when the clock is before the stored receipt time or past the end of the frame
		// window.
		if(a.getTime() < o.mTime | a.getTime() > o.getmTime()+o.frame)
		{
			o = getRemoteSession();

			if(o!=null)
			{
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("salt", o.getSalt());
				editor.putLong("frame", o.getFrame());
				editor.putString("hash", o.getHash());
				editor.putLong("mtime", o.getmTime());

				editor.apply();
			}

		}

		return crypt(o);

	}

	/**
	 * The token is one digit naming the method, then the salt-derived value padded to 10
	 * characters, then the XORed value padded to 20. Leading zeros in both padded values are
	 * replaced by letters.
	 */
	private String crypt(EzanSessionObject e)
	{
		String toReturn;
		if(e==null)
			toReturn="0";
		else
		{
		
			Random m = new Random();
			int method = m.nextInt(10);
			
			int phase1=0;			
	
			// Odd digits use method1, 0, 2 and 4 use method2, and 6 and 8 use method3, so each
			// digit from nextInt(10) maps to exactly one method.
			if(method%2==1) //Tek hamle
			{
				phase1 = method1(e.getSalt());
			}
			else if(method < 5)
			{
				phase1 = method2(e.getSalt());
			}
			else if(method > 5)
			{
				phase1 = method3(e.getSalt());
			}
			
			Date d = new Date();
			
			// Time left in the window, in Date.getTime() units, counted from the local time the
			// session was received.
			long remainFrame = e.getFrame() - (d.getTime() - e.mTime);
			
			long phase2 = frameMethod(remainFrame,phase1);
			
			String sPhase1;
			
			sPhase1 = String.format(Locale.US, "%010d",phase1);
			
			String sPhase2;
			
			sPhase2 = String.format(Locale.US, "%020d",phase2);
			
			toReturn = method + hashPhase(sPhase1) + hashPhase(sPhase2);
		}
		return toReturn;
	}
	
	/**
	 * Example: "0000012345" has five leading zeros and becomes five random letters followed by
	 * "12345"; a string of only zeros becomes all letters.
	 */
	private String hashPhase(String phase)
	{
		Random m = new Random();
		
		int last0index=0;
		
		// replaces the leading zeros with random letters
		for (int i = 0; i < phase.length(); i++) {				
		    if(Integer.parseInt(Character.toString(phase.charAt(i))) <= 0)
		    	last0index++;
		    else
		    	break;
		}
		
		StringBuilder newPhase= new StringBuilder(last0index);
		
		for(int q=0;q<last0index;q++)
		{
			newPhase.append(aplhabet.charAt(m.nextInt(aplhabet.length())));
		}
		
		return newPhase.toString() + phase.substring(last0index, phase.length());
		
	}

	/**
	 * Treats the last decimal digit of k as a counter and the digits before it as a multiplier,
	 * summing the multiplier times each value below the counter; for k = 53 that is 5*2 + 5*1 =
	 * 15.
	 */
	private int method1(int k) {
		int toReturn = 0;


		String numberStr= "" + k;

		int lastDigit = Integer.parseInt(numberStr.subSequence(numberStr.length()-1,numberStr.length()).toString());
		int multiply = Integer.parseInt(numberStr.subSequence(0,numberStr.length()-1).toString());

		lastDigit--;

		while(lastDigit>0){

			toReturn += multiply * lastDigit;

			lastDigit--;
		}


		return toReturn;
	}

	/**
	 * Doubles k by shifting left and keeps only the bits set in the fixed mask.
	 */
	private int method2(int k)
	{
		int phase = 0x6edeb;

		int m = k << 1;

		return m & phase;
	}
	
	/**
	 * Shifts k right by two, keeping its sign, then sets every bit of the fixed mask.
	 */
	private int method3(int k)
	{
		int phase = 0x6edeb;
		
		int m = k >> 2;
		
		return m | phase;
	}
	
	private long frameMethod(long a,int key)
	{		
		int fKey = key;		

		return (fKey ^ a);		
	}

	/**
	 * Returns null when the request, the JSON parse or any of the Salt, Hash and Frame reads
	 * fails, which getKey treats as having no session. mTime comes from the local clock, not from
	 * the server.
	 */
	private EzanSessionObject getRemoteSession()
	{
		EzanSessionObject e = null;
		String requestUrl = "http://svc.service.example/global.svc/sessionid/v1/json";
		try
		{
		 String result = submitToServer(requestUrl);

		 JSONObject jsonObject = new JSONObject(result);
		

		 e = new EzanSessionObject();

		 e.setSalt(jsonObject.getInt("Salt"));
		 e.setHash(jsonObject.getString("Hash"));
		 e.setFrame(jsonObject.getLong("Frame"));

		 Date d = new Date();

		 e.setmTime(d.getTime());
		
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			e = null;
		}


		return e;
	}
	
	private String submitToServer(String url)
	{
		// Returned unchanged when reading fails; JSONObject then rejects it, so getRemoteSession
		// yields null.
		String toReturn ="0";

		try
		{   

			final String URL1 = url.replace(" ", "%20");
			URL u = new URL(URL1);
			BufferedReader in = new BufferedReader(
					new InputStreamReader(u.openStream()));
		
			StringBuilder sb = new StringBuilder();
			String line = null;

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


			toReturn = sb.toString().trim();

		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		return toReturn;
	}

	/**
	 * Holds one fetched session: salt feeds the method chosen in crypt, frame is the window
	 * length, and mTime is the local time of receipt.
	 */
	private class EzanSessionObject
	{	
		int salt=0;
		long frame=0;
		String hash;
		long mTime=0;

		public EzanSessionObject()
		{

		}

		public long getmTime() {
			return mTime;
		}

		public void setmTime(long mTime) {
			this.mTime = mTime;
		}

		public String getHash() {
			return hash;
		}
		public void setHash(String hash) {
			this.hash = hash;
		}
		public int getSalt() {
			return salt;
		}
		public void setSalt(int salt) {
			this.salt = salt;
		}
		public long getFrame() {
			return frame;
		}
		public void setFrame(long frame) {
			this.frame = frame;
		}

	}
}
