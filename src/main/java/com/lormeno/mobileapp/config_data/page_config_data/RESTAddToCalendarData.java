/*
 * Resolves five configured mappings against one item's values, once, at construction, through
 * getUrlArgValueByRestMapping: an "@name" mapping takes that passed value, and a JSONPath is read
 * from the held response or else looked up by its path without "$.".
 */
package com.lormeno.mobileapp.config_data.page_config_data;

import android.content.ContentValues;

import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTHttpUtils;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTAddToCalendar;

/**
 * A calendar event from an item's values, by the configured mappings.
 */
public class RESTAddToCalendarData
{
    public final String mDateStart;
    public final String mDateEnd;
    public final String mTimeStart;
    public final String mTimeEnd;
    public final String mTitle;

    /**
     * Values may be null, which leaves every field null; each field is raw text, and no date or
     * time is parsed here.
     */
    public RESTAddToCalendarData(ContentValues values, ConfigRESTAddToCalendar config)
    {
        mDateStart = RESTHttpUtils.getUrlArgValueByRestMapping(config.dateStart, values);
        mDateEnd = RESTHttpUtils.getUrlArgValueByRestMapping(config.dateEnd, values);
        mTimeStart = RESTHttpUtils.getUrlArgValueByRestMapping(config.timeStart, values);
        mTimeEnd = RESTHttpUtils.getUrlArgValueByRestMapping(config.timeEnd, values);
        mTitle = RESTHttpUtils.getUrlArgValueByRestMapping(config.title, values);
    }
}
