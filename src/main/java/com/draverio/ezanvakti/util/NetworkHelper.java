/*
 * Static helpers that need only a Context and keep no state between calls. Three of them walk the
 * ConnectivityManager's network list: one reports a connected Wi-Fi link, one reports any
 * connected Wi-Fi or mobile link, and one judges whether the link is fast. One renders a title and
 * a message as text between two decorative strips, writes the image to a file and returns its Uri.
 * The last one reports whether location services are switched on, reading a different system
 * setting depending on the API level.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draverio.ezanvaktiproplus.R;

import java.io.File;
import java.io.FileOutputStream;

public class NetworkHelper {

	/**
	 * Scans every entry from getAllNetworkInfo and returns true if any entry whose type name is
	 * "WIFI" (any case) is connected. The loop never resets the flag, so once a connected Wi-Fi
	 * entry is seen, later entries cannot undo it.
	 */
	public static boolean HaveWifiConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		boolean HaveConnectedWifi = false;
		for (NetworkInfo netInfo : info) {
			if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (netInfo.isConnected())
					HaveConnectedWifi = true;
		}
		return HaveConnectedWifi;
	}
	
	/**
	 * Runs the same scan as the Wi-Fi check but also accepts entries named "MOBILE". It returns
	 * true when at least one connected Wi-Fi or mobile entry exists, and it ignores every other
	 * type name.
	 */
	public static boolean HaveConnection(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		boolean HaveConnectedWifi = false;
		boolean HaveConnectedMobile = false;
		for (NetworkInfo netInfo : info) {
			if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (netInfo.isConnected())
					HaveConnectedWifi = true;
			if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
				if (netInfo.isConnected())
					HaveConnectedMobile = true;
		}
		return HaveConnectedWifi || HaveConnectedMobile;
	}
	
	/**
	 * Walks the list in order and returns at the first connected entry that is Wi-Fi or mobile, so
	 * when both are connected the list order decides the answer. A connected Wi-Fi entry gives
	 * true, a connected mobile entry gives the subtype verdict below, and no such entry gives
	 * false.
	 */
	public static boolean isConnectionFast(Context context) {
	    ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		for (NetworkInfo netInfo : info) {
			if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
				if (netInfo.isConnected())
					return true;
			
		    if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
		        if (netInfo.isConnected())
		        {
		            // Reached only for a connected entry named "MOBILE". The numeric type picks
		            // the subtype switch; the TYPE_WIFI and else branches give true and false for
		            // other type values.
		            int networkType = netInfo.getType();
		            int networkSubtype=netInfo.getSubtype();
		            boolean is_fast_connection = false;
					if (networkType == ConnectivityManager.TYPE_WIFI) {
						is_fast_connection = true;
					} else if (networkType == ConnectivityManager.TYPE_MOBILE) {
						// EVDO, the HSPA family, UMTS, EHRPD and LTE count as fast. 1xRTT, CDMA,
						// EDGE, GPRS, IDEN, UNKNOWN and any subtype not listed here (default)
						// count as slow. For example, an LTE link returns true and an EDGE link
						// returns false.
						switch (networkSubtype) {
						case TelephonyManager.NETWORK_TYPE_1xRTT:
							is_fast_connection = false;
							break;
						case TelephonyManager.NETWORK_TYPE_CDMA:
							is_fast_connection = false;
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
							is_fast_connection = false;
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_GPRS:
							is_fast_connection = false;
							break;
						case TelephonyManager.NETWORK_TYPE_HSDPA:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_HSUPA:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_EHRPD:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_HSPAP:
							is_fast_connection = true;
							break;
						case TelephonyManager.NETWORK_TYPE_IDEN:
							is_fast_connection = false;
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							is_fast_connection = true;
							break;
						// Unknown
						case TelephonyManager.NETWORK_TYPE_UNKNOWN:
							is_fast_connection = false;
							break;
						default:
							is_fast_connection = false;
							break;
						}
					} else {
						is_fast_connection = false;
					}
					return is_fast_connection;
		        }
		}
	    return false;
	}
	
	/**
	 * Draws the two strings as TextViews into a banner framed by the fb_top and fb_bottom
	 * drawables, saves it and returns the file's Uri, or null if writing fails. With isEsma the
	 * title is bold and centred above the message; otherwise the message is bold above the title,
	 * which is right-aligned.
	 */
	public static Uri createBitmap(Context ctx,String titleToPost, String messageToPost,boolean isEsma) {
		String path;
		DisplayMetrics disp = ctx.getResources().getDisplayMetrics();
		String state = Environment.getExternalStorageState();
		// The output directory depends on whether external storage is mounted, and mkdirs creates
		// it on first use.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			path = "/sdcard/EzanVakti/";
		} else {
			path = "/data/data/com.draverio.ezanvaktiproplus/";
		}
		File dosya = new File(path);
		if (!dosya.exists()) {
			dosya.mkdirs();
		}

		// Sets the banner width, the height of each decorative strip and the title text size, all
		// in pixels. Screens narrower than 800 px use the smaller set, so a 720 px wide screen
		// gives 480, 70 and 25.
		int width = 640;
		int heigth = 105;
		int boyut = 30;
		if (disp.widthPixels < 800) {
			width = 480;
			heigth = 70;
			boyut = 25;
		}
		LinearLayout ll = new LinearLayout(ctx);
		ll.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				width, LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(param);
		ll.setGravity(Gravity.TOP | Gravity.RIGHT);
		ll.setBackgroundColor(Color.parseColor("#f7f4eb"));
		Bitmap resultBitmap = null;
		if (isEsma) {
			ll.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
			TextView textOnemli = new TextView(ctx);
			textOnemli.setPadding(boyut, 0, boyut, 0);
			textOnemli.setLayoutParams(param);
			textOnemli.setGravity(Gravity.CENTER);
			// Text size is in raw pixels so it matches the fixed pixel width of the bitmap
			// whatever the screen density. The second line is drawn 5 px smaller.
			textOnemli.setTextSize(TypedValue.COMPLEX_UNIT_PX, boyut);
			textOnemli.setText(titleToPost);
			textOnemli.setTextColor(Color.parseColor("#724312"));
			textOnemli.setTypeface(textOnemli.getTypeface(),Typeface.BOLD);
			// Measuring with at most the banner width and an unbounded height makes the TextView
			// wrap and report its full wrapped height, which then sizes the bitmaps below.
			textOnemli.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			ll.addView(textOnemli);

			TextView textAlt = new TextView(ctx);
			textAlt.setPadding(boyut, 0, boyut, 0);
			textAlt.setLayoutParams(param);
			textAlt.setTextColor(Color.parseColor("#724312"));
			textAlt.setGravity(Gravity.CENTER);
			textAlt.setTextSize(TypedValue.COMPLEX_UNIT_PX, boyut - 5);
			textAlt.setText(messageToPost);
			textAlt.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			ll.addView(textAlt);
			// The layout is never attached to a window, so it has zero size until layout() is
			// called by hand, and draw() would paint nothing without it.
			ll.layout(0, 0, width, textOnemli.getMeasuredHeight()+ textAlt.getMeasuredHeight());
			// The text bitmap is exactly as tall as the two measured TextViews together. It is
			// drawn once and then pasted between the two strips.
			Bitmap onemli = Bitmap.createBitmap(width, textOnemli.getMeasuredHeight()+ textAlt.getMeasuredHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(onemli);
			ll.draw(canvas);
			// The final height is two strips plus the text block. Example: on a narrow screen with
			// a 40 px title and a 60 px message, the text bitmap is 480x100 and the result is
			// 480x240. The top strip sits at y 0, the text at y 70 and the bottom strip at y 170.
			resultBitmap = Bitmap.createBitmap(width, (heigth * 2)+ textOnemli.getMeasuredHeight()+ textAlt.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
			Canvas cs = new Canvas(resultBitmap);
			Bitmap bas = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.fb_top);
			Bitmap son = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.fb_bottom);
			// Both drawables are stretched without filtering to exactly width by heigth so they
			// fill their strip slots.
			bas = Bitmap.createScaledBitmap(bas, width, heigth, false);
			son = Bitmap.createScaledBitmap(son, width, heigth, false);
			cs.drawBitmap(bas, 0f, 0f, new Paint());
			cs.drawBitmap(onemli, 0f, heigth, new Paint());
			cs.drawBitmap(son, 0f,heigth + textOnemli.getMeasuredHeight()+ textAlt.getMeasuredHeight(),new Paint());
		} else {
			TextView textOnemli = new TextView(ctx);
			textOnemli.setPadding(boyut, 0, boyut, 0);
			textOnemli.setLayoutParams(param);
			textOnemli.setGravity(Gravity.CENTER);
			textOnemli.setTextSize(TypedValue.COMPLEX_UNIT_PX, boyut);
			textOnemli.setText(messageToPost);
			textOnemli.setTextColor(Color.parseColor("#724312"));
			textOnemli.setTypeface(textOnemli.getTypeface(),Typeface.BOLD);
			textOnemli.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			ll.addView(textOnemli);

			TextView textAlt = new TextView(ctx);
			textAlt.setPadding(boyut, 0, boyut, 0);
			textAlt.setLayoutParams(param);
			textAlt.setTextColor(Color.parseColor("#724312"));
			textAlt.setGravity(Gravity.RIGHT);
			textAlt.setTextSize(TypedValue.COMPLEX_UNIT_PX, boyut - 5);
			textAlt.setText(titleToPost);
			textAlt.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			ll.addView(textAlt);
			// The layout here is taller than the text bitmap, but the canvas it draws into is only
			// as tall as the two TextViews, so only the text block is captured.
			ll.layout(0, 0, width, heigth * 2 + textOnemli.getMeasuredHeight()+ textAlt.getMeasuredHeight());
			Bitmap onemli = Bitmap.createBitmap(width, textOnemli.getMeasuredHeight()+ textAlt.getMeasuredHeight(), Config.ARGB_8888);
			Canvas canvas = new Canvas(onemli);
			ll.draw(canvas);
			resultBitmap = Bitmap.createBitmap(width, (heigth * 2)+ textOnemli.getMeasuredHeight()+ textAlt.getMeasuredHeight(),Bitmap.Config.ARGB_8888);
			Canvas cs = new Canvas(resultBitmap);
			Bitmap bas = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.fb_top);
			Bitmap son = BitmapFactory.decodeResource(ctx.getResources(),R.drawable.fb_bottom);
			bas = Bitmap.createScaledBitmap(bas, width, heigth, false);
			son = Bitmap.createScaledBitmap(son, width, heigth, false);
			cs.drawBitmap(bas, 0f, 0f, new Paint());
			cs.drawBitmap(onemli, 0f, heigth, new Paint());
			cs.drawBitmap(son, 0f,heigth + textOnemli.getMeasuredHeight()+ textAlt.getMeasuredHeight(),new Paint());
		}

		// The same name is reused on every call, so each new banner overwrites the previous one
		// behind the returned Uri.
		String filename = "fb.jpg";

		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path + filename);
			// If writing throws, the stream is closed quietly and null is returned, so callers
			// must check the result before using it.
			resultBitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (out != null) {
				try {
					out.close();
				} catch (Exception ignored) {
				}
			}
			return null;
		}
		// The Uri is built only after the write succeeded.
		File file = new File(path + filename);
		return Uri.fromFile(file);

	}
	
	/**
	 * On API 19 and later it reads LOCATION_MODE; if that setting is missing, the mode stays 0,
	 * which equals LOCATION_MODE_OFF and reports disabled. On earlier versions, location counts as
	 * on when the allowed-providers list is non-empty.
	 */
	@SuppressWarnings("deprecation")
	public static boolean isLocationEnabled(Context context) {
	    if (android.os.Build.VERSION.SDK_INT >= 19) 
	    {
		    int locationMode = 0;
		    try 
		    {
		      locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
		    } 
		    catch (SettingNotFoundException e) 
		    {
		      e.printStackTrace();
		    }
	
		    return (locationMode != Settings.Secure.LOCATION_MODE_OFF);
	
	    } 
	    else 
	    {
	      String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	      return !TextUtils.isEmpty(locationProviders);
	    }
	}
}
