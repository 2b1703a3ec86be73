package com.lormeno.mobileapp.modules.dcm.views.augmentedreality.pinchzoom.rotate;

/**
 * A point or a move on the screen, in pixels (y grows downwards).
 */
public class TouchVector
{
    private float mX;
    private float mY;

    public TouchVector()
    {
    }

    public TouchVector(float x, float y)
    {
        setVector(x, y);
    }

    public void setVector(float x, float y)
    {
        mX = x;
        mY = y;
    }

    public float getX()
    {
        return mX;
    }

    public float getY()
    {
        return mY;
    }

    /** Moves this by the vector. */
    public void add(TouchVector vector)
    {
        mX += vector.mX;
        mY += vector.mY;
    }

    /** The vector from a to b. */
    public static TouchVector subtract(TouchVector b, TouchVector a)
    {
        return new TouchVector(b.mX - a.mX, b.mY - a.mY);
    }

    public float getLength()
    {
        return (float) Math.hypot(mX, mY);
    }

    public static float getDegreesFromRadians(float radians)
    {
        return (float) Math.toDegrees(radians);
    }

    /**
     * The angle that turns from's direction into to's, in radians from -pi to pi: positive turns
     * clockwise on the screen.
     */
    public static float getSignedAngleBetween(TouchVector from, TouchVector to)
    {
        double angle = Math.atan2(to.mY, to.mX) - Math.atan2(from.mY, from.mX);
        if (angle > Math.PI)
        {
            angle -= 2 * Math.PI;
        } else if (angle <= -Math.PI)
        {
            angle += 2 * Math.PI;
        }
        return (float) angle;
    }
}
