package com.lormeno.mobileapp.config_json;

import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the config classes, which are built from the app's JSON configs. Each public field is
 * read from the key that is its name without the m prefix, first letter lower case (mGimbalApiKey
 * reads "gimbalApiKey", displayName reads "displayName"): texts, numbers, booleans, config parts and
 * arrays of them. A key that is missing or null leaves its field as it is. A config that its caller
 * saves again keeps the object it was built from (keepJson), for getJsonObject(); parts of a
 * config always keep theirs. Subclasses give their fields no initial values: those would replace
 * what was read.
 */
public abstract class ConfigJsonDataBase
{
    private JSONObject mJsonObject;

    protected ConfigJsonDataBase()
    {
    }

    protected ConfigJsonDataBase(JSONObject jsonObject, boolean keepJson)
    {
        if (keepJson)
        {
            mJsonObject = jsonObject;
        }
        for (Field field : getClass().getFields())
        {
            if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers()))
            {
                readField(field, jsonObject);
            }
        }
    }

    /**
     * The object this config was built from, or null when its caller did not keep it.
     */
    public JSONObject getJsonObject()
    {
        return mJsonObject;
    }

    private void readField(Field field, JSONObject jsonObject)
    {
        String name = field.getName();
        String key = (name.length() > 1 && name.charAt(0) == 'm' && Character.isUpperCase(name.charAt(1)))
                ? Character.toLowerCase(name.charAt(1)) + name.substring(2) : name;
        if (jsonObject.isNull(key))
        {
            return;
        }
        Class<?> type = field.getType();
        try
        {
            if (type == String.class)
            {
                field.set(this, jsonObject.optString(key));
            } else if (type == boolean.class)
            {
                field.setBoolean(this, jsonObject.optBoolean(key));
            } else if (type == int.class)
            {
                field.setInt(this, jsonObject.optInt(key));
            } else if (type == long.class)
            {
                field.setLong(this, jsonObject.optLong(key));
            } else if (type == double.class)
            {
                field.setDouble(this, jsonObject.optDouble(key));
            } else if (ConfigJsonDataBase.class.isAssignableFrom(type) && jsonObject.optJSONObject(key) != null)
            {
                field.set(this, create(type, jsonObject.getJSONObject(key)));
            } else if (type.isArray() && ConfigJsonDataBase.class.isAssignableFrom(type.getComponentType())
                    && jsonObject.optJSONArray(key) != null)
            {
                JSONArray array = jsonObject.getJSONArray(key);
                Object parts = Array.newInstance(type.getComponentType(), array.length());
                for (int i = 0; i < array.length(); i++)
                {
                    Array.set(parts, i, create(type.getComponentType(), array.getJSONObject(i)));
                }
                field.set(this, parts);
            }
        } catch (Exception e)
        {
            DebugLog.ex(e);
        }
    }

    private static Object create(Class<?> type, JSONObject part) throws Exception
    {
        return type.getConstructor(JSONObject.class, boolean.class).newInstance(part, true);
    }
}
