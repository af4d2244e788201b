/*
 * Reads reminder switches and minute offsets from the "HATIRLATICILAR" preferences once, at
 * construction, then schedules AlarmManager alarms that open HatirlatanActivity with a "tip" extra
 * naming the reminder. GunlukUyarilariKur works through sahur, teheccut, the Wednesday/Sunday
 * fasting reminder and the Friday reminder in that order, taking prayer times from a VakitHelper.
 * orucKur schedules the fasting alarm on its own, whatever the switches say. Each reminder kind
 * has its own PendingIntent request code, and FLAG_CANCEL_CURRENT makes a new call replace the
 * pending alarm of the same kind rather than add a second one.
 */
package com.draverio.ezanvakti.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.draverio.ezanvakti.HatirlatanActivity;

import java.util.Calendar;
import java.util.Date;

public class ReminderHelper {

	/**
	 * Values sent as the "tip" extra, so HatirlatanActivity can tell which reminder fired.
	 */
	public final static int TEHECCUT = 0;
	public final static int PP_ORUC = 1;
	public final static int PP_ORUC_HATIRLATMA = 2;
	public final static int CUMA = 3;
	public final static int SAHUR = 4;

	private boolean isTeheccut;
	private boolean isPP;
	private boolean isCuma;
	private boolean isUyar;
	private boolean isSahur;
	/**
	 * Offsets in minutes before the reference time: sahur and teheccut count back from imsak,
	 * cSure from ogle, ppSure from imsak.
	 */
	private int sSure;
	private int tSure;
	private int cSure;
	private int ppSure;
	private VakitHelper vh;
	private Context c;
	/**
	 * Switches and offsets are copied into fields here, so a later change to the preferences needs
	 * a new instance before rescheduling.
	 */
	public ReminderHelper(Context context) {
		SharedPreferences settings = context.getSharedPreferences("HATIRLATICILAR", 0);

		isTeheccut = settings.getBoolean("isteheccut", false);
		isPP = settings.getBoolean("ispp", false);
		isCuma = settings.getBoolean("iscuma", false);
		isUyar = settings.getBoolean("isuyar", false);
		isSahur = settings.getBoolean("issahur", false);

		// Defaults when a key is unset: 90, 120, 30 and 60 minutes.
		sSure = settings.getInt("ssure", 90);
		tSure = settings.getInt("tsure", 120);
		cSure = settings.getInt("csure", 30);
		ppSure = settings.getInt("ppsure", 60);

		vh = new VakitHelper(context);
		c = context;
	}

	public void GunlukUyarilariKur(){

		if (isSahur) {
			Calendar cal = Calendar.getInstance();
			
			Date imsak ;
			
			// Uses today's imsak only while its alarm time is still ahead; e.g. imsak 05:00 and
			// sSure 90 give 03:30, so at 04:00 tomorrow's imsak is used instead.
			if(cal.getTimeInMillis()<vh.getBugun().getImsak().getTime()-sSure*1000*60){
				imsak = vh.getBugun().getImsak();
			}
			else{
				imsak = vh.getYarinImsak();
			}
			
			// The offset is int arithmetic; 90*1000*60 = 5,400,000 ms, and it stays in range up to
			// about 35,791 minutes.
			cal.setTimeInMillis(imsak.getTime()-sSure*1000*60);
			Intent intent = new Intent(c,HatirlatanActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tip", SAHUR);
			// This return leaves the whole method, so none of the reminders below are scheduled in
			// this call.
			if(cal.getTimeInMillis()<new Date().getTime())
			{
				return;
			}
			// FLAG_CANCEL_CURRENT cancels any pending intent with request code 2225 first, so
			// calling again moves the sahur alarm instead of adding one.
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 2225, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);


			// On M and later, setExactAndAllowWhileIdle also fires during Doze; from KitKat, plain
			// set may be batched, so setExact is used; before KitKat, set is already exact.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}else{
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}


		}
		
