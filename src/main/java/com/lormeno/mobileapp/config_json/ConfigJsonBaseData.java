package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The data part of a configured view: where its value comes from in a REST response.
 */
public class ConfigJsonBaseData extends ConfigJsonDataBase
{
    /** JSONPath of the view's value in a response, e.g. "$.name" or "$.items[*].name". */
    public String mRestMapping;
    /** Joins the values when the mapping finds an array. */
    public String mDelimiter;

    public ConfigJsonBaseData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
