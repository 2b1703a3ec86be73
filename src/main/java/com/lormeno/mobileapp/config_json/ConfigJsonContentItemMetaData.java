package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * Where a module's content items stand in its content XML.
 */
public class ConfigJsonContentItemMetaData extends ConfigJsonDataBase
{
    /** XPath of the item elements, e.g. "/content/item". */
    public String mContentItemXPath;

    public ConfigJsonContentItemMetaData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
