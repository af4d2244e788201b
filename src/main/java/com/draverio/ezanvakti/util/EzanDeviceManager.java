/*
 * Reconciles this device's details with a remote prayer service, then refreshes cached city ids
 * and Hijri dates. checkDecive reads local values and the values last accepted by the server (the
 * keys starting with "r") from the "AYARLAR" preferences. It then resolves an email, app version,
 * push registration id, device key and language, and submits only the groups whose local and
 * accepted values differ. A positive numeric reply makes each submit method write the accepted
 * copies back, so an unchanged device sends nothing next time. All network calls block the calling
 * thread, so checkDecive must not run on Android's main thread.
 */
package com.draverio.ezanvakti.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Patterns;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.draverio.ezanvakti.multimedia.EzanSessionV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class EzanDeviceManager {
	Context context;
	/**
	 * Current local values; the remote* fields below hold the copies the server last acknowledged,
	 * loaded from preferences in checkDecive.
	 */
	String mLang,mDeviceKey, mGCMKey, mOsVersion, mAppVersion, mMail;
	String remoteLang,remoteDeviceKey, remoteGCMKey, remoteOsVersion, remoteAppVersion, remoteMail;
	int mUserId,remoteUserId;
	SharedPreferences prefs;
	
	public EzanDeviceManager(Context ctx){
		
		
		context = ctx;
		
	}
	
	/**
	 * Zero means no session key has been fetched yet for this instance; it is fetched at most
	 * once, and only when some submission is needed.
	 */
	int session=0;
	public void checkDecive(){
		// prefs must be assigned before registerToGCM and the submit methods run, because they all
		// write through it.
		prefs = context.getSharedPreferences("AYARLAR",Context.MODE_PRIVATE);
		
		mDeviceKey = prefs.getString("devicekey","");
		mGCMKey = prefs.getString("gcmid","");
		remoteGCMKey = prefs.getString("rgcmid","");
		mOsVersion = ""+Build.VERSION.SDK_INT;
		remoteOsVersion = prefs.getString("rosversion", "");
		remoteAppVersion = prefs.getString("rappversion", "");
		remoteMail = prefs.getString("remotemail", "");
		
		mUserId = prefs.getInt("userid", 0);
		remoteUserId = prefs.getInt("ruserid", 0);
		
		remoteLang = prefs.getString("rlang", "0");
		remoteDeviceKey = prefs.getString("rdevkey", "0");
		
		
		mMail = prefs.getString("hatimidentifier", "");
		
		// An email is looked up only while none has been stored, preferring the first Google
		// account and then any account; it is persisted only if it passes checkemail.
		if(mMail.equals("")){
		AccountManager am = AccountManager.get(context); 
		Account[] accounts = am.getAccountsByType("com.google");
		String possibleEmail = "";
		if(accounts.length > 0){					
			 possibleEmail = accounts[0].name;		
		}
		mMail = possibleEmail;
    	if(possibleEmail.equals("")){
    		accounts = am.getAccounts();

    		if(accounts.length > 0){
    			 possibleEmail = accounts[0].name;
			
				
			
			}
    	}
    	
    	if(checkemail(possibleEmail)){
    		mMail = possibleEmail;
    		prefs.edit().putString("hatimidentifier", mMail).apply();
    	}
		}
		
		
		
		try{
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			mAppVersion = ""+ pInfo.versionCode;
		}catch(Exception ignored){}
		
		// On success this replaces the cached "gcmid" read above, so the comparison with
		// remoteGCMKey below uses the freshly issued id.
		registerToGCM();
		
		
		// The "0" default is what triggers generation; the generated key is kept only in the field
		// and reaches preferences as "rdevkey" after a successful device or push submission.
		mDeviceKey = prefs.getString("devicekey", "0");
		if(mDeviceKey.equals("0")){
			mDeviceKey = getDeviceKey();
		}
		
		
		// Stored language index, defaulting to 1, which getLocaleString maps to "tr".
		mLang = getLocaleString(prefs.getInt("local",1));
		
		// Any change in OS level, app version, language or device key resends the whole device
		// record.
		if(!mOsVersion.equals(remoteOsVersion) || !mAppVersion.equals(remoteAppVersion) || !mLang.equals(remoteLang) || !mDeviceKey.equals(remoteDeviceKey)){
			if(session==0){
				session = EzanSessionV2.getSessionKey();
			}
			submitDeviceInfos();
		}
		
		if(!mGCMKey.equals(remoteGCMKey)){
			if(session==0){
				session = EzanSessionV2.getSessionKey();
			}
			submitGCMInfos();
		}
		
		// A changed email or user id triggers a send only when the current email is well formed,
		// so an empty mMail is never submitted.
		if(!mMail.equals(remoteMail) || mUserId!=remoteUserId){
			if(session==0){
				session = EzanSessionV2.getSessionKey();
			}
			if(checkemail(mMail)){
				submitEmailInfos();
			}
		}
		
		
		// City ids are synced until something else sets "localizedinit".
		if(!prefs.getBoolean("localizedinit", false)){
			syncCityId();
		}
		
		checkHicriDays();
		
	}
	
	private boolean checkemail(String email){
	    if(TextUtils.isEmpty(email))
	        return false;
	    else
	        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	} 
	
	/**
	 * Model names travel as a URL path segment, so '/' and ':' become '-' to keep them from
	 * splitting or altering the path.
	 */
	private String fixModel(String modelName){
		modelName = modelName.replace("/", "-");
		modelName = modelName.replace(":", "-");
		return modelName;
	}
	
	public void syncCityId(){
		SharedPreferences settings = context.getSharedPreferences("ULKE", Context.MODE_PRIVATE);
		 
		try{

		String	ulke = settings.getString("ulke", "");
		String  	sehir = settings.getString("sehir", "");
		int 	sehirId = settings.getInt("sehirid", 0);
		String ulke2 = settings.getString("ulke2", "");
		  String	sehir2 = settings.getString("sehir2", "");
		  int	  	sehirId2 = settings.getInt("sehirid2", 0);
		
		  
		  // Syncing happens only when "isdiyanet" is set, which defaults to true; the first city
		  // is synced when its id is still 0, the second only when a second city name exists and
		  // its id is 0.
		  if(prefs.getBoolean("isdiyanet", true)){
		  
		  if(sehirId==0){
			  new VakitleriYukleyici(context).syncSehir(ulke, sehir, 1);
		  }
		  
		  if(!sehir2.equals("")){
			  if(sehirId2==0){
				  new VakitleriYukleyici(context).syncSehir(ulke2, sehir2, 2);
			  }
		  }
		  }
		}catch (Exception ignored) {
		}
		  
		
	}
	
	private void submitDeviceInfos(){
		String manufacturer = android.os.Build.MANUFACTURER;
		String model = android.os.Build.MODEL;
		
		// Colons become dashes because the key is placed in a URL path; the undashed mDeviceKey is
		// what gets stored as "rdevkey".
		String cihazAnahtari = mDeviceKey.replace(":", "-");
		
		
		String url = "http://svc.prayer-service.example/prayer.svc/userdeviceinfoset/"+cihazAnahtari+"/"+2+"/"+"Android"+"/"+mAppVersion+"/"+mLang+"/"+fixModel(manufacturer+" "+model)+"/"+mOsVersion+"/"+session+"/json";
		String cevap = submitToServer(url);
		try{
			
			// An empty reply (submitToServer's failure value) or any non-numeric text throws here,
			// nothing is stored, and the next checkDecive retries.
			int deger = Integer.parseInt(cevap);
			if(deger>0){
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("rosversion", mOsVersion);
				edit.putString("rappversion", mAppVersion);
				
				edit.putString("rlang", mLang);
				edit.putString("rdevkey", mDeviceKey);
				edit.apply();
			}
		
		}catch(Exception ignored){
			
		}
	}
	
	private void submitGCMInfos(){
		String cihazAnahtari = mDeviceKey.replace(":", "-");
		
	
		String url = "http://svc.prayer-service.example/prayer.svc/userdeviceset/"+cihazAnahtari+"/"+2+"/"+mGCMKey+"/"+session+"/json";
		String cevap = submitToServer(url);
		try{
			
			int deger = Integer.parseInt(cevap);
			if(deger>0){
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("rdevkey", mDeviceKey);
				edit.putString("rgcmid", mGCMKey);
				edit.apply();
			}
		
		}catch(Exception ignored){
			
		}
	}
	
	private void submitEmailInfos(){
		String cihazAnahtari = mDeviceKey.replace(":", "-");
		
		String url = "http://svc.prayer-service.example/prayer.svc/usermailset/"+cihazAnahtari+"/"+2+"/"+mMail+"/"+session+"/json";
		String cevap = submitToServer(url);
		try{
			
			int deger = Integer.parseInt(cevap);
			if(deger>0){
				SharedPreferences.Editor edit = prefs.edit();
				edit.putString("remotemail", mMail);
				// The positive reply is the user id; writing it to both "userid" and "ruserid"
				// makes mUserId equal remoteUserId on the next check.
				edit.putInt("ruserid", deger);
				edit.putInt("userid", deger);
				edit.apply();
			}
		
		}catch(Exception ignored){
			
		}
	}
	
	public void checkHicriDays(){
		
		SharedPreferences  prefs = context.getSharedPreferences("HICRIGUNLER", Context.MODE_PRIVATE);
		
		Calendar cal = Calendar.getInstance();
		
		boolean isV2 = prefs.getBoolean("isv2", false);
		
		// Key is year-month-day with a 1-based month and no zero padding, the same form
		// hicriKaydet writes.
		String hg = prefs.getString(cal.get(Calendar.YEAR)+"-"+(cal.get(Calendar.MONTH)+1)+"-"+ cal.get(Calendar.DAY_OF_MONTH), "");
		
		
		
		// Refetches when today has no entry or when the "isv2" flag is absent.
		if(hg.equals("") || !isV2){
			 hicriKaydet(hicriGunlerListesi());
		}
		
		
		
		
	}
	
	private ArrayList<HicriGun> hicriGunlerListesi(){
		
		ArrayList<HicriGun> liste = new ArrayList<HicriGun>();
		 
		// Fetches its own session key on every call, independent of the session field.
		int sessionId = EzanSessionV2.getSessionKey();
		
		
		String url = "http://svc.prayer-service.example/prayer.svc/hicritarihler/"+3650+"/"+sessionId+"/json";
		
		String cevap = submitToServer(url);
		
		
		try{
			
			JSONArray jsonArray = new JSONArray(cevap);
			
			// A malformed element throws out of the loop, and the items parsed before it are still
			// returned.
			for( int i=0; i<jsonArray.length();i++){
				JSONObject jsonObject= jsonArray.getJSONObject(i);
				HicriGun item = new HicriGun();
				item.setMiladi(jsonObject.getString("GregorianDate"));
				// The Hijri value is stored as "Year-Mounth-Day" joined from the three reply
				// fields.
				item.setHicri(jsonObject.getString("Year")+"-"+jsonObject.getString("Mounth")+"-"+jsonObject.getString("Day"));
				liste.add(item);
				
			}
			
		}catch(Exception ignored){
			
		}
		
		return liste;
		
	}
	
	private class HicriGun{
		
		String miladi, hicri;

		public String getMiladi() {
			return miladi;
		}

		public void setMiladi(String miladi) {
			this.miladi = miladi;
		}

		public String getHicri() {
			return hicri;
		}

		public void setHicri(String hicri) {
			this.hicri = hicri;
		}
		
		
		
	}
	
	private void hicriKaydet(ArrayList<HicriGun> liste){
		
		
		
		// Returning before the flag is set leaves "isv2" false, so checkHicriDays tries again next
		// time.
		if(liste.isEmpty()) return;
		SharedPreferences p = context.getSharedPreferences("HICRIGUNLER",0);
		SharedPreferences.Editor e = p.edit(); 
		
		for(int i=0;i<liste.size();i++){
			String[] miladiParcalar = liste.get(i).getMiladi().split("-");
			
			// parseInt drops zero padding, so a Gregorian month "03" becomes 3, matching the
			// unpadded key checkHicriDays builds.
			int yil = Integer.parseInt(miladiParcalar[0]);
			int ay = Integer.parseInt(miladiParcalar[1]);
			int gun  = Integer.parseInt(miladiParcalar[2]);
			
			e.putString(""+yil+"-"+ay+"-"+gun,liste.get(i).getHicri());
		}
		
		// Mode 0 above is MODE_PRIVATE, the same file checkHicriDays reads; the flag and all dates
		// are committed in one apply.
		e.putBoolean("isv2", true).apply();
	
		
	}
	
	/**
	 * Returns the trimmed response body, or "" on any failure, including a read error part way
	 * through; trimming lets the callers parse numeric replies directly.
	 */
	private String submitToServer(String url){
		String toReturn = "";
		
		try {
			
			// Only spaces are escaped, since the model name and email are inserted into the URL
			// path unencoded.
			url=url.replace(" ", "%20");
			
			
			URL homeURL = new URL(url);
			URLConnection conn = homeURL.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			BufferedReader in = new BufferedReader(
			new InputStreamReader(conn.getInputStream()));


			String inputLine;

			StringBuilder sb = new StringBuilder();
			try {
				while ((inputLine = in.readLine()) != null) {
					sb.append(inputLine + "\n");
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
	    * Tries sources in order, IMEI, then Wi-Fi MAC, then a digit string built from Build
	    * fields, then ANDROID_ID; a placeholder value is set to null and an exception thrown to
	    * fall through to the next source.
	    */
	   private String getDeviceKey(){
	    	String toReturn = null;
	    	try{
	    		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	            //get device's IMEI, require READ_PHONE_STATE permission in Manifest file
	            toReturn = telephonyManager.getDeviceId();
	            // A null from getDeviceId makes equals throw a NullPointerException, which is
	            // caught and also falls through.
	            if(toReturn.equals("000000000000000")) {toReturn = null;throw new Exception();}
	            if(toReturn.equals("unknown"))         {toReturn = null;throw new Exception();}
	        
	            }
	            catch(Exception ignored) {	
	            }
	           
	            if(toReturn==null){
	            	try{
	            		WifiManager wimanager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
	            		WifiInfo wInfo = wimanager.getConnectionInfo();
		            	//get device's wifi MAC address, require ACCESS_WIFI_STATE permission in Manifest file
		            	toReturn = wInfo.getMacAddress();
		            	if(toReturn.equals("00:00:00:00:00:00")) {toReturn = null;throw new Exception();}
		            	if(toReturn.equals("unknown"))           {toReturn = null;throw new Exception();}
		            	
		            	// MAC colons become dashes here, while an IMEI never contains colons.
		            	toReturn = toReturn.replace(":", "-");
		            	
		            }catch(Exception ignored) {			
		            }       	        
	            }

				if(toReturn==null){
	            	try{
	            		// Thirteen fields each add one digit, e.g. a BRAND of length 7 adds "7"
	            		// and a HOST of length 12 adds "2".
	            		toReturn = 
		            	// concatenate the last digit of the length of each hardware/build property
		            	 "XX_XX"
		                + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
		                + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10
		                + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10
		                + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10
		                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
		                + Build.TAGS.length() % 10 + Build.TYPE.length() % 10
		                + Build.USER.length() % 10;
	            	}catch(Exception ignored) {	
		            }
	            }
				
				// Reached only if building the composite string throws, since that step otherwise
				// yields a non-null value.
				if(toReturn==null){
					toReturn = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
				}
	            
	            return toReturn;            
	    }
	   
	  /**
	   * On IOException the cached "gcmid" and the current mGCMKey are left unchanged.
	   */
	  private void registerToGCM(){
		  GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);

			  String regId;
			try {
				regId = gcm.register("YOUR_GCM_SENDER_ID");
				 prefs.edit().putString("gcmid", regId).apply();
				 mGCMKey = regId;
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		   
		  
	  }
	  
	  /**
	   * Maps a stored language index to a two-letter code, e.g. 2 gives "en"; 0 and anything
	   * outside 1..18 give "".
	   */
	  public static String getLocaleString(int bolge){
			String locale = "";
			 if (bolge != 0)
             {
                  switch (bolge)
                  {
                      case 1:
                          locale = "tr";
                          break;

                      case 2:
                          locale = "en";

                          break;
                      case 3:
                          locale = "de";
                          break;
                      case 4:
                          locale = "id";
                          break;
                      case 5:
                          locale = "nl";
                          break;
                      case 6:
                          locale = "ml";
                          break;
                      case 7:
                          locale = "fr";
                          break;
                      case 8:
                          locale = "ar";
                          break;

                      case 9:
                          locale = "ur";
                          break;
                      case 10:
                          locale = "bn";
                          break;
                      case 11:
                          locale = "zh";
                          break;
                      case 12:
                          locale = "es";
                          break;
                      case 13:
                          locale = "ru";
                          break;
                      case 14:
                          locale = "fa";
                          break;
                      case 15:
                          locale = "az";
                          break;
                      case 16:
                          locale = "sq";
                          break;
                      case 17:
                          locale = "pt";
                          break;
                      case 18:
                          locale = "sw";
                          break;

                  }
             }
			return locale;
		}
}
