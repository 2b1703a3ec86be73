package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The extra views of a module: its classes menu and its instructional view.
 */
public class ConfigJsonViewsData extends ConfigJsonDataBase
{
    public ConfigJsonClassesMenuData mClassesMenuConfigData;
    public ConfigJsonInstructionalViewData instructionalViewData;

    public ConfigJsonViewsData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
