package com.lormeno.mobileapp.utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Small checks that the whole app uses.
 */
public class AppUtility
{
    /**
     * True for a string with content. Null, empty, blank and the text "null" (what JSON's
     * optString gives for a null value) are not valid.
     */
    public static boolean isValidString(String value)
    {
        return value != null && value.trim().length() > 0 && !"null".equals(value);
    }

    public static boolean isNetworkConnected(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = (cm != null) ? cm.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }
}
