/*
 * Stand-in for RxPermissions, which no registry serves: request() tells, once, whether all the
 * permissions are granted, and asks the platform for those that aren't (the answer comes on a
 * later request).
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Observable;

public class RxPermissions
{
    private static final int REQUEST_CODE = 0x5250;

    private final Context mContext;

    private RxPermissions(Context context)
    {
        mContext = context;
    }

    public static RxPermissions getInstance(Context context)
    {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(final String... permissions)
    {
        return Observable.fromCallable(() -> {
            boolean granted = true;
            for (String permission : permissions)
            {
                granted &= ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted && mContext instanceof Activity)
            {
                ActivityCompat.requestPermissions((Activity) mContext, permissions, REQUEST_CODE);
            }
            return granted;
        });
    }
}
