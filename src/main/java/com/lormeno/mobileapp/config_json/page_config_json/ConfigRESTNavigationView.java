/*
 * A page's navigation view: the base class reads "navButton", "theme" and "childrenArr", building
 * one entry per element of that array.
 */
package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.config_json.ConfigJsonNavButtonData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;

import org.json.JSONObject;

/**
 * A page's navigation view: its button, theme and entries.
 */
public class ConfigRESTNavigationView extends ConfigJsonDataBase
{
    public ConfigJsonNavButtonData navButton;
    public ConfigJsonThemeData theme;
    /**
     * Null when "childrenArr" is missing; one element that is not an object makes the whole array
     * stay null.
     */
    public ConfigRESTChild[] childrenArr;

    public ConfigRESTNavigationView(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
