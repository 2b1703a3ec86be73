package com.lormeno.mobileapp.utilities;

import android.content.ContentValues;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtility
{
    /**
     * The value under key as text: strings, numbers and booleans. Null when the key is missing,
     * its value is JSON null, an object or an array.
     */
    public static String optStringFromJsonObject(JSONObject jsonObject, String key)
    {
        Object value = (jsonObject != null) ? jsonObject.opt(key) : null;
        if (value == null || value == JSONObject.NULL || value instanceof JSONObject || value instanceof JSONArray)
        {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * Joins the array's values with the delimiter (", " when none is given). Objects and arrays
     * in it are joined as their JSON text; JSON nulls are skipped.
     */
    public static String optStringFromJOArrayWithDelimiter(JSONArray jsonArray, String delimiter)
    {
        String separator = (delimiter != null) ? delimiter : ", ";
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < jsonArray.length(); i++)
        {
            Object value = jsonArray.opt(i);
            if (value == null || value == JSONObject.NULL)
            {
                continue;
            }
            if (builder.length() > 0)
            {
                builder.append(separator);
            }
            builder.append(value);
        }
        return builder.toString();
    }

    /**
     * A JSON object with the values' keys and texts. Null for null values.
     */
    public static JSONObject generateJsonObjectfromContentValues(ContentValues values)
    {
        if (values == null)
        {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        try
        {
            for (String key : values.keySet())
            {
                jsonObject.put(key, values.getAsString(key));
            }
        } catch (JSONException e)
        {
            DebugLog.ex(e);
            return null;
        }
        return jsonObject;
    }
}
