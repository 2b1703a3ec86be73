package com.lormeno.mobileapp.config_json.page_config_json.http;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * A REST request: url (with {name} placeholders for the url arguments), verb, headers, body,
 * pagination.
 */
public class ConfigRESTHttpRequest extends ConfigJsonDataBase
{
    public String requestUrl;
    public String requestVerb;
    public ConfigRESTHttpHeader header;
    public ConfigRESTHttpRequestBody body;
    public ConfigRESTPagination pagination;
    /** "json" */
    public String responseFormat;

    public ConfigRESTHttpRequest()
    {
    }

    public ConfigRESTHttpRequest(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
