/*
 * One request parameter as a key and value pair, read from the keys "key" and "value".
 */
package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

public class ConfigJsonPostParamData extends ConfigJsonDataBase
{
    public String mKey;
    public String mValue;

    public ConfigJsonPostParamData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
