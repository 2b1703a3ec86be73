package com.lormeno.mobileapp.utilities;

import android.net.Uri;
import android.text.TextUtils;

import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

/**
 * Tells the app's own links from others. The app's scheme is its back office package id without
 * the dots (SmartAppCredentials); a link into the app is <app scheme>://<module id>.
 */
public class UriUtils
{
    /** A link in the app's scheme, naming a module (the deeplinks that DeeplinkHandler opens). */
    public static boolean isValidDeeplinkUrl(String url)
    {
        if (TextUtils.isEmpty(url) || SmartApplication.sAppCredentials == null)
        {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        SmartAppCredentials.BackOfficeCredentials credentials = SmartApplication.sAppCredentials.getBackOfficeCredentials();
        return credentials != null && !TextUtils.isEmpty(credentials.appScheme)
                && credentials.appScheme.equalsIgnoreCase(uri.getScheme()) && !TextUtils.isEmpty(uri.getHost());
    }

    /** A deeplink to a module (an app block) that the app config has. */
    public static boolean isValidAppblockUrl(String url)
    {
        return isValidDeeplinkUrl(url) && AppConfigDataPrefs.getInstance(SmartApplication.getInstance())
                .getModuleConfigDataFromPrefsById(Uri.parse(url.trim()).getHost()) != null;
    }
}
