package com.lormeno.mobileapp.config_json.page_config_json.http;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * One body field: its key in the request body and where its value comes from.
 */
public class ConfigRESTHttpRequestBodyElem extends ConfigJsonDataBase
{
    public String restBodyKey;
    public String restMapping;

    public ConfigRESTHttpRequestBodyElem(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
