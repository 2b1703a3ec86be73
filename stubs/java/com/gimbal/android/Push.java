/*
 * Stand-in for the Gimbal beacon SDK's Push, which no registry serves: only what the app calls.
 * A push is what the host or a test hands the stand-in SDK; nothing is scanned or received.
 */
package com.gimbal.android;

public class Push
{
    public enum PushType
    {
        INSTANT,
        TIME_TRIGGERED
    }

    private final PushType mPushType;

    public Push(PushType pushType)
    {
        mPushType = pushType;
    }

    public PushType getPushType()
    {
        return mPushType;
    }
}
