/*
 * Downloads module content with a GET, or with the verb named by the DCM retrieve settings, and
 * adds conditional cache headers only for remotely hosted content. makeRequest builds the
 * parameters, reads the stored Cache-Control, date and ETag for the URL, and passes them to the
 * base class's sendHttpRequest. That method calls back onResponseSuccess on a 200 and
 * onResponseNotModified on a 304. The callbacks either save the response headers in
 * ModuleCacheCtlPrefs or return the MODULE_CONTENT_NOT_MODIFIED marker, and the saved headers feed
 * the If-Modified-Since and If-None-Match of the next call to the same URL.
 */
package com.lormeno.mobileapp.components.httpRequest;

import android.content.ContentValues;
import android.content.Context;

import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonPostParamData;
import com.lormeno.mobileapp.config_json.ConfigJsonUploadData;
import com.lormeno.mobileapp.managers.location.LocationManager;
import com.lormeno.mobileapp.preferences.ModuleCacheCtlPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;

/**
 * Fetches module content over http, using the cache control data of remotely hosted content
 *
 */
public class DownloadContentRequest extends MSHttpRequestBase {
    /**
     * Put in the body of a 304 response for remotely hosted content instead of real content, so a
     * caller can compare bodyText against it.
     */
    public static final String MODULE_CONTENT_NOT_MODIFIED = "MODULE_CONTENT_NOT_MODIFIED";
    protected ModuleCacheCtlPrefs mCacheCtlPrefs;
    private ConfigJsonDCMData mDCMConfigData;

    public DownloadContentRequest(Context context, String requestUrl){
        super(context, "GET", requestUrl);
        mCacheCtlPrefs = ModuleCacheCtlPrefs.getInstance(context);
    }

    /**
     * The DCM data decides the verb, the request parameters and whether conditional headers are
     * used; without it the request is a plain GET with no parameters and no conditional headers.
     */
    public DownloadContentRequest(Context context, String requestUrl, ConfigJsonDCMData dcmConfigData){
        this(context, requestUrl);
        mDCMConfigData = dcmConfigData;
    }

    @Override
    protected void onResponseSuccess(){
        // Only remotely hosted content has its headers saved, and these saved headers supply the
        // date, ETag and Cache-Control that makeRequest reads later.
        if(isDataRemoteHosted()){
            mCacheCtlPrefs.saveHttpResponse(mRequestUrl, mResponse);
        }
    }

    @Override
    protected String onResponseNotModified(){
        if(isDataRemoteHosted()){
            return MODULE_CONTENT_NOT_MODIFIED;
        }else{
            return null;
        }
    }

    /**
     * Returns null when the URL is invalid or the first send throws an IOException; if only the
     * retry throws, the first response is returned.
     */
    public MSHttpResponse makeRequest(){
        DebugLog.startPerformance();
        MSHttpResponse response = null;
        if(HttpUtils.isValidUrl(mRequestUrl)){
            ContentValues parameters = null;
            if(mDCMConfigData != null && mDCMConfigData.dcmOptions != null){
                ConfigJsonUploadData uploadData = mDCMConfigData.dcmOptions.mRetrieve;
                if(uploadData != null){
                    if(AppUtility.isValidString(uploadData.type)){
                        mMethod = uploadData.type.toUpperCase();
                    }
                    parameters = generateRequestParameters(mContext, uploadData);
                }
            }
            boolean cacheReponse = false;
            String date = null;
            String etag = null;
            if(isDataRemoteHosted()){
                String serverCacheCtl = mCacheCtlPrefs.getCacheCtl(mRequestUrl);
                // A URL with no stored Cache-Control counts as cacheable.
                cacheReponse = doesServerAllowCaching(serverCacheCtl);
                date = mCacheCtlPrefs.getDate(mRequestUrl);
                etag = mCacheCtlPrefs.getEtag(mRequestUrl);
            }
            try {
                response = sendHttpRequest(parameters, mRequestHeaders, true, null, null, false, null, cacheReponse, date, etag);
                // A failing status after conditional headers were sent is retried once without
                // them; passing a null date and etag makes sendHttpRequest remove the stale
                // If-Modified-Since and If-None-Match from the shared header set.
                if(HttpUtils.isBadRequest(response.respCode) && (AppUtility.isValidString(date) || AppUtility.isValidString(etag))){
                    response = sendHttpRequest(parameters, mRequestHeaders, true, null, null, false, null, cacheReponse, null, null);
                }
            } catch (IOException e) {
                DebugLog.ex(e);
            }
        }
        DebugLog.endPerformance();
        return response;
    }

