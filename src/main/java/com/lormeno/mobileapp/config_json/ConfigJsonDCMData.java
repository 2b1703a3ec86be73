package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * A content (DCM) module's config, as in its config_<mboId>.json.
 */
public class ConfigJsonDCMData extends ConfigJsonDataBase
{
    public ConfigJsonDCMOptionsData dcmOptions;
    public ConfigJsonGeneralData generalData;
    public ConfigJsonContentItemMetaData contentItemMeta;
    public ConfigJsonCustomAlertData customAlerts;

    public ConfigJsonDCMData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }

    /**
     * True when the module's content is hosted outside the back office, so its downloads are
     * conditional and keep their cache-control data.
     */
    public boolean isDataRemoteHosted()
    {
        return dcmOptions != null && dcmOptions.mRemoteHosted;
    }
}
