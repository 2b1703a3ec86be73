/*
 * Turns a JSON response object into flat ContentValues plus a lookup of display values for the
 * configured REST views, doing all of the work in the constructor. The whole response is stored as
 * text first. Each top-level key is then copied as string, object or array text. Last, each view
 * with a valid mapping is resolved through JsonPath, first as a string and then as an array joined
 * with the view's delimiter. The results are DisplayFieldData entries keyed by mapping, and
 * path-keyed values added only where that key is still free.
 */
package com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping;

import android.content.ContentValues;
import android.text.TextUtils;

import com.lormeno.mobileapp.components.httpRequest.jsonPath.JsonPath;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.JSONUtility;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class RESTHttpResponseFromJsonObject {
    // Key under which the entire JSON response is stored
    public static final String RESPONSE_JSON_OBJ = "com.mobilesmith.entire_response_json";

    private JSONObject mContentJO;
    private HashMap<String, DisplayFieldData> mDisplayFieldsHM;

    private ContentValues mRequestArgsContentValues;
    /**
     * Public and mutable; getFieldsContentValues hands out this same instance, so callers and
     * direct field users share one map.
     */
    public ContentValues mReadContentValues = new ContentValues();

    public RESTHttpResponseFromJsonObject(JSONObject contentJO, ConfigRESTView[] configRESTViews) {
        mContentJO = contentJO;
        // Requires a non-null contentJO. A top-level key equal to RESPONSE_JSON_OBJ would replace
        // this entry, because ContentValues.put overwrites.
        mReadContentValues.put(RESPONSE_JSON_OBJ, contentJO.toString());

        Iterator<String> it = mContentJO.keys();
        if (it != null) {
            while (it.hasNext()) {
                String key = it.next();
                // The three lookups are independent, and each match calls put on the same key, so
                // when more than one matches, the later object or array text replaces the earlier
                // value.
                String value = JSONUtility.optStringFromJsonObject(mContentJO, key);
                if (value != null) {
                    mReadContentValues.put(key, value);
                }
                JSONObject jobj = mContentJO.optJSONObject(key);
                if (jobj != null) {
                    mReadContentValues.put(key, jobj.toString());
                }
                JSONArray jarr = mContentJO.optJSONArray(key);
                if (jarr != null) {
                    mReadContentValues.put(key, jarr.toString());
                }
            }
        }

        mDisplayFieldsHM = new HashMap<>();
        JsonPath jsonPathContentReader = new JsonPath(mContentJO);
        // configRESTViews must not be null. Views whose mapping is not a valid string are skipped.
        for (ConfigRESTView configRESTView : configRESTViews) {
            String key = configRESTView.base.mRestMapping;
            if (AppUtility.isValidString(key)) {
                String displayValue = jsonPathContentReader.readStringValue(key);
                if (AppUtility.isValidString(displayValue)) {
                    // We have a string value
                    String jsonPath = jsonPathContentReader.getJsonPath();
                    // Keyed by the mapping string, so two views with the same mapping leave one
                    // entry.
                    mDisplayFieldsHM.put(key,
                            new DisplayFieldData(key, jsonPath, displayValue));
                    // Only add it if it doesn't already exist in mReadContentValues
                    if (!TextUtils.isEmpty(jsonPath) &&
                            !mReadContentValues.containsKey(jsonPath)) {
                        // Earlier values win: if the resolved path equals a top-level key such as
                        // "name", the copied top-level value is kept and this display value is
                        // only in mDisplayFieldsHM.
                        mReadContentValues.put(jsonPath, displayValue);
                    }
                } else {
                    // See if we have a json array reference
                    JSONArray jsonArray = jsonPathContentReader.readJsonArrayValue(key);
                    if (jsonArray != null) {
                        // Reached only when no valid string was read; the array is collapsed to
                        // one string using this view's delimiter.
                        displayValue = JSONUtility.optStringFromJOArrayWithDelimiter(
                                jsonArray, configRESTView.base.mDelimiter);
                        if (AppUtility.isValidString(displayValue)) {
                            // We have a string value
                            String jsonPath = jsonPathContentReader.getJsonPath();
                            mDisplayFieldsHM.put(key,
                                    new DisplayFieldData(key, jsonPath, displayValue));
                            // Only add it if it doesn't already exist
                            // in mReadContentValues
                            if (!TextUtils.isEmpty(jsonPath) &&
                                    !mReadContentValues.containsKey(jsonPath)) {
                                mReadContentValues.put(jsonPath, displayValue);
                            }
                        }
                    }
                }
            }
        }
    }

    public ContentValues getFieldsContentValues() {
        return mReadContentValues;
    }

    public DisplayFieldData getDisplayFieldData(String key) {
        // Returns null both for an empty map and for a key with no entry.
        return (mDisplayFieldsHM != null && mDisplayFieldsHM.size() > 0) ?
                mDisplayFieldsHM.get(key) : null;
    }
}
