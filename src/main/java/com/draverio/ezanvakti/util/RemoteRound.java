/*
 * Draws a square, round clock view and keeps helpers for a ring of daily prayer-time labels.
 * onLayout fixes the side length, and onDraw paints the background oval, 60 ticks with hour
 * numerals, the hour and minute hands, and a needle bitmap turned with the minutes. setGun turns a
 * Gun's times into dial angles held in a FaceGun. drawVakits reads that FaceGun, plus mTime and
 * padding set by onDraw, to place labels on a circular path through the drawImsak…drawYatsi
 * methods. These methods share mBoldTickPaint, so drawVakits replaces the paint onDraw later uses
 * for numerals.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.View;

import com.draverio.ezanvaktiproplus.R;

import java.util.Calendar;
import java.util.Date;

public class RemoteRound extends View {
	Paint mHourPaint;
	Paint mMinutePaint;
	Paint mTickPaint;
	GradientDrawable mBackgroundBitmap;
	Bitmap mBackgroundScaledBitmap;
	Paint mBoldTickPaint;
	Time mTime;
	float mPad = 0;
	Bitmap hale;
	Bitmap scaledHale;
	/**
	 * Pixel offset passed as vOffset to drawTextOnPath; labels use it as is and separators use it
	 * minus 2.
	 */
	int circularPadding = 22;
	/**
	 * Degrees subtracted in drawVakits when computing gecenAci; with the +360 there, the net shift
	 * from minToDegree is +300.
	 */
	float kapaticiAcisi = 60;
	/**
	 * Milliseconds in 24 hours (24*60*60*1000), added to imsak so yatsi stays current past
	 * midnight.
	 */
	final static long BIR_GUN = 86400000;
	float en;
	float boy;
	Bitmap bitmapYelkovan;
	int padding;
	RectF rectf;
	int dpi;
	int sir;
	float fontsize;
	FaceGun bugun;

	public RemoteRound(Context context) {
		super(context);
		init();
	}

	public RemoteRound(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private int startHour = 0;
	private int offsetMin = 0;
	private boolean isArabic = false;
	private boolean isDetailed = false;
	boolean isSetted = false;

	/**
	 * Loads the oval background and the needle bitmap from resources and sets up four paints: two
	 * round-capped hand paints in the same color (15 and 8 px), a thin opaque white tick paint and
	 * a translucent bold tick paint whose text size onDraw overwrites.
	 */
	private void init() {

		mBackgroundBitmap = (GradientDrawable) getContext().getResources()
				.getDrawable(R.drawable.oval);

		mHourPaint = new Paint();
		mHourPaint.setColor(Color.parseColor("#fc5300"));
		mHourPaint.setStrokeWidth(15f);
		mHourPaint.setAntiAlias(true);
		mHourPaint.setStrokeCap(Paint.Cap.ROUND);

		mMinutePaint = new Paint();
		mMinutePaint.setColor(Color.parseColor("#fc5300"));
		mMinutePaint.setStrokeWidth(8f);
		mMinutePaint.setAntiAlias(true);
		mMinutePaint.setStrokeCap(Paint.Cap.ROUND);

		mTickPaint = new Paint();
		mTickPaint.setARGB(255, 255, 255, 255);
		mTickPaint.setStrokeWidth(1.5f);
		mTickPaint.setAntiAlias(true);

		mBoldTickPaint = new Paint();
		mBoldTickPaint.setARGB(100, 255, 255, 255);
		mBoldTickPaint.setStrokeWidth(4f);
		mBoldTickPaint.setAntiAlias(true);

		mBoldTickPaint.setTextSize(30);

		bitmapYelkovan = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.pusulaigne)).getBitmap();
	};

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Height is ignored and set equal to width, so the dial is always laid out as a square
		// whose side is the view width.
		en = right - left;
		boy = en;
	};

	@Override
	protected void onDraw(Canvas canvas) {
		// A fresh Time per frame gives the current wall-clock time; drawVakits later reads this
		// same field.
		mTime = new Time();
		mTime.setToNow();
		canvas.drawColor(Color.TRANSPARENT);

		float minutes;

		int newWidth = (int) en;
		int newHeight = (int) boy;

		// Keeps the smaller side in both values; with en and boy equal this leaves them unchanged.
		if (newWidth > newHeight) {
			newWidth = newHeight;
		}

		if (newHeight > newWidth) {
			newHeight = newWidth;
		}

		// All ring radii scale from the width: for a 600 px view padding is 120 and the numeral
		// text size is 50.
		padding = newWidth / 5;
		mBoldTickPaint.setTextSize(newWidth / 12);

		mBackgroundBitmap.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		mBackgroundBitmap.draw(canvas);

		float cx = newWidth / 2f;
		float cy = newHeight / 2f;

		// Stretches the needle to the full dial height while keeping its own width; it is rebuilt
		// every frame.
		Bitmap sbitmapYelkovan = Bitmap.createScaledBitmap(bitmapYelkovan,
				bitmapYelkovan.getWidth(), newHeight, true);

		// i counts minute positions; angle i*2π/60 with x = sin and y = -cos puts i = 0 at the top
		// and moves clockwise, since screen y grows downward.
		for (int i = 0; i < 60; i++) {
			float tickRotation;
			if (i % 5 == 0) {

				// Numerals sit on radius cx - 1.5*padding, for 600 px 300 - 180 = 120, inside the
				// tick ring.
				float xx = cx - padding * (3) / 2;

				tickRotation = (float) (i * Math.PI * 2 / 60);
				float destX = (float) Math.sin(tickRotation) * xx;
				float destY = (float) -Math.cos(tickRotation) * xx;

				String saatYazisi = "";
				// Position 0 is labelled 12; others show i/5, so i = 15 gives "3".
				if (i == 0) {
					saatYazisi = "12";
				} else {
					saatYazisi = i / 5 + "";
				}
				float size = mBoldTickPaint.measureText(saatYazisi);
				mBoldTickPaint.setColor(Color.parseColor("#fc5300"));

				// Shifting x back by half the text width and y down by half the text size centers
				// the numeral on its point.
				canvas.drawText(saatYazisi, 0, saatYazisi.length(), cx + destX - size / 2, cy
						+ destY + mBoldTickPaint.getTextSize() / 2,
						mBoldTickPaint);

				// Hour ticks run from radius cx - padding/2 - height/30 to cx - padding/2 +
				// height/50; for 600 px that is 220 to 252, longer inward than the minute ticks.
				// These are integer divisions.
				xx = cx - padding / 2 - newHeight / 30;
				float yy = cx - padding / 2 + newHeight / 50;
				float ysx, ysy, yex, yey;

				tickRotation = (float) (i * Math.PI * 2 / 60);
				ysx = (float) Math.sin(tickRotation) * xx;
				ysy = (float) -Math.cos(tickRotation) * xx;

				yex = (float) Math.sin(tickRotation) * yy;
				yey = (float) -Math.cos(tickRotation) * yy;

				canvas.drawLine(cx + ysx, cy + ysy, cx + yex, cy + yey,
						mBoldTickPaint);
			} else {
				// Minute ticks start at cx - padding/2 (240 for 600 px) and end at the same outer
				// radius, 252.
				float xx = cx - padding / 2;
				float yy = cx - padding / 2 + newHeight / 50;
				float ysx, ysy, yex, yey;

				tickRotation = (float) (i * Math.PI * 2 / 60);
				ysx = (float) Math.sin(tickRotation) * xx;
				ysy = (float) -Math.cos(tickRotation) * xx;

				yex = (float) Math.sin(tickRotation) * yy;
				yey = (float) -Math.cos(tickRotation) * yy;

				canvas.drawLine(cx + ysx, cy + ysy, cx + yex, cy + yey,
						mTickPaint);
			}
		}
		minutes = mTime.minute;

		// Minute hand angle is minutes*6 degrees in radians; hour angle adds the minute fraction,
		// so 3:30 gives 3.5/6·π, 105 degrees. Hours 12–23 wrap through sin/cos: 13 gives 390
		// degrees, the same as 1.
		float mRot = (minutes / 30) * (float) Math.PI;
		float hrRot = ((mTime.hour + (minutes / 60)) / 6) * (float) Math.PI;

		// Minute hand is 0.4 of the width and hour hand about 0.357 (600 px: 240 and about 214).
		float yelkovanBoyu = ((en) / 2) - (en / 10);
		float akrepBoyu = (en / 2) - (en / 7);

		float mdestX = (float) Math.sin(mRot) * yelkovanBoyu;
		float mdestY = (float) -Math.cos(mRot) * yelkovanBoyu;

		canvas.drawLine(cx, cy, cx + mdestX, cy + mdestY, mMinutePaint);

		float hdestX = (float) Math.sin(hrRot) * akrepBoyu;
		float hdestY = (float) -Math.cos(hrRot) * akrepBoyu;

		canvas.drawLine(cx, cy, cx + hdestX, cy + hdestY, mHourPaint);

		// Turns the needle bitmap by minutes*6 degrees about the center; save/restore keeps the
		// rotation off later drawing.
		canvas.save();
		canvas.rotate(minutes / 60 * 360, cx, cy);

		canvas.drawBitmap(sbitmapYelkovan, cx - bitmapYelkovan.getWidth() / 2,
				0, new Paint());
		canvas.restore();

	}

	/**
	 * Converts minutes to dial degrees at half a degree per minute, so a day spans 720 degrees
	 * (two turns). The -90 puts 0 minutes at the top, as the circular path starts at the 3 o'clock
	 * side; 720 minutes gives 360 - 90 = 270.
	 */
	private float minToDegree(int min) {
		return (min * 720f / 1440f) - 90;

	}

	/**
	 * Same half-degree-per-minute scale without the -90 shift; 600 minutes gives 300.
	 */
	private float minToDegreeFoHale(int min) {
		return (min * 720f / 1440f);
	}

	/**
	 * Whole minutes from t1 to t2, truncated toward zero, so 90,000 ms gives 1 and t2 earlier than
	 * t1 gives a negative count.
	 */
	private int minDiff(long t1, long t2) {
		long diff = t2 - t1;
		return (int) (diff / ((long) 1000 * 60));
	}

	/**
	 * Turns an arc length into degrees on a circle of diameter with (circumference π·with); 50 px
	 * on a 500 px dial is about 11.46 degrees.
	 */
	private float sizeToDegree(float size, int with) {
		return (360 * size / ((float) Math.PI * (with)));
	}

	/**
	 * Dates at or below 10,000 ms since the epoch clear bugun, which makes drawVakits draw nothing
	 * and simdikiVakit return -1.
	 */
	public void setGun(Gun day) {
		if (day.getTarih().getTime() > 10000) {
			bugun = new FaceGun();
			bugun.setGun(day);
		} else {
			bugun = null;
		}

	}

	/**
	 * Returns 1 to 5 for the interval from imsak to yatsi the current time falls in, 6 from yatsi
	 * onward and also before imsak, and -1 when no day is set. For example a time between ogle and
	 * ikindi gives 3.
	 */
	private int simdikiVakit() {
		int vakitSirasi = -1;
		if (bugun != null) {
			Date today = new Date();
			if (today.getTime() >= bugun.getGun().getImsak().getTime()) {
				if (today.getTime() < bugun.getGun().getGunes().getTime()) {
					vakitSirasi = 1;
				} else if (today.getTime() < bugun.getGun().getOgle().getTime()) {
					vakitSirasi = 2;
				} else if (today.getTime() < bugun.getGun().getIkindi()
						.getTime()) {
					vakitSirasi = 3;

				} else if (today.getTime() < bugun.getGun().getAksam()
						.getTime()) {
					vakitSirasi = 4;
				} else if (today.getTime() < bugun.getGun().getYatsi()
						.getTime()) {
					vakitSirasi = 5;
				} else
					vakitSirasi = 6;
			} else
				vakitSirasi = 6;
		}
		return vakitSirasi;
	}

	/**
	 * Depends on onDraw having run first, because it uses padding and mTime. The newly built white
	 * paint becomes the shared mBoldTickPaint, so onDraw's numerals use it afterward.
	 */
	private void drawVakits(Canvas canvas, int fw, int fh) {
		if (bugun != null) {
			mBoldTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mBoldTickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			mBoldTickPaint.setColor(Color.WHITE);
			mBoldTickPaint.setTextSize(padding / 2.7f);

			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);

			Date today = new Date();

			// Both angles come from the minutes since local midnight; at 10:00 (600 minutes)
			// haleGecenAci is 300 and gecenAci is 300 - 90 + 360 - 60 = 510.
			float haleGecenAci = minToDegreeFoHale(minDiff(c.getTime()
					.getTime(), Calendar.getInstance().getTime().getTime()));
			float gecenAci = minToDegree(minDiff(c.getTime().getTime(),
					Calendar.getInstance().getTime().getTime()))
					+ 360
					- kapaticiAcisi;

			// Each label is drawn when its start angle is below gecenAci and the following prayer
			// time is still ahead of now.
			if (bugun.getImsakStart() < gecenAci
					&& bugun.getGun().getGunes().getTime() > today.getTime()) {
				drawImsak(canvas, false, fw, fh, haleGecenAci);
			}

			if (bugun.getGunesStart() < gecenAci
					&& bugun.getGun().getOgle().getTime() > today.getTime()) {
				drawGunes(canvas, false, fw, fh, haleGecenAci);
			}

			if (bugun.getOgleStart() < gecenAci
					&& bugun.getGun().getIkindi().getTime() > today.getTime()) {
				drawOgle(canvas, false, fw, fh, haleGecenAci);
			}

			if (bugun.getIkindiStart() < gecenAci
					&& bugun.getGun().getAksam().getTime() > today.getTime()) {
				drawIkindi(canvas, false, fw, fh, haleGecenAci);
			}

			if (bugun.getAksamStart() < gecenAci
					&& bugun.getGun().getYatsi().getTime() > today.getTime()) {
				drawAksam(canvas, false, fw, fh, haleGecenAci);
			}

			// Yatsi runs until the next day's imsak, which is this day's imsak plus BIR_GUN.
			if (bugun.getYatsiStart() < gecenAci
					&& bugun.getGun().getImsak().getTime() + BIR_GUN > today
							.getTime()) {
				drawYatsi(canvas, false, fw, fh, haleGecenAci);
			}
			drawHale(canvas, fw, fh, minToDegreeFoHale(mTime.hour * 60
					+ mTime.minute));

		}
	}

	/**
	 * Rotation is about the center given by integer halves of fw and fh.
	 */
	private void drawHale(Canvas canvas, int fw, int fh, float degree) {

		canvas.save();
		canvas.rotate(degree, fw / 2, fh / 2);
		canvas.drawBitmap(scaledHale, 0, 0, new Paint());
		canvas.restore();
	}

	/**
	 * The six draw methods share one pattern: a full circle path over the fw by fh box, a "|"
	 * marker at the period's start angle, then the label text rotated into its slot. For imsak the
	 * marker test is gecenAci - 180 > imsakStart; the other five use <.
	 */
	private void drawImsak(Canvas canvas, boolean who, int fw, int fh,
			float gecenAci) {
		Path mArc;
		RectF oval = new RectF();
		mArc = new Path();
		oval.left = 0;
		oval.top = 0;
		oval.right = fw;
		oval.bottom = fh;
		mArc.addArc(oval, 0, 360);

		float textsize;
		canvas.save();
		if (gecenAci - 180 > bugun.getImsakStart()) {
			canvas.rotate(bugun.getImsakStart(), fw / 2, fh / 2);
			// A positive vOffset on this clockwise path moves glyphs toward the center, so markers
			// and labels sit just inside the rim.
			canvas.drawTextOnPath("|", mArc, 0f, circularPadding - 2,
					mBoldTickPaint);

		}

		textsize = mBoldTickPaint.measureText(getContext().getString(
				R.string.lblimsak));
		canvas.restore();

		canvas.save();
		// With who true, the slot is based on the time left until the next prayer: wamt is that
		// span as an arc length on radius fw/2. If the text is longer, it is placed to end at the
		// next start; otherwise it is moved back from the next start by half the leftover length.
		if (who) {
			float currentTimeDegree = minToDegree(minDiff(new Date().getTime(),
					bugun.getGun().getGunes().getTime()));
			float wamt = (float) Math.PI * (float) fw / 2
					* currentTimeDegree / 180;
			if (wamt < textsize) {
				canvas.rotate(bugun.getGunesStart()
						- sizeToDegree(textsize, fw), fw / 2, fh / 2);
			} else {

				canvas.rotate(bugun.getGunesStart()
						- sizeToDegree((wamt - textsize) / 2, fw), fw / 2,
						fh / 2);
			}
		} else {
			// Starting the text at (start + next - width)/2 centers it on the slot midpoint:
			// starts 60 and 150 with a 20 degree label begin at 95 and center on 105.
			canvas.rotate((bugun.getGunesStart() + bugun.getImsakStart() - sizeToDegree(
					textsize, fw)) / 2, fw / 2, fh / 2);
		}

		// The label is drawn only while gecenAci - 180 is still below the angle where its text
		// begins.
		if (gecenAci - 180 < (bugun.getGunesStart() + bugun.getImsakStart() - sizeToDegree(
				textsize, fw)) / 2)
			canvas.drawTextOnPath(
					getContext().getString(R.string.lblimsak), mArc, 0f,
					circularPadding, mBoldTickPaint);
		canvas.restore();
	}

	private void drawGunes(Canvas canvas, boolean who, int fw, int fh,
			float gecenAci) {
		Path mArc;
		RectF oval = new RectF();
		mArc = new Path();
		oval.left = 0;
		oval.top = 0;
		oval.right = fw;
		oval.bottom = fh;
		mArc.addArc(oval, 0, 360);

		float textsize;
		canvas.save();
		if (gecenAci - 180 < bugun.getGunesStart()) {
			canvas.rotate(bugun.getGunesStart(), fw / 2, fh / 2);
			canvas.drawTextOnPath("|", mArc, 0f, circularPadding - 2,
					mBoldTickPaint);

		}

		textsize = mBoldTickPaint.measureText(getContext().getString(
				R.string.lblgunes));
		canvas.restore();

		canvas.save();
		if (who) {
			float currentTimeDegree = minToDegree(minDiff(new Date().getTime(),
					bugun.getGun().getOgle().getTime()));
			float wamt = (float) Math.PI * (float) fw / 2
					* currentTimeDegree / 180;
			if (wamt < textsize) {
				canvas.rotate(bugun.getOgleStart() - sizeToDegree(textsize, fw),
						fw / 2, fh / 2);
			} else {

				canvas.rotate(
						bugun.getOgleStart()
								- sizeToDegree((wamt - textsize) / 2, fw),
						fw / 2, fh / 2);
			}
		} else {
			canvas.rotate((bugun.getOgleStart() + bugun.getGunesStart() - sizeToDegree(
					textsize, fw)) / 2, fw / 2, fh / 2);
		}

		if (gecenAci - 180 < (bugun.getOgleStart() + bugun.getGunesStart() - sizeToDegree(
				textsize, fw)) / 2)
			canvas.drawTextOnPath(
					getContext().getString(R.string.lblgunes), mArc, 0f,
					circularPadding, mBoldTickPaint);
		canvas.restore();
	}

	private void drawOgle(Canvas canvas, boolean who, int fw, int fh,
			float gecenAci) {
		Path mArc;
		RectF oval = new RectF();
		mArc = new Path();
		oval.left = 0;
		oval.top = 0;
		oval.right = fw;
		oval.bottom = fh;
		mArc.addArc(oval, 0, 360);

		float textsize;
		canvas.save();
		if (gecenAci - 180 < bugun.getOgleStart()) {
			canvas.rotate(bugun.getOgleStart(), fw / 2, fh / 2);
			canvas.drawTextOnPath("|", mArc, 0f, circularPadding - 2,
					mBoldTickPaint);

		}

		textsize = mBoldTickPaint.measureText(getContext().getString(
				R.string.lblogle));
		canvas.restore();

		canvas.save();
		if (who) {
			float currentTimeDegree = minToDegree(minDiff(new Date().getTime(),
					bugun.getGun().getIkindi().getTime()));
			float wamt = (float) Math.PI * (float) fw / 2
					* currentTimeDegree / 180;
			if (wamt < textsize) {
				canvas.rotate(bugun.getIkindiStart()
						- sizeToDegree(textsize, fw), fw / 2, fh / 2);
			} else {

				canvas.rotate(bugun.getIkindiStart()
						- sizeToDegree((wamt - textsize) / 2, fw), fw / 2,
						fh / 2);
			}
		} else {
			canvas.rotate((bugun.getIkindiStart() + bugun.getOgleStart() - sizeToDegree(
					textsize, fw)) / 2, fw / 2, fh / 2);
		}

		if (gecenAci - 180 < (bugun.getIkindiStart() + bugun.getOgleStart() - sizeToDegree(
				textsize, fw)) / 2)
			canvas.drawTextOnPath(
					getContext().getString(R.string.lblogle), mArc, 0f,
					circularPadding, mBoldTickPaint);
		canvas.restore();
	}

	private void drawIkindi(Canvas canvas, boolean who, int fw, int fh,
			float gecenAci) {
		Path mArc;
		RectF oval = new RectF();
		mArc = new Path();
		oval.left = 0;
		oval.top = 0;
		oval.right = fw;
		oval.bottom = fh;
		mArc.addArc(oval, 0, 360);

		float textsize;
		canvas.save();
		if (gecenAci - 180 < bugun.getIkindiStart()) {
			canvas.rotate(bugun.getIkindiStart(), fw / 2, fh / 2);
			canvas.drawTextOnPath("|", mArc, 0f, circularPadding - 2,
					mBoldTickPaint);

		}

		textsize = mBoldTickPaint.measureText(getContext().getString(
				R.string.lblikindi));
		canvas.restore();

		canvas.save();
		if (who) {
			float currentTimeDegree = minToDegree(minDiff(new Date().getTime(),
					bugun.getGun().getAksam().getTime()));
			float wamt = (float) Math.PI * (float) fw / 2
					* currentTimeDegree / 180;
			if (wamt < textsize) {
				canvas.rotate(bugun.getAksamStart()
						- sizeToDegree(textsize, fw), fw / 2, fh / 2);
			} else {

				canvas.rotate(bugun.getAksamStart()
						- sizeToDegree((wamt - textsize) / 2, fw), fw / 2,
						fh / 2);
			}
		} else {
			canvas.rotate((bugun.getAksamStart() + bugun.getIkindiStart() - sizeToDegree(
					textsize, fw)) / 2, fw / 2, fh / 2);
		}

		if (gecenAci - 180 < (bugun.getAksamStart() + bugun.getIkindiStart() - sizeToDegree(
				textsize, fw)) / 2)
			canvas.drawTextOnPath(
					getContext().getString(R.string.lblikindi), mArc, 0f,
					circularPadding, mBoldTickPaint);
		canvas.restore();
	}

	private void drawAksam(Canvas canvas, boolean who, int fw, int fh,
			float gecenAci) {
		Path mArc;
		RectF oval = new RectF();
		mArc = new Path();
		oval.left = 0;
		oval.top = 0;
		oval.right = fw;
		oval.bottom = fh;
		mArc.addArc(oval, 0, 360);

		float textsize;
		canvas.save();
		if (gecenAci - 180 < bugun.getAksamStart()) {
			canvas.rotate(bugun.getAksamStart(), fw / 2, fh / 2);
			canvas.drawTextOnPath("|", mArc, 0f, circularPadding - 2,
					mBoldTickPaint);

		}

		textsize = mBoldTickPaint.measureText(getContext().getString(
				R.string.lblaksam));
		canvas.restore();

		canvas.save();
		if (who) {
			float currentTimeDegree = minToDegree(minDiff(new Date().getTime(),
					bugun.getGun().getYatsi().getTime()));
			float wamt = (float) Math.PI * (float) fw / 2
					* currentTimeDegree / 180;
			if (wamt < textsize) {
				canvas.rotate(
						bugun.getYatsiStart() - sizeToDegree(textsize, fw),
						fw / 2, fh / 2);
			} else {

				canvas.rotate(bugun.getYatsiStart()
						- sizeToDegree((wamt - textsize) / 2, fw), fw / 2,
						fh / 2);
			}
		} else {
			canvas.rotate(
					(bugun.getYatsiStart() + bugun.getAksamStart() - sizeToDegree(
							textsize, fw)) / 2, fw / 2, fh / 2);
		}

		if (gecenAci - 180 < (bugun.getYatsiStart() + bugun.getAksamStart() - sizeToDegree(
				textsize, fw)) / 2)
			canvas.drawTextOnPath(
					getContext().getString(R.string.lblaksam), mArc, 0f,
					circularPadding, mBoldTickPaint);
		canvas.restore();
	}

	private void drawYatsi(Canvas canvas, boolean who, int fw, int fh,
			float gecenAci) {
		Path mArc;
		RectF oval = new RectF();
		mArc = new Path();
		oval.left = 0;
		oval.top = 0;
		oval.right = fw;
		oval.bottom = fh;
		mArc.addArc(oval, 0, 360);

		float textsize;
		canvas.save();
		if (gecenAci - 180 < bugun.getYatsiStart()) {
			canvas.rotate(bugun.getYatsiStart(), fw / 2, fh / 2);
			canvas.drawTextOnPath("|", mArc, 0f, circularPadding - 2,
					mBoldTickPaint);

		}

		textsize = mBoldTickPaint.measureText(getContext().getString(
				R.string.lblyatsi));
		canvas.restore();

		canvas.save();
		if (who) {
			float currentTimeDegree = minToDegree(minDiff(new Date().getTime(),
					bugun.getGun().getImsak().getTime()));
			float wamt = (float) Math.PI * (float) fw / 2
					* currentTimeDegree / 180;
			if (wamt < textsize) {
				canvas.rotate(bugun.getImsakStart()
						- sizeToDegree(textsize, fw), fw / 2, fh / 2);
			} else {

				canvas.rotate(bugun.getImsakStart()
						- sizeToDegree((wamt - textsize) / 2, fw), fw / 2,
						fh / 2);
			}
		} else {
			// Yatsi's slot crosses midnight, so the next day's imsak is taken as imsakStart + 720
			// (two turns later), and gecenAci is moved by 720 in the test below.
			canvas.rotate(
					(720 + bugun.getYatsiStart() + bugun.getImsakStart() - sizeToDegree(
							textsize, fw)) / 2, fw / 2, fh / 2);
		}

		if (gecenAci - 180 + 720 < (720 + bugun.getYatsiStart()
				+ bugun.getImsakStart() - sizeToDegree(textsize, fw)) / 2)
			canvas.drawTextOnPath(
					getContext().getString(R.string.lblyatsi), mArc, 0f,
					circularPadding, mBoldTickPaint);
		canvas.restore();
	}

	/**
	 * Holds a Gun and each prayer time's dial angle, measured from the Gun's date via minDiff and
	 * minToDegree.
	 */
	private class FaceGun {
		Gun gun;
		float imsakStart;
		float gunesStart;
		float ogleStart;
		float ikindiStart;
		float aksamStart;
		float yatsiStart;

		public Gun getGun() {
			return gun;
		}

		/**
		 * Angles are computed before gun is stored: with the date 300 minutes before imsak,
		 * imsakStart is 150 - 90 = 60.
		 */
		public void setGun(Gun gun) {
			this.imsakStart = minToDegree(minDiff(gun.getTarih().getTime(),
					gun.getImsak().getTime()));
			this.gunesStart = minToDegree(minDiff(gun.getTarih().getTime(),
					gun.getGunes().getTime()));
			this.ogleStart = minToDegree(minDiff(gun.getTarih().getTime(), gun
					.getOgle().getTime()));
			this.ikindiStart = minToDegree(minDiff(gun.getTarih().getTime(),
					gun.getIkindi().getTime()));
			this.aksamStart = minToDegree(minDiff(gun.getTarih().getTime(), gun
					.getAksam().getTime()));
			this.yatsiStart = minToDegree(minDiff(gun.getTarih().getTime(), gun
					.getYatsi().getTime()));
			this.gun = gun;
		}

		public float getImsakStart() {
			return imsakStart;
		}

		/**
		 * Setters replace an angle computed by setGun without changing the stored Gun, so the two
		 * can disagree afterward.
		 */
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
}
