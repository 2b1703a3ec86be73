package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * The app's optional features.
 */
public class ConfigJsonAppFeaturesData extends ConfigJsonDataBase
{
    /** The app runs from its bundled content only. */
    public boolean standAloneMode;
    public ConfigJsonGimbalData mGimbalConfig;
    public ConfigJsonCellforceData mCellforceConfig;
    public ConfigJsonFastFillData mFastFillConfig;

    public ConfigJsonAppFeaturesData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
