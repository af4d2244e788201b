/*
 * Loads a user's prayer-time settings from SharedPreferences and builds the times for the current
 * and the next day for the active city. The times come either from per-date strings stored on the
 * device or from PrayTime, computed from latitude and longitude. The constructor does all the
 * loading: it reads the alarm, sound and silence settings, then runs newInit (per-city keys in
 * SEHIRLER plus a CalculationSetting) or oldInit (the ULKE and VAKITLER files), depending on the
 * localizedinit flag. Call getSonrakiVakit before getSonrakiUyari, because the first stores the
 * upcoming time in svakit and vakitsirasi and the second reads them. Reading stored times also
 * raises the isRemainingOut and isOutOfDate flags that callers query.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.draverio.ezanvakti.VakitYuklemeServisi;
import com.draverio.ezanvakti.util.HicriHesap.HicriHesaplayici;
import com.draverio.ezanvakti.util.calculation.AutomaticCalculationHelper;
import com.draverio.ezanvakti.util.calculation.CalculationSetting;
import com.draverio.ezanvakti.util.calculation.PrayTime;
import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * Settings from AYARLAR are read once, in the constructor, except the silence durations, which
 * isVakitSessiz reads on each call. Any other changed preference only shows up in a new instance.
 */
public class VakitHelper {

	/**
	 * Names of city slots 0 to 2, filled only by newInit from SEHIRLER; the old path leaves them
	 * null.
	 */
	public String sehir0;
	public String sehir1;
	public String sehir2;
	/**
	 * Source ids for city slots 1 and 2. A value above 0 makes the new path and getTarihtekiVakit
	 * try stored times for that slot before computing them.
	 */
	public int sehirId1;
	public int sehirId2;
	private String sehir;
	private String ulke;
	/**
	 * Used only on the old path: the value produced by the remapping in oldInit, passed to
	 * setCalcMethod and reported by getCalculationMethod.
	 */
	private byte calculationMethod;
	/**
	 * The seven tune offsets of the old path, given to PrayTime.tune in the order fajr, sunrise,
	 * dhuhr, asr, sunset, maghrib, isha.
	 */
	private int tuneFajr;
	private int tuneSunrise;
	private int tuneDhuhr;
	private int tuneAsr;
	private int tuneSunset;
	private int tuneMaghrib;
	private int tuneIsha;
	private int woeid;
	private String navsehir;
	/**
	 * bugun holds the times for the day the instance was built, and yarin for the following day.
	 * On the old stored-times path only imsak and gunes of yarin are filled, and the methods here
	 * read only yarin's imsak.
	 */
	private Gun bugun;
	private Gun yarin;
	/**
	 * The instant chosen by the last getSonrakiVakit call; getSonrakiUyari measures its first
	 * warning back from it.
	 */
	private Date svakit;
	/**
	 * Update stamp of the stored times, parsed from the "guncelleme" key. Until a stamp is read it
	 * keeps the construction time, so getVakitliGunSayisi then counts zero elapsed days.
	 */
	private Date guncelTar;
	private ParseUtil parseUtil;
	
	/**
	 * Index 1 to 6 of the upcoming time, set by getSonrakiVakit and overwritten with the argument
	 * of getSonrakiUyari.
	 */
	public int vakitsirasi;
	/**
	 * On the old stored-times path, 1 adds 60 minutes and 2 subtracts 60 minutes; any other value
	 * leaves the deviation as it is.
	 */
	public int dst;
	public int sessizdeyken;
	/**
	 * Both flags start false and are only ever set to true: isRemainingOut once stored times are
	 * more than 25 days old, isOutOfDate past 29 days, before the stamp, or when no stamp exists.
	 */
	private Boolean isRemainingOut;
	private Boolean isOutOfDate;
	private Boolean isCumaTakip;
	private Boolean isVakitSessiz;
	private Boolean isAutoClose;
	/**
	 * Defaults to true and is forced to true while the Hijri month is 9, whatever the stored
	 * preference says.
	 */
	private Boolean isImsakVaktinde;
	
	/**
	 * Each array has six slots for time indices 1 to 6, and the getters subtract one. Slot 1 of
	 * ezanSesleri and ezanPathleri is never loaded from preferences, so it keeps -1 and "".
	 */
	private int[] ezanSesleri;
	private int[] uyariSesleri;
	private String[] ezanPathleri;
	private String[] uyariPathleri;

	/**
	 * Active city slot. Slots 1 and 2 are matched explicitly, the old path treats any value above
	 * 1 as the second city, and 0 selects no stored city.
	 */
	public int aktifSehir;
	/**
	 * Field default of 20; the constructor replaces it with the preference, whose own default is
	 * 45.
	 */
	public int kerahatTime;

	/**
	 * The new path sets this when "sehir2lon" is non-zero, and the old path when the "sehir2" name
	 * is not empty.
	 */
	private boolean hasSecandCity;

	/**
	 * On the old path, isShafi picks the Shafii or Hanafi asr rule and isDiyanet chooses stored
	 * times over computed ones.
	 */
	private boolean isShafi;
	private boolean isDiyanet;
	private boolean isnotfyOnly;
	private boolean isNotifyOnlyVoice;
	/**
	 * Chooses newInit or oldInit. It also decides whether the getters report mCs or the old
	 * fields.
	 */
	private boolean isLocalizedInit;
	private boolean isUseAutomaticSettings;
	
	/**
	 * Kept so later calls can read preferences and string resources after the constructor has
	 * returned.
	 */
	private Context ctext;

	/**
	 * ayarSapmaSuresi is a deviation in minutes added to every stored time. The six warning
	 * durations are minutes before each time at which its warning fires.
	 */
	public int ayarSapmaSuresi;
	public int ayarImsakUyariSuresi;
	public int ayarGunesUyariSuresi;
	public int ayarOgleUyariSuresi;
	public int ayarIkindiUyariSuresi;
	public int ayarAksamUyariSuresi;
	public int ayarYatsiUyariSuresi;

	private int cumaonce;
	private int cumasonra;

	private Boolean isOtomatikKazaTakip;
	private Boolean isImsakUyari;
	private Boolean isGunesUyari;
	private Boolean isOgleUyari;
	private Boolean isIkindiUyari;
	private Boolean isAksamUyari;
	private Boolean isYatsiUyari;

	private Boolean isSabahEzan;
	private Boolean isOgleEzan;
	private Boolean isIkindiEzan;
	private Boolean isAksamEzan;
	private Boolean isYatsiEzan;
	/**
	 * Epoch milliseconds read per city, 0 when the key is absent.
	 */
	private long ramazanBayramSaati;
	private long kurbanBayramSaati;
	/**
	 * Read only by newInit, with default "tr"; it selects the localized CalculationSetting.
	 */
	public String countryCode;
	/**
	 * Filled by newInit. On the old path it stays null until getCalculationSettings builds it.
	 */
	private CalculationSetting mCs;
	private Date navDate;

