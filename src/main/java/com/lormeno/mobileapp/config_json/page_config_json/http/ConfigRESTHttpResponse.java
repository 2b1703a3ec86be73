package com.lormeno.mobileapp.config_json.page_config_json.http;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * What an action's response is read as: its format ("json").
 */
public class ConfigRESTHttpResponse extends ConfigJsonDataBase
{
    public String responseFormat;

    public ConfigRESTHttpResponse(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
