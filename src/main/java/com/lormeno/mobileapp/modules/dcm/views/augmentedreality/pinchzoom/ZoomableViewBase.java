package com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view that draws a bitmap through a matrix: what its subclasses move, zoom and turn. The scale
 * starts at 1; the container size is the view's, as last drawn.
 */
public class ZoomableViewBase extends View
{
    protected Bitmap mBitmap;
    protected Matrix mMatrix = new Matrix();
    protected float mCurrentScale = 1.0f;
    protected int mContainerWidth;
    protected int mContainerHeight;
    /** Smooths the scaled and turned bitmap. */
    protected Paint mBitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public ZoomableViewBase(Context context)
    {
        super(context);
    }

    public ZoomableViewBase(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ZoomableViewBase(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
