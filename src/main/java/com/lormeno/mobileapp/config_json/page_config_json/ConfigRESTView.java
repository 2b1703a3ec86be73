package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * One view that a component lays out in its canvas.
 */
public class ConfigRESTView extends ConfigJsonDataBase
{
    public ConfigJsonBaseData base;

    public ConfigRESTView(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
