package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The module that a view shows: its id, mboid and config url.
 */
public class ConfigJsonAppBlockTargetData extends ConfigJsonDataBase
{
    public String id;
    public String mboid;
    public String configurl;

    public ConfigJsonAppBlockTargetData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
