/*
 * Draws an augmented-reality compass overlay: a compass component and a reticle sit in a display
 * list, and each new rotation pushes their points through a projection and the rotation into
 * screen pixels. rotateView gathers points from every component into either the perspective or the
 * orthographic batch, transforms them in place, then under mPublishingLock lets components prepare
 * and refreshes the derived device orientation before invalidating. onDraw, under the same lock,
 * asks each component to draw with the current radius and the negated third orientation value.
 * onMeasure and onSizeChanged recompute radius and aspect ratio and rebuild the perspective
 * matrix.
 */
package com.draverio.ezanvakti.arcompass;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.draverio.ezanvakti.util.ui.EzanTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class OverlayView extends View
{
	private static final String TAG = "";
	private static final boolean FLAG_DEBUG = false;
	
	/**
	 * Formats the qibla angle with one decimal and a degree sign, so 123.456 is shown as "123.5°".
	 */
	private static final DecimalFormat degreeFormat = new DecimalFormat( "##0.0\u00B0" );
	private static final DecimalFormat scaleFormat = new DecimalFormat( "##0.0" );
	
	/**
	 * Shared by rotateView, which runs prepareDraw and writes mDerivedDeviceOrientation, and
	 * onDraw, which reads them; the point transforms run outside this lock.
	 */
	private Object mPublishingLock = new Object();
	
	//Text view which displays the qibla angle
	private EzanTextView mFOVView;
	
	// Aspect ratio of the view: used to generate projection matrices
	private float mViewAspectRatio;
	// Clip distance passed to the perspective projection
	final private float mNear = 1000;
	
	// *** Projection Matrices Used in Rendering ***
	// Perspective Projection
	private Matrix4 mPerspectiveProjectionMatrix = new Matrix4();
	// Orthographic Projection
	private Matrix4 mOrthographicProjectionMatrix = new Matrix4();
	/**
	 * Reset to identity on every rotateView call, then set to projection times rotation.
	 */
	private Matrix4 mModelViewMatrix = new Matrix4();
	
	private OrientationCalculator mOrientationCalculator = new OrientationCalculatorImpl();
	
	// Derived device orientation, filled by the orientation calculator
	float[] mDerivedDeviceOrientation = new float[] { 0, 0, 0 };
	
	/**
	 * Half of the smaller view side, so a 1080 x 1920 view gives 540; passed to each component's
	 * draw.
	 */
	private float mDrawRadius = 0;
	
	// FOV for the 3D projection
	private float mPerspectiveFOV = 60.0f;
	/**
	 * Multiplies orthographic coordinates before they are scaled to half the view width; 1 leaves
	 * unit coordinates spanning the width.
	 */
	private float mOrthographicScale = 1.0f;
	
	/**
	 * Refilled on every rotateView; only the batch matching mPerspectiveProjection receives
	 * points, so at most one of the two is non-empty.
	 */
	private ArrayList<Vector3> mPerspectiveVertexBatch = new ArrayList<Vector3>();
	private ArrayList<Vector3> mOrthographicVertexBatch = new ArrayList<Vector3>();
		
	/**
	 * Angle shown in mFOVView; the compass component gets a rounded copy.
	 */
	public float kible_acisi=0;
	private ReticleComponent mReticleComponent;
	private CompassComponent mCompassComponent;
	
	/**
	 * Draw order follows insertion in init: compass first, reticle on top.
	 */
	private List<DrawingComponent> mDisplayList = new ArrayList<DrawingComponent>();
	
	/**
	 * Surface rotation read once in init; selects the screen mapping in rotateView and is passed
	 * to the orientation calculator.
	 */
	private int mDisplayRotation = 0;
	
	// Some temporary buffer variables
	private Vector4 vTemp = new Vector4();
	
	private Paint drawPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
	/**
	 * Chooses which batch components fill, which transform rotateView applies, and whether the
	 * angle text is updated.
	 */
	private boolean mPerspectiveProjection = true;
	
	public OverlayView(Context context)
	{
		super(context);
		
		// The compass must exist before init adds it to the display list.
		mCompassComponent = new CompassComponent(context);
		init();
	}
	
	public OverlayView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mCompassComponent = new CompassComponent(context);
		init();
	}
	
	public OverlayView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		mCompassComponent = new CompassComponent(context);
		init();
	}
	
	public float dec=0;
	
	public void setFOVView(EzanTextView fov)
	{
		mFOVView = fov;
	}
	
	/**
	 * Stores the angle and gives the compass the nearest whole number, so 21.6 becomes 22.
	 */
	public void setKible_Acisi(float kible_acisi, float _dec)
	{
		this.kible_acisi=kible_acisi;
		this.mCompassComponent.kible_acisi=Math.round(kible_acisi);
	}
	
	public void setPerspectiveProjection(boolean pp)
	{
		mPerspectiveProjection = pp;
	}
	
	/**
	 * Takes effect on the next rotateView, when orthographic points are scaled again.
	 */
	public void setOrthograhicScale(float scale)
	{
		mOrthographicScale = scale;
		updateOrientationDisplay();
	}
	
	/**
	 * Rebuilds the perspective matrix so the next rotateView uses the new field of view.
	 */
	public void setFOV(double fov)
	{
		mPerspectiveFOV = (float)fov;
		updatePerspectiveProjectionMatrix();
		updateOrientationDisplay();
	}
	/**
	 * Runs only in perspective mode and needs setFOVView to have been called first.
	 */
	private void updateOrientationDisplay()
	{
		if(mPerspectiveProjection)
		{
			mFOVView.setText(degreeFormat.format(kible_acisi));
		}
	}
	
	@SuppressLint("NewApi")
	private void init()
	{
		Display disp = ((WindowManager)getContext().getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
		// API level 8 and above use getRotation; older devices use getOrientation.
		mDisplayRotation = Build.VERSION.SDK_INT >= 8 ? disp.getRotation() : disp.getOrientation();
		
		mDisplayList.add(mCompassComponent);
		
		mReticleComponent = new ReticleComponent();
		mDisplayList.add(mReticleComponent);
		
		// mViewAspectRatio is still 0 at this point, so the perspective matrix is rebuilt once
		// onMeasure or onSizeChanged has real sizes.
		mOrthographicProjectionMatrix.setToOrtho2D( 0, 0, 1, -1 );
		mPerspectiveProjectionMatrix.setToProjection( 1 - mViewAspectRatio, mNear, mPerspectiveFOV, mViewAspectRatio );		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		synchronized(mPublishingLock)
		{
			// Draw all components on the list
			for(DrawingComponent drawingComponent : mDisplayList)
			{
				// The same paint is passed as both arrow and text paint, so settings a component
				// leaves on it, such as the reticle's stroke style, carry into the next
				// component's draw.
				drawingComponent.draw(
						canvas,
						mDrawRadius,
						(int) -mDerivedDeviceOrientation[2],
						canvas.getWidth(),
						canvas.getHeight(),
						drawPaint,
						drawPaint);
			}
		}
	}
	
	/**
	 * Expects a laid-out view: with width and height of 0 every projected point lands at 0.
	 */
	public void rotateView(Matrix4 rotationMatrix)
	{
		final int width = getWidth();
		final int height = getHeight();
		
		mPerspectiveVertexBatch.clear();
		mOrthographicVertexBatch.clear();
		
		// Compass points are reset before addTo because the loops below overwrite point
		// coordinates in place.
		mCompassComponent.resetPoints();
		
		// Get and transform points from each component
		for(DrawingComponent dc : mDisplayList)
		{
			dc.addTo(mPerspectiveProjection ? mPerspectiveVertexBatch : mOrthographicVertexBatch);
		}
		
		// Calculate model view matrix, and use that to further
		// transform the point vector
		mModelViewMatrix.idt();
		
		// Perspective path: clip coordinates are divided by w and mapped from -1..1 to pixels with
		// y flipped, so x/w = 0.5 on a 1000-pixel width gives (0.5 + 1) * 0.5 * 1000 = 750.
		if(!mPerspectiveVertexBatch.isEmpty())
		{
			// Calculate model view matrix, and use that to
			// transform to model coordinates
			mModelViewMatrix.mul(mPerspectiveProjectionMatrix).mul(rotationMatrix);
			
			// Modify the projection and rotation to account for
			// the position of the scene relative to the "camera"			
			switch(mDisplayRotation)
			{
				case Surface.ROTATION_0:
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
					
					for(Vector3 point : mPerspectiveVertexBatch)
					{
						vTemp.set(point.x, -point.y, -point.z, 0);
						vTemp.mul(mModelViewMatrix);
						
						point.x = ((vTemp.x / vTemp.w) + 1)*0.5f*width;
						point.y = height -((vTemp.y / vTemp.w) + 1)*0.5f*height;
						point.z = vTemp.z;
					}
					break;
					
				// An upside-down display mirrors both normalized axes before the same pixel
				// mapping.
				case Surface.ROTATION_180:
					for(Vector3 point : mPerspectiveVertexBatch)
					{
						vTemp.set(point.x, -point.y, -point.z, 0);
						vTemp.mul(mModelViewMatrix);
						
						point.x = ((-vTemp.x / vTemp.w) + 1)*0.5f*width;
						point.y = height - ((-vTemp.y / vTemp.w) + 1)*0.5f*height;
						point.z = vTemp.z;
					}
					break;
					
				default:
					break;
			}
		}
		
		// Orthographic path: no divide by w; mModelViewMatrix is still identity here because only
		// one batch is filled. Points are centred in a width-sided square placed mid-height, so
		// width 1000, height 1600, vTemp.y 0.2 and scale 1 give 300 + 500 + 100 = 900.
		if(!mOrthographicVertexBatch.isEmpty())
		{
			// Calculate model view matrix, and use that to
			// transform to model coordinates
			mModelViewMatrix.mul(mOrthographicProjectionMatrix).mul(rotationMatrix);
			
			// Modify the projection and rotation to account for
			// the position of the scene relative to the "camera"			
			switch(mDisplayRotation)
			{
				case Surface.ROTATION_0:
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
					
					for(Vector3 point : mOrthographicVertexBatch)
					{
						vTemp.set(point.x, -point.y, -point.z, 0);
						vTemp.mul(mModelViewMatrix);
						
						// width/2 and (height - width)/2 are integer divisions, so a 1081-pixel
						// width centres at 540.
						point.x = width/2 + vTemp.x*0.5f*width*mOrthographicScale;
						point.y = ((height - width)/2) + width/2 + vTemp.y*0.5f*width*mOrthographicScale;
						point.z = vTemp.z*0.5f*width*mOrthographicScale;
					}
					break;
					
				case Surface.ROTATION_180:
					for(Vector3 point : mOrthographicVertexBatch)
					{
						vTemp.set(point.x, -point.y, -point.z, 0);
						vTemp.mul(mModelViewMatrix);
						
						point.x = width/2 - vTemp.x*0.5f*width*mOrthographicScale;
						point.y = ((height - width)/2) + width/2 -vTemp.y*0.5f*width*mOrthographicScale;
						point.z = vTemp.z*0.5f*width*mOrthographicScale;
					}
					break;
					
				default:
					break;
			}
		}
		
		// prepareDraw and the orientation refresh run together under the lock so onDraw cannot run
		// between them.
		synchronized(mPublishingLock)
		{
			for(DrawingComponent drawingComponent : mDisplayList)
			{
				drawingComponent.prepareDraw();
			}
			
			mOrientationCalculator.getOrientation(rotationMatrix, mDisplayRotation, mDerivedDeviceOrientation);
		}
		updateOrientationDisplay();
		// setText and invalidate touch the view, so rotateView belongs on the UI thread.
		invalidate();
	}
	
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Width over height; a height of 0 would make this infinite or NaN.
		mViewAspectRatio = (float)w/h;
		
		mDrawRadius = Math.min(w ,h)*0.5f;
		
		updatePerspectiveProjectionMatrix();
		
		log("onSizeChanged(): " + w + " x " + h + " aspect: " + mViewAspectRatio);
	}
	@Override
	protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec )
	{
		// Takes the spec sizes whatever the mode, then derives radius and aspect as onSizeChanged
		// does.
		setMeasuredDimension( MeasureSpec.getSize( widthMeasureSpec ), MeasureSpec.getSize( heightMeasureSpec ) );
		
		mDrawRadius = Math.min( getMeasuredWidth(), getMeasuredHeight() )*0.5f;
		
		mViewAspectRatio = (float)getMeasuredWidth()/getMeasuredHeight();
		updatePerspectiveProjectionMatrix();
		
		log("onMeasure(): " + getMeasuredWidth() + " x " + getMeasuredHeight() + " aspect: " + mViewAspectRatio);
	}
	private void updatePerspectiveProjectionMatrix()
	{
		// The first argument is 1 minus the aspect, so an aspect of 0.5625 passes 0.4375.
		mPerspectiveProjectionMatrix.setToProjection( 1 - mViewAspectRatio, mNear, mPerspectiveFOV, mViewAspectRatio );
	}
	
	private void log( String msg )
	{
	}
}
