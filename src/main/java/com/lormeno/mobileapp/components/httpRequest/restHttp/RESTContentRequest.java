/*
 * Sends a configured REST call and returns its body as a RESTResponseJson. The constructor builds
 * the URL from the configured template and the URL parameters, and copies the configured headers
 * and body values. makeRequest then encodes the URL, sets a JSON content type, attaches any OAuth
 * token, and picks a send with or without a JSON body according to the verb. sendRESTHttpRequest
 * passes the stored Cache-Control, date and ETag of the final URL and retries without them on
 * failure or on an empty body, while a 304 is answered from the HTTP cache through
 * forceCacheResponse.
 */
package com.lormeno.mobileapp.components.httpRequest.restHttp;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.components.httpRequest.DownloadContentRequest;
import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.JSONUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.json.JSONObject;

/**
 * extends from DownloadContentRequest and sends REST requests. Prepares the URL with the parameters
 * given to the constructor, and the headers and body with information from the ConfigRESTHttpRequest.
 *
 */
public class RESTContentRequest extends DownloadContentRequest {
    private static final String HTTP_USER_AGENT = "MobileSmith";
    private static final String CONTENT_TYPE_JSON = "application/json";

    private ConfigRESTHttpRequest mHttpRequestConfig;
    private ContentValues mBodyContentValues;

    public RESTContentRequest(Context context, ConfigRESTHttpRequest httpRequestConfig,
                              ContentValues urlParameters, ContentValues bodyValues) {
        // The URL starts as null and is set below only when the configured URL is valid; otherwise
        // makeRequest finds no valid URL and returns null.
        super(context, httpRequestConfig.requestVerb, null);
        mHttpRequestConfig = httpRequestConfig;
        if(mHttpRequestConfig != null && AppUtility.isValidString(mHttpRequestConfig.requestUrl)){
            mRequestUrl = RESTHttpUtils.generateRequestURL(mHttpRequestConfig.requestUrl, urlParameters);
            DebugLog.d(mHttpRequestConfig.requestVerb + " " + mRequestUrl);
            if(AppUtility.isValidString(mRequestUrl)){
                if(mHttpRequestConfig.header != null){
                    mRequestHeaders = mHttpRequestConfig.header.getHttpHeaderContentValues();
                }
                if(bodyValues != null){
                    // The body values are copied, so later changes to the caller's ContentValues
                    // don't alter the request body.
                    mBodyContentValues = new ContentValues(bodyValues);
                }
            }
        }
    }

    @Override
    protected void onResponseSuccess(){

        // Unlike the parent class, every successful response is saved here, so each REST URL gets
        // conditional headers on its next call.
        mCacheCtlPrefs.saveHttpResponse(mRequestUrl, mResponse);
    }

    @Override
    protected String onResponseNotModified(){
        // The 304 body comes from the local HTTP cache; when that lookup fails the body is null,
        // and sendRESTHttpRequest treats it as empty and resends.
        MSHttpResponse netResponse = forceCacheResponse();
        return netResponse != null ? netResponse.bodyText : null;
    }

    public String getRequestUrl(){
        return mRequestUrl;
    }

