package com.lormeno.mobileapp.preferences;

import android.content.Context;

import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;

/**
 * The cache-control data of the last full answer from each url: ETag, date (Last-Modified) and
 * Cache-Control, sent back as conditional headers.
 */
public class ModuleCacheCtlPrefs extends SmartPrefsBase
{
    private static final String PREFS_FILE = "com.lormeno.mobileapp.module_cache_ctl";
    private static final String KEY_ETAG = "etag:";
    private static final String KEY_DATE = "date:";
    private static final String KEY_CACHE_CTL = "cache_ctl:";

    private static ModuleCacheCtlPrefs sSelf;

    public static ModuleCacheCtlPrefs getInstance(Context context)
    {
        if (sSelf == null)
        {
            sSelf = new ModuleCacheCtlPrefs(context);
        }
        return sSelf;
    }

    private ModuleCacheCtlPrefs(Context context)
    {
        super(context, PREFS_FILE);
    }

    /** Keeps the answer's headers for the url; a header the answer lacks is forgotten. */
    public void saveHttpResponse(String url, MSHttpResponse response)
    {
        putStringValue(KEY_ETAG + url, response.etag);
        putStringValue(KEY_DATE + url, response.date);
        putStringValue(KEY_CACHE_CTL + url, response.cacheControl);
    }

    public String getEtag(String url)
    {
        return getStringValue(KEY_ETAG + url);
    }

    public String getDate(String url)
    {
        return getStringValue(KEY_DATE + url);
    }

    public String getCacheCtl(String url)
    {
        return getStringValue(KEY_CACHE_CTL + url);
    }
}
