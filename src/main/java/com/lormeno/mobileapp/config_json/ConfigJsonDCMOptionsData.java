package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

public class ConfigJsonDCMOptionsData extends ConfigJsonDataBase
{
    /** "StandardList", "LocationsList", ...; empty when not given. */
    public String mDCMType;
    /** 1 where users may create, update, delete or mark items, else 0. */
    public int mHasCreate;
    public int mHasUpdate;
    public int mHasDelete;
    public int mHasMark;
    public boolean mRemoteHosted;
    /** How the content is fetched. */
    public ConfigJsonUploadData mRetrieve;

    public ConfigJsonDCMOptionsData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
        if (mDCMType == null)
        {
            mDCMType = "";
        }
    }
}
