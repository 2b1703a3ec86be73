/*
 * Keeps a Gimbal Push's type and returns its enum string, or null when the push had no type.
 */
package com.lormeno.mobileapp.components.gimbal.data;

import com.gimbal.android.Push;

public class GimbalPushData
{
    private Push.PushType mPushType; // ENUM

    public GimbalPushData( Push push )
    {
        mPushType = push.getPushType();
    }

    public String getPushType()
    {
        return (mPushType != null) ? mPushType.toString() : null;
    }
}