		if(isTeheccut){
			Calendar cal = Calendar.getInstance();
			
			Date imsak ;
			
			if(cal.getTimeInMillis()<vh.getBugun().getImsak().getTime()-tSure*1000*60){
				imsak = vh.getBugun().getImsak();
			}
			else{
				imsak = vh.getYarinImsak();
			}
			
			cal.setTimeInMillis(imsak.getTime()-tSure*1000*60);
			Intent intent = new Intent(c,HatirlatanActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tip", TEHECCUT);
			if(cal.getTimeInMillis()<new Date().getTime())
			{
				return;
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 2222, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);


			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// A zero-length window asks for delivery at exactly the trigger time.
				am.setWindow(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(),0, pendingIntent);
			}else{
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
		}
		// Fresh Calendar for today's weekday; the blocks above set their own cal only inside their
		// own scope.
		Calendar cal = Calendar.getInstance();
		// On Wednesday or Sunday with isUyar set, the reminder is fixed at 17:30 today, using tip
		// PP_ORUC_HATIRLATMA.
		if(isPP&&(cal.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY||cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)&&isUyar)
		{
			cal.set(Calendar.HOUR_OF_DAY, 17);
			cal.set(Calendar.MINUTE, 30);
			cal.set(Calendar.SECOND,0);

			Intent intent = new Intent(c,HatirlatanActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tip", PP_ORUC_HATIRLATMA);
			if(cal.getTimeInMillis()<new Date().getTime())
			{
				return;
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 2230, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}else{
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
		}
		else if(isPP&&(cal.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY||cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)&&!isUyar)
		{

			// Without isUyar, counts back ppSure minutes from tomorrow's imsak; e.g. imsak 05:00
			// with 60 gives 04:00 tomorrow.
			Date imsak ;
			imsak = vh.getYarinImsak();

			cal.setTimeInMillis(imsak.getTime()-ppSure*1000*60);
			Intent intent = new Intent(c,HatirlatanActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tip", PP_ORUC);
			if(cal.getTimeInMillis()<new Date().getTime())
			{
				return;
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 2223, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);


			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}else{
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}

		}
		// Reset because the fasting branches may have moved cal to another time.
		cal = Calendar.getInstance();
		// Only on Friday and only while today's ogle is still ahead; the alarm goes cSure minutes
		// before ogle, e.g. 13:10 with 30 gives 12:40.
		if(isCuma&&cal.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY&&cal.getTime().getTime()<vh.getBugun().getOgle().getTime())
		{
			cal.setTimeInMillis(vh.getBugun().getOgle().getTime()-cSure*1000*60);
			Intent intent = new Intent(c,HatirlatanActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("tip", CUMA);
			if(cal.getTimeInMillis()<new Date().getTime())
			{
				return;
			}
			PendingIntent pendingIntent = PendingIntent.getActivity(c, 2224, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
				am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
			else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}else{
				am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
			}
		}

	}


	/**
	 * Schedules the tip PP_ORUC alarm ppSure minutes before the next imsak that is still far
	 * enough ahead, with no check of isPP or the weekday.
	 */
	public void orucKur(){

		Calendar cal = Calendar.getInstance();
		Date imsak ;
		
		if(cal.getTimeInMillis()<vh.getBugun().getImsak().getTime()-ppSure*1000*60){
			imsak = vh.getBugun().getImsak();
		}
		else{
			imsak = vh.getYarinImsak();
		}
		
		cal.setTimeInMillis(imsak.getTime()-ppSure*1000*60);
		Intent intent = new Intent(c,HatirlatanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("tip", PP_ORUC);
		if(cal.getTimeInMillis()<new Date().getTime())
		{

			return;
		}
		// Shares 2223 with the same tip 1 reminder of GunlukUyarilariKur, so one replaces the
		// other. Extras are not part of PendingIntent matching, so sharing the sahur alarm's code
		// would make each cancel and replace the other.
		PendingIntent pendingIntent = PendingIntent.getActivity(c, 2223, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager am = (AlarmManager)c.getSystemService(Context.ALARM_SERVICE);


		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		}
		else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		}else{
			am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
		}

	}

}
