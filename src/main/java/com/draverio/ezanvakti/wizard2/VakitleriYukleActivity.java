/*
 * Shows a pulsing loading image while a worker thread loads data for the city given in the Intent
 * extras through VakitleriYukleyici, then runs HazineHelper.sunucudanGetir. The thread also saves
 * that city's fields to the SEHIRLER preferences under keys prefixed with "sehir" plus aktifSehir.
 * Finally it sends message 1 to listeGeldi. On the main thread, listeGeldi stops the pulse and, by
 * the result and the edit flag, opens the next screen or shows an error. The pulse fades the image
 * in with yak and out with sondur, stepping through four frames, until isAnim turns false.
 */
package com.draverio.ezanvakti.wizard2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.draverio.ezanvakti.HolderActivity;
import com.draverio.ezanvakti.util.EzanDeviceManager;
import com.draverio.ezanvakti.util.HazineHelper;
import com.draverio.ezanvakti.util.VakitleriYukleyici;
import com.draverio.ezanvakti.wizard.VakitlerWizardActivity;
import com.draverio.ezanvaktiproplus.R;

public class VakitleriYukleActivity extends Activity {

    private String ulke = "";
    private String sehir = "";
    private int sehirId;
    private int aktifSehir;
    /**
     * Written by the worker thread and read by listeGeldi only after message 1, which is sent
     * after the write.
     */
    private boolean sonuc;
    boolean isEdit;

    // variables para animation
    int i = 0;
    int DURATION = 400; // variable que controla a duração de cada animação (ms)
    int animItem = 0; //esta variável guarda a informação em qual item do array de animação estamos,
    // optamos por setar este valor como zero antes mesmo do inicio do array, pois o incremento de 1 acontecera antes de executar-se o codigo
    boolean isAnim = true;

    AlphaAnimation yak;
    AlphaAnimation sondur;
    String countryCode;
    double lat;
    double lon;
    ImageView iv2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
        setContentView(R.layout.wvakityukle);

        iv2 = (ImageView) findViewById(R.id.imageView2);

        yak = new AlphaAnimation(0.0f, 1.0f);
        sondur = new AlphaAnimation(1.0f, 0.0f);

        // set up the time animation
        yak.setDuration(DURATION);
        sondur.setDuration(DURATION);
        // The fade-in holds full opacity when it ends; the fade-out does not hold, so the image
        // comes back before the next fade-in starts from zero.
        yak.setFillAfter(true);
        sondur.setFillAfter(false);


        //adding the listeners that carry out the animation
        sondur.setAnimationListener(sondurListener);
        yak.setAnimationListener(yakListener);

        iv2.setImageResource(R.drawable.loading_anim_01);
        iv2.setVisibility(View.VISIBLE);
        iv2.startAnimation(yak);

        isAnim = true;

        Intent gelenIntent = getIntent();

        // Without an "ulke" extra, ulke and sehir stay empty, sehirId stays 0 and aktifSehir stays
        // 0 rather than 1, so keys become "sehir0...".
        if (gelenIntent.hasExtra("ulke")) {
            isEdit = gelenIntent.getBooleanExtra("isedit", false);
            ulke = gelenIntent.getStringExtra("ulke");
            sehir = gelenIntent.getStringExtra("sehir");
            sehirId = gelenIntent.getIntExtra("sehirid", 0);
            countryCode = gelenIntent.getStringExtra("countryCode");
            lat = gelenIntent.getDoubleExtra("lat", 0);
            lon = gelenIntent.getDoubleExtra("lon", 0);
            aktifSehir = gelenIntent.getIntExtra("aktifsehir", 1);
        }

        ekraniAyarla();

        Thread thVakitleriGetir = new Thread() {
            public void run() {
                VakitleriYukleyici vy = new VakitleriYukleyici(VakitleriYukleActivity.this);
                SharedPreferences prefs = getSharedPreferences("AYARLAR", Context.MODE_PRIVATE);

                // aktifSehir 2 takes VakitleriGetir2, which is not passed aktifSehir; any other
                // value uses VakitleriGetir.
                sonuc = aktifSehir == 2 ? vy.VakitleriGetir2(ulke, sehir, sehirId) : vy.VakitleriGetir(ulke, sehir, sehirId, aktifSehir);

                HazineHelper hh = new HazineHelper(getApplicationContext());
                // Uses a fixed date string and the locale for the "local" preference, which
                // defaults to 1.
                hh.sunucudanGetir("01.01.2012", EzanDeviceManager.getLocaleString(prefs.getInt("local", 1)));
                // Set to true whatever sonuc turned out to be.
                prefs.edit().putBoolean("localizedinit", true).apply();

                SharedPreferences prefs2 = getSharedPreferences("SEHIRLER", Activity.MODE_PRIVATE);
                SharedPreferences.Editor edit = prefs2.edit();
                // With aktifSehir 1 the keys are "sehir1ulkeadi", "sehir1sehiradi", "sehir1lat"
                // and so on; they are saved even if loading failed, and lat and lon are narrowed
                // to float.
                edit.putString("sehir" + aktifSehir + "ulkeadi", ulke);
                edit.putString("sehir" + aktifSehir + "sehiradi", sehir);
                edit.putFloat("sehir" + aktifSehir + "lat", (float) lat);
                edit.putFloat("sehir" + aktifSehir + "lon", (float) lon);
                edit.putInt("sehir" + aktifSehir + "sehirid", sehirId);
                edit.putString("sehir" + aktifSehir + "countrycode", countryCode);
                edit.apply();
                // Sent last, after all writes are queued, so the handler sees the final sonuc.
                listeGeldi.sendEmptyMessage(1);
            }
        };
        thVakitleriGetir.start();
    }

    private void ekraniAyarla() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Built during construction on the main thread, so handleMessage runs there and may touch
     * views.
     */
    private Handler listeGeldi = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                TextView tv = (TextView) findViewById(R.id.aeksi);
                isAnim = false;
                // Success opens VakitlerWizardActivity, or in edit mode HolderActivity; failure
                // keeps this screen with an error text and a toast.
                if(sonuc && !isEdit) {
                   Intent intent = new Intent(VakitleriYukleActivity.this, VakitlerWizardActivity.class);
                   startActivity(intent);
                   finish();
                }
                else if(sonuc) {
                                      Intent intent = new Intent(getApplicationContext(), HolderActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(intent);
                    finish();
                    } else {
                    tv.setText(VakitleriYukleActivity.this.getString(R.string.hata));
                    Toast.makeText(VakitleriYukleActivity.this, R.string.vakitlerikayitbasarisiz, Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    Animation.AnimationListener yakListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ending the fade-in starts the fade-out; the two listeners form the loop.
            iv2.startAnimation(sondur);
        }
    };
    Animation.AnimationListener sondurListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // animItem cycles 0 to 3 and wraps; since the first frame shown is 01, later fade-ins
            // show 02, 03, 04, 01 and so on.
            if (animItem < 3) {
                animItem++;
            } else {
                animItem = 0;
            }
            if (animItem == 0) {
                iv2.setImageResource(R.drawable.loading_anim_01);
            }
            if (animItem == 1) {
                iv2.setImageResource(R.drawable.loading_anim_02);
            }
            if (animItem == 2) {
                iv2.setImageResource(R.drawable.loading_anim_03);
            }
            if (animItem == 3) {
                iv2.setImageResource(R.drawable.loading_anim_04);
            }

            // Once isAnim is false, the current fade-out is the last one, and the image is hidden.
            if (isAnim) {
                iv2.startAnimation(yak);
            }
            else {
                iv2.setVisibility(View.INVISIBLE);
            }


        }
    };

}
