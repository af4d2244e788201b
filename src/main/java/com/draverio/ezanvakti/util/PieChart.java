/*
 * Draws a day's prayer times as a half-circle dial centred at (en/2, boy/2), whose left end is the
 * whole hour of imsak and whose sweep runs clockwise over the top through 24 hours. setGun turns a
 * Gun into GraphItem segments, each starting where the previous one ends, plus three translucent
 * kerahat wedges, and then invalidates. onDraw reads that list together with the sizes that
 * onLayout stores. The ticks are drawn every time, but hour labels, wedges, names and boundary
 * lines appear only once setGun has filled mItems.
 */
package com.draverio.ezanvakti.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import com.draverio.ezanvaktiproplus.R;

import java.util.ArrayList;
import java.util.Calendar;

public class PieChart extends View {
	
    int dpi;
    /**
     * Twice the view height, capped at the width, so boy/2 is the centre's y and the dial rests on
     * the bottom edge unless the cap applies.
     */
    float boy;
    float en;
    /**
     * Gap between the view's right edge and the outer end of each tick: 3% of the width, set in
     * onLayout.
     */
    float mPad = 0;
    float fontsize;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mLinePaint;
    private Paint mTextPaint;
    private Paint mClockLinePaint;
    private ArrayList<GraphItem> mItems = new ArrayList<GraphItem>();
    /**
     * Hour of imsak; it is the dial's left end and the first hour label.
     */
    private int startHour = 0;
    private int offsetMin = 0;
    RectF rectf;

    /**
     * The sirasi of the item whose name onDraw paints in the highlight colour.
     */
    int aktifSira;
    
    private GraphItem imsak=new GraphItem();
    private GraphItem gunes=new GraphItem();
    private GraphItem ogle=new GraphItem();
    private GraphItem ikindi=new GraphItem();;
    private GraphItem aksam=new GraphItem();;
    private GraphItem yatsi=new GraphItem();;
    private GraphItem kerahat1=new GraphItem();;
    private GraphItem kerahat2=new GraphItem();;
    private GraphItem kerahat3=new GraphItem();;
    
    private boolean isArabic=false;
    private Context c;
    
    
    
