/*
 * The actions one trigger runs, in the order of the "actions" array; null when that key is absent.
 */
package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

public class ConfigRESTActionSequence extends ConfigJsonDataBase
{
    public ConfigRESTAction[] actions;

    public ConfigRESTActionSequence(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
