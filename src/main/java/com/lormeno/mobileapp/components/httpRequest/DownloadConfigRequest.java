package com.lormeno.mobileapp.components.httpRequest;

import android.content.Context;
import android.text.TextUtils;

import com.lormeno.mobileapp.preferences.ModuleCacheCtlPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.HttpUtils;
import com.lormeno.mobileapp.utilities.cache.CacheUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Handles downloading the config.json file of a module.
 */
public class DownloadConfigRequest extends MSHttpRequestBase{
    /**
     * Cached config JSON is stored per module id, and cache-control data (ETag, Date,
     * Cache-Control) is stored per request url.
     */
    private ModuleConfigJsonPrefs mConfigJsonPrefs;
    private ModuleCacheCtlPrefs mCacheCtlPrefs;
    private String mMboId;

    /**
     * Creates a download config json request.
     *
     * @param context original context of this request
     * @param requestUrl url to send request to
     * @param mboId id of the module the config belongs to
     */
    public DownloadConfigRequest(Context context, String requestUrl, String mboId){
        super(context, "GET", requestUrl);
        mMboId = mboId;
        mConfigJsonPrefs = ModuleConfigJsonPrefs.getInstance(context);
        mCacheCtlPrefs = ModuleCacheCtlPrefs.getInstance(context);
    }

    /**
     * Sends the request, or reads the config from the assets when the url is not a valid http url
     */
    public String makeRequest(){
        String responseStr = null;
        try {
            if(HttpUtils.isValidUrl(mRequestUrl)){
                boolean isHttpHeaderRequired =
                        (mRequestHeaders != null && mRequestHeaders.size() > 0);
                // Sends the stored ETag and Date as conditional headers, so the server can answer
                // 304 and onResponseNotModified supplies the body.
                String serverEtag = mCacheCtlPrefs.getEtag(mRequestUrl);
                responseStr = sendHttpRequest(null, null, isHttpHeaderRequired, null, null, false, null,
                        false, mCacheCtlPrefs.getDate(mRequestUrl), serverEtag).bodyText;
            }else{
                // A url that is not valid http is read as an asset path. No cache headers are
                // involved, and the text is saved as the module config directly.
                responseStr = CacheUtilities.readStandaloneAssetTextFile(mContext, mRequestUrl);
                mConfigJsonPrefs.saveModuleConfigJsonString(mMboId, responseStr);
            }
        }catch (Exception e) {
            // Failures are only logged. The method returns whatever was read before the failure,
            // or null if nothing was.
            DebugLog.e(e);
        }
        return responseStr;
    }

    /**
     * Save response url and response string into ModuleConfigJsonPrefs and mark the module is to be modified
     */
    @Override
    protected void onResponseSuccess(){
        // The module is flagged as modified only when a full 200 body arrives.
        mConfigJsonPrefs.saveModuleConfigModified(mMboId, true);
        mConfigJsonPrefs.saveModuleConfigJsonString(mMboId, mResponse.bodyText);
        mCacheCtlPrefs.saveHttpResponse(mRequestUrl, mResponse);
    }

    /**
     * Return cached json string from cached url and mark the module is no longer modified
     */
    @Override
    protected String onResponseNotModified(){
        mConfigJsonPrefs.saveModuleConfigModified(mMboId, false);
        String cachedStr = mConfigJsonPrefs.getModuleConfigJsonString(mMboId);
        // A 304 with nothing cached would leave the module without a config. The request is resent
        // with no date or ETag so the server must send the full body, and on a 200
        // onResponseSuccess stores it.
        if(TextUtils.isEmpty(cachedStr)){
            boolean isHttpHeaderRequired = (mRequestHeaders != null && mRequestHeaders.size() > 0);
            try{
                MSHttpResponse response = sendHttpRequest(null, null, isHttpHeaderRequired, null, null, false, null, false, null, null);
                cachedStr = response.bodyText;
            }catch (Exception ex){
                DebugLog.ex(ex);
            }
        }
        return cachedStr;
    }
}
