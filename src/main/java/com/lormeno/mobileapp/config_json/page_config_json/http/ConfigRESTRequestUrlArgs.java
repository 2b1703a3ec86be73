package com.lormeno.mobileapp.config_json.page_config_json.http;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

public class ConfigRESTRequestUrlArgs extends ConfigJsonDataBase
{
    public ConfigRESTRequestUrlArg[] argsArray;

    public ConfigRESTRequestUrlArgs(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }

    public int length()
    {
        return (argsArray != null) ? argsArray.length : 0;
    }
}
