package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;

import org.json.JSONObject;

/**
 * A module's config, as in its config_<mboId>.json: a content (DCM) module's options and content
 * items, and for any module its views: the canvas that it shows (a home module's buttons, a form's
 * inputs) and its items' detail view.
 */
public class ConfigJsonDCMData extends ConfigJsonDataBase
{
    public ConfigJsonDCMOptionsData dcmOptions;
    public ConfigJsonGeneralData generalData;
    public ConfigJsonContentItemMetaData contentItemMeta;
    public ConfigJsonCustomAlertData customAlerts;
    public ConfigJsonViewsData views;
    public ConfigRESTView[] canvasViews;
    public ConfigRESTView[] detailViews;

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
