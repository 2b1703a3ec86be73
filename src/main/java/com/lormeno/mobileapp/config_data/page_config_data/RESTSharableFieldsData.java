/*
 * Fills five share fields at construction by resolving each configured mapping against the item's
 * values, so they are fixed after this. A field stays null when its mapping is null or resolves to
 * nothing.
 */
package com.lormeno.mobileapp.config_data.page_config_data;

import android.content.ContentValues;

import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTHttpUtils;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTSharableFields;

/**
 * What is shared of an item, from its values by the configured mappings.
 */
public class RESTSharableFieldsData
{
    public final String mCaption;
    public final String mDescription;
    public final String mImage;
    public final String mLink;
    public final String mTitle;

    /**
     * A null config throws on the first field read; null values only give null fields.
     */
    public RESTSharableFieldsData(ContentValues values, ConfigRESTSharableFields config)
    {
        mCaption = RESTHttpUtils.getUrlArgValueByRestMapping(config.caption, values);
        mDescription = RESTHttpUtils.getUrlArgValueByRestMapping(config.description, values);
        mImage = RESTHttpUtils.getUrlArgValueByRestMapping(config.image, values);
        mLink = RESTHttpUtils.getUrlArgValueByRestMapping(config.link, values);
        mTitle = RESTHttpUtils.getUrlArgValueByRestMapping(config.title, values);
    }
}