	public VakitHelper(Context ctx) {

		// Defaults are set before the try block, so if a preference read throws, every field not
		// yet reached keeps these values.
		navsehir = "";
		bugun = new Gun();
		yarin = new Gun();
		svakit = new Date();
		guncelTar = new Date();
		parseUtil = new ParseUtil();
		vakitsirasi = 0;
		 dst = 0;
		 sessizdeyken = 0;
		 isRemainingOut = false;
		 isOutOfDate = false;
		 isCumaTakip = false;
		 isVakitSessiz = false;
		 isAutoClose = false;
		 isImsakVaktinde = true;
		 // Defaults by slot (time index minus one). Slot 1 of ezanSesleri, -1, is never
		 // overwritten below.
		 ezanSesleri = new int[] { 9, -1, 2, 2, 2, 2 };
		 uyariSesleri = new int[] { 0, 18, 0, 0, 0, 0 };
		 ezanPathleri = new String[] { "", "", "", "", "", "" };
		 uyariPathleri = new String[] { "", "", "", "", "", "" };
		 aktifSehir =1;
		 kerahatTime=20;
		
		
		 hasSecandCity = false;

		 isShafi = false;
		 isDiyanet = true;
		 isnotfyOnly = false;
		 isNotifyOnlyVoice = false;
		
		
		isLocalizedInit=false;
		isUseAutomaticSettings=true;

		try {
			ctext=ctx;
			android.content.SharedPreferences ayar = getSharedPreferences(ctx,
					"AYARLAR");
			// Durations are stored as strings and parsed here. A non-numeric value throws
			// NumberFormatException; the catch swallows it and skips every later read, including
			// the city and time loading.
			this.ayarSapmaSuresi = Integer.parseInt(ayar.getString("sapmasuresi", "0"));
			this.ayarImsakUyariSuresi = Integer.parseInt(ayar.getString("imsakuyarisuresi", "45"));
			this.ayarGunesUyariSuresi = Integer.parseInt(ayar.getString("gunesuyarisuresi", "30"));
			this.ayarOgleUyariSuresi = Integer.parseInt(ayar.getString("ogleuyarisuresi", "45"));
			this.ayarIkindiUyariSuresi = Integer.parseInt(ayar.getString("ikindiuyarisuresi", "45"));
			this.ayarAksamUyariSuresi = Integer.parseInt(ayar.getString("aksamuyarisuresi", "45"));
			this.ayarYatsiUyariSuresi = Integer.parseInt(ayar.getString("yatsiuyarisuresi", "45"));

			this.sessizdeyken = ayar.getInt("sessizdeneyap", 0);
			this.dst = ayar.getInt("dst", 0);
			this.cumaonce = ayar.getInt("cumaonce", 20);
			this.cumasonra = ayar.getInt("cumasonra", 40);
			
			this.isOtomatikKazaTakip = ayar.getBoolean("kazatakip", true);
			this.isCumaTakip = ayar.getBoolean("cumatakip", true);
			this.isVakitSessiz = ayar.getBoolean("vakitsessiz", false);
			this.isImsakUyari = ayar.getBoolean("imsakuyarionoff", false);
			this.isGunesUyari = ayar.getBoolean("gunesuyarionoff", true);
			this.isOgleUyari = ayar.getBoolean("ogleuyarionoff", true);
			this.isIkindiUyari = ayar.getBoolean("ikindiuyarionoff", true);
			this.isAksamUyari = ayar.getBoolean("aksamuyarionoff", true);
			this.isYatsiUyari = ayar.getBoolean("yatsiuyarionoff", true);
			this.isSabahEzan = ayar.getBoolean("sabahezanonoff", true);
			this.isOgleEzan = ayar.getBoolean("ogleezanonoff", true);
			this.isIkindiEzan = ayar.getBoolean("ikindiezanonoff", true);
			this.isAksamEzan = ayar.getBoolean("aksamezanonoff", true);
			this.isYatsiEzan = ayar.getBoolean("yatsiezanonoff", true);
			this.ezanSesleri[0] = ayar.getInt("sabahezansesi", 9);
			this.ezanPathleri[0] = ayar.getString("sabahezansesipath", "");
			this.ezanSesleri[2] = ayar.getInt("ogleezansesi", 2);
			this.ezanPathleri[2] = ayar.getString("ogleezansesipath", "");
			this.ezanSesleri[3] = ayar.getInt("ikindiezansesi", 2);
			this.ezanPathleri[3] = ayar.getString("ikindiezansesipath", "");
			this.ezanSesleri[4] = ayar.getInt("aksamezansesi", 2);
			this.ezanPathleri[4] = ayar.getString("aksamezansesipath", "");
			this.ezanSesleri[5] = ayar.getInt("yatsiezansesi", 2);
			this.ezanPathleri[5] = ayar.getString("yatsiezansesipath", "");
			this.uyariSesleri[0] = ayar.getInt("imsakuyarisesi", 0);
			this.uyariPathleri[0] = ayar.getString("imsakuyarisesipath", "");
			this.uyariSesleri[1] = ayar.getInt("gunesuyarisesi", 18);
			this.uyariPathleri[1] = ayar.getString("gunesuyarisesipath", "");
			this.uyariSesleri[2] = ayar.getInt("ogleuyarisesi", 0);
			this.uyariPathleri[2] = ayar.getString("ogleuyarisesipath", "");
			this.uyariSesleri[3] = ayar.getInt("ikindiuyarisesi", 0);
			this.uyariPathleri[3] = ayar.getString("ikindiuyarisesipath", "");
			this.uyariSesleri[4] = ayar.getInt("aksamuyarisesi", 0);
			this.uyariPathleri[4] = ayar.getString("aksamuyarisesipath", "");
			this.uyariSesleri[5] = ayar.getInt("yatsiuyarisesi", 0);
			this.uyariPathleri[5] = ayar.getString("yatsiuyarisesipath", "");
			
			this.aktifSehir=ayar.getInt("aktifsehir", 1);
			this.isNotifyOnlyVoice=ayar.getBoolean("notifonlyvoice", false);
			// The preference default of 45 replaces the field default of 20 set above.
			this.kerahatTime=ayar.getInt("kerahatsuresi", 45);
			this.isnotfyOnly=ayar.getBoolean("notifonly", false);
	
			// During Ramadan (hijri month 9) imsak time is always used
			HicriHesaplayici hc= new HicriHesaplayici(Calendar.getInstance(), 0, ctx);
			if(hc.getHijriMonth()==9){
				this.isImsakVaktinde=true;
			}else{
				this.isImsakVaktinde = ayar.getBoolean("isimsakvaktinde", true);
			}
			this.isLocalizedInit=ayar.getBoolean("localizedinit", false);
			
			// The flag is read after all shared settings, so both init paths see the deviation,
			// dst and active city already loaded.
			if(isLocalizedInit){
				newInit(ctx);
			}else{
				oldInit(ayar, ctx);
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the active city from SEHIRLER, where each key is "sehir" + slot number + suffix; for
	 * aktifSehir 2 the latitude key is "sehir2lat". It then builds mCs and fills bugun and yarin.
	 * Missing coordinates read as 0.
	 */
	private void newInit(Context ctx) {
		
		android.content.SharedPreferences shr= ctx.getSharedPreferences("SEHIRLER", Context.MODE_PRIVATE);
		
		sehir0 = shr.getString("sehir0sehiradi","");
		sehir1 = shr.getString("sehir1sehiradi","");
		sehir2 = shr.getString("sehir2sehiradi","");
	
		
		ulke =shr.getString(	"sehir" + aktifSehir	+ "ulkeadi", "");
		sehir = shr.getString(	"sehir" + aktifSehir	+ "sehiradi", "");
		lat = shr.getFloat(	"sehir" + aktifSehir	+ "lat", (float) 0.00);
		lon = shr.getFloat(	"sehir" + aktifSehir	+ "lon", (float) 0.00);
		countryCode =shr.getString("sehir" + aktifSehir	+ "countrycode", "tr");	
		hasSecandCity = shr.getFloat("sehir2lon", (float) 0.0) != 0;
		// Ids for both slots are read whatever the active slot is, because getActiveCityID and
		// getRamazanBayramSaati choose between them later.
		sehirId1 = shr.getInt("sehir"+1+"sehirid",0);
		sehirId2 = shr.getInt("sehir"+2+"sehirid",0);
		navDate= parseUtil.parseStringtoDateforFile(shr.getString("navguncelleme", "2012-01-01 00:00:00"));
		
		
		// A country with a localized setting starts as automatic. Otherwise an empty setting is
		// used and marked as neither automatic nor able to be automatic.
		AutomaticCalculationHelper acs= new AutomaticCalculationHelper();
		CalculationSetting cs=acs.getLocalizedSettings(countryCode);
		if(cs==null){
			cs=acs.getEmptySettings();
			cs.isAutomatic=false;
			cs.isCanAuto=false ;
		} else{
			cs.isCanAuto=true ;
			cs.isAutomatic=true;
		}
		
		this.mCs=cs;
		

		
	
		// The per-city "isauto" key overrides, defaulting to the choice above. When the setting is
		// manual, each stored parameter replaces the current one, with the current value as
		// default, so missing keys keep the localized or empty values.
		mCs.isAutomatic= shr.getBoolean("sehir" + aktifSehir	+ "isauto", mCs.isAutomatic);
		
		if(!mCs.isAutomatic){
			
			 mCs.setDisplayId( shr.getInt("sehir" + aktifSehir	+ "methoddisplayid", mCs.getDisplayId()) );
			 mCs.setMethodId( shr.getInt("sehir" + aktifSehir	+ "methodid", mCs.getMethodId()) );
			mCs.setJuristic( shr.getInt("sehir" + aktifSehir	+ "juristic", mCs.getJuristic()) );
			mCs.setHighLatMethod( shr.getInt("sehir" + aktifSehir	+ "hilatmethod", mCs.getHighLatMethod()) );
			mCs.setCorrectionFajr( shr.getInt("sehir" + aktifSehir	+ "cfajr", mCs.getCorrectionFajr()) );
			mCs.setCorrectionSunrise( shr.getInt("sehir" + aktifSehir	+ "csunrise", mCs.getCorrectionSunrise()) );
			mCs.setCorrectionDhuhr( shr.getInt("sehir" + aktifSehir	+ "cdhuhr", mCs.getCorrectionDhuhr()) );
			mCs.setCorrectionAsr( shr.getInt("sehir" + aktifSehir	+ "casr", mCs.getCorrectionAsr()) );
			mCs.setCorrectionMaghrib( shr.getInt("sehir" + aktifSehir	+ "cmagrib", mCs.getCorrectionMaghrib()) );
			mCs.setCorrectionIsha( shr.getInt("sehir" + aktifSehir	+ "cisha", mCs.getCorrectionIsha()) );

			 // The angle and method parameters are read only for display id 15; other ids keep the
			 // values mCs already holds.
			 if(mCs.getDisplayId()==15){
				 mCs.setFajrAngle(shr.getFloat("sehir" + aktifSehir	+ "fajrangle", (float) mCs.getFajrAngle()) );
				  mCs.setMaghribMethod(shr.getFloat("sehir" + aktifSehir	+ "magribmethod", (float) mCs.getMaghribMethod()) );
				 mCs.setMaghribParameter( shr.getFloat("sehir" + aktifSehir	+ "magribparameter", (float) mCs.getMaghribParameter()) );
				  mCs.setIshaMetod(shr.getFloat("sehir" + aktifSehir	+ "ishamethod", (float) mCs.getIshaMetod()) );
				  mCs.setIshaParamater(shr.getFloat("sehir" + aktifSehir	+ "ishaparameter", (float) mCs.getIshaParamater()) );
			 }
			
			
			
		}
		
		
		// Stored times are tried only when the active slot has a positive id, and getDiyanetVakits
		// returns null when its data is missing or stale. Example: with a stamp 28.5 days old,
		// today is read from storage, but tomorrow lies 29.5 days after the stamp, past the 29-day
		// limit, so yarin is computed from coordinates.
		if((aktifSehir==1&&sehirId1>0)||(aktifSehir==2&&sehirId2>0)){
			Date d= new Date();
			bugun=getDiyanetVakits(d);
			if(bugun==null){
				bugun=getGPSVakits(d);
			}
			// 86,400,000 ms is 24 hours; only the calendar fields of the shifted Date are used
			// afterwards.
			d.setTime(d.getTime()+(1000*60*60*24));
			yarin=getDiyanetVakits(d);
			if(yarin==null){
				yarin=getGPSVakits(d);
			}
		}else{
			Date d= new Date();
			bugun=getGPSVakits(d);
			d.setTime(d.getTime()+(1000*60*60*24));
			yarin=getGPSVakits(d);
		}
		
		// Per-slot bayram instants, 0 when absent; getRamazanBayramSaati decides whether the first
		// one applies.
		ramazanBayramSaati = shr.getLong("sehir" + aktifSehir	+ "ramazanbayrami", 0);
		kurbanBayramSaati = shr.getLong("sehir" + aktifSehir	+ "kurbanbayrami", 0);
		


		
	}

	
	
	/**
	 * Old settings path. It reads city and coordinates from ULKE and then either loads stored
	 * daily times (isDiyanet) or computes them with PrayTime. Any exception is caught and dropped,
	 * so bugun and yarin may be only partly filled.
	 */
	private void oldInit(android.content.SharedPreferences ayar, Context ctx){
		try {
			
			this.isDiyanet = ayar.getBoolean("isdiyanet", true);
			
			  // Remaps the stored choice to the value handed to setCalcMethod. For example, a
			  // stored 3 becomes 5; stored 7, 8, 9 or any unlisted value passes through unchanged.
			  this.calculationMethod = (byte) ayar.getInt("calculationmethod", 0);
			  switch (this.calculationMethod) {
			  case 0: this.calculationMethod = 3; break;
			 
			  case 1: this.calculationMethod = 2; break;
			 
			  case 2: this.calculationMethod = 3; break;
			 
			  case 3: this.calculationMethod = 5; break;
			 
			  case 4: this.calculationMethod = 1; break;
			 
			  case 5: this.calculationMethod = 4; break;
			 
			  case 6: this.calculationMethod = 6; break;
			 
			  case 7: break;
			  
			  case 8: break;
			  
			  case 9: break; }
			
			// The single-letter keys "a" to "g" hold the seven tune offsets; the defaults apply
			// only when a key is absent.
			this.tuneFajr = ayar.getInt("a", -2);
			this.tuneSunrise = ayar.getInt("b", -7);
			this.tuneDhuhr = ayar.getInt("c", 7);
			this.tuneAsr = ayar.getInt("d", 4);
			this.tuneSunset = ayar.getInt("e", 9);
			this.tuneMaghrib = ayar.getInt("f", 9);
			this.tuneIsha = ayar.getInt("g", 2);
			this.isShafi=ayar.getBoolean("isshafi", true);
			android.content.SharedPreferences sharedPreferences = getSharedPreferences(
					ctx, "ULKE");
			this.ulke = sharedPreferences.getString("ulke", "");
			this.sehir = sharedPreferences.getString("sehir", "");
			this.sehirId1=sharedPreferences.getInt("sehirid", 0);
			this.sehirId2=sharedPreferences.getInt("sehirid2", 0);
			// Coordinates are stored as strings and parsed. A malformed string throws, and the
			// outer catch ends the method.
			this.lat = Float.parseFloat(sharedPreferences.getString("lat", "39.95"));
			this.lon = Float.parseFloat(sharedPreferences.getString("lon", "32.85"));	
			this.navsehir=sharedPreferences.getString("navsehir", "");
			this.navDate= parseUtil.parseStringtoDateforFile(sharedPreferences.getString("navguncelleme", "2012-01-01 00:00:00"));
			hasSecandCity = !sharedPreferences.getString("sehir2", "").equals("");
			
			// With no stored city name nothing more is loaded, and bugun and yarin keep the values
			// of a fresh Gun.
			if (!TextUtils.isEmpty(this.sehir)) {
				
				if(aktifSehir>0&&isDiyanet){
					
					// A second city reads the suffix-2 keys and VAKITLER2. Its deviation is reset
					// to 0, so only the dst hour added below applies to it.
					if(aktifSehir>1){					
						sharedPreferences = getSharedPreferences(ctx, "ULKE");		
						this.ulke = sharedPreferences.getString("ulke2", "");
						this.sehir = sharedPreferences.getString("sehir2", "");
						this.ramazanBayramSaati = sharedPreferences.getLong("ramazanbayrami2", 0);
						this.kurbanBayramSaati = sharedPreferences.getLong("kurbanbayrami2", 0);
						sharedPreferences=getSharedPreferences(ctx, "VAKITLER2");
						this.ayarSapmaSuresi = 0;					
						this.woeid=sharedPreferences.getInt("woeid2", -1);
					}else{
						sharedPreferences = getSharedPreferences(ctx, "ULKE");
						this.ulke = sharedPreferences.getString("ulke", "");
						this.sehir = sharedPreferences.getString("sehir", "");
						this.ramazanBayramSaati = sharedPreferences.getLong("ramazanbayrami", 0);
						this.kurbanBayramSaati = sharedPreferences.getLong("kurbanbayrami", 0);
						sharedPreferences=getSharedPreferences(ctx, "VAKITLER");
						this.woeid=sharedPreferences.getInt("woeid1", -1);
					}
					
									
					// Update stamp of whichever VAKITLER file was chosen above.
					String guncelleme = sharedPreferences.getString("guncelleme", "");
					
					
					if (TextUtils.isEmpty(guncelleme)){
						this.isOutOfDate = true;
						
					}else{
						this.guncelTar = this.parseUtil.parseStringtoDateforFile(guncelleme);
					
						Date simdi = new Date();
						
						long diffInMs = simdi.getTime() - guncelTar.getTime();
				
						
						// 25 days is 2,160,000,000 ms. That is above the int maximum, hence the
						// long factors.
						long gun25 = 60000L*60L*24L*25L;
						// This changes the field itself, so getTarihtekiVakitOld later sees the
						// deviation with the dst hour already included.
						switch (this.dst) {
						case 1: 
							this.ayarSapmaSuresi = ayarSapmaSuresi + 60;
							break;
						case 2:
							this.ayarSapmaSuresi = ayarSapmaSuresi - 60;
							break;
											}
						
						if (diffInMs > gun25){
							this.isRemainingOut = true;
						}
						
					
						// Adds 4 days (345,600,000 ms, within int range), making 29 days or
						// 2,505,600,000 ms. Past that, or with a stamp in the future (negative
						// difference), the data counts as out of date.
						gun25+=60*60*24*4*1000;
						
						if ((diffInMs > gun25)||(diffInMs<0)){
							this.isOutOfDate = true;
						}
						
						try
						{
							// When the data is out of date the download service is started, and
							// failure to start it is ignored. Unlike getDiyanetVakits, the stale
							// stored times are still loaded below.
							if (this.isOutOfDate){
						
								ctx.startService(new Intent(ctx,
										VakitYuklemeServisi.class));
							}
						}
						catch (Exception err){
						}
				
						// Deviation minutes to milliseconds: 60 minutes gives 3,600,000 ms, added
						// to every stored time.
						long fark = this.ayarSapmaSuresi * 60000;
						
					
						// The formatted date is the key prefix; each time is stored under prefix +
						// "-IMSAK", "-GUNES" and so on.
						String bugunTarihString = this.parseUtil.parseTarihforVakitToString(new Date());
						
						
							Date yarinTarih= new Date();
							yarinTarih.setTime(new Date().getTime()+1000*60*60*24);
						
						// bugun's date becomes local midnight of the current day.
						Calendar cl= Calendar.getInstance();
	                     cl.set(Calendar.HOUR_OF_DAY, 0);
	                     cl.set(Calendar.MINUTE, 0);
	                     cl.set(Calendar.SECOND, 0);
	                     cl.set(Calendar.MILLISECOND, 0);
						
	                     this.bugun.getTarih().setTime(cl.getTime().getTime());
							this.bugun.imsak.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "IMSAK", "")).getTime() + fark);
							this.bugun.gunes.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "GUNES", "")).getTime() + fark);
							this.bugun.ogle.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "OGLE", "")).getTime() + fark);
							this.bugun.ikindi.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "IKINDI", "")).getTime() + fark);
							this.bugun.aksam.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "AKSAM", "")).getTime() + fark);
							this.bugun.yatsi.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "YATSI", "")).getTime() + fark);
				
							// Only imsak and gunes are filled for yarin here.
							this.yarin.imsak.setTime(parseUtil.parseStringtoDateforFile(sharedPreferences.getString(parseUtil.parseTarihforVakitToString(yarinTarih)+ "-" + "IMSAK", "")).getTime() + fark);
							this.yarin.gunes.setTime(parseUtil.parseStringtoDateforFile(sharedPreferences.getString(parseUtil.parseTarihforVakitToString(yarinTarih)+ "-" + "GUNES", "")).getTime() + fark);
						
					}
					
				}else{
					// On the computed path, coordinates are reloaded from the "glat"/"glon" keys
					// (suffix 2 for the second city), replacing the "lat"/"lon" values read above.
					// When aktifSehir is 0 or less, the earlier values stay.
					if(aktifSehir>0&&(!isDiyanet)){
					
						if(aktifSehir>1){					
							sharedPreferences = getSharedPreferences(ctx, "ULKE");		
							this.ulke = sharedPreferences.getString("ulke2", "");
							this.sehir = sharedPreferences.getString("sehir2", "");
							this.woeid=sharedPreferences.getInt("woeid2", -1);
							this.lat = Float.parseFloat(sharedPreferences.getString("glat2", "39.95"));
							this.lon = Float.parseFloat(sharedPreferences.getString("glon2", "32.85"));					
						}else{
							sharedPreferences= getSharedPreferences(ctx, "ULKE");
							this.ulke = sharedPreferences.getString("ulke", "");
							this.sehir = sharedPreferences.getString("sehir", "");
							this.woeid=sharedPreferences.getInt("woeid1", -1);
							this.lat = Float.parseFloat(sharedPreferences.getString("glat", "39.95"));
							this.lon = Float.parseFloat(sharedPreferences.getString("glon", "32.85"));
						}
					
					}
				
				
					// UTC offset in hours, with the DST saving added when the current moment is in
					// daylight time. For example, a raw offset of 10,800,000 ms gives 3.0.
					TimeZone tz = TimeZone.getDefault();
					int dstSavings = tz.getDSTSavings();
					double timezone;
					if (tz.inDaylightTime(new Date())){
						timezone= (tz.getRawOffset() + dstSavings) / 3600000.0;
		
					}else{
						timezone=tz.getRawOffset() / 3600000.0;
					}
				  
					PrayTime prayers = new PrayTime();
					prayers.setTimeFormat(prayers.Time24);
		 
					prayers.setCalcMethod(this.calculationMethod);
					if(this.isShafi)
						prayers.setAsrJuristic(prayers.Shafii);
					else
						prayers.setAsrJuristic(prayers.Hanafi);
				
					// The old path always uses the angle-based high-latitude rule.
					prayers.setAdjustHighLats(prayers.AngleBased);
				
			
					// Unlike getGPSVakits, which passes 0, the sunset slot here gets tuneSunset.
					int[] offsets = {this.tuneFajr, this.tuneSunrise, this.tuneDhuhr, this.tuneAsr, this.tuneSunset, this.tuneMaghrib, this.tuneIsha};
		
					prayers.tune(offsets); 
		
					 Date d= new Date();
				 
				 
					 Calendar cal = Calendar.getInstance();
					   cal.setTime(d);   
					ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, this.lat, this.lon, timezone);

					 Calendar cl= Calendar.getInstance();
	                 cl.set(Calendar.HOUR_OF_DAY, 0);
	                 cl.set(Calendar.MINUTE, 0);
	                 cl.set(Calendar.SECOND, 0);
	                 cl.set(Calendar.MILLISECOND, 0);

	                this.bugun.getTarih().setTime(cl.getTime().getTime());
					// getYear counts from 1900 and getMonth from 0, hence +1900 and +1. The time
					// from the list is appended with ":00" seconds and parsed back to an instant.
					// List positions 0 to 3 feed imsak to ikindi, 5 and 6 feed aksam and yatsi,
					// and position 4 is skipped.
					this.bugun.imsak.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(0) + ":00").getTime());
					this.bugun.gunes.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(1) + ":00").getTime());
					this.bugun.ogle.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(2) + ":00").getTime());
					this.bugun.ikindi.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(3) + ":00").getTime());
					this.bugun.aksam.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(5) + ":00").getTime());
					this.bugun.yatsi.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(6) + ":00").getTime());
		 
					// The same calendar is moved 24 hours on to compute the next day.
					d.setTime(d.getTime()+1000*60*60*24);
					 cal.setTime(d);    
					ArrayList<String> yarinVakitleri = prayers.getPrayerTimes(cal, this.lat, this.lon, timezone);
					
					this.yarin.imsak.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + yarinVakitleri.get(0) + ":00").getTime());
					this.yarin.gunes.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + yarinVakitleri.get(1) + ":00").getTime());
				}
				
				}
		
			
			
		} catch (Exception e) {
		}
	}

	
	
	/**
	 * Reads the stored times for the day of `time` from VAKITLER or VAKITLER2. It returns null
	 * when no stamp exists or the day lies outside the 0 to 29 day window after the stamp, and it
	 * sets the flags as side effects. Only ayarSapmaSuresi is added; no dst hour is applied on
	 * this path.
	 */
	private Gun getDiyanetVakits(Date time) {
		Gun birGun=new Gun();
		
		android.content.SharedPreferences sharedPreferences;
		if(aktifSehir>1){					
			sharedPreferences = getSharedPreferences(ctext, "VAKITLER2");
		}else{
			sharedPreferences=getSharedPreferences(ctext, "VAKITLER");
		}
		
		
		
		String guncelleme = sharedPreferences.getString("guncelleme", "");
		
		
		if (TextUtils.isEmpty(guncelleme)){
			this.isOutOfDate = true;
			
			birGun= null;
		}else{
			this.guncelTar = this.parseUtil.parseStringtoDateforFile(guncelleme);
		
			// Measured from `time`, not from now, so a later day can be stale while today is still
			// within the window.
			long diffInMs = time.getTime() - guncelTar.getTime();
	
			
			long gun25 = 60000L*60L*24L*25L;
			
			if (diffInMs > gun25){
				this.isRemainingOut = true;
			}
			
		
			gun25+=60*60*24*4*1000;
			
			if ((diffInMs > gun25)||(diffInMs<0)){
				this.isOutOfDate = true;
				
				birGun= null;
			}else{
				// Deviation minutes to milliseconds, added to each parsed time.
				long fark = this.ayarSapmaSuresi * 60000;
				
			
				String bugunTarihString = this.parseUtil.parseTarihforVakitToString(time);
	
				// The day's date is set to local midnight of `time`, not of the current day.
				Calendar cl= Calendar.getInstance();
				cl.setTime(time);
                 cl.set(Calendar.HOUR_OF_DAY, 0);
                 cl.set(Calendar.MINUTE, 0);
                 cl.set(Calendar.SECOND, 0);
                 cl.set(Calendar.MILLISECOND, 0);
				
                 birGun.getTarih().setTime(cl.getTime().getTime());
				 birGun.imsak.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "IMSAK", "")).getTime() + fark);
				 birGun.gunes.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "GUNES", "")).getTime() + fark);
				 birGun.ogle.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "OGLE", "")).getTime() + fark);
				 birGun.ikindi.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "IKINDI", "")).getTime() + fark);
				 birGun.aksam.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "AKSAM", "")).getTime() + fark);
				 birGun.yatsi.setTime(this.parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "YATSI", "")).getTime() + fark);
		}
		}
		
		return birGun;
	}

	
	/**
	 * Computes the day's times for `time` from lat and lon using mCs. A high-latitude method other
	 * than 0, 1 or 2 leaves PrayTime's own setting. The sunset offset is always 0. g's date is set
	 * to midnight of `time`'s day.
	 */
	private Gun getGPSVakits(Date time){
		
		
		Gun g=new Gun();
		
		TimeZone tz = TimeZone.getDefault();
		int dstSavings = tz.getDSTSavings();
		double timezone;
		// The DST part of the offset is judged at `time`.
		if (tz.inDaylightTime(time)){
			timezone= (tz.getRawOffset() + dstSavings) / 3600000.0;

		}else{
			timezone=tz.getRawOffset() / 3600000.0;
		}
		  
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(prayers.Time24);
 
		// The method id goes to PrayTime unchanged. A juristic value of 0 selects Shafii, and any
		// other value selects Hanafi.
		prayers.setCalcMethod(mCs.getMethodId());
		
		if(mCs.getJuristic()==0)
			prayers.setAsrJuristic(prayers.Shafii);
		else
			prayers.setAsrJuristic(prayers.Hanafi);
		
		
		if(mCs.getHighLatMethod()==0)
			prayers.setAdjustHighLats(prayers.AngleBased);
		else if(mCs.getHighLatMethod()==1)
			prayers.setAdjustHighLats(prayers.MidNight);
		else if(mCs.getHighLatMethod()==2)
			prayers.setAdjustHighLats(prayers.OneSeventh);
	
		// The offsets follow PrayTime's seven-slot order, with the sunset slot fixed at 0.
		int[] offsets = {	mCs.getCorrectionFajr(), 
							mCs.getCorrectionSunrise(),
							mCs.getCorrectionDhuhr(),
							mCs.getCorrectionAsr(), 
							0,
							mCs.getCorrectionMaghrib(),
							mCs.getCorrectionIsha()};

		prayers.tune(offsets); 

		 
		 
		 Calendar cal = Calendar.getInstance();
		   cal.setTime(time);   
		// The DST-adjusted offset and the day of `time` drive the calculation.
		ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, this.lat, this.lon, timezone);

		 Calendar cl= Calendar.getInstance();
         cl.setTime(time);
         cl.set(Calendar.HOUR_OF_DAY, 0);
         cl.set(Calendar.MINUTE, 0);
         cl.set(Calendar.SECOND, 0);
         cl.set(Calendar.MILLISECOND, 0);
         g.getTarih().setTime(cl.getTime().getTime());
	
		// The date text comes from `time`'s own fields, with +1900 and +1 for Date's year and
		// month bases. List positions 0 to 3, 5 and 6 fill the six times.
		g.imsak.setTime(parseUtil.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(0) + ":00").getTime());
		
		g.gunes.setTime(parseUtil.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(1) + ":00").getTime());
		
		g.ogle.setTime(parseUtil.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(2) + ":00").getTime());
		
		g.ikindi.setTime(parseUtil.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(3) + ":00").getTime());
		
		g.aksam.setTime(parseUtil.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(5) + ":00").getTime());
		
		g.yatsi.setTime(parseUtil.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(6) + ":00").getTime());
		
		return g;
		
	}
	
	
	/**
	 * Static form of getGPSVakits for any settings and coordinates, so it needs no instance state.
	 * It follows the same rules: the sunset offset is 0, the date is midnight of `time`'s day, and
	 * DST is judged at `time`.
	 */
	public static Gun getGPSVakits(Date time, CalculationSetting cs, double lat, double lon){
		
		
		Gun g=new Gun();
		
		TimeZone tz = TimeZone.getDefault();
		int dstSavings = tz.getDSTSavings();
		double timezone;
		if (tz.inDaylightTime(time)){
			timezone= (tz.getRawOffset() + dstSavings) / 3600000.0;

		}else{
			timezone=tz.getRawOffset() / 3600000.0;
		}
		  
		PrayTime prayers = new PrayTime();
		prayers.setTimeFormat(prayers.Time24);
 
		prayers.setCalcMethod(cs.getMethodId());
		
		if(cs.getJuristic()==0)
			prayers.setAsrJuristic(prayers.Shafii);
		else
			prayers.setAsrJuristic(prayers.Hanafi);
		
		
		if(cs.getHighLatMethod()==0)
			prayers.setAdjustHighLats(prayers.AngleBased);
		else if(cs.getHighLatMethod()==1)
			prayers.setAdjustHighLats(prayers.MidNight);
		else if(cs.getHighLatMethod()==2)
			prayers.setAdjustHighLats(prayers.OneSeventh);
	
		int[] offsets = {	cs.getCorrectionFajr(), 
							cs.getCorrectionSunrise(),
							cs.getCorrectionDhuhr(),
							cs.getCorrectionAsr(), 
							0,
							cs.getCorrectionMaghrib(),
							cs.getCorrectionIsha()};

		prayers.tune(offsets); 

		 
		 
		 Calendar cal = Calendar.getInstance();
		   cal.setTime(time);   
		ArrayList<String> prayerTimes = prayers.getPrayerTimes(cal, lat, lon, timezone);

		 Calendar cl= Calendar.getInstance();
        cl.setTime(time);
        cl.set(Calendar.HOUR_OF_DAY, 0);
        cl.set(Calendar.MINUTE, 0);
        cl.set(Calendar.SECOND, 0);
        cl.set(Calendar.MILLISECOND, 0);
        g.getTarih().setTime(cl.getTime().getTime());
	
        // A new ParseUtil is made because a static method cannot use the instance's parseUtil.
        ParseUtil pu= new ParseUtil();
		g.imsak.setTime(pu.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(0) + ":00").getTime());
		
		g.gunes.setTime(pu.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(1) + ":00").getTime());
		
		g.ogle.setTime(pu.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(2) + ":00").getTime());
		
		g.ikindi.setTime(pu.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(3) + ":00").getTime());
		
		g.aksam.setTime(pu.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(5) + ":00").getTime());
		
		g.yatsi.setTime(pu.parseStringtoDateforFile(time.getYear() + 1900 + "-" + (time.getMonth() + 1) + "-" + time.getDate() + " " + prayerTimes.get(6) + ":00").getTime());
		
		return g;
		
	}
	
	
	
	public int getCumaonce() {
		return this.cumaonce;
	}

	public int getCumasonra() {
		return this.cumasonra;
	}

	/**
	 * Returns the first of today's six times at or after now (a difference of 0 counts as
	 * upcoming), otherwise yarin's imsak. It also stores that time in svakit and its index in
	 * vakitsirasi. Example: now 13:00, ogle 12:30, ikindi 15:45 gives index 4 with the ikindi
	 * label.
	 */
	public Vakit getSonrakiVakit() {
	
		Vakit vakit = new Vakit();
		Date suan = new Date();
		vakit.vakitSirasi = -1;
	
		if ((this.bugun.getImsak().getTime() - suan.getTime()) >= 0) {
			vakit.vakitSaati.setTime(this.bugun.imsak.getTime());
			vakit.vakitSirasi = 1;
			vakit.vakitAdi = this.ctext.getString(R.string.lblsabah);
			this.vakitsirasi =1;
			this.svakit.setTime(vakit.vakitSaati.getTime());
		} else if ((this.bugun.gunes.getTime() - suan.getTime()) >= 0) {
			vakit.vakitSaati.setTime(this.bugun.gunes.getTime());
			vakit.vakitSirasi = 2;
			vakit.vakitAdi = this.ctext.getString(R.string.lblgunes);
			this.vakitsirasi =2;
			this.svakit.setTime(vakit.vakitSaati.getTime());
		} else if ((this.bugun.ogle.getTime() - suan.getTime()) >= 0) {
			vakit.vakitSaati.setTime(this.bugun.ogle.getTime());
			vakit.vakitSirasi = 3;
			vakit.vakitAdi = this.ctext.getString(R.string.lblogle);
			this.vakitsirasi =3;
			this.svakit.setTime(vakit.vakitSaati.getTime());
		} else if ((this.bugun.ikindi.getTime() - suan.getTime()) >= 0) {
			vakit.vakitSaati.setTime(this.bugun.ikindi.getTime());
			vakit.vakitSirasi = 4;
			vakit.vakitAdi = this.ctext.getString(R.string.lblikindi);
			this.vakitsirasi =4;
			this.svakit.setTime(vakit.vakitSaati.getTime());
		} else if ((this.bugun.aksam.getTime() - suan.getTime()) >= 0) {
			vakit.vakitSaati.setTime(this.bugun.aksam.getTime());
			vakit.vakitSirasi = 5;
			vakit.vakitAdi = this.ctext.getString(R.string.lblaksam);
			this.vakitsirasi =5;
			this.svakit.setTime(vakit.vakitSaati.getTime());
		} else if ((this.bugun.yatsi.getTime() - suan.getTime()) >= 0) {
			vakit.vakitSaati.setTime(this.bugun.yatsi.getTime());
			vakit.vakitSirasi = 6;
			vakit.vakitAdi = this.ctext.getString(R.string.lblyatsi);
			this.vakitsirasi =6;
			this.svakit.setTime(vakit.vakitSaati.getTime());
		} else {
	
			// Once yatsi has passed, the next time is yarin's imsak. On the new path yarin may
			// come from computed times.
			vakit.vakitSaati.setTime(this.yarin.imsak.getTime());
			vakit.vakitSirasi = 1;
			vakit.vakitAdi = this.ctext.getString(R.string.lblsabah);
			this.vakitsirasi =1;
			this.svakit.setTime(vakit.vakitSaati.getTime());
		}
		return vakit;
	}

	/**
	 * Expects vakitId and svakit to come from the same getSonrakiVakit call. If the warning before
	 * svakit is still ahead it is returned; otherwise the warning for the following time is taken
	 * from bugun, or from yarin's imsak after yatsi. sesId receives the lead in minutes, and an
	 * index outside 1 to 6 leaves vakitSirasi at -1.
	 */
	public Vakit getSonrakiUyari(int vakitId) {
	
		this.vakitsirasi=vakitId;
		Vakit uyari = new Vakit();
		Date simdi = new Date();
		uyari.vakitSirasi = -1;
		switch (this.vakitsirasi) {
		case 1: 
			
			// The comparison is strict, so a warning instant equal to now counts as passed.
			// Example: svakit 12:30 with a 45-minute lead gives 11:45; at 12:00 that is past, so
			// the ikindi warning is returned with index 4.
			if (((this.svakit.getTime() - this.ayarImsakUyariSuresi * 60000) - simdi.getTime()) > 0) {
				uyari.vakitAdi = this.ctext.getString(R.string.lblimsak);
			uyari.vakitSaati.setTime(this.svakit.getTime() -  this.ayarImsakUyariSuresi * 60000);
			
			uyari.vakitSirasi = 1;
			uyari.sesId =this.ayarImsakUyariSuresi;
			} else {
				uyari.vakitAdi = this.ctext.getString(R.string.lblgunes);
				uyari.vakitSaati.setTime(this.bugun.gunes.getTime() -  this.ayarGunesUyariSuresi * 60000);
				uyari.vakitSirasi = 2;
				uyari.sesId =  this.ayarGunesUyariSuresi;
			} break;
			case 2: 
				
				if (((this.svakit.getTime() -  this.ayarGunesUyariSuresi * 60000) - simdi.getTime()) > 0) {
					uyari.vakitAdi = this.ctext.getString(R.string.lblgunes);
				uyari.vakitSaati.setTime(this.svakit.getTime() -  this.ayarGunesUyariSuresi * 60000);
				
				uyari.vakitSirasi = 2;
				uyari.sesId =this.ayarGunesUyariSuresi;
				} else {
					uyari.vakitAdi = this.ctext.getString(R.string.lblogle);
					uyari.vakitSaati.setTime(this.bugun.ogle.getTime() -  this.ayarOgleUyariSuresi * 60000);
					uyari.vakitSirasi = 3;
					uyari.sesId =  this.ayarOgleUyariSuresi;
				} break;
				
				case 3: 
					
					if (((this.svakit.getTime() -  this.ayarOgleUyariSuresi * 60000) - simdi.getTime()) > 0) {
						uyari.vakitAdi = this.ctext.getString(R.string.lblogle);
					uyari.vakitSaati.setTime(this.svakit.getTime() -  this.ayarOgleUyariSuresi * 60000);
					
					uyari.vakitSirasi = 3;
					uyari.sesId =this.ayarOgleUyariSuresi;
					} else {
						uyari.vakitAdi = this.ctext.getString(R.string.lblikindi);
						uyari.vakitSaati.setTime(this.bugun.ikindi.getTime() -  this.ayarIkindiUyariSuresi * 60000);
						uyari.vakitSirasi = 4;
						uyari.sesId =  this.ayarIkindiUyariSuresi;
					} break;
					
					case 4: 
						
						if (((this.svakit.getTime() -  this.ayarIkindiUyariSuresi * 60000) - simdi.getTime()) > 0) {
							uyari.vakitAdi = this.ctext.getString(R.string.lblikindi);
						uyari.vakitSaati.setTime(this.svakit.getTime() -  this.ayarIkindiUyariSuresi * 60000);
						
						uyari.vakitSirasi = 4;
						uyari.sesId =this.ayarIkindiUyariSuresi;
						} else {
							uyari.vakitAdi = this.ctext.getString(R.string.lblaksam);
							uyari.vakitSaati.setTime(this.bugun.aksam.getTime() -  this.ayarAksamUyariSuresi * 60000);
							uyari.vakitSirasi = 5;
							uyari.sesId =  this.ayarAksamUyariSuresi;
						} break;
						

						case 5: 
							
							if (((this.svakit.getTime() -  this.ayarAksamUyariSuresi * 60000) - simdi.getTime()) > 0) {
								uyari.vakitAdi =this.ctext.getString(R.string.lblaksam);
							uyari.vakitSaati.setTime(this.svakit.getTime() -  this.ayarAksamUyariSuresi * 60000);
							
							uyari.vakitSirasi = 5;
							uyari.sesId =this.ayarAksamUyariSuresi;
							} else {
								uyari.vakitAdi = this.ctext.getString(R.string.lblyatsi);
								uyari.vakitSaati.setTime(this.bugun.yatsi.getTime() -  this.ayarYatsiUyariSuresi * 60000);
								uyari.vakitSirasi = 6;
								uyari.sesId =  this.ayarYatsiUyariSuresi;
							} break;
							

							case 6: 
								
								if (((this.svakit.getTime() -  this.ayarYatsiUyariSuresi * 60000) - simdi.getTime()) > 0) {
									uyari.vakitAdi =this.ctext.getString(R.string.lblyatsi);
								uyari.vakitSaati.setTime(this.svakit.getTime() -  this.ayarYatsiUyariSuresi * 60000);
								
								uyari.vakitSirasi = 6;
								uyari.sesId =this.ayarYatsiUyariSuresi;
								} else {
									uyari.vakitAdi = this.ctext.getString(R.string.lblimsak);
									uyari.vakitSaati.setTime(this.yarin.imsak.getTime() -  this.ayarImsakUyariSuresi * 60000);
									uyari.vakitSirasi = 1;
									uyari.sesId =  this.ayarImsakUyariSuresi;
								} break;
				
		}
		return uyari;
	}

	/**
	 * On the new path this makes the same stored-then-computed choice as newInit for the given
	 * day; the old path delegates to getTarihtekiVakitOld.
	 */
	public Gun getTarihtekiVakit(Date d){
		Gun birGun=null;

		if(this.isLocalizedInit){
			
			if((aktifSehir==1&&sehirId1>0)||(aktifSehir==2&&sehirId2>0)){
				birGun=getDiyanetVakits(d);
				if(birGun==null){
					birGun=getGPSVakits(d);
				}
			}else{
				birGun=getGPSVakits(d);
			}
		}else{
			birGun=getTarihtekiVakitOld(d);
		}
		
		return birGun;
	}
	
	
	/**
	 * Builds the times for the day of d using the old settings. Along the way it changes d,
	 * bugun's date and the ulke and sehir fields.
	 */
	private Gun getTarihtekiVakitOld(Date d) {
		Gun birGun=new Gun();
			
		Calendar cl= Calendar.getInstance();
		cl.setTime(d);	
		// Moves the caller's Date to hour zero in place; milliseconds are left as they were. cl
		// still holds the instant d had when it was passed in.
		d.setHours(0);
		d.setMinutes(0);
		d.setSeconds(0);

		this.bugun.getTarih().setTime(d.getTime());
		birGun.setTarih(d);
		if(aktifSehir>0&&isDiyanet){
			android.content.SharedPreferences sharedPreferences;
			// For city 1 this is the field, which oldInit has already shifted by the dst hour.
			int sapma = this.ayarSapmaSuresi;
			if(aktifSehir>1){					
				sharedPreferences = getSharedPreferences(ctext, "ULKE");		
				this.ulke = sharedPreferences.getString("ulke2", "");
				this.sehir = sharedPreferences.getString("sehir2", "");
				sharedPreferences=getSharedPreferences(ctext, "VAKITLER2");
				// The second city gets no user deviation, only the dst hour.
				sapma = (this.dst == 1) ? 60 : ((this.dst == 2) ? -60 : 0);
			
			}else{
				sharedPreferences = getSharedPreferences(ctext, "ULKE");
				this.ulke = sharedPreferences.getString("ulke", "");
				this.sehir = sharedPreferences.getString("sehir", "");
				sharedPreferences=getSharedPreferences(ctext, "VAKITLER");
			
			}
			
							
			 String guncelleme = sharedPreferences.getString("guncelleme", "");
			 
			 
			 if(guncelleme==""){
				 this.isOutOfDate = true;
					
					// With no stamp an empty Gun is returned and the out-of-date flag is set.
					birGun= new Gun();
			 }else{
			 this.guncelTar = parseUtil.parseStringtoDateforFile(guncelleme);
			
				long diffInMs = d.getTime() - guncelTar.getTime();
		
				
				long gun25 = 60000L*60L*24L*25L;
				
				
				if (diffInMs > gun25){
					this.isRemainingOut = true;
				}
				
			
				gun25+=60*60*24*4*1000;
				
				// Unlike getDiyanetVakits, stale stored times are still read; only the flag
				// records the age.
				if ((diffInMs > gun25)||(diffInMs<0)){
					this.isOutOfDate = true;
					
				
				}
		
		
				long fark = sapma * 60000;
				
			
				String bugunTarihString = this.parseUtil.parseTarihforVakitToString(d);
				
				cl.setTime(d);
                 cl.set(Calendar.HOUR_OF_DAY, 0);
                 cl.set(Calendar.MINUTE, 0);
                 cl.set(Calendar.SECOND, 0);
                 cl.set(Calendar.MILLISECOND, 0);
				
                 birGun.getTarih().setTime(cl.getTime().getTime());
				 birGun.imsak.setTime(parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "IMSAK", "")).getTime() + fark);
				 birGun.gunes.setTime(parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "GUNES", "")).getTime() + fark);
				 birGun.ogle.setTime(parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "OGLE", "")).getTime() + fark);
				 birGun.ikindi.setTime(parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "IKINDI", "")).getTime() + fark);
				 birGun.aksam.setTime(parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "AKSAM", "")).getTime() + fark);
				 birGun.yatsi.setTime(parseUtil.parseStringtoDateforFile(sharedPreferences.getString(bugunTarihString + "-" + "YATSI", "")).getTime() + fark);
			 }
			
		}else{
			// Coordinates are reloaded on every call, exactly as in oldInit's computed branch.
			if(aktifSehir>0&&(!isDiyanet)){
				
				if(aktifSehir>1){					
					android.content.SharedPreferences sharedPreferences = getSharedPreferences(ctext, "ULKE");		
					this.ulke = sharedPreferences.getString("ulke2", "");
					this.sehir = sharedPreferences.getString("sehir2", "");
					this.woeid=sharedPreferences.getInt("woeid2", -1);
					this.lat = Float.parseFloat(sharedPreferences.getString("glat2", "39.95"));
					this.lon = Float.parseFloat(sharedPreferences.getString("glon2", "32.85"));					
				}else{
					android.content.SharedPreferences sharedPreferences= getSharedPreferences(ctext, "ULKE");
					this.ulke = sharedPreferences.getString("ulke", "");
					this.sehir = sharedPreferences.getString("sehir", "");
					this.woeid=sharedPreferences.getInt("woeid1", -1);
					this.lat = Float.parseFloat(sharedPreferences.getString("glat", "39.95"));
					this.lon = Float.parseFloat(sharedPreferences.getString("glon", "32.85"));
				}
				
			}
				TimeZone tz = TimeZone.getDefault();
				int dstSavings = tz.getDSTSavings();
				double timezone;
				// The DST part of the offset is judged at d.
				if (tz.inDaylightTime(d)){
					timezone= (tz.getRawOffset() + dstSavings) / 3600000.0;
		
				}else{
					timezone=tz.getRawOffset() / 3600000.0;
				}
				  
				PrayTime prayers = new PrayTime();
				prayers.setTimeFormat(prayers.Time24);
		 
				prayers.setCalcMethod(this.calculationMethod);
				if(this.isShafi)
					prayers.setAsrJuristic(prayers.Shafii);
				else
					prayers.setAsrJuristic(prayers.Hanafi);
				
				prayers.setAdjustHighLats(prayers.AngleBased);
				
			
				int[] offsets = {this.tuneFajr, this.tuneSunrise, this.tuneDhuhr, this.tuneAsr, this.tuneSunset, this.tuneMaghrib, this.tuneIsha};
		
				prayers.tune(offsets); 

				// cl still carries d's original instant, because only d was zeroed. birGun's date
				// takes that instant.
				ArrayList<String> prayerTimes = prayers.getPrayerTimes(cl, this.lat, this.lon, timezone);
					
			
				birGun.tarih.setTime(cl.getTime().getTime());
				birGun.imsak.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(0) + ":00").getTime());
				birGun.gunes.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(1) + ":00").getTime());
				birGun.ogle.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(2) + ":00").getTime());
				birGun.ikindi.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(3) + ":00").getTime());
				birGun.aksam.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(5) + ":00").getTime());
				birGun.yatsi.setTime(this.parseUtil.parseStringtoDateforFile(d.getYear() + 1900 + "-" + (d.getMonth() + 1) + "-" + d.getDate() + " " + prayerTimes.get(6) + ":00").getTime());

			}
	
		return birGun;
	}

	public boolean isCumaTakip() {
		return this.isCumaTakip;
	}

	/**
	 * Index 2 and any index outside the handled ones return false, because no ezan flag exists for
	 * them.
	 */
	public Boolean ezanOkunsunMu(int vakitSirasi) {
		Boolean ezanmi = false;
	
		switch (vakitSirasi) {
		case 1: 
			ezanmi = this.isSabahEzan; break;
		
		case 3: 
			ezanmi = this.isOgleEzan; break;
		
		case 4: 
			ezanmi = this.isIkindiEzan; break;
		
		case 5: 
			ezanmi = this.isAksamEzan; break;
			
			case 6: 
				ezanmi = this.isYatsiEzan; break;
			
		}
		return ezanmi;
	}

	/**
	 * Indices 1 to 6 map to their warning flags; any other index returns false.
	 */
	public Boolean uyariVerilsinMi(int vakitSirasi) {
		Boolean uyarilsinmi = false;
		switch (vakitSirasi) {
		case 1: 
			uyarilsinmi = this.isImsakUyari; break;
		
		case 2: 
			uyarilsinmi = this.isGunesUyari; break;
		
		case 3: 
			uyarilsinmi = this.isOgleUyari; break;
		
		case 4: 
			uyarilsinmi = this.isIkindiUyari; break;
		
		case 5: 
			uyarilsinmi = this.isAksamUyari; break;
			
			case 6: 
				uyarilsinmi = this.isYatsiUyari; break;
			
		}
	
		return uyarilsinmi;
	}

	public Gun getBugun() {
		return this.bugun;
	}

	public String getSehir() {
		return this.sehir;
	}

	public String getUlke() {
		return this.ulke;
	}

	

	/**
	 * Index is 1-based; 0 or anything above 6 throws ArrayIndexOutOfBoundsException.
	 */
	public int getEzanSesi(int index) {
		return this.ezanSesleri[(index - 1)];
	}

	public int getUyariSesi(int index) {
		return this.uyariSesleri[(index - 1)];
	}

	public String getEzanPath(int index) {
		return this.ezanPathleri[(index - 1)];
	}

	public String getUyariPath(int index) {
		return this.uyariPathleri[(index - 1)];
	}

	public Boolean isOtomatikTakip() {
		return this.isOtomatikKazaTakip;
	}

	public Boolean isRemainingOut() {
		return this.isRemainingOut;
	}

	public Boolean isOutOfDate() {
		return this.isOutOfDate;
	}

	public int getSessizdeNeYap() {
		return this.sessizdeyken;
	}

	
	/**
	 * Returns -1 when silencing is off; otherwise the stored minutes, defaulting to 15. Example:
	 * vakitKodu 3 reads "sessizsure2" and vakitKodu 6 reads "sessizsure5".
	 */
	public int isVakitSessiz(int vakitKodu) {
	
		
		int sure = -1;
		
		if(!this.isVakitSessiz)return sure;
		else sure=15;
		
		try {
			// Sunrise has no silence setting, so later times shift down by one
			int sessizKodu = vakitKodu;   
			if (sessizKodu > 2) sessizKodu--;
		android.content.SharedPreferences pref = getSharedPreferences(ctext,
				"AYARLAR");
		// If this read throws, the 15 set above is returned.
		sure = pref.getInt("sessizsure" + sessizKodu, 15);
		
		} catch (Exception e) {
		}
		return sure;
	}

	public boolean isImsakVaktinde() {
		return this.isImsakVaktinde;
	}

	

	/**
	 * Mode 0 is Context.MODE_PRIVATE.
	 */
	public static SharedPreferences getSharedPreferences(Context ctxt,
			String file) {
		return ctxt.getSharedPreferences(file, 0);
	}

	public int getActiveCity() {
		return aktifSehir;
	}

	/**
	 * Any slot other than 1 or 2 returns 0.
	 */
	public int getActiveCityID() {
		if(aktifSehir==1)
			return sehirId1;
		else if(aktifSehir==2)
			return sehirId2;
		else{
			return 0;
		}
	}

	/**
	 * Set by newInit from SEHIRLER floats, and by oldInit and getTarihtekiVakitOld from ULKE
	 * strings.
	 */
	private float lon;
	private float lat;

	public float getLat() {
		return this.lat;
	}

	public float getLon() {
		return this.lon;
	}

	public Date getNavDate(){
		return navDate;
	}
	
	public String getNavSehir() {
		// On the new path slot 0's name is returned, with null turned into "".
		if(isLocalizedInit){
			return TextUtils.isEmpty(sehir0)?"":sehir0;
		}else
		return navsehir;
	}

	public boolean isDiyanet() {
		return isDiyanet;
	}

	/**
	 * Days of stored times still left: 29 minus the whole days since the stamp, at least 1. It
	 * returns 30 when no city with an id is active, and 1 on any exception.
	 */
	public int getVakitliGunSayisi() {
		int days;
		try{
			days=30;
			if(aktifSehir<1 || getActiveCityID()<1){
				days=30;
			}else{
	
				Date simdi = new Date();
			
				// Integer division truncates. For example, 10.9 days since the stamp gives 10, so
				// 19 days are returned.
				long fark = (  (simdi.getTime() - guncelTar.getTime())/(1000*60*60*24));
			
				if(fark>29)
					days=1;
				else 
					days=Integer.parseInt((29-fark)+"");
			}
		
			
		}catch (Exception e) {
			return 1;
		}
		
		return days;
	}

	/**
	 * True when any network whose type name is WIFI or MOBILE reports connected; other types are
	 * ignored.
	 */
	public boolean HaveNetworkConnection(){
        boolean HaveConnectedWifi = false;
        boolean HaveConnectedMobile = false;

        ConnectivityManager cm = (ConnectivityManager) ctext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
        for (NetworkInfo ni : netInfo) {
            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
                if (ni.isConnected())
                    HaveConnectedWifi = true;
            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
                if (ni.isConnected())
                    HaveConnectedMobile = true;
        }
        return HaveConnectedWifi || HaveConnectedMobile;
    }
	
	public Date getYarinImsak() {
		return this.yarin.getImsak();
	}

	public boolean isNotifyOnly() {
		return this.isnotfyOnly;
	}

	public boolean isNotifyOnlyVoice() {
		return this.isNotifyOnlyVoice;
	}

	/**
	 * Comma-separated. The new path lists six corrections from fajr to isha. The old path lists
	 * six values from tuneFajr through tuneMaghrib, including tuneSunset.
	 */
	public String getCorrections() {
		if(isLocalizedInit){

			return mCs.getCorrectionFajr()+","+mCs.getCorrectionSunrise()+","+mCs.getCorrectionDhuhr()+","+mCs.getCorrectionAsr()+","+mCs.getCorrectionMaghrib()+","+mCs.getCorrectionIsha();
			
		}else
		return this.tuneFajr+","+this.tuneSunrise+","+this.tuneDhuhr+","+this.tuneAsr+","+this.tuneSunset+","+this.tuneMaghrib;
	}

	/**
	 * The new path reports the display id; the old path reports the remapped method value.
	 */
	public int getCalculationMethod() {
		if(isLocalizedInit){
			return mCs.getDisplayId();
			}else
			return this.calculationMethod;
	}

	/**
	 * The new path returns the juristic number as text, for example "0"; the old path returns a
	 * label.
	 */
	public String getConvention() {
		if(isLocalizedInit){
			
			return mCs.getJuristic()+"";
			}else
			return isShafi?"Shafi/Hanbeli/Maliki/Turkish":"Hanefi";
	}

	/**
	 * Returns the stored instant when it is positive and in the current year. Otherwise, for an
	 * active slot with no id or no active slot, it estimates one from byr's sunrise. In every
	 * other case it returns 0.
	 */
	public long getRamazanBayramSaati(Date byr) {
		long l = 0;
		// Only getYear is compared, so a stored instant from any other year is ignored.
		if (ramazanBayramSaati > 0 && new Date(ramazanBayramSaati).getYear() == (new Date().getYear()))
			l = ramazanBayramSaati;
		else {
			if (((aktifSehir == 1) && (sehirId1 == 0)) || ((aktifSehir == 2) && (sehirId2 == 0)) || aktifSehir == 0) {
				// On the old path this call also moves byr to hour zero in place.
				Gun g = getTarihtekiVakit(byr);

				// Eid prayer is estimated 50 minutes after sunrise
				Calendar cl = Calendar.getInstance();
		        cl.setTime(g.getGunes());
		        cl.add(Calendar.MINUTE, 50);
		        
		        l = cl.getTime().getTime();
			}
		}
		return l;
	}

	public int getKerahatTime() {
		return this.kerahatTime;
	}

	/**
	 * Built lazily with the same rules newInit uses, so the old path also gets a
	 * CalculationSetting on first request.
	 */
	public CalculationSetting getCalculationSettings() {
		
		if(mCs==null){
			
			AutomaticCalculationHelper acs= new AutomaticCalculationHelper();
			CalculationSetting cs=acs.getLocalizedSettings(countryCode);
			if(cs==null){
				cs=acs.getEmptySettings();
				cs.isAutomatic=false;
				cs.isCanAuto=false ;
			} else{
				cs.isCanAuto=true ;
				cs.isAutomatic=true;
			}
			mCs=cs;
		}
		
		
		return mCs;
	}

	public boolean isLocalizedInit() {
		return this.isLocalizedInit;
	}

	public boolean isHasSecandCity() {
		return hasSecandCity;
	}
	
	

}
