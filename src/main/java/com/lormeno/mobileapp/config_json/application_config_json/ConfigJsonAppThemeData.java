package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * The app's colours: its action bar's (nav bar) and its tabs'.
 */
public class ConfigJsonAppThemeData extends ConfigJsonDataBase
{
    public String navBarColorBg;
    public String navBarColorText;
    public String tabBarColorBg;
    public String tabBarColorText;

    public ConfigJsonAppThemeData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
