/*
 * Stand-in for the Jumio Netverify SDK, which no registry serves: only what the app calls. start()
 * asks the device for a scan (the SCAN action, for a result); the scan's result is the document
 * fields that the device hands back, as the result's extras. Nothing is scanned here.
 */
package com.jumio.nv;

import android.app.Activity;
import android.content.Intent;

public final class NetverifySDK
{
    public static final int REQUEST_CODE = 0x4A55;
    public static final String ACTION_SCAN = "com.jumio.nv.SCAN";

    private final Activity mActivity;

    private NetverifySDK(Activity activity)
    {
        mActivity = activity;
    }

    public static NetverifySDK create(Activity activity)
    {
        return new NetverifySDK(activity);
    }

    public void start()
    {
        mActivity.startActivityForResult(new Intent(ACTION_SCAN), REQUEST_CODE);
    }
}
