package com.lormeno.mobileapp.config_json.page_config_json.http;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

public class ConfigRESTPagination extends ConfigJsonDataBase
{
    /** JSONPath of the next page's url in a response. */
    public String restNextMapping;
    public ConfigRESTPaginationRequestParams requestParams;

    public ConfigRESTPagination(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
