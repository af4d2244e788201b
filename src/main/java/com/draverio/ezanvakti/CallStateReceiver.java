/*
 * Handles phone-state broadcasts, acting only when the "namazdayim" setting is on and the phone is
 * ringing. Depending on further settings, it ends the call through the hidden getITelephony method
 * reached by reflection, and texts the caller the saved message stripped to ASCII. For any usable
 * number, it also posts a notification that calls the number back when tapped. Every failure
 * inside is caught and printed, which stops the remaining steps for that broadcast.
 */
package com.draverio.ezanvakti;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.draverio.ezanvaktiproplus.R;

import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.Date;

public class CallStateReceiver extends BroadcastReceiver {

    @SuppressLint("InlinedApi")
    @SuppressWarnings({ "unused", "rawtypes", "unchecked" })
    @Override
    public void onReceive(Context context, Intent intent) {

        // Extras may lack the number, so this can be null; the check below handles that.
        String incommingNumber = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);

        String numara = "";

        SharedPreferences set = context.getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);
        // Defaults: the feature is off, but ending the call and sending the SMS are on once it is
        // enabled. The message body defaults to empty.
        boolean isNamazda = set.getBoolean("namazdayim", false);
        boolean isMesgul = set.getBoolean("namazdayimmesgul", true);
        boolean isMesaj = set.getBoolean("namazdayimmesaj", true);
        String mesaj = set.getString("namazdayimmesajbody", "");

        if (isNamazda) {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            try {
                // Broadcasts for any other call state, such as off-hook or idle, do nothing.
                if (telephony.getCallState() == TelephonyManager.CALL_STATE_RINGING) {
                    if (isMesgul) {

                        // incoming call
                        Class c = Class.forName(telephony.getClass().getName());
                        // getITelephony is not public, so setAccessible is required. If the method
                        // is missing or the call throws, the catch block runs and the SMS and
                        // notification are skipped.
                        Method m = c.getDeclaredMethod("getITelephony");
                        m.setAccessible(true);
                        ITelephony telephonyService = (ITelephony) m
                                .invoke(telephony);
                        telephonyService.endCall();

                    }

                    // A null number, the literal text "null" and empty text all leave numara
                    // empty, and then no SMS or notification follows.
                    if (incommingNumber != null && !incommingNumber.equals("null") && !incommingNumber.equals("")) {
                        numara = incommingNumber;
                    }

                    if (isMesaj && !numara.equals("")) {
                        SmsManager smsManager = SmsManager.getDefault();
                        // NFD splits accented letters, and the regex then removes every non-ASCII
                        // character. For example, "ş" becomes "s", but dotless "ı" has no
                        // decomposition and is dropped.
                        mesaj = Normalizer.normalize(mesaj, Normalizer.Form.NFD).replaceAll("[^\\p{ASCII}]", "");
                        smsManager.sendTextMessage(numara, null, mesaj, null, null);
                    }

                    if (!numara.equals("")) {
                        Intent callIntent = new Intent(Intent.ACTION_CALL);
                        callIntent.setData(Uri.parse("tel:" + numara));
                        // Tapping the notification starts ACTION_CALL to the same number.
                        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, callIntent, 0);

                        Date d = new Date();

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                                .setContentTitle(""+incommingNumber).setSound(null).setSmallIcon(R.drawable.namaz_alert).setContentIntent(pendingIntent);
                        NotificationManager manager = ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE));
                        // The id is the current second plus 10, so it runs from 10 to 71. Calls at
                        // 12:00:05 and 12:03:05 both use 15, and the later notification replaces
                        // the earlier one.
                        manager.notify(d.getSeconds() + 10, builder.build());
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
