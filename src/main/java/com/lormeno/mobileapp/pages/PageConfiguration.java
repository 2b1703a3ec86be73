package com.lormeno.mobileapp.pages;

import android.content.ContentValues;

import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAppPage;

/**
 * A page as it is opened: its config and the values it was given (its url arguments).
 */
public class PageConfiguration
{
    public final ConfigRESTAppPage configDataPage;
    public final ContentValues pageContentValues;

    public PageConfiguration(ConfigRESTAppPage configDataPage, ContentValues pageContentValues)
    {
        this.configDataPage = configDataPage;
        this.pageContentValues = pageContentValues;
    }
}
