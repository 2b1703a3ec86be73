package com.lormeno.mobileapp.config_json.page_config_json.http;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * A url argument: its name in the request url, where its value comes from (a JSONPath into the
 * values at hand, or a pass-through "@name" of the page's own values), and its value when there is
 * none.
 */
public class ConfigRESTRequestUrlArg extends ConfigJsonDataBase
{
    public String argumentName;
    public String restMapping;
    public String defaultValue;
    /** The component on the page that gives the value, where one does. */
    public String componentId;

    public ConfigRESTRequestUrlArg(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
