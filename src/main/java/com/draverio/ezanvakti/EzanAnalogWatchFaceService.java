/*
 * Draws an analog Wear watch face whose rim also shows the day's prayer periods, read from shared
 * preferences. getData loads seven stored times into a FaceGun, which turns each time into an
 * angle on the 12-hour dial. The Engine's onDraw paints the background, ticks, numerals and the
 * hour and minute hands, and only in interactive mode calls drawVakits, which draws a tick and a
 * curved label for each period through the draw* methods and then a rotating overlay bitmap
 * through drawHale. A Handler redraws on each minute boundary while the face is visible and
 * interactive and reloads the data when the weekday changes; a broadcast receiver reloads it when
 * new data is announced. padding, scaledHale and mBoldTickPaint are set in onDraw and read by the
 * outer drawing methods, so those methods depend on being called from onDraw.
 */
package com.draverio.ezanvakti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.text.format.Time;
import android.util.Log;
import android.view.SurfaceHolder;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvaktiproplus.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class EzanAnalogWatchFaceService extends CanvasWatchFaceService {

    /**
     * One day in milliseconds, 86,400,000; drawVakits adds it to the stored imsak time to get the
     * end of the yatsi period on the next morning.
     */
    static final long BIR_GUN =1* 24 * 60 * 60 * 1000;
    private static final String TAG = "AnalogWatchFaceService";
    Time mTime;
    Paint mHourPaint;
    Paint mMinutePaint;
    Paint mSecondPaint;
    Paint mTickPaint;
    Paint mBoldTickPaint;
    Paint mVakitPaint;
    /**
     * Dial inset in pixels, recomputed on every onDraw from the square side (width/6+1, so 54 at
     * 320 px); drawVakits derives the label text size from it, so it must be set before drawVakits
     * runs.
     */
    int padding;
    /**
     * Source bitmap for the overlay drawn by drawHale; onCreate sets it to the same bitmap as the
     * background.
     */
    Bitmap hale;
    /**
     * hale scaled to the square side, rebuilt in onDraw only when the side changes, then rotated
     * by drawHale.
     */
    Bitmap scaledHale;
    /**
     * Today's prayer data and dial angles; null when no stored date was found, in which case
     * drawVakits draws nothing and simdikiVakit returns -1.
     */
    FaceGun bugun;
    /**
     * Inward offset in pixels of the period labels from the rim; the start ticks use two pixels
     * less.
     */
    int circularPadding=22;
    /**
     * Angle in degrees kept clear ahead of the current time: drawVakits skips periods starting
     * more than 360 minus this, so 300° or 600 minutes, after now.
     */
    float kapaticiAcisi=60;
    /**
     * Update rate in milliseconds for interactive mode.
     */
    private static final long INTERACTIVE_UPDATE_RATE_MS = TimeUnit.MINUTES.toMillis(1);

    @Override
    public Engine onCreateEngine() {
        return new Engine();
    }
    /**
     * Pairs a Gun with the start angle of each of its six periods, all measured from the Gun's own
     * date, so a date at midnight gives clock positions; the angles feed both the visibility tests
     * in drawVakits and the rotations in the draw* methods.
     */
    private class FaceGun
    {
        float imsakStart;
        float gunesStart;
        float ogleStart;
        float ikindiStart;
        float aksamStart;
        float yatsiStart;

        Gun gun;

        public Gun getGun() {
            return gun;
        }

        /**
         * Each start angle is minToDegree of the minutes from the stored date to that time; for a
         * date at midnight and imsak at 05:00 that is 300 minutes, 150° minus 90°, so 60°. The
         * angles are computed once here, so later changes to the Gun's dates do not update them.
         */
        public void setGun(Gun gun1) {
            imsakStart=minToDegree(minDiff(gun1.getTarih().getTime(),gun1.getImsak().getTime()));
            gunesStart=minToDegree(minDiff(gun1.getTarih().getTime(),gun1.getGunes().getTime()));
            ogleStart=minToDegree(minDiff(gun1.getTarih().getTime(),gun1.getOgle().getTime()));
            ikindiStart=minToDegree(minDiff(gun1.getTarih().getTime(),gun1.getIkindi().getTime()));
            aksamStart=minToDegree(minDiff(gun1.getTarih().getTime(),gun1.getAksam().getTime()));
            yatsiStart=minToDegree(minDiff(gun1.getTarih().getTime(),gun1.getYatsi().getTime()));
            this.gun = gun1;
        }

        public float getImsakStart() {
            return imsakStart;
        }

        public void setImsakStart(float imsakStart) {
            this.imsakStart = imsakStart;
        }

        public float getGunesStart() {
            return gunesStart;
        }

        public void setGunesStart(float gunesStart) {
            this.gunesStart = gunesStart;
        }

        public float getOgleStart() {
            return ogleStart;
        }

        public void setOgleStart(float ogleStart) {
            this.ogleStart = ogleStart;
        }

        public float getIkindiStart() {
            return ikindiStart;
        }

        public void setIkindiStart(float ikindiStart) {
            this.ikindiStart = ikindiStart;
        }

        public float getAksamStart() {
            return aksamStart;
        }

        public void setAksamStart(float aksamStart) {
            this.aksamStart = aksamStart;
        }

        public float getYatsiStart() {
            return yatsiStart;
        }

        public void setYatsiStart(float yatsiStart) {
            this.yatsiStart = yatsiStart;
        }
    }

    /**
     * Converts minutes since midnight to an angle on the 12-hour dial, measured from the top.
     */
    private  float minToDegree(int min)
    {
        // Half a degree per minute, then a quarter turn back, because the label path starts at the
        // 3 o'clock point: 0 minutes gives -90° (12 o'clock), 360 minutes (06:00) gives 90° (6
        // o'clock), and times past noon go beyond 270° and wrap round the dial again.
        return ((720f*min)/1440f)-90;
    }
    private  float minToDegreeFoHale(int min)
    {
        // Same half-degree-per-minute scale without the -90° shift, matching something that points
        // up at zero; 15:30 is 930 minutes, 465°, which after one full turn lands where 3:30 does.
        return ((720f*min)/1440f);
    }
    private  int minDiff(long baslangicMs,long bitisMs)
    {
        // Truncates toward zero to whole minutes. The result is negative when bitisMs is earlier than
        // baslangicMs.
        return (int) ((bitisMs-baslangicMs)/(1000*60L));
    }

    /**
     * Owns the per-surface lifecycle: it builds the paints, keeps the minute timer and the two
     * broadcast receivers in step with visibility and ambient mode, and draws each frame in
     * onDraw.
     */
    private class Engine extends CanvasWatchFaceService.Engine {
        /**
         * The only message kind the handler handles; it is removed on destroy and before every
         * restart in updateTimer so restarts do not stack pending ticks.
         */
        static final int MSG_UPDATE_TIME = 0;

        /**
         * Set from the device properties; when true, anti-aliasing is switched off for the hands
         * and fine ticks while ambient.
         */
        boolean mLowBitAmbient;

        /**
         * Tracks whether the interruption filter is NONE, so the hand alpha changes only on a real
         * transition.
         */
        boolean mMute;
        Bitmap mBackgroundBitmap;
        /**
         * Background scaled to the square side, cached between frames and rebuilt only when the
         * side changes.
         */
        Bitmap mBackgroundScaledBitmap;
        /**
         * Drives interactive redraws: each tick redraws, reloads the stored data if the weekday of
         * mTime differs from that of the stored date, and schedules the next tick while the timer
         * should run.
         */
        final Handler mUpdateTimeHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case MSG_UPDATE_TIME:
                        if (Log.isLoggable(TAG, Log.VERBOSE)) {
                            Log.v(TAG, "updating time");
                        }
                        invalidate();

                        // Date.getDay and Time.weekDay both count from Sunday as 0, so a mismatch
                        // means a new day has begun; with no data loaded (bugun null) nothing is
                        // reloaded here.
                        if(bugun!=null&&mTime.weekDay!=bugun.getGun().getTarih().getDay())
                        {
                            getData();
                        }
                        if (shouldTimerBeRunning()) {
                            long timeMs = System.currentTimeMillis();
                            // Waits until the next whole minute: at 12,345 ms past a minute the
                            // delay is 60,000 - 12,345 = 47,655 ms, so redraws stay aligned to
                            // minute changes.
                            long delayMs = INTERACTIVE_UPDATE_RATE_MS
                                    - (timeMs % INTERACTIVE_UPDATE_RATE_MS);
                            mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
                        }
                        break;
                }
            }
        };

        /**
         * Resets mTime to the zone named in the broadcast and re-reads the current time;
         * registered only while visible.
         */
        final BroadcastReceiver mTimeZoneReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                mTime.clear(intent.getStringExtra(Intent.EXTRA_TIMEZONE));
                mTime.setToNow();
            }
        };
        /**
         * One flag covers both receivers, which are registered and unregistered together.
         */
        boolean mRegisteredTimeZoneReceiver = false;

        /**
         * Reloads the stored prayer data and redraws when the data broadcast arrives; registered
         * together with the time-zone receiver.
         */
        private final BroadcastReceiver SystemIntentReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context mcontext, Intent mIntent) {
                if (mIntent.getAction().equals("com.draverio.ezanvakti.DATA_GELDI")) {
                    getData();
                    invalidate();
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder holder) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onCreate");
            }
            super.onCreate(holder);

            // The system clock is hidden because this face draws its own hands; cards peek short
            // and their background shows only for interruptive notifications.
            setWatchFaceStyle(new WatchFaceStyle.Builder(EzanAnalogWatchFaceService.this)
                    .setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
                    .setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
                    .setShowSystemUiTime(false)
                    .build());
            // The drawable is cast to BitmapDrawable, so the resource must be a bitmap; the same
            // Bitmap object then serves as both background and overlay source.
            Drawable backgroundDrawable = getResources().getDrawable(R.drawable.bg);
            mBackgroundBitmap = ((BitmapDrawable) backgroundDrawable).getBitmap();
            hale = ((BitmapDrawable) backgroundDrawable).getBitmap();



            // Hour and minute hands share the dial colour and differ only in stroke width.
            mHourPaint = new Paint();
            mHourPaint.setColor(Color.parseColor("#fc5300"));
            mHourPaint.setStrokeWidth(5.f);
            mHourPaint.setAntiAlias(true);
            mHourPaint.setStrokeCap(Paint.Cap.ROUND);

            mMinutePaint = new Paint();
            mMinutePaint.setColor(Color.parseColor("#fc5300"));
            mMinutePaint.setStrokeWidth(3.f);
            mMinutePaint.setAntiAlias(true);
            mMinutePaint.setStrokeCap(Paint.Cap.ROUND);

            mSecondPaint = new Paint();
            mSecondPaint.setColor(Color.RED);
            mSecondPaint.setStrokeWidth(2.f);
            mSecondPaint.setAntiAlias(true);
            mSecondPaint.setStrokeCap(Paint.Cap.ROUND);

            mTickPaint = new Paint();

            // Fine minute ticks: white at alpha 50 of 255.
            mTickPaint.setARGB(50,255,255,255);

            mTickPaint.setStrokeWidth(1.5f);
            mTickPaint.setAntiAlias(true);

            // Used for the hour numerals and the five-minute ticks; its text size is reset from
            // the dial size in every onDraw.
            mBoldTickPaint = new Paint();
            mBoldTickPaint.setARGB(100,255,255,255);
            mBoldTickPaint.setStrokeWidth(4.f);
            mBoldTickPaint.setAntiAlias(true);
            mBoldTickPaint.setTextSize(30);
            Typeface tf = Typeface.createFromAsset(getAssets(),
                    "fonts/DINBRG.TTF");
            mBoldTickPaint.setTypeface(tf);

            // Loads the stored data before the first frame; mTime is created after it, which works
            // because getData never reads mTime.
            getData();
            mTime = new Time();
        }

        @Override
        public void onDestroy() {
            // Drops any pending tick so the handler does not call back into a destroyed engine.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            super.onDestroy();
        }

        @Override
        public void onPropertiesChanged(Bundle properties) {
            super.onPropertiesChanged(properties);
            // Defaults to false when the property is missing.
            mLowBitAmbient = properties.getBoolean(WatchFaceService.PROPERTY_LOW_BIT_AMBIENT, false);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onPropertiesChanged: low-bit ambient = " + mLowBitAmbient);
            }
        }

        @Override
        public void onTimeTick() {
            super.onTimeTick();
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onTimeTick: ambient = " + isInAmbientMode());
            }
            // In ambient mode the handler is stopped, so this per-minute system tick is what keeps
            // the hands current.
            invalidate();
        }

        @Override
        public void onAmbientModeChanged(boolean inAmbientMode) {
            super.onAmbientModeChanged(inAmbientMode);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onAmbientModeChanged: " + inAmbientMode);
            }
            // On low-bit displays anti-aliasing is switched off while ambient and on again when
            // interactive.
            if (mLowBitAmbient) {
                boolean antiAlias = !inAmbientMode;
                mHourPaint.setAntiAlias(antiAlias);
                mMinutePaint.setAntiAlias(antiAlias);
                mSecondPaint.setAntiAlias(antiAlias);
                mTickPaint.setAntiAlias(antiAlias);
            }
            invalidate();
            // The timer runs only in interactive mode, so each mode change has to start or stop
            // it.
            updateTimer();
        }

        @Override
        public void onInterruptionFilterChanged(int interruptionFilter) {
            super.onInterruptionFilterChanged(interruptionFilter);
            // Only the NONE filter counts as mute; the hour and minute hands drop to alpha 100 and
            // return to 255 when it ends.
            boolean inMuteMode = (interruptionFilter == WatchFaceService.INTERRUPTION_FILTER_NONE);
            /* dim display in mute mode */
            if (mMute != inMuteMode) {
                mMute = inMuteMode;
                mHourPaint.setAlpha(inMuteMode ? 100 : 255);
                mMinutePaint.setAlpha(inMuteMode ? 100 : 255);
                invalidate();
            }
        }

        @Override
        public void onDraw(Canvas canvas, Rect bounds) {

            // mTime is refreshed every frame, and the prayer overlay drawn later in this frame
            // also reads it.
            mTime.setToNow();
            // Draw the background.
            canvas.drawColor(Color.TRANSPARENT);

            int width = bounds.width();
            int height = bounds.height();

            // Clamps both sides to the shorter one so the dial is square; for example 320×290
            // becomes 290×290. The centre computed below still uses the real bounds.
            if(width>height)
            {
                width=height;
            }
            if(height>width)
            {
                height=width;
            }

            // Inset and text size scale with the side: at 320 px padding is 54 and the numerals
            // are 26 px.
            padding=(width/6)+1;
            mBoldTickPaint.setTextSize(width/12);

            // Draw the background, scaled to fit.
            if (mBackgroundScaledBitmap == null
                    || mBackgroundScaledBitmap.getWidth() != width
                    || mBackgroundScaledBitmap.getHeight() != height) {
                // Rebuilt only when missing or when the side changed, so scaling is not redone
                // every minute.
                mBackgroundScaledBitmap = Bitmap.createScaledBitmap(mBackgroundBitmap,
                        width, height, true /* filter */);
            }

            if (scaledHale == null
                    || scaledHale.getWidth() != width
                    || scaledHale.getHeight() != height) {
                // scaledHale must exist before drawVakits, which rotates it in drawHale; creating
                // it here guarantees that.
                scaledHale = Bitmap.createScaledBitmap(hale,
                        width, height, true /* filter */);
            }




            canvas.drawBitmap(mBackgroundScaledBitmap, 0, 0, new Paint());

            float innerTickRadius;
            float outerTickRadius;
            float numeralRadius;
            // The centre comes from the full bounds, not the clamped side, so on a non-square
            // surface the dial is centred while the bitmaps are drawn from the top-left corner.
            float centerX = bounds.width() / 2f;
            float centerY = bounds.height() / 2f;
            // 60 positions, 6° apart; every fifth gets a numeral and a bold tick, the rest a fine
            // tick.
            for(int tickIndex = 0; tickIndex <60; tickIndex++)
            {
                if(tickIndex%5==0)
                {
                    // padding*5/6 is integer arithmetic: 54*5/6 = 45, so at 320 px the numerals
                    // sit on a 115 px radius.
                    numeralRadius = centerX  - padding*5/6;

                    // Angle measured clockwise from 12 o'clock; sin gives x and -cos gives y
                    // because screen y grows downward.
                    float numeralRot = (float) (tickIndex * Math.PI * 2 / 60);
                    float numeralX = (float) Math.sin(numeralRot) * numeralRadius;
                    float numeralY = (float) -Math.cos(numeralRot) * numeralRadius;

                    String txt="";
                    // Position 0 is labelled 12; the others are tickIndex/5, so 5 gives 1 and 55
                    // gives 11.
                    if(tickIndex==0)
                    {
                        txt="12";
                    }
                    else
                    {
                        txt=""+(tickIndex/5);
                    }
                    float txtsize=mBoldTickPaint.measureText(txt);
                    // The dial colour is set again for each numeral.
                    mBoldTickPaint.setColor(Color.parseColor("#fc5300"));
                    // The text is shifted left by half its width so it centres on the point, and
                    // 10 px down as a baseline nudge.
                    canvas.drawText(txt,0, txt.length(), centerX + numeralX-(txtsize/2), 10+(centerY + numeralY), mBoldTickPaint);



                    // At 320 px the bold tick runs from radius 133 to 130 and the fine tick from
                    // 133 to 124; both radii follow padding, but the +24 and +18 are fixed pixels.
                    innerTickRadius = centerX  - padding/2;
                    outerTickRadius = centerX  -padding+24;
                    float tickRot = (float) (tickIndex * Math.PI * 2 / 60);
                    float innerX = (float) Math.sin(tickRot) * innerTickRadius;
                    float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                    float outerX = (float) Math.sin(tickRot) * outerTickRadius;
                    float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
                    canvas.drawLine(centerX + innerX, centerY + innerY,
                            centerX + outerX, centerY + outerY, mBoldTickPaint);
                }
                else
                {
                    innerTickRadius = centerX  - padding/2;
                    outerTickRadius = centerX  -padding+18;
                    float tickRot = (float) (tickIndex * Math.PI * 2 / 60);
                    float innerX = (float) Math.sin(tickRot) * innerTickRadius;
                    float innerY = (float) -Math.cos(tickRot) * innerTickRadius;
                    float outerX = (float) Math.sin(tickRot) * outerTickRadius;
                    float outerY = (float) -Math.cos(tickRot) * outerTickRadius;
                    canvas.drawLine(centerX + innerX, centerY + innerY,
                            centerX + outerX, centerY + outerY, mTickPaint);
                }
            }

            // Compute rotations and lengths for the clock hands.
            float secRot = mTime.second / 30f * (float) Math.PI;
            int minutes = mTime.minute;
            // The minute hand turns π every 30 minutes.
            float minRot = minutes / 30f * (float) Math.PI;
            // The hour angle includes the fraction of the hour; hour runs 0–23, and for 15:30 the
            // angle is 15.5/6·π, which lands where 3:30 does after one full turn.
            float hrRot = ((mTime.hour + (minutes / 60f)) / 6f) * (float) Math.PI;

            float secLength = centerX - 30;
            // Hand lengths are fixed pixel offsets from the radius: at a 160 px radius the minute
            // hand is 110 px and the hour hand 70 px.
            float minLength = centerX  - 50;
            float hrLength = centerX  - 90;

            // Draw the hour and minute hands.
                float minX = (float) Math.sin(minRot) * minLength;
                float minY = (float) -Math.cos(minRot) * minLength;
                canvas.drawLine(centerX, centerY,
                        centerX + minX, centerY + minY, mMinutePaint);

                float hrX = (float) Math.sin(hrRot) * hrLength;
                float hrY = (float) -Math.cos(hrRot) * hrLength;
                canvas.drawLine(centerX, centerY,
                        centerX + hrX, centerY + hrY, mHourPaint);

            // Prayer ticks, labels and the overlay appear only in interactive mode.
            if (!isInAmbientMode()) {
                drawVakits(canvas,width,height);
            }




        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "onVisibilityChanged: " + visible);
            }
            // On becoming visible it registers the receivers and re-reads the default zone,
            // because a zone change while hidden was not delivered; when hidden it unregisters
            // them.
            if (visible) {
                registerReceiver();
                    /* Update time zone in case it changed while we weren't visible. */
                mTime.clear(TimeZone.getDefault().getID());
                mTime.setToNow();
            } else {
                unregisterReceiver();

            }
            // Visibility is part of shouldTimerBeRunning, so the timer is re-evaluated on every
            // change.
            updateTimer();
        }

        private void registerReceiver() {
            // Keeps a second call from registering the receivers twice.
            if (mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = true;
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
            EzanAnalogWatchFaceService.this.registerReceiver(mTimeZoneReceiver, filter);


            IntentFilter intentToReceiveFilter = new IntentFilter("com.draverio.ezanvakti.DATA_GELDI");
            EzanAnalogWatchFaceService.this.registerReceiver(SystemIntentReceiver, intentToReceiveFilter);
        }

        private void unregisterReceiver() {
            // Avoids unregistering receivers that are not registered, which the platform rejects
            // with an exception.
            if (!mRegisteredTimeZoneReceiver) {
                return;
            }
            mRegisteredTimeZoneReceiver = false;
            EzanAnalogWatchFaceService.this.unregisterReceiver(mTimeZoneReceiver);
            EzanAnalogWatchFaceService.this.unregisterReceiver(SystemIntentReceiver);
        }

        /**
         * Starts/stops the {@link #mUpdateTimeHandler} timer based on the state of the watch face.
         */
        private void updateTimer() {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "updateTimer");
            }
            // Any pending tick is removed first so a restart never leaves two chains of delayed
            // messages.
            mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
            if (shouldTimerBeRunning()) {
                // Sent without delay, so the first redraw happens at once and the handler then
                // aligns later ticks to minute boundaries.
                mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
            }
        }

        /**
         * Returns whether the {@link #mUpdateTimeHandler} timer should be running. The timer should
         * only run when we're visible and in interactive mode.
         */
        private boolean shouldTimerBeRunning() {
            return isVisible() && !isInAmbientMode();
        }


    }


    /**
     * Rebuilds bugun from the seven stored timestamps, where any missing key reads as 0, and then
     * applies the stored language.
     */
    private void getData()
    {
        SharedPreferences sharedPref = getSharedPreferences("EZAN", Context.MODE_PRIVATE);

        Gun g=new Gun();
        g.getTarih().setTime(sharedPref.getLong("bugun_gun",0));
        g.getImsak().setTime(sharedPref.getLong("bugun_imsak",0));
        g.getGunes().setTime(sharedPref.getLong("bugun_gunes",0));
        g.getOgle().setTime(sharedPref.getLong("bugun_ogle",0));
        g.getIkindi().setTime(sharedPref.getLong("bugun_ikindi",0));
        g.getAksam().setTime(sharedPref.getLong("bugun_aksam",0));
        g.getYatsi().setTime(sharedPref.getLong("bugun_yatsi",0));

        // A stored date of 10,000 ms or less counts as no data, so bugun becomes null and the
        // overlay is skipped rather than drawn from 1970 times.
        if (g.getTarih().getTime() > 10000) {
            bugun=new FaceGun();
            bugun.setGun(g);
        } else {
            bugun = null;
        }
        // Language code, default 1 (Turkish in setLocale), applied each time the data is reloaded.
        int dil=sharedPref.getInt("local",1);
        setLocale(dil);
    }


    /**
     * Returns 1–6 for the period containing the current time by comparing now against the stored
     * times in order, and -1 without data. Before imsak the default 6 stays, so the small hours
     * count as yatsi: 03:00 with imsak at 05:00 gives 6.
     */
    private int simdikiVakit()
    {
        int aktif=6;
        if(bugun==null){
            aktif=-1;
        } else {

            Date simdi = new Date();

            if (simdi.getTime() >= bugun.getGun().getImsak().getTime()) {
                if (simdi.getTime() < bugun.getGun().getGunes().getTime()) {
                    aktif = 1;
                } else if (simdi.getTime() < bugun.getGun().getOgle().getTime()) {
                    aktif = 2;
                } else if (simdi.getTime() < bugun.getGun().getIkindi().getTime()) {
                    aktif = 3;
                } else if (simdi.getTime() < bugun.getGun().getAksam().getTime()) {
                    aktif = 4;
                } else if (simdi.getTime() < bugun.getGun().getYatsi().getTime()) {
                    aktif = 5;
                } else {
                    aktif = 6;
                }
            }

        }
        return aktif;
    }


    /**
     * Draws each period's tick and label when it starts less than 300° ahead of now and has not
     * yet ended, then the overlay bitmap; the white paint is swapped in through mBoldTickPaint,
     * which the draw* methods read.
     */
    private void drawVakits(Canvas canvas,int width,int height)
    {
        if(bugun!=null) {

            // The marks and labels use their own paint through the shared field, which is set
            // back at the end so the numerals in onDraw keep their paint.
            Paint boldTickPaint = mBoldTickPaint;
            if (mVakitPaint == null) {
                mVakitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mVakitPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mVakitPaint.setColor(Color.WHITE);
            }
            mBoldTickPaint = mVakitPaint;
            // Label text size follows the dial: padding 54 gives 20 px.
            mBoldTickPaint.setTextSize(padding/2.7f);



            // Local midnight today; the minutes elapsed since it give the current position on the
            // dial.
            Calendar baz=Calendar.getInstance();
            baz.set(Calendar.HOUR_OF_DAY,0);
            baz.set(Calendar.MINUTE,0);
            baz.set(Calendar.SECOND,0);
            baz.set(Calendar.MILLISECOND,0);


            Date simdi =new Date();


            // gecenA is the current time as an unshifted angle (minutes/2), the ga value the draw*
            // methods compare against.
            float gecenA=minToDegreeFoHale(minDiff(baz.getTime().getTime(), Calendar.getInstance().getTime().getTime()));
            // gereken is now on the shifted scale plus 300°: at 14:00, 840 minutes gives 330 + 300
            // = 630°, so a period is drawn only if its start angle is below 630, that is, it
            // starts before midnight, at most 600 minutes ahead.
            float gereken=minToDegree(minDiff(baz.getTime().getTime(), Calendar.getInstance().getTime().getTime()))+360-kapaticiAcisi;

            // The second test requires the next period's start to be in the future, so finished
            // periods disappear.
            if(bugun.getImsakStart()<gereken&&bugun.getGun().getGunes().getTime()>simdi.getTime()) {
                drawImsak(canvas,false, width,height,gecenA );
            }
            if(bugun.getGunesStart()<gereken&&bugun.getGun().getOgle().getTime()>simdi.getTime()) {
                drawGunes(canvas,false, width,height,gecenA);
            }
            if(bugun.getOgleStart()<gereken&&bugun.getGun().getIkindi().getTime()>simdi.getTime()) {
                drawOgle(canvas,false,  width,height,gecenA);
            }
            if(bugun.getIkindiStart()<gereken&&bugun.getGun().getAksam().getTime()>simdi.getTime()) {
                drawIkindi(canvas, false, width,height,gecenA);
            }
            if(bugun.getAksamStart()<gereken&&bugun.getGun().getYatsi().getTime()>simdi.getTime()) {
                drawAksam(canvas, false, width,height,gecenA);
            }
            // Yatsi ends at the next imsak, taken as today's imsak plus one day.
            if(bugun.getYatsiStart()<gereken&&(bugun.getGun().getImsak().getTime()+BIR_GUN)>simdi.getTime()) {
                drawYatsi(canvas, false, width,height,gecenA);
            }


            // The overlay turns with the hour: it is rotated by the hour-hand angle taken from
            // mTime.
            drawHale(canvas, width,  height,  minToDegreeFoHale(mTime.hour*60+mTime.minute));
            mBoldTickPaint = boldTickPaint;

        }
    }
    /**
     * Rotates the canvas about the dial centre by ga degrees, draws scaledHale at the origin and
     * restores, so later drawing is unrotated.
     */
    private void drawHale(Canvas canvas,int width,int height,float ga)
    {
        canvas.save();

        // width/2 is integer division, so an odd side moves the pivot by half a pixel.
        canvas.rotate(ga, width / 2, height / 2);




        canvas.drawBitmap( scaledHale, 0, 0,new Paint());

        canvas.restore();
    }



    /**
     * Draws the imsak start tick and its curved label on a full circle inscribed in the square;
     * that path starts at 3 o'clock, so rotating the canvas by an angle moves the text start
     * there. With anlik false, as drawVakits passes it, the label is centred between the imsak and
     * gunes starts.
     */
    private void drawImsak(Canvas canvas,boolean anlik,int width,int height,float ga){

        Path mArc = new Path();
        RectF oval = new RectF(0, 0, width, height);

        mArc.addArc(oval, 0, 360);

        canvas.save();


        // ga - 180 below the start angle means the start is less than 180 minutes in the past:
        // with now at 14:00 (ga 420), a start at 13:00 (300 > 240) keeps its tick, and one at
        // 10:30 (225) loses it.
        if(ga- 180 <bugun.getImsakStart())
        {
            canvas.rotate(bugun.getImsakStart(), width / 2, height / 2);
            // The tick is a '|' glyph drawn 2 px outside the label line, at the path's start
            // point.
            canvas.drawTextOnPath("|",mArc, 0, circularPadding-2, mBoldTickPaint);
        }


        float textsize;

        textsize=mBoldTickPaint.measureText(getString(R.string.lblimsak));
        // Restoring and saving again discards the tick's rotation before the label is placed.
        canvas.restore();
        canvas.save();
        if(anlik)
        {
            float aci=minToDegree(minDiff(new Date().getTime(),bugun.getGun().getGunes().getTime()));

            // Arc length on the dial for the remaining angle
            float yaysize=((float)(Math.PI*width/2)*aci) /180;
            // If that arc is shorter than the label, the label is rotated to end exactly at the
            // gunes start; otherwise its start sits half the spare arc before the gunes start.
            if(yaysize<textsize)
            {
                canvas.rotate(bugun.getGunesStart()-sizeToDegree(textsize,width), width / 2, height / 2);



            }
            else
            {
                canvas.rotate(bugun.getGunesStart()-sizeToDegree((yaysize-textsize)/2,width), width / 2, height / 2);
            }
        }
        else
        {
            // Rotating to the midpoint minus half the text's angle centres the label: starts at
            // 60° and 90° and a 50 px label at 320 px (17.9°) give (150 - 17.9)/2 ≈ 66°.
            canvas.rotate(((bugun.getImsakStart()+bugun.getGunesStart())-sizeToDegree(textsize,width)) / 2, width / 2, height / 2);
        }

        // The label follows the same 180-minute rule as the tick but is tested at its own start
        // angle, which lies later, so a label can remain after its tick has gone.
        if(ga- 180< ((bugun.getImsakStart()+bugun.getGunesStart())-sizeToDegree(textsize,width)) / 2)
        {
            // circularPadding moves the text inward from the rim, because the path runs clockwise
            // and positive offsets fall toward the centre.
            canvas.drawTextOnPath(getString(R.string.lblimsak) ,mArc, 0, circularPadding, mBoldTickPaint);

        }

        canvas.restore();



    }
    /**
     * Same layout as drawImsak for the gunes period, with the ogle start as its end.
     */
    private void drawGunes(Canvas canvas,boolean anlik,int width,int height,float ga){

        Path mArc = new Path();
        RectF oval = new RectF(0, 0, width, height);

        mArc.addArc(oval, 0, 360);

        canvas.save();
        if(ga- 180 < bugun.getGunesStart())
        {
            canvas.rotate(bugun.getGunesStart(), width / 2, height / 2);
            canvas.drawTextOnPath("|",mArc, 0, circularPadding-2, mBoldTickPaint);
        }


        float textsize;
        textsize=mBoldTickPaint.measureText(getString(R.string.lblgunes));

        canvas.restore();
        canvas.save();
        if(anlik)
        {
            float aci=minToDegree(minDiff(new Date().getTime(),bugun.getGun().getOgle().getTime()));

            float yaysize=((float)(Math.PI*width/2)*aci) /180;


            if(yaysize<textsize)
            {
                canvas.rotate(bugun.getOgleStart()-sizeToDegree(textsize,width), width / 2, height / 2);

            }
            else
            {
                canvas.rotate(bugun.getOgleStart()-sizeToDegree((yaysize-textsize)/2,width), width / 2, height / 2);
            }
        }
        else
        {
            // Centred between the gunes and ogle starts, shifted back by half the label's angular
            // width.
            canvas.rotate(((bugun.getOgleStart()+bugun.getGunesStart())-sizeToDegree(textsize,width)) / 2, width / 2, height / 2);
        }


        if(ga- 180< ((bugun.getOgleStart()+bugun.getGunesStart())-sizeToDegree(textsize,width)) / 2)
        {
            canvas.drawTextOnPath(getString(R.string.lblgunes) ,mArc, 0, circularPadding, mBoldTickPaint);
        }

        canvas.restore();

    }

    /**
     * Same layout for the ogle period, with the ikindi start as its end.
     */
    private void drawOgle(Canvas canvas,boolean anlik,int width,int height,float ga){

        Path mArc = new Path();
        RectF oval = new RectF(0, 0, width, height);

        mArc.addArc(oval, 0, 360);

        canvas.save();
        if(ga- 180 < bugun.getOgleStart())
        {
            canvas.rotate(bugun.getOgleStart(), width / 2, height / 2);
            canvas.drawTextOnPath("|",mArc, 0, circularPadding-2, mBoldTickPaint);
        }


        float textsize;

        textsize=mBoldTickPaint.measureText(getString(R.string.lblogle));

        canvas.restore();
        canvas.save();
        if(anlik)
        {
            float aci=minToDegree(minDiff(new Date().getTime(),bugun.getGun().getIkindi().getTime()));

            float yaysize=((float)(Math.PI*width/2)*aci) /180;


            if(yaysize<textsize)
            {
                canvas.rotate(bugun.getIkindiStart()-sizeToDegree(textsize,width), width / 2, height / 2);
            }
            else
            {
                canvas.rotate(bugun.getIkindiStart()-sizeToDegree((yaysize-textsize)/2,width), width / 2, height / 2);
            }
        }
        else
        {
            canvas.rotate(((bugun.getIkindiStart()+bugun.getOgleStart())-sizeToDegree(textsize,width)) / 2, width / 2, height / 2);
        }


        if(ga- 180< ((bugun.getIkindiStart()+bugun.getOgleStart())-sizeToDegree(textsize,width)) / 2)
        {
            canvas.drawTextOnPath(getString(R.string.lblogle) ,mArc, 0, circularPadding, mBoldTickPaint);
        }

        canvas.restore();

    }

    // Converts an arc length on the dial to degrees
    private float sizeToDegree(float size,int width)
    {
        // Degrees for an arc length on a circle of diameter `width`. For example, 50 px at width
        // 320 is 50·360 / 1005.3 ≈ 17.9°.
        return (float) ((size*360)/(Math.PI*width));
    }


    /**
     * Same layout for the ikindi period, with the aksam start as its end.
     */
    private void drawIkindi(Canvas canvas,boolean anlik,int width,int height,float ga){

        Path mArc = new Path();
        RectF oval = new RectF(0, 0, width, height);

        mArc.addArc(oval, 0, 360);
        canvas.save();


        if(ga- 180< bugun.getIkindiStart())
        {
            canvas.rotate(bugun.getIkindiStart(), width / 2, height / 2);
            canvas.drawTextOnPath("|",mArc, 0, circularPadding-2, mBoldTickPaint);
        }



        float textsize;

        textsize=mBoldTickPaint.measureText(getString(R.string.lblikindi));

        canvas.restore();
        canvas.save();
        if(anlik)
        {
            float aci=minToDegree(minDiff(new Date().getTime(),bugun.getGun().getAksam().getTime()));

            float yaysize=((float)(Math.PI*width/2)*aci) /180;


            if(yaysize<textsize)
            {
                canvas.rotate(bugun.getAksamStart()-sizeToDegree(textsize,width), width / 2, height / 2);
            }
            else
            {
                canvas.rotate(bugun.getAksamStart()-sizeToDegree((yaysize-textsize)/2,width), width / 2, height / 2);
            }
        }
        else
        {
            canvas.rotate(((bugun.getAksamStart()+bugun.getIkindiStart())-sizeToDegree(textsize,width)) / 2, width / 2, height / 2);
        }
        if(ga- 180< ((bugun.getAksamStart()+bugun.getIkindiStart())-sizeToDegree(textsize,width)) / 2)
        {
            canvas.drawTextOnPath(getString(R.string.lblikindi) ,mArc, 0, circularPadding, mBoldTickPaint);
        }

        canvas.restore();

    }


    /**
     * Same layout for the aksam period, with the yatsi start as its end.
     */
    private void drawAksam(Canvas canvas,boolean anlik,int width,int height,float ga){

        Path mArc = new Path();
        RectF oval = new RectF(0, 0, width, height);

        mArc.addArc(oval, 0, 360);
        canvas.save();



        if(ga- 180< bugun.getAksamStart())
        {
            canvas.rotate(bugun.getAksamStart(), width / 2, height / 2);
            canvas.drawTextOnPath("|",mArc, 0, circularPadding-2, mBoldTickPaint);
        }


        float textsize;

        textsize=mBoldTickPaint.measureText(getString(R.string.lblaksam));

        canvas.restore();
        canvas.save();
        if(anlik)
        {
            float aci=minToDegree(minDiff(new Date().getTime(),bugun.getGun().getYatsi().getTime()));

            float yaysize=((float)(Math.PI*width/2)*aci) /180;


            if(yaysize<textsize)
            {
                canvas.rotate(bugun.getYatsiStart()-sizeToDegree(textsize,width), width / 2, height / 2);
            }
            else
            {
                canvas.rotate(bugun.getYatsiStart()-sizeToDegree((yaysize-textsize)/2,width), width / 2, height / 2);
            }
        }
        else
        {
            canvas.rotate(((bugun.getYatsiStart()+bugun.getAksamStart())-sizeToDegree(textsize,width)) / 2, width / 2, height / 2);
        }
        if(ga- 180< ((bugun.getYatsiStart()+bugun.getAksamStart())-sizeToDegree(textsize,width)) / 2)
        {
            canvas.drawTextOnPath(getString(R.string.lblaksam) ,mArc, 0, circularPadding, mBoldTickPaint);
        }

        canvas.restore();

    }

    /**
     * Same layout for the yatsi period, whose end is the next morning's imsak.
     */
    private void drawYatsi(Canvas canvas,boolean anlik,int width,int height,float ga){

        Path mArc = new Path();
        RectF oval = new RectF(0, 0, width, height);

        mArc.addArc(oval, 0, 360);
        canvas.save();


        if(ga- 180< bugun.getYatsiStart())
        {
            canvas.rotate(bugun.getYatsiStart(), width / 2, height / 2);
            canvas.drawTextOnPath("|",mArc, 0, circularPadding-2, mBoldTickPaint);
        }



        float textsize;

        textsize=mBoldTickPaint.measureText(getString(R.string.lblyatsi));

        canvas.restore();
        canvas.save();
        if(anlik)
        {
            float aci=minToDegree(minDiff(new Date().getTime(),bugun.getGun().getImsak().getTime()));

            float yaysize=((float)(Math.PI*width/2)*aci) /180;


            if(yaysize<textsize)
            {
                canvas.rotate(bugun.getImsakStart()-sizeToDegree(textsize,width), width / 2, height / 2);
            }
            else
            {
                canvas.rotate(bugun.getImsakStart()-sizeToDegree((yaysize-textsize)/2,width), width / 2, height / 2);
            }
        }
        else
        {
            // 720° is one day (1440 minutes) on this scale, added because imsak's angle is for the
            // morning of the stored date: yatsi at 21:00 (540°) and imsak at 05:00 (60°) give (720
            // + 540 + 60)/2 = 660°, i.e. 01:00, before the half-text shift.
            canvas.rotate(((720+ bugun.getYatsiStart()+bugun.getImsakStart())-sizeToDegree(textsize,width)) / 2, width / 2, height / 2);
        }
        if(ga- 180< ((720+bugun.getYatsiStart()+bugun.getImsakStart())-sizeToDegree(textsize,width)) / 2)
        {
            canvas.drawTextOnPath(getString(R.string.lblyatsi) ,mArc, 0, circularPadding, mBoldTickPaint);
        }

        canvas.restore();

    }
    /**
     * Maps the stored code to a language (1 Turkish, 2 English, 3 German, anything else above 0
     * English; 0 or less changes nothing), sets it as the process default and pushes it into the
     * resources, so getString returns the period labels in that language.
     */
    private void setLocale(int bolge1) {
        if(bolge1 >0) {
            Locale myLocale;
            switch (bolge1) {
                case 1:
                    myLocale = new Locale("tr");
                    break;
                case 2:
                    myLocale = new Locale("en");
                    break;
                case 3:
                    myLocale = new Locale("de");
                    break;
                default:
                    myLocale = new Locale("en");
                    break;
            }

            Locale.setDefault(myLocale);

            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }
}
