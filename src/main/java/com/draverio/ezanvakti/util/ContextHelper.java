/*
 * Reads a language index from the "AYARLAR" preferences and, when it is positive, applies the
 * matching locale. The locale becomes both the JVM default and the context's resource
 * configuration. The index is returned so callers can tell whether a language was applied.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class ContextHelper {
	
	/**
	 * Convenience overload that opens the "AYARLAR" preferences in mode 0 (private) and delegates.
	 */
	public static int setLocale(Context context) {
		SharedPreferences settings = context.getSharedPreferences("AYARLAR", 0);
		return setLocale(context, settings);
	}

	public static int setLocale(Context context, SharedPreferences settings) {

		
		// A stored 0, or no stored value, means no override, and the resources are left untouched.
		int local = settings.getInt("local", 0);
		
		if (local > 0){
		
			// Turkish also covers positive indexes the switch does not list, so 25 ends up as
			// "tr".
			Locale locale = new Locale("tr");
			
			switch (local) {
				case 1:locale = new Locale("tr");break;//türkçe
				case 2:locale = new Locale("en");break;//ingilizce
				case 3:locale = new Locale("de");break;//almanca
				case 4:locale = new Locale("id");break;//endonezce
				case 5:locale = new Locale("nl");break;//felemenkçe
				case 6:locale = new Locale("ms");break;//malayca
				case 7:locale = new Locale("fr");break;//fransızca
				case 8:locale = new Locale("ar");break;//arapça
				case 9:locale = new Locale("ur");break;//ürdüce
				case 10:locale = new Locale("bn");break;//bengalce
				case 11:locale = new Locale("zh");break;//çince
				case 12:locale = new Locale("es");break;//ispanyolca
				case 13:locale = new Locale("ru");break;//rusça
				case 14:locale = new Locale("fa");break;//farsça
				case 15:locale = new Locale("az");break;//azerbaycanca
				case 16:locale = new Locale("sq");break;//arnavutça
				case 17:locale =  new Locale("pt");break;//portekizce
				case 18:locale = new Locale("sw");break;//svahilice
			}		
		
			Locale.setDefault(locale);
			// The Configuration is new, so only its locale is set before it is pushed to the
			// resources.
			Configuration config = new Configuration();
			config.locale = locale;
			context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
		}
		
		return local;
	}
}
