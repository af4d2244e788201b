/*
 * Turns replies from a SOAP service and a stored token into numeric keys. getSessionKey parses the
 * service's digit string as a multiplier followed by a count. An instance reads a base64 token
 * from the "SESSION" preferences (or a built-in default), XORs it with getBase, splits it on '-',
 * and derives a sum the same way. crypt re-encodes that sum with the same XOR and base64 for
 * getValidKey. isAccepted stores a new token through decrpt and returns false only for the status
 * "ERR-1".
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class EzanSession {
	
	
	Context ctx;
	SharedPreferences prefs;
	
	public EzanSession(Context context){
		ctx = context;
		prefs = context.getSharedPreferences("SESSION", Context.MODE_PRIVATE);
	}
	
	private  String keyFirstPart = "45"+"t";
	private String keySecondPart="41"+"s";
	private String keyThirdPart="23"+"m";
	
	public static int getSessionKey() {
		
		String SOAP_ACTION = "http://www.prayer-service.example/" + "sessionId";
		String METHOD_NAME = "sessionId";
		String NAMESPACE = "http://www.prayer-service.example/";
		String URL = "http://service.prayer-service.example/ezanvaktiservice.asmx";

		SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);

		// Stays "00" when the call fails, which gives a result of 0.
		String key="00";

		try {
			envelope.dotNet = true;
			envelope.setOutputSoapObject(request);
			envelope.implicitTypes = true;

			envelope.setAddAdornments(false);

			HttpTransportSE androidHttpTransport = new HttpTransportSE(URL);
			androidHttpTransport.setXmlVersionTag("<?xml version=\"1.0\" encoding=\"utf-8\"?>");

			androidHttpTransport.call(SOAP_ACTION, envelope);

			String res = envelope.getResponse().toString();

			key = res;
			
		} 
		catch (Exception ex) {
		}
		
		// the last digit is a count, the rest a multiplier: sum multiplier * k for k = count-1 .. 1
		int lastDigit = Integer.parseInt(key.subSequence(key.length()-1, key.length()).toString());
		// At least two digits are needed, or a parseInt call throws out of the method; e.g. reply
		// "73" gives multiplier 7 and count 3, and the loop adds 7*2 + 7*1 = 21.
		int multiplier = Integer.parseInt(key.subSequence(0, key.length()-1).toString());
		int toReturn=0;
		
		lastDigit--;
		
		for(;lastDigit>0; lastDigit--){
			toReturn += (multiplier * lastDigit);
		}
		
		return toReturn;
	}
	
	public  String getValidKey() {
		return crypt();
	}
	
	private String crypt(){
		long hashValue = decrpt("");
		
		String toReturn="";
		
		try {
			
			
			// The result is the sum XORed with getBase, then base64-encoded with the URL-safe
			// alphabet.
			toReturn = new String( Base64.encode(process(""+hashValue, getBase()).getBytes(), Base64.URL_SAFE),"UTF-8");
			
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}
		
		// Trimming removes the line break Android's Base64 appends when NO_WRAP is not given.
		return toReturn.trim();
	}
	
	private long decrpt(String hash){
		
		// An empty argument means "use the stored token", falling back to the default when none is
		// stored.
		if(hash.isEmpty()){
			hash = prefs.getString("hash", "AgdFGQMIRBMEHl0EBUAZDQFLDQIDWBkDRxUNBEMQBwtbDQZBEQUGSxk=");
		}
		
		
		String decoded = new String(Base64.decode(hash, Base64.URL_SAFE), Charset.forName("UTF-8"));
		
		
		String[] parts = process(decoded, getBase()).split("-");
		
		// The decoded text must have at least three '-'-separated parts, with numbers in the
		// second and third; e.g. salt 5 and count 4 give 5*3 + 5*2 + 5*1 = 30.
		int salt = Integer.parseInt(parts[1]);
		int count = Integer.parseInt(parts[2]);
		long sonuc = 0;
		
		count--;
		for(;count>0;count--){
			sonuc+=(salt*count);
		}
		
		// Every successfully parsed token, including the default, is written back, so the next
		// empty-argument call reads it.
		prefs.edit().putString("hash", hash).apply();
		
		return sonuc;
	}
	
	public boolean isAccepted(String status, String hash){
		
		// Runs before the status check, so a malformed token throws even when the status is
		// "ERR-1".
		decrpt(hash);
		
		if(status.trim().equals("ERR-1")) return false;
		
		return true;
	}
	
	
	
	// XORs each character of the text with the repeating key
	private String process(String text, String key){
		// Key characters repeat by index modulo key length; applying the method twice with the
		// same key restores the text.
		char[] keyChar = key.toCharArray();
		
		int i=0;
		
		
		StringBuilder sb = new StringBuilder();
		for (i = 0; i < text.length(); i++)
          sb.append((char)(text.charAt(i) ^ keyChar[i % keyChar.length]));

		String result = sb.toString();
		
		
		return result;
	}

	private String getBase(){
		return keyFirstPart+" "+keySecondPart+" "+keyThirdPart;
	}
}
