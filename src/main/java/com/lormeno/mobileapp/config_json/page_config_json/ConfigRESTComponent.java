package com.lormeno.mobileapp.config_json.page_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;

import org.json.JSONObject;

/**
 * A component of a REST page: its id and type ("detail view", "list view", "input view"), its
 * theme (a fraction of the page), the views its canvas lays out and what they trigger, and the views
 * it shows when it has nothing.
 */
public class ConfigRESTComponent extends ConfigJsonDataBase
{
    public String componentId;
    public String componentType;
    public ConfigJsonThemeData componentTheme;
    public ConfigRESTView[] componentViews;
    public ConfigRESTActionTriggers actionTriggers;
    public ConfigRESTEmptyComponent emptyComponent;
    public ConfigRESTFastfillMapping[] fastfillMappings;
    public ConfigRESTAddToCalendar addToCalendarConfig;
    public ConfigRESTSharableFields sharableFieldsConfig;

    public ConfigRESTComponent(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
