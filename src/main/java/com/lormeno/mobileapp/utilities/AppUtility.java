package com.lormeno.mobileapp.utilities;

import android.content.ContentValues;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.Toast;

import com.lormeno.mobileapp.AppLifecycleManager;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Small checks that the whole app uses.
 */
public class AppUtility
{
    /** One of the app's activities is started. */
    public static boolean isAppInForeground()
    {
        return AppLifecycleManager.getInstance().isInForeground();
    }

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

    public static boolean isValidArrayList(ArrayList<ContentValues> list)
    {
        return list != null && !list.isEmpty();
    }

    /**
     * The SHA-256 of the text (after the salt, where one is given), in hex.
     */
    public static String generateHash(String text, String salt)
    {
        try
        {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            if (salt != null)
            {
                digest.update(salt.getBytes(StandardCharsets.UTF_8));
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest(text.getBytes(StandardCharsets.UTF_8)))
            {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's Android id, or a random id where the device gives none.
     */
    public static String generateDeviceId(Context context)
    {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return isValidString(androidId) ? androidId : UUID.randomUUID().toString();
    }

    /** Tells the user of an error, with the string's text. */
    public static void showError(Context context, int messageResId)
    {
        Toast.makeText(context, messageResId, Toast.LENGTH_LONG).show();
    }

    /** The running thread, for the log. */
    public static String getThreadInfo()
    {
        return "thread=" + Thread.currentThread().getName();
    }

    /** An id that no view of the app uses. */
    public static int getValidViewId(Context context)
    {
        return View.generateViewId();
    }
}
