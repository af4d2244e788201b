/*
 * Draws the same day of prayer times as a horizontal 24-hour strip whose left edge is imsak's
 * whole hour, with each hour en/24 pixels wide. The public setGun stores the Gun and its options,
 * and the private setGun builds the GraphItem list from them. onLayout calls the private one again
 * once the width is known, so the two can come in either order. onDraw paints a translucent
 * background, hour ticks along the top and bottom, and two-hourly labels; when items exist it only
 * adjusts paint settings.
 */
package com.draverio.ezanvakti.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Calendar;

public class RadioChart extends View {
	
    int dpi;
    float boy;
    float en;
    float mPad = 0;
    float fontsize;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mClockLinePaint;
    private ArrayList<GraphItem> mItems = new ArrayList<GraphItem>();
    private int startHour = 0;
    /**
     * Width of each kerahat band, in minutes.
     */
    private int kerahatTime;
    RectF rectf;
    
    private GraphItem imsak=new GraphItem();
    private GraphItem gunes=new GraphItem();
    private GraphItem ogle=new GraphItem();
    private GraphItem ikindi=new GraphItem();;
    private GraphItem aksam=new GraphItem();;
    private GraphItem yatsi=new GraphItem();;
    private GraphItem kerahat1=new GraphItem();;
    private GraphItem kerahat2=new GraphItem();;
    private GraphItem kerahat3=new GraphItem();;
    
    private Context c;
    
	/**
	 * Kept so that onLayout can rebuild the items whenever the width changes.
	 */
	private Gun gun;

	private boolean is24;

	/**
	 * Top gap above the upper ticks; the hour labels' baseline sits just above it.
	 */
	private float ustPad=0;

	/**
	 * Length of each hour tick.
	 */
	private float lineSize=0;

	private float altPad=0;
    
    public RadioChart(Context context) {
        super(context);
        c=context;
        init();
    }

    public RadioChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        c=context;
        init();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Every size scales with the height: a 120px-high view gets 3px ticks, an 8px top gap, a
    	// 10px font and a 6px bottom pad.
    	en=r-l;
        boy=b-t;
        
        mPad = en*0.03f;
    	
    	c.getResources().getDisplayMetrics();
    	lineSize=boy/40;
    	ustPad=boy/15;
  	  	fontsize=boy/12;
  	  	altPad=boy/20;
  	  	
  	  	// Items are rebuilt here because minToOffset scales by en, which is 0 before the first
  	  	// layout.
  	  	setGun();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect r = new Rect(0, 0, (int)en, (int)boy);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#50000000"));
        canvas.drawRect(r, paint);
       	
       	// 25 ticks mark hours 0 to 24, both edges included; top ticks run down from ustPad and
       	// bottom ticks end lineSize above the bottom.
       	float aralik=en/24;
        for (int i=0;i<25;i++) 
        {
            canvas.save();
            canvas.drawLine(i*aralik,ustPad,i*aralik,ustPad+lineSize, mClockLinePaint);
            canvas.drawLine(i*aralik,boy-lineSize*2,i*aralik,boy-lineSize, mClockLinePaint);
            canvas.restore();
        }
        
        mTextPaint.setTextSize(fontsize*4/5);
        mTextPaint.setFakeBoldText(true);
         
