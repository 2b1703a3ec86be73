/*
 * Wraps an HTTP response and turns its body into the forms that REST views map: one JSON object,
 * or a JSON array with an optional next-page URL. getJsonArrayPath finds where the array sits from
 * the views' REST mappings, JsonPath reads it, and the same parsed body is reused to read the
 * pagination mapping. Each parse failure is logged and gives null instead of throwing.
 */
package com.lormeno.mobileapp.components.httpRequest.restHttp;

import android.text.TextUtils;

import com.lormeno.mobileapp.components.httpRequest.MSHttpResponse;
import com.lormeno.mobileapp.components.httpRequest.jsonPath.JsonPath;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonArray;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTPagination;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RESTResponseJson extends MSHttpResponse{
    private static final String JSON_ARRAY_SIGN = "[*]";

    public  RESTResponseJson(MSHttpResponse netResponse){
        super(netResponse);
    }

    /**
     * Returns null for an empty body or a body that isn't a JSON object.
     */
    public RESTHttpResponseFromJsonObject parseJsonObjectResponse(ConfigRESTView[] restViews){
        RESTHttpResponseFromJsonObject jsonResponse = null;
        if(AppUtility.isValidString(bodyText)){
            try{
                JSONObject responseJsonObject = new JSONObject(bodyText);
                jsonResponse = new RESTHttpResponseFromJsonObject(responseJsonObject, restViews);
            }catch(JSONException parseEx){
                DebugLog.ex(parseEx);
            }
        }
        return jsonResponse;
    }

    public RESTHttpResponseFromJsonArray parseJsonArrayResponse(ConfigRESTView[] restViews,
                                                                ConfigRESTPagination restPagination){
        // The array path is the mapping up to its first "[*]". Without one, the whole body is
        // parsed as an array. An empty body (a 201 without content) holds none.
        if(!AppUtility.isValidString(bodyText)){
            return null;
        }
        String jsonArrayPath = getJsonArrayPath(restViews, true);
        DebugLog.d("jsonArrayPath=" + jsonArrayPath);
        JSONArray jsonArray = null;
        String nextPageUrl = null;
        try{
            if(AppUtility.isValidString(jsonArrayPath)){
                JSONObject jsonBody = new JSONObject(bodyText);
                jsonArray = parseJsonArray(jsonBody, jsonArrayPath);
                // Pagination is read only when the array sits at a path inside an object; a body
                // that is itself an array gets an empty next-page URL.
                if(restPagination != null){
                    nextPageUrl = parseNextPaginationUrl(jsonBody, restPagination);
                }
            }else{
                jsonArray = new JSONArray(bodyText);
            }
        }catch(JSONException parseEx){
            DebugLog.ex(parseEx);
        }
        RESTHttpResponseFromJsonArray response = null;
        if(jsonArray != null){
            response = new RESTHttpResponseFromJsonArray(jsonArray, restViews);
            int jsonArrayLen = response.getResponseFromJsonArraySize();
            DebugLog.d("LEN=" + jsonArrayLen);
            // A size of -1 from the wrapper makes the method return null.
            if(jsonArrayLen == -1){
                response = null;
            }else{
                // Null becomes "", so every non-null result carries a non-null next-page URL.
                nextPageUrl = nextPageUrl == null ? "" : nextPageUrl;
                response.setNextPaginationUrl(nextPageUrl);
            }
        }
        return response;
    }


    /**
     * Only the last view with a non-empty mapping counts, because each one overwrites the one
     * before. The mapping is cut before its first "[*]" (its last when isFirstFromLeftSeq is
     * false), and only when something follows "$." or "$..". For example, "$.data.items[*].name"
     * gives "$.data.items" (index 12) and "$..items[*]" gives "$..items" (index 8), while
     * "$.[*].name" (index 2) and "$[*].name" give null.
     */
    private String getJsonArrayPath(ConfigRESTView[] restViews, boolean isFirstFromLeftSeq){
        String arrayPaths = null;
        String jsonArrayPath = null;
        if(restViews != null && restViews.length > 0) {
            for (ConfigRESTView restView : restViews) {
                if (restView == null || restView.base == null
                        || TextUtils.isEmpty(restView.base.mRestMapping)){
                    continue;
                }else {
                    arrayPaths = restView.base.mRestMapping;
                }
            }
            if(!TextUtils.isEmpty(arrayPaths)){
                int lastJsonArrayIndex = isFirstFromLeftSeq ? arrayPaths.indexOf(JSON_ARRAY_SIGN)
                    : arrayPaths.lastIndexOf(JSON_ARRAY_SIGN);

                if((arrayPaths.startsWith("$..") && (lastJsonArrayIndex > 3))
                        || (!arrayPaths.startsWith("$..") && arrayPaths.startsWith("$.") && (lastJsonArrayIndex > 2))){
                    jsonArrayPath = arrayPaths.substring(0, lastJsonArrayIndex);
                }
            }
        }
        return jsonArrayPath;
    }

    private JSONArray parseJsonArray(JSONObject jsonBody, String arrayPath){
        JsonPath jsonPath = new JsonPath(jsonBody);
        return jsonPath.readJsonArrayValue(arrayPath);
    }

    private String parseNextPaginationUrl(JSONObject jsonBody,
                                         ConfigRESTPagination restPagination){
        String nextPage = null;
        // Without a next-page mapping the result is null, which parseJsonArrayResponse turns into
        // an empty string.
        if(AppUtility.isValidString(restPagination.restNextMapping)){
            JsonPath jsonPath = new JsonPath(jsonBody);
            nextPage = jsonPath.readStringValue(restPagination.restNextMapping);
        }
        return nextPage;
    }
}
