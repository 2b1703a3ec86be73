/*
 * A request's parameter list, one element per object in the "param" array.
 */
package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

public class ConfigJsonPostParamsData extends ConfigJsonDataBase
{
    /**
     * Stays null when "param" is absent.
     */
    public ConfigJsonPostParamData[] param;

    public ConfigJsonPostParamsData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
