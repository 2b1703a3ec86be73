/*
 * Root of the app config: the base constructor reads each public field from its same-named key,
 * building the application part, the features part and one element per array entry for modules,
 * pages and tabs.
 */
package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;

import org.json.JSONObject;

/**
 * The app config: the application's settings and features, its modules, REST pages and tabs.
 */
public class AndroidAppConfigJsonData extends ConfigJsonDataBase
{
    public ConfigJsonApplicationData applicationConfigData;
    public ConfigJsonAppFeaturesData appFeaturesConfigData;
    /**
     * Each element is built keeping its own object; one entry that is not an object makes the
     * whole array stay null.
     */
    public ConfigJsonModuleData[] modulesConfigData;
    public ConfigRESTAppPage[] pagesConfigData;
    public ConfigJsonTabData[] tabsConfigData;

    public AndroidAppConfigJsonData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
