package com.lormeno.mobileapp.components.httpRequest.jsonPath;

import com.jayway.jsonpath.Configuration;
import com.jayway.jsonpath.DocumentContext;
import com.jayway.jsonpath.Option;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reads values out of a JSON object by JSONPath ("$.a.b", "$..a", "$.a[*].b", "$.a[0]"); the
 * evaluation is jayway's. getJsonPath() tells the path that the last read matched, written
 * "a.b", "a[0].b".
 */
public class JsonPath
{
    private static final Configuration PATHS = Configuration.builder()
            .options(Option.AS_PATH_LIST, Option.SUPPRESS_EXCEPTIONS).build();
    private static final Configuration VALUES = Configuration.builder()
            .options(Option.SUPPRESS_EXCEPTIONS).build();

    private static final String ARRAY_WILDCARD = "[*]";

    private final String mJson;
    private DocumentContext mPaths;
    private DocumentContext mValues;
    private String mJsonPath;

    public JsonPath(JSONObject jsonObject)
    {
        mJson = jsonObject.toString();
    }

    /**
     * The first match that is a string, number or boolean, as text; null when none is, and for a
     * path with a wildcard ("[*]"), which names several values.
     */
    public String readStringValue(String path)
    {
        mJsonPath = null;
        if (path == null || path.contains(ARRAY_WILDCARD))
        {
            return null;
        }
        for (String match : matches(path))
        {
            Object value = values().read(match);
            if (value != null && !(value instanceof Map) && !(value instanceof List))
            {
                mJsonPath = toDottedPath(match);
                return String.valueOf(value);
            }
        }
        return null;
    }

    /**
     * The array that the path names, or, for a path that matches several values ("$.a[*].b"),
     * those values as an array. Null when it matches no array and no values.
     */
    public JSONArray readJsonArrayValue(String path)
    {
        mJsonPath = null;
        List<String> matches = matches(path);
        try
        {
            if (matches.size() == 1)
            {
                Object value = values().read(matches.get(0));
                if (value instanceof List)
                {
                    mJsonPath = toDottedPath(matches.get(0));
                    return new JSONArray(VALUES.jsonProvider().toJson(value));
                }
            } else if (matches.size() > 1)
            {
                List<Object> found = new ArrayList<>();
                for (String match : matches)
                {
                    found.add(values().read(match));
                }
                mJsonPath = path.startsWith("$.") ? path.substring(2) : path.substring(1);
                return new JSONArray(VALUES.jsonProvider().toJson(found));
            }
        } catch (JSONException e)
        {
            DebugLog.ex(e);
        }
        return null;
    }

    /** The path that the last read matched, e.g. "address.city" for "$..city"; null after a miss. */
    public String getJsonPath()
    {
        return mJsonPath;
    }

    @SuppressWarnings("unchecked")
    private List<String> matches(String path)
    {
        if (path == null || !path.startsWith("$"))
        {
            return Collections.emptyList();
        }
        if (mPaths == null)
        {
            mPaths = com.jayway.jsonpath.JsonPath.using(PATHS).parse(mJson);
        }
        Object found = mPaths.read(path);
        return (found instanceof List) ? (List<String>) found : Collections.<String>emptyList();
    }

    private DocumentContext values()
    {
        if (mValues == null)
        {
            mValues = com.jayway.jsonpath.JsonPath.using(VALUES).parse(mJson);
        }
        return mValues;
    }

    /** "$['a'][0]['b']" as "a[0].b". */
    private static String toDottedPath(String match)
    {
        StringBuilder dotted = new StringBuilder();
        int i = 1;
        while (i < match.length())
        {
            if (match.startsWith("['", i))
            {
                int end = match.indexOf("']", i + 2);
                if (dotted.length() > 0)
                {
                    dotted.append('.');
                }
                dotted.append(match, i + 2, end);
                i = end + 2;
            } else
            {
                int end = match.indexOf(']', i);
                dotted.append(match, i, end + 1);
                i = end + 1;
            }
        }
        return dotted.toString();
    }
}
