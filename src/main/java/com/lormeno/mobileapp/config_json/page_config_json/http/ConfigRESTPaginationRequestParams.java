/*
 * Turns the configured parameter list into the query string of a list's next-page request. Keys
 * and values are URL-encoded as UTF-8 and joined with '&'.
 */
package com.lormeno.mobileapp.config_json.page_config_json.http;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.config_json.ConfigJsonPostParamData;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import org.json.JSONObject;

/**
 * The parameters that a list's next-page request adds to its url.
 */
public class ConfigRESTPaginationRequestParams extends ConfigJsonDataBase
{
    /**
     * The key/value pairs, in query order; null counts as no parameters.
     */
    public ConfigJsonPostParamData[] param;

    public ConfigRESTPaginationRequestParams(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }

    /** The parameters as a query, "key=value&...", url-encoded; empty for none. */
    public String getParamString()
    {
        StringBuilder query = new StringBuilder();
        // A null array is walked as an empty one, so the result is then "".
        for (ConfigJsonPostParamData p : (param != null) ? param : new ConfigJsonPostParamData[0])
        {
            try
            {
                // The '&' goes in only once the query holds something, and a null value becomes
                // empty: k1 = "a b" and k2 = null give "k1=a+b&k2=".
                query.append(query.length() > 0 ? "&" : "").append(URLEncoder.encode(p.mKey, "UTF-8")).append('=')
                        .append(URLEncoder.encode(p.mValue != null ? p.mValue : "", "UTF-8"));
            } catch (UnsupportedEncodingException e)
            {
                // The exception is logged and the loop goes on with the next parameter.
                DebugLog.ex(e);
            }
        }
        return query.toString();
    }
}
