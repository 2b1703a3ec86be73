package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * Where the shared fields come from in an item's values (rest mappings).
 */
public class ConfigRESTSharableFields extends ConfigJsonDataBase
{
    public String caption;
    public String description;
    public String image;
    public String link;
    public String title;

    public ConfigRESTSharableFields(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
