/*
 * Handles two system broadcasts. After boot, it first requires VakitHelper to report a non-empty
 * city. It then clears two flags in the "AYARLAR" preferences, re-arms the alarms through
 * EzanAlarmManager on a background AsyncTask when the data is not out of date, and starts the HUD,
 * widget and widget-updater services according to the stored settings. On a date change it only
 * re-arms the alarms.
 */
package com.draverio.ezanvakti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.draverio.ezanvakti.util.EzanAlarmManager;
import com.draverio.ezanvakti.util.VakitHelper;

public class EzanVaktiBootupReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Only boot-completed and date-changed actions are acted on; any other action leaves the
        // method without doing anything.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            VakitHelper vh = new VakitHelper(context);
            SharedPreferences ayarlar = context.getSharedPreferences("AYARLAR", 0);
            try {
                // A null or empty city ends boot handling before any preference is written or any
                // service is started.
                if (vh.getSehir() == null)
                    return;
                if (vh.getSehir().equals(""))
                    return;
            } catch (Exception e) {

            }
            // Sets "namazdayim" to false and "kurmagunu" to 0 through two separate editors, each
            // applied asynchronously, so both resets are in place before the alarms are rebuilt.
            SharedPreferences.Editor edt = ayarlar.edit();
            edt.putBoolean("namazdayim", false);
            edt.apply();
            SharedPreferences.Editor ed = ayarlar.edit();
            ed.putLong("kurmagunu", 0);
            ed.apply();
            if (!vh.isOutOfDate()) {
                try {
                    // If launching the task throws, the alarms are set on the calling thread
                    // instead.
                    new AsyncTaskClass().execute(new Context[]{context});
                } catch (Exception x) {
                    EzanAlarmManager eal = new EzanAlarmManager();
                    eal.alarmlariKur(context);
                }
            }
            // "ishud" defaults to false, so the HUD service starts only when it was switched on;
            // "isongoing" defaults to true, so the widget service starts unless it was switched
            // off.
            if (ayarlar.getBoolean("ishud", false)) {
                context.startService(new Intent(context, HUDService.class));
            }
            if (ayarlar.getBoolean("isongoing", true)) {
                context.startService(new Intent(context, WidgetService.class));
            }

            // The dummy updater service starts on every boot that reaches this point, regardless
            // of settings.
            context.startService(new Intent(context, DummyWidgetUpdaterService.class));
        } else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED)) {
            try {
                new AsyncTaskClass().execute(new Context[]{context});
            } catch (Exception x) {
                EzanAlarmManager eal = new EzanAlarmManager();
                eal.alarmlariKur(context);
            }
        }
    }

    /**
     * Runs alarmlariKur off the main thread with the first Context given to execute. It always
     * returns null and its pre and post hooks do nothing.
     */
    class AsyncTaskClass extends AsyncTask<Context, String, String> {

        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(Context... params) {
            EzanAlarmManager eal = new EzanAlarmManager();
            eal.alarmlariKur(params[0]);
            return null;
        }

        protected void onPostExecute(String result) {
        }

    }
}
