/*
 * Draws a round prayer-time clock face: a 12-hour dial where each minute since today's midnight is
 * half a degree, with prayer-time boundaries as tick bitmaps, their names and HH:mm times bent
 * along a circle, hour and minute hands, a countdown, and city and date captions. onLayout squares
 * the view and calls init, which, per mStyle, loads and scales the bitmaps (unless setBitmaps
 * supplied them), builds the two text paths and creates the paints. setGun then turns today's and
 * tomorrow's times into an ordered list of MTVakit entries with precomputed angles, picks the
 * active period and fixes the countdown text; it reads the paints and label strings that init
 * creates, so it needs a finished layout first. onDraw recomputes the hour-hand angle on each pass
 * and only shows ticks and labels ahead of the hand, stopping KAPATICI_ACISI short of a full turn.
 */
package com.draverio.ezanvakti.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.draverio.ezanvakti.util.Gun;
import com.draverio.ezanvakti.util.Vakit;
import com.draverio.ezanvaktiproplus.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MoonTimeView  extends View{

	/**
	 * Time boundaries in ascending order from today's midnight to tomorrow's noon prayer; each
	 * entry and the one after it bound one period, so onDraw pairs index i with i+1. Null until
	 * setGun runs, and onDraw then skips the ticks, labels and halo.
	 */
	ArrayList<MTVakit>bugun;
	
	
	/**
	 * Clockwise circle inset 29/600 of the width; it starts at the 3 o'clock point, which is why
	 * the drawing code adds a -90 rotation to make angle 0 the top of the dial.
	 */
	Path mArc;
	/**
	 * Counter-clockwise circle inset about 17/600 of the width, so text laid on it near the bottom
	 * reads left to right.
	 */
	Path outerArc;
	/**
	 * After init this holds the label inset (25/600 of the width for style 0, 27/600 otherwise);
	 * init first uses it for the two path insets.
	 */
	int textPadding;
	
	RectF oval;
	
	
	   
    /**
     * Degrees left free before the hand comes round again: 60 degrees is two hours at half a
     * degree per minute, so labels and ticks stop 300 degrees (ten hours) ahead of the current
     * time.
     */
    private float KAPATICI_ACISI=60;
    /**
     * Gap in degrees between a label and the next boundary, also added into each label's angular
     * width.
     */
    private float TEXT_PAD=3;
    /**
     * Hour-hand angle: minutes since today's midnight halved, so 14:30 gives 870 minutes and 435
     * degrees; it is not reduced modulo 360, so it can be compared with entry angles that run past
     * 720.
     */
    private float gecmisVakitAcisi;
    /**
     * Degrees spanned by one pixel of arc on a circle as wide as the view; multiplying a measured
     * text width by it gives the angle that text covers.
     */
    private float pixelAcisi;
    private float vakitTextSize;
    
	/**
	 * Matches the mVakitSirasi of entries 0 to 6; setGun sets it from the current time.
	 */
	private int AKTIF_VAKIT_INDEX=0; //0-ertesi gunun imsak vakti(yatsi), 1-imsak, 2-gunes
	
	Paint mNamesPaint;
	
	/**
	 * Decoded and scaled in init, or handed in through setBitmaps; onDraw draws the background
	 * without a null check, so one of the two has to happen before the first draw.
	 */
	Bitmap bgBitmap;
	Bitmap vakitLineBitmap;
	Bitmap akrepBitmap;
	Bitmap yelkovanBitmap;	
	Bitmap haleBitmap;
	Bitmap ortaNoktaBitmap;
	
	Paint mVaktinCikmasiNumber;
	/**
	 * Colour of the running period's label, set per style in init.
	 */
	int mActiveVakitColor=0;
	Paint mVakitTextPaint;
	
	private float mVakitTimeTextsize;
	Paint mVakitTimePaint;
	Paint mDottedPaint;
	Typeface tf;
	/**
	 * Two-digit minute and hour parts of the countdown, built once in setGun and not refreshed by
	 * onDraw.
	 */
	String dakikaYazisi;
	String saatYazisi;
	/**
	 * Set by setBitmaps; while true, init skips decoding, so the supplied bitmaps stay in use
	 * across later layouts.
	 */
	boolean isBitmapSettedRemotely=false;
	
	/**
	 * Side of the square the view draws into: onLayout sets both to the smaller of the laid-out
	 * width and height.
	 */
	int mHeight=0;
	int mWidth=0;
	
	/**
	 * Localized period names, loaded at the end of init; setGun uppercases them into the entry
	 * labels.
	 */
	String stImsak="";
	String stGunes="";
	String stOgle="";
	String stIkindi="";
	String stAksam="";
	String stYatsi="";
	
	private String sehirAdi="";
	private String miladiText="";
	private String hicriText="";
	
	
	boolean isGunSetted=false;
	
	int mStyle=0;
	
	public MoonTimeView(Context context) {
		super(context);
		 
	}

	public MoonTimeView(Context context, AttributeSet attrs) {
		super(context, attrs); 
	} 

	/**
	 * The draw order sets the stacking: background, boundary ticks, period labels, halo, countdown
	 * and active name, hands, then the captions and the style 1 centre dot on top.
	 * gecmisVakitAcisi is recomputed from the clock on every pass, so the hand and the label
	 * window follow the time whenever the view redraws.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		canvas.drawBitmap(bgBitmap, 0,0, new Paint());
		
		Calendar c=Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		gecmisVakitAcisi=minToDegree(minDiff(c.getTime().getTime(), Calendar.getInstance().getTime().getTime()));
 
		if(bugun!=null){
			// Starts at 1 because entry 0 is midnight itself and gets no tick.
			for (int i=1; i<bugun.size(); i++) {	
				drawVakitStartLine(canvas,bugun.get(i));  
			}
			// Stops one short of the end because each label needs the following entry as its end;
			// the last entry only closes the period before it.
			for(int i=0; i<bugun.size()-1; i++){
				drawVakitNames(canvas,bugun.get(i),bugun.get(i+1));
			}
			drawHale(canvas);
		}
		 
		drawVaktinCikmasi(canvas);
		drawActiveVakitName(canvas);
		drawSaat(canvas);
		
		canvas.save();
		// The text size is set before measuring, so the rotation below uses the width the caption
		// will actually have.
		mNamesPaint.setTextSize(mHeight/30);
		// Turning by minus half the caption's angle and minus 90 moves the clockwise path's start
		// from 3 o'clock to just left of 12, so the city name sits centred at the top.
		canvas.rotate(-pixelAcisi*mNamesPaint.measureText(sehirAdi)/2-90, mWidth/2,mHeight/2);
		canvas.drawTextOnPath(sehirAdi, mArc, 0, 0, mNamesPaint);
		canvas.restore();

		canvas.save();
		// outerArc runs counter-clockwise from 3 o'clock; rotating by the caption's angle plus 93
		// degrees starts it past the bottom, so the Gregorian date reads left to right and ends 3
		// degrees left of the bottom centre.
		canvas.rotate(pixelAcisi*mNamesPaint.measureText(miladiText)+90+3,mWidth/2,mHeight/2);
		canvas.drawTextOnPath(miladiText, outerArc, 0, 0, mNamesPaint);
		canvas.restore();

		canvas.save();
		// Starting at 88 degrees puts the Hijri date just right of the bottom centre, leaving a
		// gap of about 5 degrees after the Gregorian date.
		canvas.rotate(88,mWidth/2,mHeight/2);
		canvas.drawTextOnPath(hicriText, outerArc, 0, 0, mNamesPaint);
		canvas.restore();	
		
		// Only style 1 loads a centre dot in init; any exception from this draw is caught and
		// ignored, so the frame drawn so far is kept.
		try {
			if(mStyle==1) {
				canvas.drawBitmap(ortaNoktaBitmap, mWidth/2-ortaNoktaBitmap.getWidth()/2,mHeight/2-ortaNoktaBitmap.getHeight()/2, new Paint());
				
			}			
		} catch (Exception e) {
			
		}  
	}
	

	/**
	 * Index 0 also shows the night prayer name, because before today's imsak the previous night's
	 * period is still running. The name is centred horizontally at 70% of the height.
	 */
	private void drawActiveVakitName(Canvas canvas) {
		String vakitName="";
		// The paint is shared with drawVaktinCikmasi, so its alpha is put back after the name is
		// drawn.
		int alpha=mVaktinCikmasiNumber.getAlpha();
		mVaktinCikmasiNumber.setAlpha(128);
		if(AKTIF_VAKIT_INDEX==1) {
			vakitName=getContext().getString(R.string.lblsabah).toUpperCase();
		}else if(AKTIF_VAKIT_INDEX==2) {
			vakitName=getContext().getString(R.string.lblgunes).toUpperCase();
		}else if(AKTIF_VAKIT_INDEX==3) {
			vakitName=getContext().getString(R.string.lblogle).toUpperCase();
		}else if(AKTIF_VAKIT_INDEX==4) {
			vakitName=getContext().getString(R.string.lblikindi).toUpperCase();
		}else if(AKTIF_VAKIT_INDEX==5) {
			vakitName=getContext().getString(R.string.lblaksam).toUpperCase();
		}else if(AKTIF_VAKIT_INDEX==6) {
			vakitName=getContext().getString(R.string.lblyatsi).toUpperCase();
		}  else if(AKTIF_VAKIT_INDEX==0) {
			vakitName=getContext().getString(R.string.lblyatsi).toUpperCase();
		}
		
		 
		float yaziGenisligi=mVaktinCikmasiNumber.measureText(vakitName);
		canvas.drawText(vakitName, mWidth/2-yaziGenisligi/2, mHeight*0.7f, mVaktinCikmasiNumber);
		mVaktinCikmasiNumber.setAlpha(alpha);
		 
		
	}
	
	/**
	 * Draws the countdown built in setGun at fixed points on a 610-unit grid, e.g. on a 610-pixel
	 * view at x 356 (353 in style 1) and y 315; integer arithmetic rounds the positions down.
	 * Styles other than 0 to 2 draw no countdown.
	 */
	private void drawVaktinCikmasi(Canvas canvas) {
		
		 
		
		
		mVaktinCikmasiNumber.setTypeface(tf);
		
		
		if(mStyle==1) {
			canvas.drawText(saatYazisi+":"+dakikaYazisi, (353*mWidth/610), (315*mHeight/610), mVaktinCikmasiNumber);
		}
		if(mStyle==2 || mStyle==0) {
			canvas.drawText(saatYazisi+":"+dakikaYazisi, (356*mWidth/610), (315*mHeight/610), mVaktinCikmasiNumber);
		}
		
		
	}

	/**
	 * The hour hand turns half a degree per minute and the minute hand six degrees per minute,
	 * e.g. 14:30 gives 435 degrees (pointing at half past two) and 180 degrees. Both bitmaps hang
	 * from the top edge, centred on x, so the rotation about the centre sets their direction.
	 */
	private void drawSaat(Canvas canvas) {
		canvas.save();
		canvas.rotate(gecmisVakitAcisi, mWidth/2, mHeight/2);
		// Dashed guide from the centre out to 14% of the height from the top, along the hour hand.
		canvas.drawLine(mWidth/2f, mHeight/2f, mWidth/2f, mHeight*0.14f, mDottedPaint);
		canvas.drawBitmap(akrepBitmap, mWidth/2-akrepBitmap.getWidth()/2, 0, new Paint());
		canvas.restore();	 

		canvas.save();
		Date d=new Date();
		canvas.rotate((d.getMinutes())*6,mWidth/2,mHeight/2); 
		canvas.drawBitmap(yelkovanBitmap, mWidth/2-yelkovanBitmap.getWidth()/2, 0, new Paint());       
		canvas.restore();
	}

	/**
	 * Draws the name and start time of the period from vakit to sonrakiVakit along the inner
	 * circle, placed between their start angles; the time part is left out for entry 0.
	 */
	private void drawVakitNames(Canvas canvas, MTVakit vakit, MTVakit sonrakiVakit) {
		mVakitTextPaint.setTextSize(vakitTextSize);
		mVakitTimePaint.setTextSize(mVakitTimeTextsize);
		// Skips a period that ended at or before now, or one that starts past the 300-degree
		// window; e.g. at 14:30 (435 degrees) a period starting after 735 degrees, past 00:30
		// tomorrow, gets no label.
		if(sonrakiVakit.mStartAngle<=gecmisVakitAcisi || vakit.mStartAngle>gecmisVakitAcisi+360-KAPATICI_ACISI){
			return;
		}
		
		
		fixFontSize(vakit,sonrakiVakit);
		
		
		float textAcisi=0;
		
		// For the running period the label is centred in the part still left, between the hand and
		// the next boundary, then pulled back so it ends TEXT_PAD before that boundary. E.g. hand
		// 435, next start 495, label 20 degrees: centre 465, start 455, end 475, which is under
		// 492, so it stays.
		if(vakit.mVakitSirasi==AKTIF_VAKIT_INDEX){//aktif vakit ise
			textAcisi=(gecmisVakitAcisi+sonrakiVakit.mStartAngle)/2-vakit.mTextAngle/2;
			if(textAcisi+vakit.mTextAngle>sonrakiVakit.mStartAngle-TEXT_PAD){
				textAcisi=sonrakiVakit.mStartAngle-TEXT_PAD-vakit.mTextAngle;
			}
		 
		}
		else{
			//sona yaklastiysa normal opisyonda hizala
			if(sonrakiVakit.mStartAngle>gecmisVakitAcisi+360-KAPATICI_ACISI ){
				// A period cut off by the window end is centred between its start and the window
				// end, but never starts closer than TEXT_PAD to its own boundary; e.g. start 615,
				// window end 735, label 20 gives 665.
				textAcisi=(vakit.mStartAngle+(gecmisVakitAcisi+360-KAPATICI_ACISI))/2-vakit.mTextAngle/2;
				if(textAcisi<vakit.mStartAngle+TEXT_PAD){
					textAcisi=vakit.mStartAngle+TEXT_PAD;
				}
			}
			else{
				// Otherwise the label is centred between the two start angles.
				textAcisi=(vakit.mStartAngle+sonrakiVakit.mStartAngle)/2-vakit.mTextAngle/2;
			}	
		}
		
		
 
		canvas.save(); //vakit texti
		// Subtracting 90 turns the path's 3 o'clock start to the top, so textAcisi is a dial angle
		// measured clockwise from 12. The vertical offset, 1.5 times the label inset, moves the
		// text from the path toward the centre.
		canvas.rotate(textAcisi-90, mWidth/2,mHeight/2);
		if(vakit.mVakitSirasi==AKTIF_VAKIT_INDEX){
			// The active label gets its own paint in mActiveVakitColor, copying only the current,
			// possibly shrunk, text size.
			Paint p=new Paint();
			p.setTextSize(mVakitTextPaint.getTextSize());
			p.setAntiAlias(true);
			p.setColor(mActiveVakitColor);
			 
			canvas.drawTextOnPath(vakit.mNametext, mArc, 0, textPadding*15/10, p);
			 
		}
		else{
			canvas.drawTextOnPath(vakit.mNametext, mArc, 0, textPadding*15/10, mVakitTextPaint);	
		}
		
		canvas.restore();
		

		// The time is turned further by mTextAngle minus mVakitAngle, which is the name's angle
		// plus TEXT_PAD, so it follows the name on the same arc.
		if(vakit.mVakitSirasi>0){  //vakit saati
			canvas.save();
			canvas.rotate(textAcisi-90+(vakit.mTextAngle-vakit.mVakitAngle), mWidth/2,mHeight/2);
			canvas.drawTextOnPath(vakit.mVakitText, mArc, 0, textPadding*15/10, mVakitTimePaint);	 
			canvas.restore();
		}
	}
	

	/**
	 * A tick is drawn only while it is less than 20 degrees (40 minutes) behind the hand and less
	 * than 300 degrees ahead of it, so it cannot share a spot with a time twelve hours away.
	 */
	private void drawVakitStartLine(Canvas canvas, MTVakit vakit) {
		if(vakit.mStartAngle<=gecmisVakitAcisi-20 || vakit.mStartAngle>=gecmisVakitAcisi+360-KAPATICI_ACISI){
			return;
		}
		canvas.save();
		canvas.rotate(vakit.mStartAngle,mWidth/2,mHeight/2);
		// The tick bitmap hangs from the top edge, centred on x, so rotating about the centre
		// places it at the boundary's angle.
		canvas.drawBitmap(vakitLineBitmap, mWidth/2-vakitLineBitmap.getWidth()/2, 0, new Paint());	 
		canvas.restore();

		
	}

	/**
	 * The halo is a full-view bitmap turned with the hour hand.
	 */
	private void drawHale(Canvas canvas){
		canvas.save();
		canvas.rotate(gecmisVakitAcisi, mWidth/2, mHeight/2);
		canvas.drawBitmap(haleBitmap, 0, 0, new Paint());       
		canvas.restore();
		
	}
	
	/**
	 * Shrinks the shared paints in 10% steps until the label fits in the period's angular span or
	 * the name size drops below a fortieth of the height. On a square 600-pixel view the size
	 * starts at 30 with a floor of 15: 27, 24.3, 21.87, 19.68, 17.71 and 15.94 go on, and the
	 * seventh step, 14.35, ends the loop whether or not the label fits.
	 */
	private void fixFontSize(MTVakit vakit, MTVakit sonrakiVakit){
		float aci=sonrakiVakit.mStartAngle-vakit.mStartAngle;
		// Entries after 0 are measured again with the full-size paints drawVakitNames has just
		// set; entry 0 keeps the name-only angle from setGun.
		if(vakit.mVakitSirasi>0){
			vakit.mTextLenght=mVakitTextPaint.measureText(vakit.mNametext);
			vakit.mVakitLenght=mVakitTimePaint.measureText(vakit.mVakitText);
			vakit.mVakitAngle=pixelAcisi*vakit.mVakitLenght;
			vakit.mTextAngle=pixelAcisi*(vakit.mTextLenght+vakit.mVakitLenght)+TEXT_PAD;
		}
		if(aci>vakit.mTextAngle){
			return;
		}
		
		float tsize=vakitTextSize;
		while(aci<vakit.mTextAngle ){
			tsize=tsize*0.9f;
			mVakitTextPaint.setTextSize(tsize);
			// The time text stays at five sixths of the name size, the same ratio init uses.
			mVakitTimePaint.setTextSize(tsize*5/6);
			
			vakit.mTextLenght=mVakitTextPaint.measureText(vakit.mNametext);
			vakit.mVakitLenght=mVakitTimePaint.measureText(vakit.mVakitText);
			vakit.mVakitAngle=pixelAcisi*vakit.mVakitLenght;
			
			// The shrunken angle is stored on the entry for this draw and measured again at full
			// size on the next one. drawVakitNames
			// resets the paint sizes on each call, so the shrink does not leak to the next label.
			vakit.mTextAngle=pixelAcisi*(vakit.mTextLenght+vakit.mVakitLenght)+TEXT_PAD;
			
			if(tsize<getHeight()/40f)
				return;
		}
		
	}
	
	 
	
	/**
	 * Uses the smaller side for both dimensions so the dial is a circle, then rebuilds everything
	 * in init on each layout pass, decoding the bitmaps again unless setBitmaps supplied them.
	 */
	@Override
	public void onLayout (boolean changed, int left, int top, int right, int bottom){
		super.onLayout(changed, left, top, right, bottom);
		mWidth=right-left;
		mHeight=bottom-top;
		
		if(mHeight>mWidth)
			mHeight=mWidth;
		
		if(mWidth>mHeight)
			mWidth=mHeight;
		 
		init();		 
	}
	
	/**
	 * onDraw reads the style directly for the countdown position and the centre dot, but paints,
	 * paths and bitmaps follow it only after init runs again from onLayout.
	 */
	public void setStyle(int s){
		mStyle=s;
	}
	/**
	 * Returns until the view has a size. Styles 0 and 2 scale the tick and hand bitmaps to the
	 * full height and style 1 to half of it, keeping their aspect ratio, while halo and background
	 * fill the square. Each style builds the same two paths and sets its own colours and text
	 * sizes.
	 */
	private void init(){
		if(mHeight==0)
			return;
		
		tf = Typeface.defaultFromStyle(Typeface.BOLD);
		
		if(mStyle==0){
			if(!isBitmapSettedRemotely){
				
				Bitmap rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_line);
				// oran is the scale-down factor; e.g. a 20x400 resource on a 600-pixel view gives
				// 0.667 and a 30x600 bitmap.
				float oran=rawBitmap.getHeight()*1.0f/(mHeight*1.0f);
				
				vakitLineBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight, true);
				
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_akrep);
				oran=rawBitmap.getHeight()*1.0f/(mHeight*1.0f);
				akrepBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_yelkovan);
				oran=rawBitmap.getHeight()*1.0f/(mHeight*1.0f);
				yelkovanBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_hale);
				haleBitmap=Bitmap.createScaledBitmap(rawBitmap, mWidth, mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.widget_saat_bg);
				bgBitmap=Bitmap.createScaledBitmap(rawBitmap, mWidth, mHeight, true);
				
			}
			 
			// textPadding is reused: 29/600 for the inner path, 34/600 halved for the outer path,
			// then the final label inset.
			textPadding=29*mWidth/600;
			mArc=new Path();
			outerArc=new Path();
			oval=new RectF(textPadding, textPadding,mWidth-textPadding, mHeight-textPadding);
			mArc.addArc(oval, 0, 360);
			
			textPadding=34*mWidth/600;
			RectF oval2=new RectF(textPadding/2, textPadding/2, mWidth-textPadding/2, mHeight-textPadding/2);
			outerArc.addArc(oval2, 0, -360);
			
			textPadding=25*mWidth/600;
	
			
			// E.g. a 600-pixel view gives 360/(pi*600), about 0.19 degrees per pixel, so a
			// 100-pixel label spans about 19 degrees.
			pixelAcisi=sizeToDegree(1,mWidth);
			// Name text starts at a twentieth of the width; fixFontSize shrinks from this value.
			vakitTextSize=mWidth/20f;
			mVakitTextPaint=new Paint();
			mVakitTextPaint.setARGB(150, 255, 255, 255);
			mVakitTextPaint.setAntiAlias(true);
			mVakitTextPaint.setTextSize(vakitTextSize);
			 
			mVakitTimeTextsize=vakitTextSize*5/6f;
			
			mVakitTimePaint=new Paint();
			mVakitTimePaint.setARGB(150, 255, 255, 255);
			mVakitTimePaint.setAntiAlias(true);
			mVakitTimePaint.setTextSize(mVakitTimeTextsize);
			mVakitTimePaint.setTypeface(tf);
			
			mVaktinCikmasiNumber=new Paint();
			mVaktinCikmasiNumber.setARGB(150, 255, 255, 255);
			mVaktinCikmasiNumber.setAntiAlias(true);
			mVaktinCikmasiNumber.setTextSize(vakitTextSize*3/4);
			
			mDottedPaint=new Paint();
			mDottedPaint.setARGB(100, 255, 255, 255);
			mDottedPaint.setAntiAlias(true);
			mDottedPaint.setStyle(Paint.Style.STROKE); 
			mDottedPaint.setStrokeWidth(3.0f);
			// Dashes and gaps of 10 pixels for the hour-hand guide line.
			mDottedPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 5));
			
			mNamesPaint=new Paint();
			mNamesPaint.setARGB(155, 255, 255,255);
			mNamesPaint.setAntiAlias(true);
			
			mActiveVakitColor=Color.argb(255, 155, 190, 38);
		}
		
		else if(mStyle==1){
			if(!isBitmapSettedRemotely){
				Bitmap rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_line_s1);
				// Style 1 hands and tick reach only from the top edge to the centre, so they are
				// scaled to half the height.
				float oran=rawBitmap.getHeight()/(mHeight/2f);
				vakitLineBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight/2, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_saat_s1);
				oran=rawBitmap.getHeight()/(mHeight/2f);
				akrepBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight/2, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_dk_s1);
				oran=rawBitmap.getHeight()/(mHeight/2f);
				yelkovanBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight/2, true);
				 
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_hale_s1);
				haleBitmap=Bitmap.createScaledBitmap(rawBitmap, mWidth, mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_bg_s1);
				bgBitmap=Bitmap.createScaledBitmap(rawBitmap, mWidth, mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_orta_s1);
				// The centre dot is 17/600 of the view, e.g. 17 pixels on a 600-pixel view.
				ortaNoktaBitmap=Bitmap.createScaledBitmap(rawBitmap, mWidth*17/600, mHeight*17/600, true);
			}
			

			textPadding=29*mWidth/600;
			mArc=new Path();
			outerArc=new Path();
			oval=new RectF(textPadding, textPadding,mWidth-textPadding, mHeight-textPadding);
			mArc.addArc(oval, 0, 360);
			
			textPadding=34*mWidth/600;
			RectF oval2=new RectF(textPadding/2, textPadding/2, mWidth-textPadding/2, mHeight-textPadding/2);
			outerArc.addArc(oval2, 0, -360);
			
			textPadding=27*mWidth/600;
	
			
			pixelAcisi=sizeToDegree(1,mWidth);
			vakitTextSize=mWidth/20f;
			mVakitTextPaint=new Paint();
			mVakitTextPaint.setARGB(255, 152, 108, 58);
			mVakitTextPaint.setAntiAlias(true);
			mVakitTextPaint.setTextSize(vakitTextSize);
			 
			mVakitTimeTextsize=vakitTextSize*5/6f;
			
			mVakitTimePaint=new Paint();
			mVakitTimePaint.setARGB(255, 152, 108, 58);
			mVakitTimePaint.setAntiAlias(true);
			mVakitTimePaint.setTextSize(mVakitTimeTextsize);
			mVakitTimePaint.setTypeface(tf);
			
			mVaktinCikmasiNumber=new Paint();
			mVaktinCikmasiNumber.setARGB(255, 152, 108, 58);
			mVaktinCikmasiNumber.setAntiAlias(true);
			mVaktinCikmasiNumber.setTextSize(vakitTextSize*5/6f);
			
			mNamesPaint=new Paint();
			mNamesPaint.setARGB(255,0,0,0);
			mNamesPaint.setAntiAlias(true);
			
			mDottedPaint=new Paint();
			mDottedPaint.setARGB(255, 175, 148, 118);
			mDottedPaint.setAntiAlias(true);
			mDottedPaint.setStyle(Paint.Style.STROKE); 
			mDottedPaint.setStrokeWidth(3.0f);
			mDottedPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 5));
			
			mActiveVakitColor=Color.argb(255, 1, 1, 0);
			
		}
		else if(mStyle==2){
			
			if(!isBitmapSettedRemotely){
				Bitmap rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_line_s2);
				float oran=rawBitmap.getHeight()*1.0f/(mHeight*1.0f);
				vakitLineBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_saat_s2);
				oran=rawBitmap.getHeight()*1.0f/(mHeight*1.0f);
				akrepBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_dk_s2);
				oran=rawBitmap.getHeight()*1.0f/(mHeight*1.0f);
				yelkovanBitmap=Bitmap.createScaledBitmap(rawBitmap, (int)(rawBitmap.getWidth()/oran), mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_hale_s2);
				haleBitmap=Bitmap.createScaledBitmap(rawBitmap, mWidth, mHeight, true);
				
				rawBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.mt_bg_s2);
				bgBitmap=Bitmap.createScaledBitmap(rawBitmap, mWidth, mHeight, true);
				
			}
		 
			textPadding=29*mWidth/600;
			mArc=new Path();
			outerArc=new Path();
			oval=new RectF(textPadding, textPadding,mWidth-textPadding, mHeight-textPadding);
			mArc.addArc(oval, 0, 360);
			
			textPadding=34*mWidth/600;
			RectF oval2=new RectF(textPadding/2, textPadding/2, mWidth-textPadding/2, mHeight-textPadding/2);
			outerArc.addArc(oval2, 0, -360);
			
			textPadding=27*mWidth/600;
	
			
			pixelAcisi=sizeToDegree(1,mWidth);
			vakitTextSize=mWidth/20f;
			mVakitTextPaint=new Paint();
			mVakitTextPaint.setARGB(162, 255, 255, 255);
			mVakitTextPaint.setAntiAlias(true);
			mVakitTextPaint.setTextSize(vakitTextSize);
			 
			mVakitTimeTextsize=vakitTextSize*5/6f;
			
			mVakitTimePaint=new Paint();
			mVakitTimePaint.setARGB(162, 255, 255, 255);
			mVakitTimePaint.setAntiAlias(true);
			mVakitTimePaint.setTextSize(mVakitTimeTextsize);
			mVakitTimePaint.setTypeface(tf);
			
			mVaktinCikmasiNumber=new Paint();
			mVaktinCikmasiNumber.setARGB(255, 255, 255, 255);
			mVaktinCikmasiNumber.setAntiAlias(true);
			mVaktinCikmasiNumber.setTextSize(vakitTextSize*3/4);
			
			mNamesPaint=new Paint();
			mNamesPaint.setARGB(255,0,0,0);
			mNamesPaint.setAntiAlias(true);
			
			mDottedPaint=new Paint();
			mDottedPaint.setARGB(80, 255, 255, 255);
			mDottedPaint.setAntiAlias(true);
			mDottedPaint.setStyle(Paint.Style.STROKE); 
			mDottedPaint.setStrokeWidth(3.0f);
			mDottedPaint.setPathEffect(new DashPathEffect(new float[]{10,10}, 5));
			
			mActiveVakitColor=Color.argb(255, 250, 82, 0);
			
		}	
		
		// The labels are loaded for every style, after the style branch.
		stImsak=getContext().getString(R.string.lblsabah);
		stGunes=getContext().getString(R.string.lblgunes);
		stOgle=getContext().getString(R.string.lblogle);
		stIkindi=getContext().getString(R.string.lblikindi);
		stAksam=getContext().getString(R.string.lblaksam);
		stYatsi=getContext().getString(R.string.lblyatsi);
	}
	
	/**
	 * Builds the entry list from today's (bgun) and tomorrow's (ygun) times, all measured in
	 * minutes from today's midnight, so tomorrow's angles pass 720; e.g. tomorrow's imsak at 05:00
	 * is 1740 minutes and 870 degrees. It also picks the active period from the current time and
	 * formats the minutes left until sonrakiVakit.
	 */
	public void setGun(Gun bgun, Gun ygun, Vakit sonrakiVakit,String sehir, String miladi, String hicri){
		
		sehirAdi=sehir;
		miladiText=miladi;
		hicriText=hicri;
		
		Calendar c=Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		
		// Overwrites bgun's date with today's midnight; every start angle below is measured from
		// this value.
		bgun.setTarih(new Date(c.getTime().getTime()));
		
		bugun=new ArrayList<MTVakit>();
		 
		SimpleDateFormat format=new SimpleDateFormat("HH:mm");

		//dunun yatsi vakti
		MTVakit oyatsi=new MTVakit();
		// The midnight entry stands for the night prayer still running from the previous day; it
		// has no time text and no TEXT_PAD in its angle.
		oyatsi.mStartAngle=minToDegree(0);
		oyatsi.mNametext=stYatsi.toUpperCase();
		oyatsi.mVakitSirasi=0;
		oyatsi.mTextLenght=mVakitTextPaint.measureText(oyatsi.mNametext);
		oyatsi.mTextAngle=pixelAcisi*oyatsi.mTextLenght;
		bugun.add(oyatsi);
		
		//imsak
		MTVakit imsak=new MTVakit();
		// Each later entry caches its name and time widths and their angles, mTextAngle being name
		// plus time plus TEXT_PAD, so a label that fits is placed without measuring again.
		imsak.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), bgun.getImsak().getTime()));
		imsak.mNametext=stImsak.toUpperCase();
		imsak.mVakitText=format.format(bgun.getImsak());
		imsak.mVakitLenght=mVakitTimePaint.measureText(imsak.mVakitText);
		imsak.mVakitSirasi=1;
		imsak.mTextLenght=mVakitTextPaint.measureText(imsak.mNametext);
		imsak.mVakitAngle=pixelAcisi*imsak.mVakitLenght;
		
		imsak.mTextAngle=pixelAcisi*(imsak.mTextLenght+imsak.mVakitLenght)+TEXT_PAD;
		bugun.add(imsak);
		
		 
		//gunes
		MTVakit gunes=new MTVakit();
		gunes.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), bgun.getGunes().getTime()));
		gunes.mNametext=stGunes.toUpperCase();
		gunes.mVakitText=format.format(bgun.getGunes());
		gunes.mVakitLenght=mVakitTimePaint.measureText(gunes.mVakitText);
		gunes.mVakitSirasi=2;
		gunes.mTextLenght=mVakitTextPaint.measureText(gunes.mNametext);
		gunes.mVakitAngle=pixelAcisi*gunes.mVakitLenght;
		 
		
		gunes.mTextAngle=pixelAcisi*(gunes.mTextLenght+gunes.mVakitLenght)+TEXT_PAD;
		bugun.add(gunes);
	 
		//ogle
		MTVakit ogle=new MTVakit();
		ogle.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), bgun.getOgle().getTime()));
		ogle.mNametext=stOgle.toUpperCase();
		ogle.mVakitText=format.format(bgun.getOgle());
		ogle.mVakitLenght=mVakitTimePaint.measureText(ogle.mVakitText);
		ogle.mVakitSirasi=3;
		ogle.mTextLenght=mVakitTextPaint.measureText(ogle.mNametext);
		ogle.mVakitAngle=pixelAcisi*ogle.mVakitLenght;
		 
		ogle.mTextAngle=pixelAcisi*(ogle.mTextLenght+ogle.mVakitLenght)+TEXT_PAD;
		bugun.add(ogle);
		
		//ikindi
		MTVakit ikindi=new MTVakit();
		ikindi.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), bgun.getIkindi().getTime()));
		ikindi.mNametext=stIkindi.toUpperCase();
		ikindi.mVakitText=format.format(bgun.getIkindi());
		ikindi.mVakitLenght=mVakitTimePaint.measureText(ikindi.mVakitText);
		ikindi.mVakitSirasi=4;
		ikindi.mTextLenght=mVakitTextPaint.measureText(ikindi.mNametext);
		ikindi.mVakitAngle=pixelAcisi*ikindi.mVakitLenght;
		 
		ikindi.mTextAngle=pixelAcisi*(ikindi.mTextLenght+ikindi.mVakitLenght)+TEXT_PAD;
		bugun.add(ikindi);
		
		//aksam
		MTVakit aksam=new MTVakit();
		aksam.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), bgun.getAksam().getTime()));
		aksam.mNametext=stAksam.toUpperCase();
		aksam.mVakitText=format.format(bgun.getAksam());
		aksam.mVakitLenght=mVakitTimePaint.measureText(aksam.mVakitText);
		aksam.mVakitSirasi=5;
		aksam.mTextLenght=mVakitTextPaint.measureText(aksam.mNametext);
		aksam.mVakitAngle=pixelAcisi*aksam.mVakitLenght;
		 
		aksam.mTextAngle=pixelAcisi*(aksam.mTextLenght+aksam.mVakitLenght)+TEXT_PAD;
		bugun.add(aksam);
		
		//yatsi
		MTVakit yatsi=new MTVakit();
		yatsi.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), bgun.getYatsi().getTime()));
		yatsi.mNametext=stYatsi.toUpperCase();
		yatsi.mVakitText=format.format(bgun.getYatsi());
		yatsi.mVakitLenght=mVakitTimePaint.measureText(yatsi.mVakitText);
		yatsi.mVakitSirasi=6;
		yatsi.mTextLenght=mVakitTextPaint.measureText(yatsi.mNametext);
		yatsi.mVakitAngle=pixelAcisi*yatsi.mVakitLenght;
		 
		yatsi.mTextAngle=pixelAcisi*(yatsi.mTextLenght+yatsi.mVakitLenght)+TEXT_PAD;
		bugun.add(yatsi);
		
		//yarinin imsak vakti
		MTVakit yimsak=new MTVakit();
		// Tomorrow's entries give tonight's last period an end and let the window reach the next
		// morning.
		yimsak.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), ygun.getImsak().getTime()));
		yimsak.mNametext=stImsak.toUpperCase();
		yimsak.mVakitText=format.format(ygun.getImsak());
		yimsak.mVakitLenght=mVakitTimePaint.measureText(yimsak.mVakitText);
		yimsak.mVakitSirasi=7;
		yimsak.mTextLenght=mVakitTextPaint.measureText(yimsak.mNametext);
		yimsak.mVakitAngle=pixelAcisi*yimsak.mVakitLenght;
		yimsak.mTextAngle=pixelAcisi*(yimsak.mTextLenght+yimsak.mVakitLenght)+TEXT_PAD;
		bugun.add(yimsak);
		
		MTVakit ygunes=new MTVakit();
		ygunes.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), ygun.getGunes().getTime()));
		ygunes.mNametext=stGunes.toUpperCase();
		ygunes.mVakitText=format.format(ygun.getGunes());
		ygunes.mVakitLenght=mVakitTimePaint.measureText(ygunes.mVakitText);
		ygunes.mVakitSirasi=8;
		ygunes.mTextLenght=mVakitTextPaint.measureText(ygunes.mNametext);
		ygunes.mVakitAngle=pixelAcisi*ygunes.mVakitLenght;
		ygunes.mTextAngle=pixelAcisi*(ygunes.mTextLenght+ygunes.mVakitLenght)+TEXT_PAD;
		bugun.add(ygunes);
		
		MTVakit yogle=new MTVakit();
		yogle.mStartAngle=minToDegree(minDiff(bgun.getTarih().getTime(), ygun.getOgle().getTime()));
		yogle.mNametext=stOgle.toUpperCase();
		yogle.mVakitText=format.format(ygun.getOgle());
		yogle.mVakitLenght=mVakitTimePaint.measureText(yogle.mVakitText);
		yogle.mVakitSirasi=8;
		yogle.mTextLenght=mVakitTextPaint.measureText(yogle.mNametext);
		yogle.mVakitAngle=pixelAcisi*yogle.mVakitLenght;
		yogle.mTextAngle=pixelAcisi*(yogle.mTextLenght+yogle.mVakitLenght)+TEXT_PAD;
		bugun.add(yogle);
		
	 
		Date d=new Date();
		// Compares now against today's times in order; the first time still ahead picks the index,
		// and after today's yatsi it is 6 until setGun runs again.
		if(d.getTime()<bgun.getImsak().getTime()){
			//ertesi gun ama, sahur oncesi yatsi vaktindeyiz
			AKTIF_VAKIT_INDEX=0;
		}
		else if(d.getTime()<bgun.getGunes().getTime()){
			AKTIF_VAKIT_INDEX=1;
		}
		else if(d.getTime()<bgun.getOgle().getTime()){
			AKTIF_VAKIT_INDEX=2;
		}
		else if(d.getTime()<bgun.getIkindi().getTime()){
			AKTIF_VAKIT_INDEX=3;
		}
		else if(d.getTime()<bgun.getAksam().getTime()){
			AKTIF_VAKIT_INDEX=4;
		}
		else if(d.getTime()<bgun.getYatsi().getTime()){
			AKTIF_VAKIT_INDEX=5;
		}
		else{
			AKTIF_VAKIT_INDEX=6;
		}
		
		isGunSetted=true;
		
		
		// Minutes left, truncated toward zero, split into hours and minutes; e.g. 125 minutes
		// gives 02 and 05. It is computed only here, so the countdown shows the value from the
		// last setGun call.
		int dkfarki=(int)((sonrakiVakit.vakitSaati.getTime()-new Date().getTime())/60000);
		int saat=dkfarki/60;
		int dk=dkfarki-saat*60;

		if(saat<10){
			saatYazisi="0"+saat;
		}else{
			saatYazisi=""+saat;
		}

		if(dk<10){
			dakikaYazisi="0"+dk;
		}else{
			dakikaYazisi=""+dk;
		}
	}
	
	/**
	 * Half a degree per minute, as for an hour hand on a 12-hour dial: 60 minutes give 30 degrees
	 * and 1440 give 720.
	 */
	private float minToDegree(int min){
		return (720f*min)/1440f;
	}
	
	/**
	 * Whole minutes from from to to, truncated toward zero; negative when to is earlier.
	 */
	private int minDiff(long from, long to){
		return (int)((to-from)/60000);
	}
	
	/**
	 * Degrees covered by an arc of the given length on a circle of diameter cap: 360 times the
	 * length over the circumference.
	 */
	private float sizeToDegree(float pixel, int cap){
		return 360f*pixel/((float)Math.PI*cap);
	}
	
	/**
	 * One time boundary: its start angle in dial degrees from today's midnight, its label text
	 * with cached widths in pixels and degrees, and its place in the day's order.
	 */
	public class MTVakit{
		public String mNametext;
		public float mStartAngle;
		public float mTextLenght;
		public float mTextAngle;
		public String mVakitText;
		public float mVakitLenght;
		public float mVakitAngle;
		public int mVakitSirasi;
		public Date time;
	}
	
	/**
	 * Replaces the bitmaps init would load and stops init from loading them again; they are drawn
	 * as given, without scaling, at the same positions used for the loaded ones.
	 */
	public void setBitmaps(Bitmap line, Bitmap bg, Bitmap hale, Bitmap saat, Bitmap dk, Bitmap orta){
		vakitLineBitmap=line;
		bgBitmap=bg;
		haleBitmap=hale;
		akrepBitmap=saat;
		yelkovanBitmap=dk;
		ortaNoktaBitmap=orta;
		isBitmapSettedRemotely=true;
	}
	 

}
