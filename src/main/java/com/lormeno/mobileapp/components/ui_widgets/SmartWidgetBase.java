package com.lormeno.mobileapp.components.ui_widgets;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

/**
 * A bar of the activity (toolbar, tabs) that the app config shows or hides.
 */
public abstract class SmartWidgetBase
{
    protected final SmartModuleActivity mActivity;
    /** The saved app config; null before one is saved. */
    protected final AndroidAppConfigJsonData mAppConfigData;
    /** The app config shows this bar. */
    protected boolean mShownInAppConfig = true;
    /** The bar was last set to show. */
    protected boolean mDisplayed;

    protected SmartWidgetBase(SmartModuleActivity activity)
    {
        mActivity = activity;
        mAppConfigData = AppConfigDataPrefs.getInstance(activity).getAppConfigDataFromPrefs();
    }

    public boolean isShownInAppConfig()
    {
        return mShownInAppConfig;
    }

    protected void setDisplayed(boolean displayed)
    {
        mDisplayed = displayed;
    }

    public abstract void show();

    public abstract void hide();

    public abstract boolean isShown();

    /** The bar's height in pixels; 0 before it is laid out. */
    public abstract int getHeight();
}
