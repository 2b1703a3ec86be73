package com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate;

import android.view.MotionEvent;

/**
 * The fingers on the screen, from the touch events: where the first two are and where they were at
 * the event before. A finger that goes down or up moves nothing.
 */
public class TouchManager
{
    private static final int MAX_POINTS = 2;

    private final TouchVector[] mPoints = new TouchVector[MAX_POINTS];
    private final TouchVector[] mPreviousPoints = new TouchVector[MAX_POINTS];
    private int mPressCount;

    public void update(MotionEvent event)
    {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
        {
            mPressCount = 0;
            return;
        }
        mPressCount = 0;
        for (int i = 0; i < event.getPointerCount() && mPressCount < MAX_POINTS; i++)
        {
            // the finger that goes up is left out
            if (action == MotionEvent.ACTION_POINTER_UP && i == event.getActionIndex())
            {
                continue;
            }
            TouchVector point = new TouchVector(event.getX(i), event.getY(i));
            boolean moved = action == MotionEvent.ACTION_MOVE && mPoints[mPressCount] != null;
            mPreviousPoints[mPressCount] = moved ? mPoints[mPressCount] : point;
            mPoints[mPressCount] = point;
            mPressCount++;
        }
    }

    public int getPressCount()
    {
        return mPressCount;
    }

    /** How far the finger moved since the event before. */
    public TouchVector moveDelta(int index)
    {
        return TouchVector.subtract(mPoints[index], mPreviousPoints[index]);
    }

    /** From finger a to finger b. */
    public TouchVector getVector(int a, int b)
    {
        return TouchVector.subtract(mPoints[b], mPoints[a]);
    }

    /** From finger a to finger b, at the event before. */
    public TouchVector getPreviousVector(int a, int b)
    {
        return TouchVector.subtract(mPreviousPoints[b], mPreviousPoints[a]);
    }
}
