package com.lormeno.mobileapp.modules;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartAppCredentials;
import com.lormeno.mobileapp.components.SmartOptionsMenuItem;
import com.lormeno.mobileapp.config_json.ConfigJsonDCMData;
import com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule.SharingModule;
import com.lormeno.mobileapp.ui.views.ViewInterface;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Helpers that the modules share.
 */
public class ModuleUtilities
{
    /** The last screen change was a step back, which the next transition plays in reverse. */
    public static boolean sBackPressed;

    /** The options menu item of each navigation data type: its id and title. */
    private static final Map<String, int[]> NAVIGATION_ITEMS = new LinkedHashMap<>();

    static
    {
        NAVIGATION_ITEMS.put("btn_nav_menu", new int[] { R.id.options_menu_item_navigation, R.string.options_menu_item_Navigation });
        NAVIGATION_ITEMS.put("btn_refresh", new int[] { R.id.options_menu_item_refresh, R.string.options_menu_item_Refresh });
        NAVIGATION_ITEMS.put("btn_save", new int[] { R.id.options_menu_item_save, R.string.options_menu_item_Save });
        NAVIGATION_ITEMS.put("btn_reset", new int[] { R.id.options_menu_item_reset, R.string.options_menu_item_Reset });
        NAVIGATION_ITEMS.put("btn_rest_delete", new int[] { R.id.options_menu_item_delete, R.string.options_menu_item_Delete });
        NAVIGATION_ITEMS.put("btn_search", new int[] { R.id.options_menu_item_search, R.string.options_menu_item_Search });
        NAVIGATION_ITEMS.put("btn_input", new int[] { R.id.options_menu_item_input, R.string.options_menu_item_Input });
        NAVIGATION_ITEMS.put("btn_calendar", new int[] { R.id.options_menu_item_calendar, R.string.options_menu_item_Calendar });
        NAVIGATION_ITEMS.put("btn_share", new int[] { R.id.options_menu_item_share_page, R.string.options_menu_item_Share });
        NAVIGATION_ITEMS.put("jumio_dummy_button", new int[] { R.id.options_menu_item_fastfill, R.string.options_menu_item_FastFill });
    }

    /** The options menu item for a navigation data type, or null for a type that has none. */
    public static SmartOptionsMenuItem getOptionsMenuFromDatatype(String dataType, SmartModuleActivity activity,
                                                                  String mboId, String guid)
    {
        int[] item = NAVIGATION_ITEMS.get(dataType);
        return (item != null) ? new SmartOptionsMenuItem(item[0], item[1], 0, false) : null;
    }

    /** The id of the data type's options menu item, or 0. */
    public static int getOptionsMenuItemId(String dataType)
    {
        int[] item = NAVIGATION_ITEMS.get(dataType);
        return (item != null) ? item[0] : 0;
    }

    /** The navigation data type of the options menu item, or null. */
    public static String getDatatypeOfOptionsMenuItem(int itemId)
    {
        for (Map.Entry<String, int[]> entry : NAVIGATION_ITEMS.entrySet())
        {
            if (entry.getValue()[0] == itemId)
            {
                return entry.getKey();
            }
        }
        return null;
    }

    public static void launchAudioPlayer(SmartModuleActivity activity, String url)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "audio/*"));
    }

    public static void launchVideoPlayer(SmartModuleActivity activity, String url)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*"));
    }

    /** Opens the page in the browser. */
    public static void launchWebview(SmartModuleActivity activity, String url, ViewInterface viewInterface)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Slides the fragment in over others (from the left after a step back); the first one fades in.
     */
    public static void setFragmentTransitionAnimation(Fragment fragment, FragmentTransaction transaction,
                                                      int backStackEntryCount)
    {
        if (backStackEntryCount == 0)
        {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        } else
        {
            transaction.setCustomAnimations(sBackPressed ? android.R.anim.slide_in_left : R.anim.slideinfromright,
                    android.R.anim.fade_out);
        }
    }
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
        Toolbar toolbar = activity.getSmartToolbar().getToolbar();
        return (toolbar != null && toolbar.getTitle() != null) ? toolbar.getTitle().toString() : "";
    }

    /** Shares what the screen shows, through the apps that take text: the app's name and the view's. */
    public static void launchAndroidSharing(SmartModuleActivity activity, String mboId, ConfigJsonDCMData configData,
                                            String viewName)
    {
        Bundle args = new Bundle();
        args.putString("name", SmartApplication.getAppName());
        args.putString("caption", viewName);
        SharingModule sharingModule = new SharingModule();
        sharingModule.setArguments(args);
        activity.launchModuleContainer(sharingModule, false);
    }
}
