/*
 * Draws a bitmap through a matrix built from a center point, a rotation angle and a scale, and
 * changes those three values from touch input. The view registers itself as its own touch
 * listener. onTouch moves the center by the delta of a single pointer, or, with two pointers,
 * scales by the ratio of their spacing and turns by the signed angle between the current and
 * previous pointer vectors. It then calls invalidate so onDraw rebuilds the matrix from the new
 * state. setBitmap with a full transform and the getters let a caller save and restore that state.
 */
package com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.ZoomableViewBase;

public class ZoomableRotateView extends ZoomableViewBase implements View.OnTouchListener { 
	@SuppressWarnings("unused")
	private static final String TAG = "ZoomableRotateView";

	/**
	 * Accumulated from touch input and passed through TouchVector.getDegreesFromRadians before
	 * Matrix.postRotate, which takes degrees.
	 */
	private float 			mRotateAngle = 0.0f;
	private TouchVector 	mViewCenter = new TouchVector();
	private TouchManager 	mTouchMgr = new TouchManager();
	/**
	 * Until set, the first onDraw moves the center to the middle of the view; the five-argument
	 * setBitmap sets it so a restored position is kept.
	 */
	private boolean			mInitialized = false;
	private boolean			mRotateImage = true;
	private boolean 		mCenterImage = true;
		
	public ZoomableRotateView(Context context) {
		super(context);
		
		setOnTouchListener(this);
	}

	public ZoomableRotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setOnTouchListener(this);
	}

	public ZoomableRotateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		setOnTouchListener(this);
	}

	public void setRotateImage(boolean enabled) {
		mRotateImage = enabled;
	}
	
	public void setCenterImage(boolean enabled) {
		mCenterImage = enabled;
	}
	
	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}
	
	public void setBitmap(Bitmap bitmap, float scale, float angle, float x, float y) {
		mBitmap = bitmap;
		mCurrentScale = scale;
		mRotateAngle = angle;
		mViewCenter.setVector(x, y);
		
		mInitialized = true;
	}
	
	public float getScale() {
		return mCurrentScale;
	}
	
	public float getAngle() {
		return mRotateAngle;
	}
	
	public float getPositionX() {
		return mViewCenter.getX();
	}
	
	public float getPositionY() {
		return mViewCenter.getY();
	}
	
	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);
		
		mContainerWidth = getWidth();
		mContainerHeight = getHeight();
		
		int iw = 0;
		int ih = 0;
		
		if(mBitmap != null) {
			iw = mBitmap.getWidth();
			ih = mBitmap.getHeight();
		}
			
		// Half the size difference between container and bitmap, made non-negative; for example, a
		// 1000-wide view and a 600-wide bitmap give 200.
		int borderW = Math.abs((mContainerWidth - iw) / 2); 
		int borderH = Math.abs((mContainerHeight - ih) / 2);
		
		if(mInitialized == false) {
			mInitialized = true;
			
			mViewCenter.setVector(mContainerWidth / 2, mContainerHeight / 2);
		}

		// The matrix is rebuilt from state on each draw. The bitmap is shifted so its pivot sits
		// at the origin, rotated and scaled about that pivot, then moved to mViewCenter.
		mMatrix.reset();
		
		if(mCenterImage == true) {
			mMatrix.postTranslate(-iw / 2, -ih / 2);
		}
		else {
			// With the numbers above, the x shift is 200 - 300 = -100, so the pivot is offset from
			// the bitmap's middle.
			mMatrix.postTranslate(borderW - iw / 2, borderH - ih / 2);
		}
			
		mMatrix.postRotate(TouchVector.getDegreesFromRadians(mRotateAngle));
		mMatrix.postScale(mCurrentScale, mCurrentScale);
		mMatrix.postTranslate(mViewCenter.getX(), mViewCenter.getY());
		
		if(mBitmap != null) {
			c.drawBitmap(mBitmap, mMatrix, mBitmapPaint);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		TouchVector tv1, tv0, tvDelta;
		float l0, l1;
	       
	    mTouchMgr.update(event);
	       
	    // A single pointer drags the bitmap by that pointer's movement since the last event.
	    if(mTouchMgr.getPressCount() == 1) {
	    	tvDelta = mTouchMgr.moveDelta(0);
		    mViewCenter.add(tvDelta);
	    }
	    else if(mTouchMgr.getPressCount() == 2) {
	    	tv1 = mTouchMgr.getVector(0, 1);
	    	tv0 = mTouchMgr.getPreviousVector(0, 1);

	    	l1 = tv1.getLength();
	    	l0 = tv0.getLength();
	    	
	    	// Skips scaling when the previous pointers coincide, to avoid dividing by zero; a
	    	// spacing going from 100 to 150 multiplies the scale by 1.5.
	    	if(l0 != 0) {
	    		mCurrentScale *= (l1 / l0);
	    	}
	    	
	    	if(mRotateImage == true) {
	    		mRotateAngle -= TouchVector.getSignedAngleBetween(tv1, tv0);
	    	}
	    	else {
	    		// With rotation off, each two-pointer move snaps the angle back to zero.
	    		mRotateAngle = 0.0f;
	    	}
	    }

	    invalidate();
	       
	    // Consuming every event keeps the following move events coming to this listener.
	    return true;
	}
}
