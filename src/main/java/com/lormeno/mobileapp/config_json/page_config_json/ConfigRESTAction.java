package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpRequest;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTHttpResponse;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;

import org.json.JSONObject;

/**
 * One action: its type ("LOAD", "GOTO", "SUBMIT", "DELETE", ...), its id (the target page of a
 * GOTO), the request it sends and the url arguments it takes from the values at hand.
 */
public class ConfigRESTAction extends ConfigJsonDataBase
{
    public String id;
    public String actionType;
    public ConfigRESTHttpRequest httpRequest;
    public ConfigRESTRequestUrlArgs httpRequestArgs;
    public ConfigRESTHttpResponse httpResponse;

    public ConfigRESTAction()
    {
    }

    public ConfigRESTAction(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }

    public boolean hasValidHttpRequestArgs()
    {
        return httpRequestArgs != null && httpRequestArgs.length() > 0;
    }
}