    public PieChart(Context context) {
        super(context);
        c=context;
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        c=context;
        init();
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Example: a 400×150 view gives en=400 and boy=300, so the centre is (200,150) on the
    	// bottom edge; a 400×300 view caps boy at 400, so the centre is (200,200).
    	en=r-l;
        boy=(b-t)*2;
        
        if(en<boy){
        	boy=en;
        }
    	
    	mPad = en*0.03f;
    	
    	DisplayMetrics dm = c.getResources().getDisplayMetrics();
		// Font size follows the width in dp: below 359dp it is boy/35, otherwise boy/30, so
		// boy=350 gives 10px on narrow screens and about 11.7px on others.
		if(dm.widthPixels / dm.density < 359){
			fontsize=boy/35;
			dpi = 320;
		}else if(dm.widthPixels / dm.density < 599){
    	  	fontsize=boy/30;
    	  	dpi = 360;
		}else {
    	  	fontsize=boy/30;
			dpi = 360;
		}
		
		rectf =new RectF(en*2/24f, en*2/24f, en*22/24f, en*22/24f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both start values are a half turn, which carries a tick drawn at the right end of the
        // horizontal radius to the left end.
        float aci=0f;
        if(isArabic)
        	aci=180f;
    	else
    		aci=-180f;
        
        RectF rectfx =new RectF(en*2/24f, en*2/24f, en*22/24f, en*22/24f);;
       
        // 25 ticks 7.5° apart, one per hour, cover 0 to 180°; every second tick, each even hour
        // counted from startHour, is 8px long and the others are 3px.
        for (int i=0;i<25;i++) 
        {
            canvas.save();
            canvas.rotate(aci,en / 2, boy/2);
            if(i%2==0){
            	canvas.drawLine(en -mPad-8,boy/2,en-mPad,boy/2,this.mClockLinePaint);
            }else{
            	canvas.drawLine(en -mPad-3,boy/2,en-mPad,boy/2,this.mClockLinePaint);
            }
            canvas.restore();
            aci+=(360f/24f)/2;
        }
        
        mTextPaint.setTextSize(fontsize);
        mTextPaint.setFakeBoldText(true);
        mTextPaint.setColor(Color.WHITE);
        
        if(mItems.size()!=0){
        	int i=0;
	        for (i=0;i<14;i++) 
	        {	int t=startHour+i*2;
	        	t=t%24;
	        	String saatYazisi = String.format("%02d",t);
	            float yaziGenisligi=mTextPaint.measureText(saatYazisi);
	            canvas.save();
	            canvas.rotate((360/24)*i-90,en / 2, boy/2);
	            canvas.drawText(saatYazisi, (en - yaziGenisligi)/2,mPad+8+fontsize,this.mTextPaint);
	            canvas.restore();
	        }
	        
	        // Kerahat items are filled as pie wedges (useCenter true) in translucent dark red;
	        // subtracting 180 turns the left-based offset into drawArc's angle, which counts
	        // clockwise from 3 o'clock.
	        paint.setColor(Color.parseColor("#aa5c0909"));
	        for(i=0;i<mItems.size();i++)
	        	if(mItems.get(i).isKerahat)
	        		canvas.drawArc(rectfx, mItems.get(i).mOffsetDegree-180,mItems.get(i).mDegree, true, paint);
	        
	        // Angle that an arc as long as the font size subtends at radius en/2; adding half of
	        // it lets text, which rises above its baseline, sit centred on the segment's middle
	        // angle.
	        float yaziAcisi=(float)(fontsize*360/(2*Math.PI*en/2));
	        for(i=0;i<mItems.size();i++){
	        	canvas.save();
	        	float f =mItems.get(i).mOffsetDegree-180;
            	canvas.rotate(f+(yaziAcisi+mItems.get(i).mDegree)/2, en / 2, boy/2);
            	// Kerahat items keep sirasi 0, and setGun never assigns 0 to aktifSira, so they are
            	// never highlighted.
            	if(aktifSira==mItems.get(i).sirasi)
            		mTextPaint.setColor(0xff3afff8);
            	else
            		mTextPaint.setColor(Color.WHITE);
            	
	        	// Names start 13/48 of the width out from the centre, inside the 10/24-width
	        	// radius of the wedges and boundary lines.
	        	canvas.drawText(mItems.get(i).mName,en*37/48f, boy/2,this.mTextPaint);
	        	canvas.restore();
	        }
	        
	        mTextPaint.setTextSize(fontsize*3/4);
	        // Each prayer segment gets a radial line at its start angle, reaching from the centre
	        // to the wedge radius; kerahat items get none.
	        for(i=0;i<mItems.size();i++){
	        	if(!mItems.get(i).isKerahat){
	            	canvas.save();
	            	canvas.rotate(mItems.get(i).mOffsetDegree-180, en / 2, boy/2);
	            	canvas.drawLine(en / 2, boy/2,en*22/24f, boy/2,mLinePaint);
	            	canvas.restore();
	        	}
	        }
        }
    }
    

    /**
     * sira is expected in 1..6: 1 maps to 6 and any other value to sira-1, so sira 3 highlights
     * gunes (sirasi 2) and sira 1 wraps to yatsi.
     */
    public void setGun(Gun gun,int sira,boolean isArabic,int kerahatTime,boolean is24){
    	this.isArabic=isArabic;
    	aktifSira=sira==1?6:sira-1;
    	
        startHour=gun.getImsak().getHours();
        ParseUtil pu=new ParseUtil();
        offsetMin=gun.imsak.getMinutes();
        imsak=new GraphItem();
    	gunes=new GraphItem();
    	ogle=new GraphItem();
    	ikindi=new GraphItem();
    	aksam=new GraphItem();
    	yatsi=new GraphItem();
    	kerahat1=new GraphItem();;
        kerahat2=new GraphItem();;
        kerahat3=new GraphItem();;    	
    	
    	// The dial starts at imsak's whole hour, so imsak begins at its minutes past that hour:
    	// 05:40 gives 40 min = 5°. Each later prayer starts where the previous one ends and sweeps
    	// the minutes until the next time.
    	imsak.mOffsetDegree = minToDegree(gun.imsak.getMinutes());
    	imsak.mDegree =  minToDegree(minDiff(gun.imsak.getTime(),gun.gunes.getTime()));
    	imsak.mVakitText=pu.parseVakitToString(gun.imsak,is24);
    	imsak.mName=c.getString(R.string.lblsabah);
    	imsak.sirasi=1;
    	
    	gunes.mOffsetDegree= imsak.mOffsetDegree+imsak.mDegree;
    	gunes.mDegree = minToDegree(minDiff(gun.gunes.getTime(),gun.getOgle().getTime()));
    	gunes.mVakitText=pu.parseVakitToString(gun.gunes,is24);
    	gunes.mName="";
    	gunes.sirasi=2;
    	
    	// kerahat1 spans kerahatTime minutes from the start of gunes, kerahat2 ends where ogle
    	// starts and kerahat3 ends where aksam starts; with kerahatTime 45, each wedge is 5.625°.
    	kerahat1.isKerahat=true;
    	kerahat1.mName="";
        kerahat1.mDegree =  minToDegree(kerahatTime);
        kerahat1.mOffsetDegree= gunes.mOffsetDegree;
    	
        ogle.mOffsetDegree= gunes.mOffsetDegree+gunes.mDegree;
    	ogle.mDegree = minToDegree(minDiff(gun.ogle.getTime(),gun.ikindi.getTime()));
    	ogle.mVakitText=pu.parseVakitToString(gun.ogle, is24);
    	ogle.mName=c.getString(R.string.lblogle);
    	ogle.sirasi=3;
    	
    	kerahat2.isKerahat=true;
    	kerahat2.mName="";
        kerahat2.mDegree =  minToDegree(kerahatTime);
        kerahat2.mOffsetDegree= ogle.mOffsetDegree-kerahat2.mDegree;
        
    	ikindi.mOffsetDegree= ogle.mOffsetDegree+ogle.mDegree;
    	ikindi.mDegree= minToDegree(minDiff(gun.ikindi.getTime(),gun.aksam.getTime()));
    	ikindi.mVakitText=pu.parseVakitToString(gun.ikindi, is24);
    	ikindi.mName=c.getString(R.string.lblikindi);
    	ikindi.sirasi=4;
    	
    	kerahat3.isKerahat=true;
    	kerahat3.mName="";
        kerahat3.mDegree =  minToDegree(kerahatTime);
        kerahat3.mOffsetDegree= ikindi.mOffsetDegree+ikindi.mDegree-kerahat3.mDegree;
    	
        aksam.mOffsetDegree= ikindi.mOffsetDegree+ikindi.mDegree;
    	aksam.mDegree = minToDegree(minDiff(gun.aksam.getTime(),gun.yatsi.getTime()));
    	aksam.mVakitText=pu.parseVakitToString(gun.aksam, is24);
    	aksam.mName=c.getString(R.string.lblaksam);
    	aksam.sirasi=5;

    	// Yatsi runs to imsak's whole hour on the day after the current date, not gun's date; for
    	// a Gun of today that end lies 24 hours after startHour, so the segments fill exactly
    	// 180°.
    	Calendar yarinImsak=Calendar.getInstance();
    	yarinImsak.add(Calendar.DAY_OF_YEAR,1);
    	yarinImsak.set(Calendar.HOUR_OF_DAY, gun.imsak.getHours());
    	yarinImsak.set(Calendar.MINUTE, 0);
    	yarinImsak.set(Calendar.SECOND, 0);
    	yarinImsak.set(Calendar.MILLISECOND, 0);
    	
    	yatsi.mOffsetDegree= aksam.mOffsetDegree+aksam.mDegree;

    	yatsi.mDegree = minToDegree(minDiff(gun.yatsi.getTime(),yarinImsak.getTime().getTime()));
    	yatsi.mVakitText=pu.parseVakitToString(gun.yatsi, is24);
    	yatsi.mName=c.getString(R.string.lblyatsi);
    	yatsi.sirasi=6;
    	
    	
    	
    	// onDraw paints wedges, names and lines in this list order.
    	mItems =new ArrayList<PieChart.GraphItem>(); 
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
    }
    
    // A full day (1440 minutes) spans half a circle
    private float minToDegree(int min){
    	// Example: 90 minutes gives 11.25°.
    	return 180f*min/1440;
    }
    private int minDiff(long ilk, long son) {
		// Integer division truncates toward zero, so 119 seconds count as 1 minute; a later ilk
		// gives a negative result.
		return (int) ((son-ilk)/60000);
	}

	/**
	 * One dial segment: mOffsetDegree is its start measured clockwise from the left end and
	 * mDegree is its sweep, both from minToDegree; sirasi is compared with aktifSira.
	 */
	public class GraphItem {
        public float mDegree;
        public float mOffsetDegree;
        public int mColor;
        public boolean isKerahat=false;
        public String mVakitText="";

        public String mName;
        public int sirasi;
    }

    @SuppressLint("NewApi")
	private void init() {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeWidth(1f);
        mLinePaint.setColor(Color.WHITE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeJoin(Paint.Join.ROUND);
        
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(fontsize);
        
        mClockLinePaint = new Paint();
        mClockLinePaint.setAntiAlias(true);
        mClockLinePaint.setStrokeWidth(3f);
        mClockLinePaint.setColor(Color.WHITE);
        mClockLinePaint.setStyle(Paint.Style.STROKE);
        mClockLinePaint.setStrokeJoin(Paint.Join.ROUND);
    }
}
