package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * Where a calendar event's fields come from in an item's values (rest mappings).
 */
public class ConfigRESTAddToCalendar extends ConfigJsonDataBase
{
    public String dateStart;
    public String dateEnd;
    public String timeStart;
    public String timeEnd;
    public String title;

    public ConfigRESTAddToCalendar(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
