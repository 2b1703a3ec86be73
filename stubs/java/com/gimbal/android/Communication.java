/*
 * Stand-in for the Gimbal beacon SDK's communication (a message that a place or a push brings),
 * which no registry serves: what the app reads of one. The host or a test makes it and hands it
 * to Gimbal.deliver.
 */
package com.gimbal.android;

public class Communication
{
    private final String mTitle;
    private final String mDescription;
    private final String mUrl;
    private final long mDeliveryDate;
    private final Push mPush;

    /** push: the push that brought it, or null for one that a place brought. */
    public Communication(String title, String description, String url, long deliveryDate, Push push)
    {
        mTitle = title;
        mDescription = description;
        mUrl = url;
        mDeliveryDate = deliveryDate;
        mPush = push;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public String getDescription()
    {
        return mDescription;
    }

    public String getURL()
    {
        return mUrl;
    }

    public long getDeliveryDate()
    {
        return mDeliveryDate;
    }

    public Push getPush()
    {
        return mPush;
    }
}
