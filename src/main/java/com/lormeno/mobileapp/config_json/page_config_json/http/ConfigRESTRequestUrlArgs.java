/*
 * Holds an action's url arguments and carries them between pages as a Parcel. writeToParcel writes
 * the whole JSON as one string, and CREATOR parses it back. The constructor passes true whatever
 * keepJson says, so the JSON is kept for writeToParcel to write.
 */
package com.lormeno.mobileapp.config_json.page_config_json.http;

import android.os.Parcel;
import android.os.Parcelable;

import com.lormeno.mobileapp.config_json.ConfigJsonDataBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The url arguments of an action. They travel in a page's arguments as their JSON.
 */
public class ConfigRESTRequestUrlArgs extends ConfigJsonDataBase implements Parcelable
{
    /**
     * May be null; length() then counts zero.
     */
    public ConfigRESTRequestUrlArg[] argsArray;

    public ConfigRESTRequestUrlArgs(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, true);
    }

    public int length()
    {
        return (argsArray != null) ? argsArray.length : 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(getJsonObject().toString());
    }

    /**
     * Android looks up this field by name to rebuild the object from a parcel.
     */
    public static final Creator<ConfigRESTRequestUrlArgs> CREATOR = new Creator<ConfigRESTRequestUrlArgs>()
    {
        @Override
        public ConfigRESTRequestUrlArgs createFromParcel(Parcel source)
        {
            try
            {
                // Reads back the one string written by writeToParcel.
                return new ConfigRESTRequestUrlArgs(new JSONObject(source.readString()), true);
            } catch (JSONException e)
            {
                // JSON that doesn't parse is logged, and the receiver gets null instead of an
                // object.
                DebugLog.ex(e);
                return null;
            }
        }

        @Override
        public ConfigRESTRequestUrlArgs[] newArray(int size)
        {
            return new ConfigRESTRequestUrlArgs[size];
        }
    };
}
