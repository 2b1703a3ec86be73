package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * One module of the app config.
 */
public class ConfigJsonModuleData extends ConfigJsonDataBase
{
    public String id;
    public String mboId;
    public String dataType;
    public String displayName;
    /** Where the module's config is downloaded from when the app bundles none. */
    public String configUrl;
    /** The OAuth 2.0 settings where this is the app's OAuth module. */
    public ConfigJsonOAuthData oauthData;

    public ConfigJsonModuleData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
