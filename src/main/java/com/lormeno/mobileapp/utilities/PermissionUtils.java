/*
 * Tells the user, in a short toast, that a permission was not granted.
 */
package com.lormeno.mobileapp.utilities;

import android.content.Context;
import android.widget.Toast;

import com.lormeno.mobileapp.R;

public class PermissionUtils
{
    public static void toastPermissionNotGranted(Context context)
    {
        Toast.makeText(context, R.string.Permission_not_granted, Toast.LENGTH_SHORT).show();
    }
}
