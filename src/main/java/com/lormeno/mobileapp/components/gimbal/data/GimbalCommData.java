package com.lormeno.mobileapp.components.gimbal.data;

import android.text.TextUtils;

import com.gimbal.android.Communication;

/**
 * A Gimbal communication: its name, description, url, when it came, and whether a push (rather
 * than a place) brought it.
 */
public class GimbalCommData
{
    /** Within this time of each other, the same communication counts as one. */
    public static final long DUPLICATE_INTERVAL = 10 * 60 * 1000L;

    public String mName;
    public String mDescription;
    public String mUrl;
    public long mDeliveryDate;
    public boolean mGimbalPush;

    public GimbalCommData(Communication communication)
    {
        mName = communication.getTitle();
        mDescription = communication.getDescription();
        mUrl = communication.getURL();
        mDeliveryDate = communication.getDeliveryDate();
        mGimbalPush = communication.getPush() != null;
    }

    /** The same name, description and url, come within DUPLICATE_INTERVAL of this one. */
    public boolean isDuplicate(GimbalCommData other)
    {
        return other != null && TextUtils.equals(mName, other.mName) && TextUtils.equals(mDescription, other.mDescription)
                && TextUtils.equals(mUrl, other.mUrl) && Math.abs(mDeliveryDate - other.mDeliveryDate) < DUPLICATE_INTERVAL;
    }
}
