package com.lormeno.mobileapp.config_json.application_config_json;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

/**
 * The application's settings.
 */
public class ConfigJsonApplicationConfigData extends ConfigJsonDataBase
{
    /** The app's id at the back office, and the parameter name content requests send it under. */
    public String appGuid;
    public String appGuidKey;
    /** The back office: its id for the app, its url, where devices register, "debug" or "release". */
    public String backOfficePackageId;
    public String backOfficeURL;
    public String backOfficeGCMRegistrationURL;
    public String compileMode;
    /** The push (FCM) sender that the back office sends from. */
    public String gcmSenderId;
    public boolean hasFlyout;
    public boolean showActionBar;
    public boolean showTabBar;
    /** The module the flyout opens first. */
    public String flyoutDefaultModuleID;
    public ConfigJsonAppLockData appLock;
    public ConfigJsonAnalyticsData analytics;

    public ConfigJsonApplicationConfigData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
