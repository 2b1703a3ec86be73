package com.lormeno.mobileapp.config_json.page_config_json.http;

import android.content.ContentValues;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * A request's configured headers: each key of the object is a header name.
 */
public class ConfigRESTHttpHeader extends ConfigJsonDataBase
{
    public ConfigRESTHttpHeader(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, true);
    }

    /** A new set of the headers on every call, so a request may add its own. */
    public ContentValues getHttpHeaderContentValues()
    {
        ContentValues headers = new ContentValues();
        JSONObject jsonObject = getJsonObject();
        for (Iterator<String> it = jsonObject.keys(); it.hasNext(); )
        {
            String name = it.next();
            headers.put(name, jsonObject.optString(name));
        }
        return headers;
    }
}
