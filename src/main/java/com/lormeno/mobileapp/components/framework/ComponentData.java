package com.lormeno.mobileapp.components.framework;

import android.content.ContentValues;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAction;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.http.ConfigRESTRequestUrlArgs;

/**
 * What a component loads with and what it got: its config, the action run, the page's values (url
 * arguments) and its own (the body), then the status, the parsed response and any error.
 */
public class ComponentData
{
    public ConfigRESTComponent configDataComponent;
    public ConfigRESTAction configDataAction;
    public ConfigRESTRequestUrlArgs configDataRequestUrlArgs;
    public ContentValues pageContentValues;
    public ContentValues componentContentValues;
    public int responseStatusCode;
    /** A RESTHttpResponseFromJsonObject or RESTHttpResponseFromJsonArray. */
    public Object dataObject;
    public DataError error;

    /** The server answered the last request with success (2xx, or 304); an error alone does not decide it. */
    public boolean isLoaded()
    {
        return ((responseStatusCode >= 200 && responseStatusCode < 300) || responseStatusCode == 304);
    }

    @Override
    public String toString()
    {
        return "ComponentData{" + (configDataComponent != null ? configDataComponent.componentId : null) + ", action="
                + (configDataAction != null ? configDataAction.actionType : null) + ", status=" + responseStatusCode
                + ", error=" + error + "}";
    }
}