    @Override
    public RESTResponseJson makeRequest() {
        RESTResponseJson response = null;
        if(URLUtil.isValidUrl(mRequestUrl)){
            //encode some of the exotic characters that would screwup the http request
            mRequestUrl = HttpUtils.encodeHttpRequestURL(mRequestUrl);
            if(mRequestHeaders == null){
                mRequestHeaders = new ContentValues();
            }
            mRequestHeaders.put("Content-type", CONTENT_TYPE_JSON);

            mMethod = mHttpRequestConfig.requestVerb.toUpperCase();
            // The token is attached only over https. When it isn't sent as a Bearer header it goes
            // into the URL after encoding, and that URL, token included, is also the key for the
            // cached date and ETag.
            if(mRequestUrl.toLowerCase().startsWith("https://")){
                String token = AuthenticationManager.getOAuthTokenValue(mContext);
                if(!TextUtils.isEmpty(token)){
                    if(AuthenticationManager.sendOauthTokenInHeader(mContext)){
                        mRequestHeaders.put("Authorization", "Bearer " + token);
                    }else {
                        mRequestUrl = AuthenticationManager.getOAuthURL(mContext, mRequestUrl, token);
                    }
                }
            }

            if ("DELETE".equalsIgnoreCase(mHttpRequestConfig.requestVerb)
                    || "GET".equalsIgnoreCase(mHttpRequestConfig.requestVerb)) {
                response = sendRESTHttpRequest(null);

            } else if ("POST".equalsIgnoreCase(mHttpRequestConfig.requestVerb)
                    || "PUT".equalsIgnoreCase(mHttpRequestConfig.requestVerb)
                    || "PATCH".equalsIgnoreCase(mHttpRequestConfig.requestVerb)) {

                // POST, PUT and PATCH send nothing at all when no JSON object can be built from
                // the body values.
                JSONObject requestBody = JSONUtility.generateJsonObjectfromContentValues(mBodyContentValues);
                if(requestBody != null) {
                    response = sendRESTHttpRequest(requestBody);
                }
            }
        }

        return response;
    }

    private RESTResponseJson sendRESTHttpRequest(JSONObject bodyContent) {
        RESTResponseJson responseJson = null;
        String serverCacheCtl = mCacheCtlPrefs.getCacheCtl(mRequestUrl);
        boolean cacheResponse = doesServerAllowCaching(serverCacheCtl);
        String date = mCacheCtlPrefs.getDate(mRequestUrl);
        String etag = mCacheCtlPrefs.getEtag(mRequestUrl);
        ConfigJsonModuleData moduleDataOauth = AuthenticationManager.getOAuthProperties(mContext);
        String token = AuthenticationManager.getOAuthTokenValue(mContext);
        // When OAuth is configured but no token is stored, nothing is sent and null is returned.
        if(moduleDataOauth == null || (moduleDataOauth != null && !TextUtils.isEmpty(token))) {
            try {
                MSHttpResponse netResponse = sendHttpRequest(null, mRequestHeaders, false, null, null, false, bodyContent, cacheResponse, date, etag);
                if(netResponse != null){
                    DebugLog.d(mHttpRequestConfig.requestVerb + " " + mRequestUrl, "Response Code=" + netResponse.respCode + ":" + netResponse.respMsg);
                    if(HttpUtils.isBadRequest(netResponse.respCode)){
                        // A 401 is returned at once without a retry, so the caller gets that
                        // status.
                        if(netResponse.respCode == HttpURLConnection.HTTP_UNAUTHORIZED){
                            return new RESTResponseJson(netResponse);
                        }else if(AppUtility.isValidString(date) || AppUtility.isValidString(etag)){
                            netResponse = sendHttpRequest(null, mRequestHeaders, false, null, null, false, bodyContent, cacheResponse, null, null);
                            if(netResponse == null){
                                return null;
                            }
                            if(AppUtility.isValidString(netResponse.bodyText)){
                                return new RESTResponseJson(netResponse);
                            }
                        }
                    }
                    // An empty body is accepted for 201, and for a POST or PATCH, which mustn't
                    // be sent twice. Anything else, for example a 304 with nothing in the HTTP
                    // cache, is sent once more without conditional headers.
                    if(!AppUtility.isValidString(netResponse.bodyText) && netResponse.respCode != HttpURLConnection.HTTP_CREATED
                            && !"POST".equals(mMethod) && !"PATCH".equals(mMethod)){
                        netResponse = sendHttpRequest(null, mRequestHeaders, false, null, null, false, bodyContent, cacheResponse, null, null);
                        responseJson = (netResponse != null) ? new RESTResponseJson(netResponse) : null;
                    }else{
                        responseJson = new RESTResponseJson(netResponse);
                    }
                }else{
                    DebugLog.d(mHttpRequestConfig.requestVerb + " " + mRequestUrl, "Response=" + netResponse);
                }
            } catch (IOException e) {
                DebugLog.ex(e);
            }
        }

        return responseJson;
    }
}
