package com.lormeno.mobileapp.components.httpRequest.restHttp;

import android.content.ContentValues;

import com.lormeno.mobileapp.components.httpRequest.jsonPath.JsonPath;
import com.lormeno.mobileapp.components.httpRequest.restHttp.dataMapping.RESTHttpResponseFromJsonObject;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * REST mappings and request urls. A mapping is a JSONPath into a response ("$.id"; in a list's
 * views "$.items[*].id", whose rows are the array's elements), or a pass-through "@name" of a value
 * that the page itself was given. A request url names its arguments as {name}.
 */
public class RESTHttpUtils
{
    public static final String VARIABLE_PREFIX = "@";
    private static final String JSON_ARRAY_SIGN = "[*]";
    private static final Pattern URL_ARGUMENT = Pattern.compile("\\{([^{}/]+)\\}");

    public static boolean isPassThroughRestMapping(String restMapping)
    {
        return restMapping != null && restMapping.startsWith(VARIABLE_PREFIX);
    }

    /** The value of the pass-through mapping ("@name") among the values; null for another mapping. */
    public static String getValueForVariableWithPrefix(String restMapping, ContentValues values)
    {
        return (isPassThroughRestMapping(restMapping) && values != null)
                ? values.getAsString(restMapping.substring(VARIABLE_PREFIX.length())) : null;
    }

    /**
     * A mapping as it reads inside one row of its list: "$.items[*].name" gives "$.name". Other
     * mappings are given back as they are.
     */
    public static String getRelativeRestMapping(String restMapping)
    {
        int arraySign = (restMapping != null) ? restMapping.indexOf(JSON_ARRAY_SIGN) : -1;
        return (arraySign >= 0) ? "$" + restMapping.substring(arraySign + JSON_ARRAY_SIGN.length()) : restMapping;
    }

    /**
     * The mapping's value among the values: a pass-through's value under its name; a JSONPath's
     * value read from the response the values hold, else the value under its path ("$.a.b" under
     * "a.b"). Null when there is none.
     */
    public static String getUrlArgValueByRestMapping(String restMapping, ContentValues values)
    {
        if (restMapping == null || values == null)
        {
            return null;
        }
        if (isPassThroughRestMapping(restMapping))
        {
            return getValueForVariableWithPrefix(restMapping, values);
        }
        String mapping = getRelativeRestMapping(restMapping);
        String response = values.getAsString(RESTHttpResponseFromJsonObject.RESPONSE_JSON_OBJ);
        if (response != null && mapping.startsWith("$"))
        {
            try
            {
                String value = new JsonPath(new JSONObject(response)).readStringValue(mapping);
                if (value != null)
                {
                    return value;
                }
            } catch (JSONException e)
            {
                DebugLog.ex(e);
            }
        }
        return values.getAsString(mapping.startsWith("$.") ? mapping.substring(2) : mapping);
    }

    /**
     * The url with each {name} replaced by the url-encoded value of name. A placeholder with no
     * value is left as it is.
     */
    public static String generateRequestURL(String requestUrl, ContentValues urlParameters)
    {
        if (requestUrl == null || urlParameters == null)
        {
            return requestUrl;
        }
        Matcher matcher = URL_ARGUMENT.matcher(requestUrl);
        StringBuffer url = new StringBuffer();
        while (matcher.find())
        {
            String value = urlParameters.getAsString(matcher.group(1));
            String replacement = matcher.group();
            if (value != null)
            {
                try
                {
                    replacement = URLEncoder.encode(value, "UTF-8").replace("+", "%20");
                } catch (UnsupportedEncodingException e)
                {
                    DebugLog.ex(e);
                }
            }
            matcher.appendReplacement(url, Matcher.quoteReplacement(replacement));
        }
        matcher.appendTail(url);
        return url.toString();
    }
}
