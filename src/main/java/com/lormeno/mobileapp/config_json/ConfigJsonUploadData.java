package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * One request to the content server: url, method, parameters, and the parameter names under which
 * the token and the location are sent.
 */
public class ConfigJsonUploadData extends ConfigJsonDataBase
{
    public String url;
    /** HTTP method; when not given the request keeps its own. */
    public String type;
    public ConfigJsonPostParamsData params;
    public String tokenKey;
    public String latitudeKey;
    public String longitudeKey;

    public ConfigJsonUploadData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
