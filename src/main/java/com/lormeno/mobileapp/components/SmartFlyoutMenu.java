/*
 * Builds the drawer's list from the flyout config and loads the module chosen from it; ids and
 * shown names are filled in the same order, so a list position indexes both. The other methods
 * lock, unlock, open, close and query the drawer on its start edge.
 */
package com.lormeno.mobileapp.components;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The flyout: a drawer that lists the modules that the flyout config names ("items": the modules'
 * ids and, optionally, their names); choosing one opens it.
 */
public class SmartFlyoutMenu
{
    private final SmartModuleActivity mActivity;
    private final DrawerLayout mDrawerLayout;
    private final ListView mListView;
    /**
     * Module ids in list order; a tapped row's position picks its id here.
     */
    private final List<String> mModuleIds = new ArrayList<>();

    public SmartFlyoutMenu(SmartModuleActivity activity, JSONObject flyoutConfig)
    {
        mActivity = activity;
        mDrawerLayout = (DrawerLayout) activity.findViewById(R.id.drawer_layout);
        mListView = (ListView) activity.findViewById(R.id.flyout_list);
        List<String> names = new ArrayList<>();
        JSONArray items = flyoutConfig.optJSONArray("items");
        // A missing items array leaves the list empty.
        for (int i = 0; items != null && i < items.length(); i++)
        {
            JSONObject item = items.optJSONObject(i);
            String id = item.optString("id");
            ConfigJsonModuleData module = AppConfigDataPrefs.getInstance(activity).getModuleConfigDataFromPrefsById(id);
            mModuleIds.add(id);
            // The name is the item's displayName, else the saved module's displayName, else the id
            // itself: an item {"id":"news"} with no saved module shows "news".
            names.add(item.optString("displayName", (module != null) ? module.displayName : id));
        }
        mListView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
        mListView.setOnItemClickListener((parent, view, position, rowId) -> {
            // The drawer closes before the module loads, and the flyout is recorded as where the
            // launch came from.
            closeDrawer();
            new ModuleLoader(mActivity).start(mModuleIds.get(position), false, true, CurrentModule.LAUNCHED_FROM_FLYOUT);
        });
    }

    public void enableDrawer()
    {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
    }

    public void disableDrawer()
    {
        closeDrawer();
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /** The drawer may be opened: it isn't locked. */
    public boolean isDrawerActive()
    {
        // Only the start edge is checked, and a drawer locked open also counts as not active here.
        return mDrawerLayout.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED;
    }

    public boolean isDrawerOpen()
    {
        return mDrawerLayout.isDrawerOpen(Gravity.START);
    }

    public void openDrawer()
    {
        mDrawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer()
    {
        mDrawerLayout.closeDrawer(Gravity.START);
    }
}
