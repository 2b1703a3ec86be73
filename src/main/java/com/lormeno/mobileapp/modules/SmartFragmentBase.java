package com.lormeno.mobileapp.modules;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.components.ui_widgets.SmartBottomNavView;
import com.lormeno.mobileapp.components.ui_widgets.SmartToolbar;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.ConfigJsonGeneralData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the module fragments: the module they show (from the arguments key_module_id or
 * key_mboId, else the app config's module of their data type), its config, the item selected in it
 * (key_guid), and the activity's bars.
 */
public class SmartFragmentBase extends FragmentBase
{
    public static final String KEY_MODULE_ID = "key_module_id";
    public static final String KEY_MBOID = "key_mboId";
    public static final String KEY_GUID = "key_guid";

    protected SmartModuleActivity mSmartActivity;
    protected SmartToolbar mSmartToolbar;
    protected SmartBottomNavView mSmartBottomNav;
    protected ConfigJsonModuleData mModuleConfigData;
    /** The module's config as it was saved, and read. */
    protected JSONObject mModuleConfigJO;
    protected ConfigJsonDCMData mConfigJsonData;
    protected ConfigJsonGeneralData mGeneralConfigJsonData;
    protected String mSelectedMboId;
    protected String mSelectedItemGuid;
    protected boolean mTrackAnalytics = true;
    /** The home button doesn't send back while set. */
    protected boolean mBlockBack;

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        mSmartActivity = (SmartModuleActivity) context;
        mSmartToolbar = mSmartActivity.getSmartToolbar();
        mSmartBottomNav = mSmartActivity.getSmartBottomNav();

        Bundle args = (getArguments() != null) ? getArguments() : new Bundle();
        AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(context);
        mModuleConfigData = prefs.getModuleConfigDataFromPrefsById(args.getString(KEY_MODULE_ID));
        if (mModuleConfigData == null && args.getString(KEY_MBOID) != null)
        {
            mModuleConfigData = prefs.getModuleConfigDataFromPrefs(args.getString(KEY_MBOID));
        }
        if (mModuleConfigData == null)
        {
            mModuleConfigData = prefs.getModuleConfigDataFromPrefsByDataType(ModuleLoader.getDataType(getClass()));
        }
        if (mModuleConfigData == null)
        {
            // a screen of the app's own, which the app config doesn't list
            try
            {
                mModuleConfigData = new ConfigJsonModuleData(new JSONObject().put("id", getClass().getSimpleName()), true);
            } catch (JSONException e)
            {
                throw new IllegalStateException(e);
            }
        }
        mSelectedMboId = mModuleConfigData.mboId;
        mSelectedItemGuid = args.getString(KEY_GUID);
        if (mSelectedMboId != null)
        {
            mModuleConfigJO = ModuleConfigJsonPrefs.getInstance(context).getModuleConfigJsonObject(mSelectedMboId);
        }
        if (mModuleConfigJO != null)
        {
            mConfigJsonData = new ConfigJsonDCMData(mModuleConfigJO, true);
            mGeneralConfigJsonData = mConfigJsonData.generalData;
        }
        DebugLog.d("module=" + mModuleConfigData.id, "guid=" + mSelectedItemGuid);
    }

    /** A frame whose view_content holds what the module shows. */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.module_fragment, container, false);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        if (mSmartToolbar != null)
        {
            mSmartToolbar.getUpIconWrapper().showFlyoutOrBackIcon(this);
        }
        mSmartActivity.setShareableOnDetailView(AppUtility.isValidString(mSelectedItemGuid));
        logAnalytics();
    }

    /** Fits the module to the room that the toolbar and tabs leave. */
    protected void configureModuleContainerSize()
    {
        mSmartActivity.adjustUsableHeightForToolbarBottomNavView();
    }

    protected void setBackground()
    {
        if (getView() != null)
        {
            getView().setBackgroundColor(Color.WHITE);
        }
    }

    public void setBlockBack(boolean blockBack)
    {
        mBlockBack = blockBack;
    }

    /** Shows the toolbar and tabs as the app config says for the module. */
    protected void setToolbarBottomNavViewVisibility(String id)
    {
        mSmartActivity.enableToolbarAndBottomNavView(id);
        configureModuleContainerSize();
    }

    /** The module's first screen, as a tab or the flyout opened it. */
    public boolean isModuleRootFragment()
    {
        return LaunchedModules.getInstance().isModuleFromFlyoutOrBottomNav(mModuleConfigData.id);
    }

    /** Reports the module's view; subclasses say to whom. */
    protected void logAnalytics()
    {
    }
}
