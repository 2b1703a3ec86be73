/*
 * A request body's fields, one element per entry of "bodyArray".
 */
package com.lormeno.mobileapp.config_json.page_config_json.http;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

public class ConfigRESTHttpRequestBody extends ConfigJsonDataBase
{
    public ConfigRESTHttpRequestBodyElem[] bodyArray;

    public ConfigRESTHttpRequestBody(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }

    /**
     * True only when at least one element was read; false for a missing or empty array.
     */
    public boolean hasValidBodyArray()
    {
        return bodyArray != null && bodyArray.length > 0;
    }
}
