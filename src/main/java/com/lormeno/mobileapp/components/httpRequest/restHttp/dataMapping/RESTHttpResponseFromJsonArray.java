package com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping;

import com.lormeno.mobileapp.components.httpRequest.restHttp.RESTHttpUtils;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTView;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list response: one RESTHttpResponseFromJsonObject a row, each read with the views' mappings
 * made relative to the row ("$.items[*].name" reads "$.name"), and the next page's url.
 */
public class RESTHttpResponseFromJsonArray
{
    private final List<RESTHttpResponseFromJsonObject> mResponseList = new ArrayList<>();
    /** Set when a row can't be mapped: the array holds something other than objects. */
    private boolean mMappingFailed;
    private String mNextPaginationUrl;

    public RESTHttpResponseFromJsonArray(JSONArray jsonArray, ConfigRESTView[] restViews)
    {
        ConfigRESTView[] rowViews = getRowViews(restViews);
        for (int i = 0; i < jsonArray.length() && rowViews != null; i++)
        {
            JSONObject row = jsonArray.optJSONObject(i);
            if (row == null)
            {
                mMappingFailed = true;
                return;
            }
            mResponseList.add(new RESTHttpResponseFromJsonObject(row, rowViews));
        }
        mMappingFailed = (rowViews == null);
    }

    public List<RESTHttpResponseFromJsonObject> getResponseFromJsonArray()
    {
        return mResponseList;
    }

    /** The number of rows, or -1 when the array could not be mapped. */
    public int getResponseFromJsonArraySize()
    {
        return mMappingFailed ? -1 : mResponseList.size();
    }

    /** The row at index, or null past the end. */
    public RESTHttpResponseFromJsonObject getResponseJsonObject(int index)
    {
        return (index >= 0 && index < mResponseList.size()) ? mResponseList.get(index) : null;
    }

    /** Empty when there is no next page. */
    public String getNextPaginationUrl()
    {
        return mNextPaginationUrl;
    }

    public void setNextPaginationUrl(String nextPaginationUrl)
    {
        mNextPaginationUrl = nextPaginationUrl;
    }

    private static ConfigRESTView[] getRowViews(ConfigRESTView[] restViews)
    {
        if (restViews == null)
        {
            return null;
        }
        ConfigRESTView[] rowViews = new ConfigRESTView[restViews.length];
        try
        {
            for (int i = 0; i < restViews.length; i++)
            {
                JSONObject view = new JSONObject(restViews[i].getJsonObject().toString());
                JSONObject base = view.optJSONObject("base");
                if (base != null && base.has("restMapping"))
                {
                    base.put("restMapping", RESTHttpUtils.getRelativeRestMapping(base.getString("restMapping")));
                }
                rowViews[i] = new ConfigRESTView(view, true);
            }
        } catch (JSONException e)
        {
            DebugLog.ex(e);
            return null;
        }
        return rowViews;
    }
}
