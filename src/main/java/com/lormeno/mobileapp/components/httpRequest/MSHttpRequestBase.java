/*
 * Base for the app's HTTP requests. Subclasses set the verb, URL and headers and then call
 * sendHttpRequest, which adds or removes the conditional headers, opens the connection through
 * HttpUtils and acts on the status. A 200 reads the body and then calls onResponseSuccess, and a
 * 304 takes its body from onResponseNotModified; both hooks run when mResponse already holds the
 * new response. mRequestHeaders and mResponse are shared state that each send overwrites.
 */
package com.lormeno.mobileapp.components.httpRequest;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Handles backbone for sending/fetching the http response from the server url
 *
 */
public abstract  class MSHttpRequestBase {
    protected String mMethod;
    protected Context mContext;
    protected String mRequestUrl;
    protected ContentValues mRequestHeaders;
    protected MSHttpResponse mResponse;

    public MSHttpRequestBase(Context context){
        mContext = context;
    }

    public MSHttpRequestBase(Context context, String method, String requestUrl){
        this(context);
        mMethod = method;
        mRequestUrl = requestUrl;
    }

    /**
     * Setup then send the http request
     */
    protected MSHttpResponse sendHttpRequest(ContentValues values, ContentValues requestHeaders, boolean encodeParams, String contentType, ArrayList<String> encodeExcludes, boolean encodeExcludeAll, JSONObject jsonRequestBody, boolean cacheResponse, String date, String etag) throws IOException{
        // The passed headers replace the field. A caller passing null drops any headers set
        // earlier, while a caller passing mRequestHeaders keeps them and sees the changes below in
        // that same object.
        mRequestHeaders = requestHeaders;
        setConditionalHeader("If-Modified-Since", date);
        setConditionalHeader("If-None-Match", etag);
        DebugLog.d("cacheResponse=" + cacheResponse, "date=" + date, ", etag=" + etag);
        HttpURLConnection urlConnection = HttpUtils.getUrlConnection(mContext, mMethod, mRequestUrl, values, mRequestHeaders, encodeParams, contentType, encodeExcludes, encodeExcludeAll, jsonRequestBody, cacheResponse);
        if(urlConnection != null){
            mResponse = new MSHttpResponse(urlConnection);
            int respCode = mResponse.respCode;
            // Other status codes are returned without reading the body or calling a hook.
            switch(respCode){
                case HttpURLConnection.HTTP_OK:
                    mResponse.bodyText = HttpUtils.getResponseBody(urlConnection);
                    onResponseSuccess();
                    break;
                case HttpURLConnection.HTTP_NOT_MODIFIED:
                    mResponse.bodyText = onResponseNotModified();
                    break;
            }
            return mResponse;
        }else{
            return null;
        }
    }

    /**
     * Reads the response from the device's http cache without sending a request.
     */
    protected MSHttpResponse forceCacheResponse(){
        DebugLog.d();
        // Any exception while opening or reading is logged and gives null.
        try {
            java.net.URL url = new URL(mRequestUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod(mMethod);
            urlConnection.setUseCaches(true);
            //only serve the response from the http cache
            urlConnection.addRequestProperty("Cache-Control", "only-if-cached");
            mResponse = new MSHttpResponse(urlConnection);
            mResponse.bodyText = HttpUtils.getResponseBody(urlConnection);
            return mResponse;
        }catch (Exception ex) {
            DebugLog.ex(ex);
            return null;
        }
    }

    private void setConditionalHeader(String key, String value){
        // An empty value removes the header, so a retry with a null date and etag on the same
        // header object doesn't resend the previous attempt's conditions.
        if(TextUtils.isEmpty(value)){
            if(mRequestHeaders != null && mRequestHeaders.containsKey(key)){
                mRequestHeaders.remove(key);
            }
        }else{
            if(mRequestHeaders == null){
                mRequestHeaders = new ContentValues();
            }
            mRequestHeaders.put(key, value);
        }
    }

    protected abstract void onResponseSuccess();

    protected abstract String onResponseNotModified();
}
