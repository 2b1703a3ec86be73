package com.lormeno.mobileapp.modules;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.database.tables.FlexModuleDataTable;
import com.lormeno.mobileapp.database.tables.FlexModulesTable;
import com.lormeno.mobileapp.database.tables.ListDataTable;
import com.lormeno.mobileapp.managers.ConfigManager;
import com.lormeno.mobileapp.managers.ContentManager;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.lormeno.mobileapp.modules.registration.RegistrationModule;
import com.lormeno.mobileapp.modules.settings.GimbalSettingsFragment;
import com.lormeno.mobileapp.modules.settings.SettingsModule;
import com.lormeno.mobileapp.pages.PageFragment;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.ModuleConfigJsonPrefs;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loads a module of the app config: its config (bundled, else downloaded), a content module's
 * content into its tables, then its fragment, which it hands to its listener with the module's
 * arguments; or a REST page of the app config, in a page host. Each step is told to the listener
 * on the main thread; the loading itself runs on a looper thread of its own. Without a listener the
 * activity takes the module.
 */
public class ModuleLoader
{
    public static final int ERROR_MODULE_NOT_FOUND = 10;
    public static final int ERROR_NO_CONFIG = 11;
    public static final int ERROR_NO_CONTENT = 12;
    public static final int ERROR_UNSUPPORTED_MODULE = 13;
    public static final int ERROR_PERMISSION_NOT_GRANTED = 14;

    public static final String KEY_CURRENT_MODULE_FROM = "key_current_module_from";
    private static final String CONFIG_FILE_NAME = "config_%s.json";
    /** Longer than a long toast shows. */
    private static final long TOAST_LIFETIME_MS = 5000;

    /** The fragment of each module data type. */
    private static final Map<String, Class<? extends Fragment>> MODULE_FRAGMENTS = new LinkedHashMap<>();

    static
    {
        MODULE_FRAGMENTS.put("HomeScreen", HomeScreenModule.class);
        MODULE_FRAGMENTS.put("DCM", FlexModule.class);
        MODULE_FRAGMENTS.put("Settings", SettingsModule.class);
        MODULE_FRAGMENTS.put("Registration", RegistrationModule.class);
        MODULE_FRAGMENTS.put("GimbalSettings", GimbalSettingsFragment.class);
    }

    private final SmartModuleActivity mActivity;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnModuleLoaderStateChange mListener;
    private Bundle mExtraArguments;

    public ModuleLoader(SmartModuleActivity activity)
    {
        mActivity = activity;
        mListener = activity;
    }

    public void setStateChangeListener(OnModuleLoaderStateChange listener)
    {
        mListener = listener;
    }

    /** Arguments that the module's fragment gets besides the module's own (a selected item's guid). */
    public void setExtraArguments(Bundle extraArguments)
    {
        mExtraArguments = extraArguments;
    }

    /** The data type whose modules the fragment class shows, or null. */
    public static String getDataType(Class<?> fragmentClass)
    {
        for (Map.Entry<String, Class<? extends Fragment>> entry : MODULE_FRAGMENTS.entrySet())
        {
            if (entry.getValue() == fragmentClass)
            {
                return entry.getKey();
            }
        }
        return null;
    }

    public static String getMsgString(int errorCode)
    {
        switch (errorCode)
        {
            case ERROR_MODULE_NOT_FOUND:
                return "The app config has no such module";
            case ERROR_NO_CONFIG:
                return "The module's config can't be had";
            case ERROR_NO_CONTENT:
                return "The module's content can't be had";
            case ERROR_UNSUPPORTED_MODULE:
                return "The app has no screen for the module";
            case ERROR_PERMISSION_NOT_GRANTED:
                return "A permission that the module needs is not granted";
            default:
                return "Error " + errorCode;
        }
    }

    /** Loads the module in the row of ConfigJsonModulesTable. */
    public void start(int moduleRow, boolean forceDownload)
    {
        start(ConfigJsonModulesTable.getInstance(mActivity).getModuleIdByRow(moduleRow), forceDownload, true,
                CurrentModule.LAUNCHED_FROM_OTHER);
    }

