package com.lormeno.mobileapp.config_json;

import org.json.JSONObject;

/**
 * The data part of a configured view: its type, texts, and where its value comes from and goes.
 */
public class ConfigJsonBaseData extends ConfigJsonDataBase
{
    /** The view's type: a ComponentConstants.ComponentType name. */
    public String mDataType;
    public String mDisplayText;
    public String mDisplayTextSelected;
    public String mPlaceholderText;
    public String mLabel;
    /** The module that the view opens. */
    public String mModuleLink;
    /** The image that a button shows, and the one it shows while pressed. */
    public String mImageUrl;
    public String mImageUrlSelected;
    /** JSONPath of the view's value in a response, e.g. "$.name" or "$.items[*].name". */
    public String mRestMapping;
    /** Joins the values when the mapping finds an array. */
    public String mDelimiter;
    public String mMapping;
    /** The key that an input's value is given back under; its rest mapping's key where not set. */
    public String mColName;
    public String mDefaultValue;
    public boolean mIsRequired;
    /** The Jumio scan field that fills the input. */
    public String mJumioFieldKey;
    public ConfigJsonDateRangeData mDateRange;

    public ConfigJsonBaseData(JSONObject jsonObject, boolean keepJson)
    {
        super(jsonObject, keepJson);
    }
}
