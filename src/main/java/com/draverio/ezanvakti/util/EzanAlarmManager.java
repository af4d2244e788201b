/*
 * Schedules the app's prayer-time alarms with Android's AlarmManager. alarmlariKur first reloads
 * times through vakitleriYukle when they are out of date, and stops if there is no network. It
 * then runs once per calendar day, using the "kurmagunu" stamp in AYARLAR. It books today's six
 * time alarms and optional early warnings, tomorrow's first three times plus the imsak warning, an
 * optional Friday silence/restore pair, the amel defteri reminder and ReminderHelper's daily
 * reminders. Each time alarm passes through alarmKUR, which opens an activity or, when "notifonly"
 * is set, hands off to createNotification for a broadcast.
 */
package com.draverio.ezanvakti.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;

import com.draverio.ezanvakti.CumaAyarActivity;
import com.draverio.ezanvakti.EzanOkuyanActivity;
import com.draverio.ezanvakti.UyariVerenActivity;
import com.draverio.ezanvakti.ameldefteri.AmelUyariActivity;
import com.draverio.ezanvaktiproplus.R;

import java.util.Calendar;
import java.util.Date;

public class EzanAlarmManager {

    public void alarmlariKur(Context context) {
        VakitHelper vakitHelper = new VakitHelper(context);
        // When times are stale and the device is offline, the method returns before booking any
        // alarm, so existing alarms stay as they are.
        if (vakitHelper.isOutOfDate()) {
            if (vakitHelper.HaveNetworkConnection()) {
                vakitleriYukle(context);
            } else return;
        }

        boolean isOnlyNotification;
        SharedPreferences settings = context.getSharedPreferences("AYARLAR", 0);
        Calendar gun = Calendar.getInstance();
        gun.set(Calendar.HOUR,0);
        gun.set(Calendar.MINUTE,0);
        gun.set(Calendar.SECOND,0);
        gun.set(Calendar.MILLISECOND,0);

        isOnlyNotification = settings.getBoolean("notifonly",false);
        // A missing stamp defaults to 0, the epoch, so the first run never matches today and
        // always schedules. The deprecated Date getters compare year, month and day in the local
        // time zone.
        Date kurmaGunu = new Date(settings.getLong("kurmagunu",0));
        // alarms are set only once per calendar day
        if (new Date().getYear() != kurmaGunu.getYear() || new Date().getMonth() != kurmaGunu.getMonth() || new Date().getDate() != kurmaGunu.getDate()) {

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            //alarmManager burdan basliyor
            PendingIntent amelUyariPi;

            Gun bugun = vakitHelper.getBugun();
            Calendar d = Calendar.getInstance();
            d.add(Calendar.DATE, 1);
            Gun yarin = vakitHelper.getTarihtekiVakit(d.getTime());

            Intent i = new Intent(context, EzanOkuyanActivity.class);
            // The morning alarm fires at imsak when isImsakVaktinde is true. Otherwise it fires
            // 3,600,000 ms (one hour) before sunrise: a 06:30 gunes gives 05:30.
            if (vakitHelper.isImsakVaktinde())
                alarmKUR(545325, bugun.getImsak().getTime(), 1, context.getString(R.string.lblsabah), am, 1, context,isOnlyNotification, i);
            else
                alarmKUR(545325, bugun.getGunes().getTime() - 3600000, 1, context.getString(R.string.lblsabah), am, 1, context,isOnlyNotification, i);
            // Each alarm has a fixed request code: 545325–545330 for today's times, 545331–545336
            // for their warnings, 545338–545340 for tomorrow and 545341 for tomorrow's imsak
            // warning. Because of FLAG_CANCEL_CURRENT, re-running replaces an alarm instead of
            // adding a second one.
            alarmKUR(545326, bugun.getGunes().getTime(), 2, context.getString(R.string.lblgunes), am,1, context,isOnlyNotification, i);
            alarmKUR(545327, bugun.getOgle().getTime(), 3, context.getString(R.string.lblogle), am, 1, context,isOnlyNotification, i);
            alarmKUR(545328, bugun.getIkindi().getTime(), 4, context.getString(R.string.lblikindi), am,  1, context,isOnlyNotification, i);
            alarmKUR(545329, bugun.getAksam().getTime(), 5, context.getString(R.string.lblaksam), am, 1, context,isOnlyNotification, i);
            alarmKUR(545330, bugun.getYatsi().getTime(), 6, context.getString(R.string.lblyatsi), am, 1, context,isOnlyNotification, i);
            Intent sender;
            sender = new Intent(context, UyariVerenActivity.class);

            // A warning fires the configured number of minutes before the time, times 60000 ms. An
            // imsak setting of 15 moves a 05:00 imsak warning to 04:45. Warnings pass tip 2 and
            // time alarms pass tip 1.
            if (vakitHelper.uyariVerilsinMi(1))
                alarmKUR(545331, bugun.getImsak().getTime() - (vakitHelper.ayarImsakUyariSuresi * 60000), 1, context.getString(R.string.lblimsak), am, 2, context,isOnlyNotification, sender);

            if (vakitHelper.uyariVerilsinMi(2))
                alarmKUR(545332, bugun.getGunes().getTime() - (vakitHelper.ayarGunesUyariSuresi * 60000), 2, context.getString(R.string.lblgunes), am, 2, context,isOnlyNotification, sender);

            if (vakitHelper.uyariVerilsinMi(3))
                alarmKUR(545333, bugun.getOgle().getTime() - (vakitHelper.ayarOgleUyariSuresi * 60000), 3, context.getString(R.string.lblogle), am, 2, context,isOnlyNotification, sender);

            if (vakitHelper.uyariVerilsinMi(4))
                alarmKUR(545334, bugun.getIkindi().getTime() - (vakitHelper.ayarIkindiUyariSuresi * 60000), 4, context.getString(R.string.lblikindi), am, 2, context,isOnlyNotification, sender);

            if (vakitHelper.uyariVerilsinMi(5))
                alarmKUR(545335, bugun.getAksam().getTime() - (vakitHelper.ayarAksamUyariSuresi * 60000), 5, context.getString(R.string.lblaksam), am, 2, context,isOnlyNotification, sender);

            if (vakitHelper.uyariVerilsinMi(6))
                alarmKUR(545336, bugun.getYatsi().getTime() - (vakitHelper.ayarYatsiUyariSuresi * 60000), 6, context.getString(R.string.lblyatsi), am, 2, context,isOnlyNotification, sender);

//yarinki vakitler
            i = new Intent(context, EzanOkuyanActivity.class);
            // Only tomorrow's morning, sunrise and noon alarms are booked here, under their own
            // codes, so they do not replace today's alarms.
            if (vakitHelper.isImsakVaktinde())
                alarmKUR(545338, yarin.getImsak().getTime(), 1, context.getString(R.string.lblsabah), am, 1, context, isOnlyNotification, i);
            else
                alarmKUR(545338, yarin.getGunes().getTime() - 3600000, 1, context.getString(R.string.lblsabah), am, 1, context, isOnlyNotification, i);

            alarmKUR(545339, yarin.getGunes().getTime(), 2, context.getString(R.string.lblgunes), am, 1, context, isOnlyNotification, i);
            alarmKUR(545340, yarin.getOgle().getTime(), 3, context.getString(R.string.lblogle), am,1, context, isOnlyNotification, i);


            sender = new Intent(context, UyariVerenActivity.class);

            if (vakitHelper.uyariVerilsinMi(1))
                alarmKUR(545341, yarin.getImsak().getTime() - (vakitHelper.ayarImsakUyariSuresi * 60000), 1, context.getString(R.string.lblimsak), am, 2, context,isOnlyNotification, sender);

            Date now = new Date();
            // java.util.Date numbers Sunday as 0, so getDay() == 5 is Friday. The pair is booked
            // only while the silence time is still ahead. With ogle 13:10 and getCumaonce 10,
            // silence is due at 13:00 and is skipped if called after that.
            if (vakitHelper.isCumaTakip() && bugun.ogle.getDay() == 5 && now.getTime() < (bugun.ogle.getTime() - (60000 * vakitHelper.getCumaonce()))) {
                Calendar cal = Calendar.getInstance();
                Date cumaTarih = new Date();
                cumaTarih.setTime(bugun.ogle.getTime() - (60000 * vakitHelper.getCumaonce()));
                cal.setTime(cumaTarih);

                Intent intent_normal = new Intent(context, CumaAyarActivity.class);
                intent_normal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_normal.putExtra("action", "SESSIZ");
                intent_normal.putExtra("tip", "CUMA");

                PendingIntent intent_normal_pi;
                // Codes 2226 (silence) and 2227 (restore) keep the two Friday alarms separate from
                // each other and from the time alarms.
                intent_normal_pi = PendingIntent.getActivity(context, 2226, intent_normal, PendingIntent.FLAG_CANCEL_CURRENT);
                // The same API ladder as in alarmKUR picks the most exact wake-up call that the
                // running Android version offers.
                if (android.os.Build.VERSION.SDK_INT >= 23)
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intent_normal_pi);
                else if (android.os.Build.VERSION.SDK_INT >= 19)
                    am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intent_normal_pi);
                else
                    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intent_normal_pi);

                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The ringer mode is read now, at scheduling time, not when the silence alarm
                // fires. That value is what the restore alarm later hands back as "durum".
                int oncekDurum = audioManager.getRingerMode();

