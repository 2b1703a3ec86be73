package com.lormeno.mobileapp.modules;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;

/**
 * Helpers that the modules share.
 */
public class ModuleUtilities
{
    /** The text saved under key in the named preferences file, or null. */
    public static String getStringValueFromSharedPreferences(Context context, String key, String prefsName)
    {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }

    /** The module that the app opens on: see SmartAppCredentials.getHomeScreenModuleId. */
    public static String getIdForDefaultLanding(Context context)
    {
        return SmartAppCredentials.getInstance(context).getHomeScreenModuleId();
    }

    public static void replaceFragment(SmartModuleActivity activity, int containerId, Fragment fragment, boolean addToBackStack)
    {
        replaceFragment(activity, containerId, fragment, null, addToBackStack, false);
    }

    /** Puts the fragment in the container (tagged), on the back stack where asked. */
    public static void replaceFragment(SmartModuleActivity activity, int containerId, Fragment fragment, String tag,
                                       boolean addToBackStack, boolean allowStateLoss)
    {
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment, tag);
        if (addToBackStack)
        {
            transaction.addToBackStack(tag);
        }
        if (allowStateLoss)
        {
            transaction.commitAllowingStateLoss();
        } else
        {
            transaction.commit();
        }
    }

    /** What the screen shows: the toolbar's title. */
    public static String getCurrentViewLayout(SmartModuleActivity activity)
    {
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.smartmoduleactivity_toolbar);
        return (toolbar != null && toolbar.getTitle() != null) ? toolbar.getTitle().toString() : "";
    }

    /** Shares what the screen shows, through the apps that take text. */
    public static void launchAndroidSharing(SmartModuleActivity activity, String mboId, ConfigJsonDCMData configData,
                                            String viewName)
    {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, SmartApplication.getAppName());
        share.putExtra(Intent.EXTRA_TEXT, viewName);
        activity.startActivity(Intent.createChooser(share, activity.getString(R.string.options_menu_item_Share)));
    }
}
