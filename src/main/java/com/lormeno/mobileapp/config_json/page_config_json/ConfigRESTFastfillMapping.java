package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * A field of a Jumio scan (jumioField) and the Jumio field key of the input it fills.
 */
public class ConfigRESTFastfillMapping extends ConfigJsonDataBase
{
    public String jumioField;
    public String fieldKey;

    public ConfigRESTFastfillMapping(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
