/*
 * Draws the day's prayer periods on a half-circle dial in which 180 degrees stands for 24 hours,
 * starting at the whole hour of imsak. setGun must run first: it builds the paints, lays out every
 * GraphItem's start angle and sweep, and sets isSetted, and until then onDraw only clears the
 * view. onLayout derives the dial's size, font size and arc rectangle from the view bounds. onDraw
 * then layers hour ticks and labels, kerahat wedges, period names, separator lines, a rotating
 * hand bitmap and, in detailed mode, rings that split the night.
 */
package com.draverio.ezanvakti.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class RemotePieChart extends View {

	private Paint paint;
	/**
	 * Period number to highlight, in the sirasi numbering of GraphItem.
	 */
	int aktifSira;
	private Gun bugun;
	private ArrayList<GraphItem> mItems;
	float en, boy;
	float mPad = 0; 
	
	/**
	 * Hour of imsak; the dial and its hour labels start at this whole hour.
	 */
	private int startHour = 0;
	/**
	 * Minutes past startHour at which imsak falls, so the dial's first offsetMin minutes come
	 * before imsak.
	 */
	private int offsetMin = 0;

	private GraphItem imsak = new GraphItem();
	private GraphItem gunes = new GraphItem();
	private GraphItem ogle = new GraphItem();
	private GraphItem ikindi = new GraphItem();
	private GraphItem aksam = new GraphItem();
	private GraphItem yatsi = new GraphItem();
	private GraphItem kerahat1 = new GraphItem();
	private GraphItem kerahat2 = new GraphItem();
	private GraphItem kerahat3 = new GraphItem();
	
	private boolean isArabic = false;
	private boolean isDetailed = false;
	float fontsize;

	private Context c;
	private Paint mLinePaint;
	private Paint mTextPaint;
	private Paint mClockLinePaint;

	int dpi;
	RectF rectf;
	/**
	 * Set by setGun; onDraw needs the paints and items that setGun creates.
	 */
	boolean isSetted = false;
	public RemotePieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItems = new  ArrayList<GraphItem>();
		c = context;
	}

	public RemotePieChart(Context context) {
		super(context);
		paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
		mItems = new  ArrayList<GraphItem>();
		c = context;
	}
	/**
	 * boy is twice the view height, so boy/2, the pivot of every rotation, lies on the bottom edge
	 * and the dial is the upper half circle, swept clockwise from the left.
	 */
	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		en = r-l; 
		boy = (b-t)*2; 
		mPad =en* 0.03f; 
		DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// Width in dp picks the font: under 359 dp the font is boy/35, otherwise boy/30.
		if(dm.widthPixels/dm.density<359)
		{
			fontsize = boy/35f;
			dpi = 320;
		}
		else if(dm.widthPixels/dm.density<599)
		{
			fontsize = boy/30f;
			dpi = 360;

		}else{
			fontsize = boy/30f;
			dpi = 360;

		}
		

		// Arcs use this square, centred at (en/2, en/2), while rotations pivot on (en/2, boy/2);
		// the two centres meet when the view is half as tall as it is wide.
		rectf = new RectF( en*2/24, en*2/24,  en*22/24, en*22/24);
	}

	@Override
	protected void onDraw(Canvas canvas) {

		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
		super.onDraw(canvas);
		if(!isSetted)
		{
			return;
		}
		float aci;
		
		if(isArabic) {
			aci = 180f;
		}
		else
		{
			aci = -180f;
		}
	
		// Twenty-five ticks 7.5 degrees apart cover 180 degrees, one per hour; every second one, a
		// two-hour mark, is longer.
		for(int i=0;i<25;i++)
		{
			canvas.save();
			canvas.rotate(aci, en/2, boy/2);
			if(i%2==0)
			{
				canvas.drawLine(en -mPad-8, boy /2, en -mPad, boy /2, mClockLinePaint);
			}
			else
			{
				canvas.drawLine(en -mPad-3, boy /2, en -mPad, boy /2, mClockLinePaint);
			}
			canvas.restore();
			aci+=7.5f;
		}
		mTextPaint.setTextSize(fontsize);
		mTextPaint.setFakeBoldText(true);
		mTextPaint.setColor(Color.WHITE);  
		if(mItems.size()==0)
			return;
		{
			
			// Labels step two hours, 15 degrees, from startHour; e.g. startHour 5 gives 05, 07, 09
			// and so on, wrapping past 23 through the modulo.
			for(int i=0;i<14;i++)
			{
				int t =(startHour+i*2)%24;
				String saatYazisi ;
				if(t<10)
				{
					saatYazisi ="0"+t;
				}
				else
				{
					saatYazisi =t+"";
				}
				float yaziGenisligi = mTextPaint.measureText(saatYazisi);
				canvas.save();

				canvas.rotate(i*15-90, en/2, boy/2);
				canvas.drawText(saatYazisi,(en-yaziGenisligi)/2, mPad+8+fontsize, mTextPaint);
				canvas.restore();
			}
			// Kerahat items are filled wedges from the centre in a translucent dark red; the other
			// items only get lines and names below.
			paint.setColor(Color.parseColor("#aa5c0909"));
			for(int i=0;i<mItems.size();i++)
			{
				if(mItems.get(i).isKerahat)
				{
					canvas.drawArc(rectf,  mItems.get(i).mOffsetDegree-180, mItems.get(i).mDegree, true, paint);

				}
				
			}
			// Angle in degrees that one font height takes up on a circle of radius en/2; half of
			// it is added so the name sits centred on the segment's middle ray.
			float yaziAcisi = (float) (fontsize*360/(2*Math.PI*(en)/2));

			for(int i=0;i<mItems.size();i++)
			{
				canvas.save();
				float f =(mItems.get(i).mOffsetDegree-180);

				canvas.rotate((mItems.get(i).mDegree +yaziAcisi)/2 +f, en/2, boy/2);
				
				// aktifSira was shifted in setGun to line up with sirasi. The matching segment's name
				// gets the highlight colour.
				if(aktifSira == mItems.get(i).sirasi)
				{
					mTextPaint.setColor(0xff3afff8);
				}
				else{
					mTextPaint.setColor(Color.WHITE);

				}
				
				// The name is written along the rotated ray, starting at 37/48 of the width.
				canvas.drawText(mItems.get(i).mName, en*37/48,  ((boy) /2),mTextPaint);
				canvas.restore();

				
			}
			
			mTextPaint.setTextSize(fontsize*3/4);
			// A line from the centre marks the start of each period, except for the kerahat
			// wedges.
			for(int i=0;i<mItems.size();i++)
			{
				if(!mItems.get(i).isKerahat)
				{
					canvas.save();
					canvas.rotate(mItems.get(i).mOffsetDegree-180, en/2, boy/2);
					canvas.drawLine(  en/2, (boy) /2,en*22/24, (boy) /2,mLinePaint);
					canvas.restore();
				}
			}			
			


			canvas.save();
			// The hand is scaled to 3/4 of its own width and 3/4 of boy in height, then centred on
			// the view before being rotated.
			Bitmap bg = BitmapFactory.decodeResource(getResources(), R.drawable.ibre);
			int width = bg.getWidth(); 
			int height = bg.getHeight(); 
			float scaleWidth = ((float) width*3/4) / width; 
			float scaleHeight = ((float)boy *3/4) / height; 
			Matrix matrix = new Matrix(); 
			matrix.postScale(scaleWidth, scaleHeight);
			// recreate the new Bitmap 
			Bitmap resizedBitmap = Bitmap.createBitmap(bg, 0, 0, width, height, matrix, false);

			int cx = ((int)en-resizedBitmap.getWidth())>>1; 
			int cy = ((int)boy-resizedBitmap.getHeight())>>1; 

			// Minutes since startHour become the hand angle; e.g. 190 minutes give 23.75 degrees,
			// drawn at -66.25 after the -90.
			float mAngle= minToDegree(minDiff())-90;
			canvas.rotate(mAngle, ((int) en)>>1, ((int) boy)>>1);

			
			canvas.drawBitmap(resizedBitmap, cx, cy, null);
			canvas.restore();

			
			if(isDetailed)
			{
				int barSize = (int)(en/60);
				// Items 7 and 8 are aksam and yatsi; adding offsetMin gives the span from aksam to
				// imsak, which the outer ring splits into thirds and the inner ring into halves,
				// with 0.5-degree gaps.
				float geceAcisi = (minToDegree(offsetMin)+mItems.get(7).mDegree+mItems.get(8).mDegree) ;
			
				 Paint mProgressPaint = new Paint();
				mProgressPaint.setColor(Color.parseColor("#443afff8"));
				mProgressPaint.setAntiAlias(true);
				mProgressPaint.setStyle(Paint.Style.STROKE);
				mProgressPaint.setStrokeWidth(barSize);

				float cap = ((float) en*39/48);
				RectF rectf = new RectF(en/2 - cap/2, en/2 - cap/2,  en/2 + cap/2, en/2 + cap/2);
				canvas.drawArc(rectf,  mItems.get(7).mOffsetDegree-180+0.5f, geceAcisi/3-0.5f, false, mProgressPaint);
				canvas.drawArc(rectf,  mItems.get(7).mOffsetDegree-180+0.5f+geceAcisi/3, geceAcisi/3-0.5f, false, mProgressPaint);
				canvas.drawArc(rectf,  mItems.get(7).mOffsetDegree-180+0.5f+2*geceAcisi/3, geceAcisi/3-0.5f, false, mProgressPaint);
				// This arc covers the dial's first offsetMin minutes, the part of the night that
				// lies before imsak on the dial.
				canvas.drawArc(rectf,  -180+0.5f, minToDegree(offsetMin)-0.5f, false, mProgressPaint);
				mProgressPaint.setColor(Color.parseColor("#44FFFFFF"));
				cap = ((float) en*39/48)-barSize*5/2;
				rectf = new RectF(en/2 - cap/2, en/2 - cap/2,  en/2 + cap/2, en/2 + cap/2);
				canvas.drawArc(rectf,  mItems.get(7).mOffsetDegree-180+0.5f, geceAcisi/2-0.5f, false, mProgressPaint);
				canvas.drawArc(rectf,  mItems.get(7).mOffsetDegree-180+0.5f+geceAcisi/2, geceAcisi/2-0.5f, false, mProgressPaint);
				canvas.drawArc(rectf,  -180+0.5f, minToDegree(offsetMin)-0.5f, false, mProgressPaint);
				
			}
			
		}

	}
	/**
	 * Builds the paints and the nine GraphItems, each item starting where the previous period
	 * ended, and asks for a redraw.
	 */
	public void setGun(Gun gun, int sira,  boolean isArabic,boolean isDetailed, int kerahatTime, boolean is24){
		this.isDetailed = isDetailed;
		offsetMin = gun.imsak.getMinutes();
		mLinePaint = new Paint();
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStrokeWidth(1f);
		mLinePaint.setColor(Color.WHITE);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeJoin(Paint.Join.ROUND);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		mTextPaint.setColor(Color.WHITE);
		mTextPaint.setTextSize(fontsize); 
		mClockLinePaint= new Paint();
		mClockLinePaint.setAntiAlias(true);
		mClockLinePaint.setStrokeWidth(3f);
		mClockLinePaint.setColor(Color.WHITE);
		mClockLinePaint.setStyle(Paint.Style.STROKE);
		mClockLinePaint.setStrokeJoin(Paint.Join.ROUND);

		this.isArabic= isArabic;
		// Maps sira to the sirasi numbering, e.g. 1 to 6 and 4 to 3; kerahat items keep sirasi 0,
		// which this mapping never gives, so they are never highlighted.
		aktifSira = (sira==1? 6: sira-1);
		startHour = gun.getImsak().getHours();
		ParseUtil pu=new ParseUtil();
		imsak =new GraphItem();
		gunes =new GraphItem();
		ogle =new GraphItem();
		ikindi =new GraphItem();
		aksam =new GraphItem();
		yatsi =new GraphItem();
		kerahat1 =new GraphItem();
		kerahat2 =new GraphItem();
		kerahat3 =new GraphItem();
		// Only imsak's minutes matter because the dial starts at its whole hour; e.g. imsak 05:40
		// gives 40 minutes, 5 degrees.
		imsak.mOffsetDegree=minToDegree(gun.imsak.getMinutes());
		imsak.mDegree = minToDegree(minDiff(gun.imsak.getTime(),gun.gunes.getTime()));
		imsak.mVakitText = pu.parseVakitToString(gun.imsak, is24);
		imsak.mName = c.getString(R.string.lblsabah);
		imsak.sirasi=1;
		
		gunes.mOffsetDegree=imsak.mOffsetDegree+imsak.mDegree;
		gunes.mDegree = minToDegree(minDiff(gun.gunes.getTime(),gun.getOgle().getTime()));
		gunes.mVakitText = pu.parseVakitToString(gun.gunes, is24);
		if(isDetailed)
			gunes.mName=c.getString(R.string.duha);
		else
			gunes.mName="";
		
		gunes.sirasi=2;
		
		
		// kerahat1 starts at gunes and spans kerahatTime minutes.
		kerahat1.isKerahat=true;
		kerahat1.mName="";
		kerahat1.mDegree = minToDegree(kerahatTime);
		kerahat1.mOffsetDegree=gunes.mOffsetDegree;

		ogle.mOffsetDegree=gunes.mOffsetDegree+gunes.mDegree;
		ogle.mDegree = minToDegree(minDiff(gun.ogle.getTime(),gun.ikindi.getTime()));
		ogle.mVakitText = pu.parseVakitToString(gun.ogle, is24);
		ogle.mName = c.getString(R.string.lblogle);
		ogle.sirasi=3;
		
		kerahat2.isKerahat=true;
		kerahat2.mName="";
		kerahat2.mDegree = minToDegree(kerahatTime);
		// kerahat2 ends at ogle, so it starts kerahatTime minutes before it.
		kerahat2.mOffsetDegree=ogle.mOffsetDegree-kerahat2.mDegree;
		
		ikindi.mOffsetDegree=ogle.mOffsetDegree+ogle.mDegree;
		ikindi.mDegree = minToDegree(minDiff(gun.ikindi.getTime(),gun.aksam.getTime()));
		ikindi.mVakitText = pu.parseVakitToString(gun.ikindi, is24);
		ikindi.mName = c.getString(R.string.lblikindi);
		ikindi.sirasi=4;
	
		kerahat3.isKerahat=true;
		kerahat3.mName="";
		kerahat3.mDegree = minToDegree(kerahatTime);
		// kerahat3 ends where aksam starts.
		kerahat3.mOffsetDegree=ikindi.mOffsetDegree+ikindi.mDegree-kerahat3.mDegree;

		aksam.mOffsetDegree=ikindi.mOffsetDegree+ikindi.mDegree;
		aksam.mDegree = minToDegree(minDiff(gun.aksam.getTime(),gun.yatsi.getTime()));
		aksam.mVakitText = pu.parseVakitToString(gun.aksam, is24);
		aksam.mName = c.getString(R.string.lblaksam);
		aksam.sirasi=5;
	
		
		// Tomorrow at imsak's whole hour, where the dial ends; e.g. imsak 05:40 with 40 minutes of
		// offset plus 1,400 minutes up to 05:00 tomorrow makes 1,440 minutes, 180 degrees.
		Calendar yarinImsak = Calendar.getInstance();
		yarinImsak.add(Calendar.DAY_OF_YEAR, 1);
		yarinImsak.set(Calendar.HOUR_OF_DAY, gun.imsak.getHours());
		yarinImsak.set(Calendar.MINUTE, 0);
		yarinImsak.set(Calendar.SECOND, 0);
		yarinImsak.set(Calendar.MILLISECOND, 0);
		yatsi.mOffsetDegree=aksam.mOffsetDegree+aksam.mDegree;
		yatsi.mDegree = minToDegree(minDiff(gun.yatsi.getTime(),yarinImsak.getTime().getTime()));
		yatsi.mVakitText = pu.parseVakitToString(gun.yatsi, is24);
		yatsi.mName = c.getString(R.string.lblyatsi);
		yatsi.sirasi=6;

		
		// The order matters: onDraw reads aksam and yatsi at indexes 7 and 8.
		mItems  = new  ArrayList<GraphItem>();
		mItems.add(imsak);
		mItems.add(gunes);
		mItems.add(kerahat1);
		mItems.add(kerahat2);
		mItems.add(ogle);
		mItems.add(ikindi);
		mItems.add(kerahat3);
		mItems.add(aksam);
		mItems.add(yatsi);
		isSetted = true;
		bugun=gun;
		invalidate(); // request to redraw 
	}
	/**
	 * Maps a day of 1,440 minutes onto 180 degrees, so 60 minutes give 7.5 degrees.
	 */
	private float minToDegree(int min){
		return 180f*min/1440f;
	}
	/**
	 * Whole minutes from ilk to son, with the remainder dropped by integer division.
	 */
	private int minDiff(long ilk, long son){
		return (int)((son-ilk)/(1000*60));
	}
	/**
	 * Minutes since today's startHour; before that hour it counts from yesterday's, e.g. startHour
	 * 5 and 02:30 give (24-5+2)*60+30 = 1290.
	 */
	private int minDiff(){
		Date now = new Date();
		Calendar c = Calendar.getInstance();
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.HOUR_OF_DAY, bugun.imsak.getHours());

		if(now.getTime()<c.getTime().getTime())
		{
			if(now.getHours()<c.getTime().getHours())
			return (24-c.getTime().getHours()+now.getHours())*60+now.getMinutes();
			else
				return bugun.imsak.getMinutes()-now.getMinutes();
		}
		else
		return (int)((now.getTime()-c.getTimeInMillis())/(1000*60));
	}
	
	/**
	 * Start angle and sweep of one dial segment, both measured from the dial's start; sirasi is
	 * the period number compared with aktifSira.
	 */
	public class GraphItem {
		public float mOffsetDegree;
		public float mDegree;
		public int mColor;
		public String mName;
		public boolean isKerahat=false;
		public String mVakitText = "";
		public int sirasi;

	}

}