    /**
     * http response can state if the data is cacheable, create a condition to set it otherwise
     */
    protected boolean doesServerAllowCaching(String serverCacheCtl){
        DebugLog.d("serverCacheCtl=" + serverCacheCtl);
        // Caching is allowed unless the header contains no-store, no-cache or max-age=0, ignoring
        // case; for example "Private, Max-Age=0" gives false and "public, max-age=600" gives true.
        boolean cacheContent = true;
        if(serverCacheCtl != null){
            if(serverCacheCtl.toLowerCase().contains("no-store")){
                cacheContent = false;
            }else if(serverCacheCtl.toLowerCase().contains("no-cache")
                    || serverCacheCtl.toLowerCase().contains("max-age=0")){
                cacheContent = false;
            }
        }
        return cacheContent;
    }

    private boolean isDataRemoteHosted(){
        // Content that the DCM data marks as remote counts as remote, and so does the
        // "LocationsList" DCM type, so both get cache headers and the not-modified marker.
        return mDCMConfigData != null
                && (mDCMConfigData.isDataRemoteHosted()
                || (mDCMConfigData.dcmOptions != null && "LocationsList".equals(mDCMConfigData.dcmOptions.mDCMType)));
    }

    private ContentValues generateRequestParameters(Context context, ConfigJsonUploadData uploadData){
        // ContentValues.put replaces an existing key, so the token, app GUID and location values
        // override configured params that use the same name.
        ContentValues parameters = new ContentValues();
        if(uploadData.params != null && uploadData.params.param != null){
            for(ConfigJsonPostParamData postParamData : uploadData.params.param){
                parameters.put(postParamData.mKey, postParamData.mValue);
            }
        }
        if(uploadData.tokenKey != null){
            String tokenValue = AuthenticationManager.getTokenValue(context);
            if(AppUtility.isValidString(tokenValue)){
                parameters.put(uploadData.tokenKey, tokenValue);
            }
        }
        String appGuidValue = AuthenticationManager.getAppGuidValue(context);
        String appGuiKey = AuthenticationManager.getAppGuidKey(context);
        // The GUID pair is added whatever the upload data says, but only when
        // AppUtility.isValidString accepts both the key and the value.
        if(AppUtility.isValidString(appGuidValue) && AppUtility.isValidString(appGuiKey)){
            parameters.put(appGuiKey, appGuidValue);
        }
        addLocationParameters(uploadData, parameters);
        return parameters;
    }

    private void addLocationParameters(ConfigJsonUploadData uploadData, ContentValues parameters){
        LocationManager locationManager = LocationManager.getInstance();
        // With location off or no LocationManager instance, the configured latitude and longitude
        // keys are still sent, each as "0.0".
        double latitude = 0;
        double longitude = 0;
        if(locationManager != null && locationManager.isLocationEnabled()){
            latitude = locationManager.getCurrentLatitude();
            longitude = locationManager.getCurrentLongitude();
        }

        if(uploadData.latitudeKey != null){
            parameters.put(uploadData.latitudeKey, String.valueOf(latitude));
        }
        if(uploadData.longitudeKey != null){
            parameters.put(uploadData.longitudeKey, String.valueOf(longitude));
        }
    }
}