        for (int i=0;i<13;i++) 
        {	int t=(startHour+i*2)%24;
        	t=(t+1)%24;
        	String saatYazisi = String.format("%02d",t);
            float yaziGenisligi=mTextPaint.measureText(saatYazisi);
            canvas.save();
            canvas.drawText(saatYazisi, i*aralik*2+aralik-yaziGenisligi/2,ustPad-1,this.mTextPaint);
            canvas.restore();
        }
        
        	        
        if(mItems.size()!=0){
        	mTextPaint.setTextSize(fontsize);
        	
			DashPathEffect dashPath = new DashPathEffect(new float[]{5,2,2},0);
			mLinePaint.setPathEffect(dashPath);
        }
    }
    

    public void setGun(Gun gun,int kerahatTime,boolean is24){
    	this.gun=gun;
    	this.kerahatTime=kerahatTime;
    	this.is24=is24;
    	setGun();
    }
    private void setGun(){
    // The build waits until both a width and a Gun exist; whichever caller comes later supplies
    // the missing one.
    if(en!=0 && gun!=null){

        startHour=gun.getImsak().getHours();
        ParseUtil pu=new ParseUtil();
        imsak=new GraphItem();
    	gunes=new GraphItem();
    	ogle=new GraphItem();
    	ikindi=new GraphItem();
    	aksam=new GraphItem();
    	yatsi=new GraphItem();
    	kerahat1=new GraphItem();;
        kerahat2=new GraphItem();;
        kerahat3=new GraphItem();;    	
    	
    	// Offsets are pixels from the left edge: with en=480, 1440 minutes span 480px, so imsak at
    	// 05:40 starts at 40/3 ≈ 13.3px. Later segments chain end to start.
    	imsak.mOffset = minToOffset(gun.imsak.getMinutes());
    	imsak.mEn =  minToOffset(minDiff(gun.imsak.getTime(),gun.gunes.getTime()));
    	imsak.mVakitText=pu.parseVakitToString(gun.imsak,is24);
    	imsak.mName=c.getString(R.string.lblsabah);
    	
    	gunes.mOffset= imsak.mOffset+imsak.mEn;
    	gunes.mEn = minToOffset(minDiff(gun.gunes.getTime(),gun.getOgle().getTime()));
    	gunes.mVakitText=pu.parseVakitToString(gun.gunes,is24);
    	gunes.mName="";
    	
    	// kerahat1 begins at gunes, kerahat2 ends at ogle and kerahat3 ends at aksam, each
    	// kerahatTime minutes wide in pixels.
    	kerahat1.isKerahat=true;
    	kerahat1.mName="";
        kerahat1.mEn =  minToOffset(kerahatTime);
        kerahat1.mOffset= gunes.mOffset;
    	
        ogle.mOffset= gunes.mOffset+gunes.mEn;
    	ogle.mEn = minToOffset(minDiff(gun.ogle.getTime(),gun.ikindi.getTime()));
    	ogle.mVakitText=pu.parseVakitToString(gun.ogle, is24);
    	ogle.mName=c.getString(R.string.lblogle);
    	
    	kerahat2.isKerahat=true;
    	kerahat2.mName="";
        kerahat2.mEn =  minToOffset(kerahatTime);
        kerahat2.mOffset= ogle.mOffset-kerahat2.mEn;
        
    	ikindi.mOffset= ogle.mOffset+ogle.mEn;
    	ikindi.mEn= minToOffset(minDiff(gun.ikindi.getTime(),gun.aksam.getTime()));
    	ikindi.mVakitText=pu.parseVakitToString(gun.ikindi, is24);
    	ikindi.mName=c.getString(R.string.lblikindi);
    	
    	kerahat3.isKerahat=true;
    	kerahat3.mName="";
        kerahat3.mEn =  minToOffset(kerahatTime);
        kerahat3.mOffset= ikindi.mOffset+ikindi.mEn-kerahat3.mEn;
    	
        aksam.mOffset= ikindi.mOffset+ikindi.mEn;
    	aksam.mEn = minToOffset(minDiff(gun.aksam.getTime(),gun.yatsi.getTime()));
    	aksam.mVakitText=pu.parseVakitToString(gun.aksam, is24);
    	aksam.mName=c.getString(R.string.lblaksam);

    	// Yatsi ends at tomorrow's imsak hour, taken from the current date, so for a Gun of today
    	// the strip ends at the right edge.
    	Calendar yarinImsak=Calendar.getInstance();
    	yarinImsak.add(Calendar.DAY_OF_YEAR,1);
    	yarinImsak.set(Calendar.HOUR_OF_DAY, gun.imsak.getHours());
    	yarinImsak.set(Calendar.MINUTE, 0);
    	yarinImsak.set(Calendar.SECOND, 0);
    	yarinImsak.set(Calendar.MILLISECOND, 0);
    	
    	yatsi.mOffset= aksam.mOffset+aksam.mEn;
    	yatsi.mEn = minToOffset(minDiff(gun.yatsi.getTime(),yarinImsak.getTime().getTime()));
    	yatsi.mVakitText=pu.parseVakitToString(gun.yatsi, is24);
    	yatsi.mName=c.getString(R.string.lblyatsi);
    	
    	mItems =new ArrayList<RadioChart.GraphItem>(); 
    	mItems.add(imsak);
    	mItems.add(gunes);
    	mItems.add(kerahat1);
    	mItems.add(kerahat2);
    	mItems.add(ogle);
    	mItems.add(ikindi);
    	mItems.add(kerahat3);
    	mItems.add(aksam);
    	mItems.add(yatsi);
    	invalidate();
    }}
    
    // A full day (1440 minutes) spans the view's width
    private float minToOffset(int min){
    	// Example: 60 minutes on a 480px view gives 20px; while en is 0 the result is 0.
    	return en*min/1440f;
    }
    private int minDiff(long ilk, long son) {
		// Integer division truncates toward zero, so any partial minute is dropped.
		return (int) ((son-ilk)/60000);
	}

	/**
	 * One strip segment: mOffset is its left x and mEn its width, both in pixels.
	 */
	public class GraphItem {
        public float mEn;
        public float mOffset;
        public int mColor;
        public boolean isKerahat=false;
        public String mVakitText="";
        public String mName;
    }

    @SuppressLint("NewApi")
	private void init() {
        // setLayerType exists from API 11; below that the view keeps its default rendering.
        if (Build.VERSION.SDK_INT >= 11) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1f);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setDither(true);
        
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        // fontsize is still 0 here; onDraw sets the text size before it draws any labels.
        mTextPaint.setTextSize(fontsize);
        
        mClockLinePaint = new Paint();
        mClockLinePaint.setAntiAlias(true);
        mClockLinePaint.setStrokeWidth(2f);
        mClockLinePaint.setColor(Color.WHITE);
        mClockLinePaint.setStyle(Paint.Style.STROKE);
        mClockLinePaint.setStrokeJoin(Paint.Join.ROUND);

    }
}