    /**
     * Loads the module with the id. forceDownload and checkContentUpdate say when a content module's
     * content is downloaded (ContentManager.getContent); launchedFrom is a CurrentModule LAUNCHED_FROM.
     */
    public void start(final String moduleId, final boolean forceDownload, final boolean checkContentUpdate,
                      final int launchedFrom)
    {
        DebugLog.d("moduleId=" + moduleId, "launchedFrom=" + launchedFrom);
        mListener.onModuleLoaderStart();
        final ConfigJsonModuleData module = AppConfigDataPrefs.getInstance(mActivity).getModuleConfigDataFromPrefsById(moduleId);
        if (module == null)
        {
            if (AppConfigDataPrefs.getInstance(mActivity).getAppPageConfigDataFromPrefsById(moduleId) != null)
            {
                // a REST page of the app config
                PageFragment page = PageFragment.newInstance(moduleId, null);
                page.getArguments().putInt(KEY_CURRENT_MODULE_FROM, launchedFrom);
                mListener.onModuleLoaderComplete(page);
            } else
            {
                mListener.onModuleLoaderError(ERROR_MODULE_NOT_FOUND);
            }
            return;
        }
        final boolean contentModule = "DCM".equals(module.dataType);
        if (!MODULE_FRAGMENTS.containsKey(module.dataType))
        {
            mListener.onModuleLoaderError(ERROR_UNSUPPORTED_MODULE);
            return;
        }
        mListener.onModulePermissionsGranted();
        mListener.onModuleConfigDataReady(module);

        // a thread with a looper, so that the loading can show its toasts (failed_to_get_config)
        final HandlerThread thread = new HandlerThread("ModuleLoader");
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        handler.post(() -> {
            int result;
            try
            {
                result = load(module, contentModule, forceDownload, checkContentUpdate);
            } catch (RuntimeException e)
            {
                DebugLog.ex(e);
                result = ERROR_NO_CONTENT;
            }
            // kept a while for its toasts, which show and go on its looper where the system doesn't
            // draw them (before Android 11)
            handler.postDelayed(thread::quitSafely, TOAST_LIFETIME_MS);
            final int error = result;
            mMainHandler.post(() -> {
                if (error != 0)
                {
                    mListener.onModuleLoaderError(error);
                } else
                {
                    mListener.onModuleLoaderComplete(createFragment(module, launchedFrom));
                }
            });
        });
    }

    /** The module's config and content: 0, or the error that stopped it. */
    private int load(ConfigJsonModuleData module, boolean contentModule, boolean forceDownload, boolean checkContentUpdate)
    {
        String config = ConfigManager.getModuleConfig(mActivity, module.configUrl, module.mboId, CONFIG_FILE_NAME);
        ModuleConfigJsonPrefs configPrefs = ModuleConfigJsonPrefs.getInstance(mActivity);
        if (config != null)
        {
            configPrefs.saveModuleConfigJsonString(module.mboId, config);
        }
        if (!contentModule)
        {
            return 0;
        }
        JSONObject configJson = configPrefs.getModuleConfigJsonObject(module.mboId);
        if (configJson == null)
        {
            return ERROR_NO_CONFIG;
        }
        ConfigJsonDCMData dcmConfig = new ConfigJsonDCMData(configJson, false);
        if (dcmConfig.dcmOptions != null && "LocationsList".equals(dcmConfig.dcmOptions.mDCMType)
                && mActivity.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED)
        {
            return ERROR_PERMISSION_NOT_GRANTED;
        }
        ContentManager contentManager = new ContentManager(mActivity, module.mboId, dcmConfig);
        ArrayList<ContentValues> rows = contentManager.getContent(null, forceDownload, checkContentUpdate);
        FlexModuleDataTable table = new FlexModuleDataTable(mActivity, module.mboId);
        if (rows != null)
        {
            ArrayList<ContentValues> saved = new ArrayList<>(rows);
            if (!ConfigManager.shouldClearModuleContent(dcmConfig))
            {
                // the old rows that no new one replaces (by its id) are kept, after the new ones
                HashSet<String> ids = new HashSet<>();
                for (ContentValues row : rows)
                {
                    ids.add(row.getAsString("guid"));
                }
                for (ContentValues old : table.getContentValues(null, null, null, null))
                {
                    if (!ids.contains(old.getAsString("guid")))
                    {
                        saved.add(old);
                    }
                }
            }
            table.replaceRows(saved);
            // the stored root stays where the content came unchanged (304)
            FlexModulesTable modules = FlexModulesTable.getInstance(mActivity);
            String rootNodeId = contentManager.getRootNodeId();
            modules.saveModule(module.mboId,
                    (rootNodeId != null) ? rootNodeId : modules.getRootNodeId("MBOID", new String[] { module.mboId }),
                    (contentManager.isContentDownloaded() && dcmConfig.generalData != null)
                            ? dcmConfig.generalData.mLastContentUpdate : 0);
            mMainHandler.post(() -> mListener.onModuleContentTableReady());
        }
        if (table.isEmpty())
        {
            return ERROR_NO_CONTENT;
        }
        mMainHandler.post(() -> mListener.onModuleContentReady());
        return 0;
    }

    private Fragment createFragment(ConfigJsonModuleData module, int launchedFrom)
    {
        Fragment fragment;
        try
        {
            fragment = MODULE_FRAGMENTS.get(module.dataType).newInstance();
        } catch (IllegalAccessException | InstantiationException e)
        {
            throw new IllegalStateException(e);
        }
        Bundle args = new Bundle();
        args.putString(SmartFragmentBase.KEY_MODULE_ID, module.id);
        args.putString(SmartFragmentBase.KEY_MBOID, module.mboId);
        args.putInt(KEY_CURRENT_MODULE_FROM, launchedFrom);
        if (fragment instanceof RegistrationModule)
        {
            // the form for a new registration, the detail view of a saved one
            args.putString("key_shown_fragment_type",
                    new ListDataTable(mActivity, module.mboId).isEmpty() ? RegistrationModule.REG_SHOW_INPUT_VIEW
                            : RegistrationModule.REG_SHOW_DETAIL_VIEW);
        }
        if (mExtraArguments != null)
        {
            args.putAll(mExtraArguments);
        }
        fragment.setArguments(args);
        return fragment;
    }
}
