/*
 * Turns a deeplink uri into a module launch: the host is the module id, an optional guid query
 * parameter goes to the module through the loader's extra arguments, and a ModuleLoader started
 * from the activity shows it.
 */
package com.lormeno.mobileapp.components;

import android.net.Uri;
import android.os.Bundle;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.SmartFragmentBase;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

/**
 * Opens a deeplink into the app, <app scheme>://<module id>?guid=<item guid>: the module, at the
 * item where one is named.
 */
public class DeeplinkHandler
{
    public static final String KEY_IS_DEEPLINK_GUID = "key_is_deeplink_guid";

    private final SmartModuleActivity mActivity;
    private final Uri mUri;

    public DeeplinkHandler(SmartModuleActivity activity, Uri uri)
    {
        mActivity = activity;
        mUri = uri;
    }

    public void handleDeeplink()
    {
        DebugLog.d("deeplink=" + mUri);
        String moduleId = mUri.getHost();
        // A uri with no host names no module, so nothing loads.
        if (moduleId == null)
        {
            return;
        }
        ModuleLoader loader = new ModuleLoader(mActivity);
        String guid = mUri.getQueryParameter("guid");
        if (guid != null)
        {
            Bundle args = new Bundle();
            args.putString(SmartFragmentBase.KEY_GUID, guid);
            // Marks the guid as coming from a deeplink for the module that reads these arguments.
            args.putBoolean(KEY_IS_DEEPLINK_GUID, true);
            loader.setExtraArguments(args);
        }
        loader.start(moduleId, false, true, CurrentModule.LAUNCHED_FROM_OTHER);
    }
}
