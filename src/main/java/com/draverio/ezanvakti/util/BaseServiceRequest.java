/*
 * Fetches a JSON envelope from a service URL built from the given base plus a key from
 * EzanSession, and returns its "Result" field. It returns "-99" on any failure and on an accepted
 * but non-OK status. When EzanSession does not accept the status and auth-code pair, it calls
 * itself again with the same arguments.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONObject;

public class BaseServiceRequest {
	
	public static String request(String url, Context context){
		
		EzanSession se = new EzanSession(context);

		String fullUrl = url +"/"+se.getValidKey()+"/json";
		// result starts at the "-99" sentinel, so any early exception still returns it.
		String authCode = "",status = "", result = "-99";
		try{
		
	        // Only spaces are percent-encoded; other characters pass into the URL unchanged.
	        String urlStr = fullUrl.replace(" ", "%20");
	        URL aURL = new URL(urlStr);

	        BufferedReader in = new BufferedReader(new InputStreamReader(aURL.openStream()));

	        StringBuilder sb = new StringBuilder();
	        String line;
	        try {
	        	
	            while ((line = in.readLine()) != null) {
	                sb.append(line + "\n");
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

	        String toReturn = sb.toString();
	        toReturn = toReturn.trim();
	        
	        // The trimmed body must be a JSON object holding AuthCode, Status and Result; if one
	        // is missing, getString throws and the catch below returns "-99".
	        JSONObject json = new JSONObject(toReturn);
	        authCode = json.getString("AuthCode");
	        status = json.getString("Status");
	        result = json.getString("Result");
	        
	        if (se.isAccepted(status, authCode)){
	        	if (!status.trim().equals("OK")) result = "-99";
	        }else {
	        	// response not accepted: retry with a fresh key
	        	result = BaseServiceRequest.request(url,context);
	        }
			
			
		}catch (Exception e) {
			result = "-99";
		}
				
		return result;
	}

}