                // The restore time is ogle plus getCumasonra minutes. With 13:10 and 45, it is
                // 13:55.
                cumaTarih.setTime(bugun.ogle.getTime() + (60000 * vakitHelper.getCumasonra()));
                cal.setTime(cumaTarih);

                intent_normal = new Intent(context, CumaAyarActivity.class);
                intent_normal.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_normal.putExtra("action", "Don");
                intent_normal.putExtra("durum", oncekDurum);

                intent_normal_pi = PendingIntent.getActivity(context, 2227, intent_normal, PendingIntent.FLAG_CANCEL_CURRENT);
                if (android.os.Build.VERSION.SDK_INT >= 23)
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intent_normal_pi);
                else if (android.os.Build.VERSION.SDK_INT >= 19)
                    am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intent_normal_pi);
                else
                    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), intent_normal_pi);
            }


            SharedPreferences sharedPreferencesAmel = context.getSharedPreferences("AMELDEFTERI", 0);
            boolean uyari = sharedPreferencesAmel.getBoolean("uyari", true);
            // With no saved settings, the reminder is on and set for 23:00.
            int alarmSaati = sharedPreferencesAmel.getInt("uyarisaati", 23);
            int alarmDakikasi = sharedPreferencesAmel.getInt("uyaridk", 0);

            if (uyari) {
                Date uyaricalma = new Date();
                uyaricalma.setHours(alarmSaati);
                uyaricalma.setMinutes(alarmDakikasi);
                uyaricalma.setSeconds(0);
                // If today's reminder time has already passed, it moves ahead by 86,400,000 ms
                // (one day). At 23:30 with a 23:00 setting, it fires tomorrow at 23:00.
                if (uyaricalma.getTime() < new Date().getTime()) {
                    uyaricalma.setTime(uyaricalma.getTime() + 86400000);
                }
                Calendar cal = Calendar.getInstance();
                cal.setTime(uyaricalma);
                i = new Intent(context, AmelUyariActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("olay", "alarm");
                // Request code 98765 with FLAG_CANCEL_CURRENT keeps at most one pending amel
                // reminder.
                amelUyariPi = PendingIntent.getActivity(context, 98765, i, PendingIntent.FLAG_CANCEL_CURRENT);
                if (android.os.Build.VERSION.SDK_INT >= 23)
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), amelUyariPi);
                else if (android.os.Build.VERSION.SDK_INT >= 19)
                    am.setExact(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), amelUyariPi);
                else
                    am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), amelUyariPi);

            }
            ReminderHelper reminderHelper = new ReminderHelper(context);
            reminderHelper.GunlukUyarilariKur();
            // When the stored days are running out and the device is online, times are fetched
            // ahead of time. The day stamp is written last, so an earlier failure leaves it
            // unchanged and the next call tries again.
            if (vakitHelper.isRemainingOut() && vakitHelper.HaveNetworkConnection())
                vakitleriYukle(context);
            //alarmManager  burada bitiyor
            settings.edit().putLong("kurmagunu", new Date().getTime()).apply();

        }
    }

    /**
     * Used when only notifications are wanted. It sends a broadcast carrying the name, order, time
     * and tip instead of opening an activity. The earlier alarm with the same code is always
     * cancelled. A new one is set only when dl is now or later, so a time already past leaves
     * nothing pending.
     */
    private void createNotification(int alarmName,long dl,int sira,String vakitAdi,AlarmManager am,int tip,Context context) {
        Intent intent = new Intent("com.draverio.ezanvakti.NOTIFICATION_ALERT");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("vakitAdi", vakitAdi);
        intent.putExtra("vakitSirasi", sira);
        intent.putExtra("saat", dl);
        intent.putExtra("tip", tip);
        PendingIntent intent_normal_pi;
                // Broadcast and activity PendingIntents are separate kinds, so the same alarmName
                // code here does not clash with alarmKUR's activity alarms.
                intent_normal_pi = PendingIntent.getBroadcast(context, alarmName, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        am.cancel(intent_normal_pi);
        if (dl >=new Date().getTime()) {
            if (android.os.Build.VERSION.SDK_INT >= 23)
                am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dl, intent_normal_pi);
            else if (android.os.Build.VERSION.SDK_INT >= 19)
                am.setExact(AlarmManager.RTC_WAKEUP, dl, intent_normal_pi);
            else
                am.set(AlarmManager.RTC_WAKEUP, dl, intent_normal_pi);
        }
    }

    /**
     * Dispatches a single alarm. In notification mode, the given intent and its target activity
     * are ignored. Otherwise the copy gets name, order and time extras. The tip value is carried
     * only in notification mode.
     */
    private void alarmKUR(int alarmName,long dl,int sira,String vakitAdi,AlarmManager am,int tip,Context context,boolean isOnlyNofitification,Intent intent) {
        if (isOnlyNofitification) {
            createNotification(alarmName,dl,sira,vakitAdi,am,tip,context);
        } else {
            // each alarm keeps its own copy: the callers hand the same intent to several alarms
            intent = new Intent(intent);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("vakitAdi", vakitAdi);
            intent.putExtra("vakitSirasi", sira);
            intent.putExtra("saat", dl);

            PendingIntent intent_normal_pi;

            // The request code is what makes each alarm distinct, because the copied intents
            // differ only in extras. FLAG_CANCEL_CURRENT drops any older PendingIntent under that
            // code.
            intent_normal_pi = PendingIntent.getActivity(context, alarmName, intent, PendingIntent.FLAG_CANCEL_CURRENT);

            am.cancel(intent_normal_pi);
            // Past times are cancelled but not rebooked. Called at 14:00, a 13:10 ogle alarm is
            // cleared and nothing is set for it.
            if (new Date().getTime() <= dl) {
                // API 23+ uses setExactAndAllowWhileIdle so the alarm still fires in Doze. API
                // 19–22 needs setExact, because set became inexact from 19. Older versions' set is
                // already exact.
                if (android.os.Build.VERSION.SDK_INT >= 23)
                    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, dl, intent_normal_pi);
                else if (android.os.Build.VERSION.SDK_INT >= 19)
                    am.setExact(AlarmManager.RTC_WAKEUP, dl, intent_normal_pi);
                else
                    am.set(AlarmManager.RTC_WAKEUP, dl, intent_normal_pi);
            }
        }
    }


    /**
     * Static, so other code can refresh times without an instance. It reads both saved locations
     * from the ULKE preferences. A city id of 0 means none is chosen.
     */
    public static void vakitleriYukle(Context context) {
        VakitleriYukleyici vakitleriYukleyici = new VakitleriYukleyici(context);
        int sehirId = 0;
        int sehirId2 = 0;

        SharedPreferences ayar = context.getSharedPreferences("ULKE", 0);
        String ulke = ayar.getString("ulke", "");
        String sehir = ayar.getString("sehir", "");

        String ulke2 = ayar.getString("ulke2", "");
        String sehir2 = ayar.getString("sehir2", "");

        sehirId = ayar.getInt("sehirid", 0);

        sehirId2 = ayar.getInt("sehirid2", 0);

        // With no primary city id, EzanDeviceManager.checkDecive is called instead of a download.
        if (sehirId > 0) {
            vakitleriYukleyici.VakitleriGetir(ulke, sehir, sehirId, 1);
        } else {
            EzanDeviceManager ezanDeviceManager = new EzanDeviceManager(context);
            ezanDeviceManager.checkDecive();
        }

        // The second location is fetched only when it has a positive id; otherwise it is left
        // alone.
        if (sehirId2 > 0) {
            vakitleriYukleyici.VakitleriGetir2(ulke2, sehir2, sehirId2);
        }
    }
}
