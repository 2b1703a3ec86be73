/*
 * Drives the activity's bottom navigation bar: styles it from the app theme, fills it with one
 * menu item per configured tab, and loads the tapped tab's module. Each item stores its module id
 * as an Intent extra under KEY_MODULE_ID. The selection listener reads that extra, checks that
 * module or page config exists in preferences, and starts a ModuleLoader with this object as
 * listener unless the module is already current. Loader callbacks either launch the finished
 * fragment or re-check the current module's tab and show an error. Showing or hiding changes
 * visibility and asks the activity to recompute its usable height; the measured height is cached
 * in AppConstants.BOTTOMNAV_HEIGHT.
 */
package com.lormeno.mobileapp.components.ui_widgets;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonTabData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.PermissionUtils;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.utilities.imagemanager.ImageUtils;

public class SmartBottomNavView extends SmartWidgetBase implements OnModuleLoaderStateChange {
    private static final String KEY_MODULE_ID = "key_module_id";

    private BottomNavigationView mBottomNavView;
    /**
     * Set only once tabs have really been added, so configBottomNavView retries while it is false.
     */
    private boolean mInitialized;

    public BottomNavigationView getBottomNavView() {
        return mBottomNavView;
    }

    public SmartBottomNavView(final SmartModuleActivity activity) {
        super(activity);
        mBottomNavView = (BottomNavigationView) activity.findViewById(R.id.bottom_nav_view);
        // The visibility flag comes from app config and is read later by showOrHide.
        mShownInAppConfig = mAppConfigData.applicationConfigData.configData.showTabBar;

        // Style the Bottom Navigation View from the application theme
        mBottomNavView.setBackgroundColor(Color.parseColor(
                mAppConfigData.applicationConfigData.appTheme.tabBarColorBg));

        int textAndIconColor =
                Color.parseColor(mAppConfigData.applicationConfigData.appTheme.tabBarColorText);
        // The first matching state wins. Checked and enabled items share the theme color, so
        // selected and unselected tabs are told apart only by the view's own selection styling,
        // while disabled items turn gray.
        ColorStateList csl = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{android.R.attr.state_enabled},
                        new int[]{-android.R.attr.state_enabled}
                },
                new int[]{
                        textAndIconColor,
                        textAndIconColor,
                        Color.GRAY
                }
        );
        mBottomNavView.setItemIconTintList(csl);
        mBottomNavView.setItemTextColor(csl);

        // Load the module of the selected tab
        mBottomNavView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // The tapped item is checked before any load; if loading fails,
                // onModuleLoaderError re-checks the current module's tab.
                item.setChecked(true);
                Intent intent = item.getIntent();
                if (intent != null) {
                    String moduleId = intent.getStringExtra(KEY_MODULE_ID);
                    if (moduleId != null && canLoadModule(moduleId)) {
                        // Tapping the tab of the module already on screen starts nothing.
                        if (!moduleId.equals(LaunchedModules.getInstance().getCurrentModuleId())) {
                            ModuleLoader moduleLoader = new ModuleLoader(mActivity);
                            moduleLoader.setStateChangeListener(SmartBottomNavView.this);
                            // Progress and the resulting fragment come back through the
                            // OnModuleLoaderStateChange callbacks below.
                            moduleLoader.start(moduleId, false, true, CurrentModule.LAUNCHED_FROM_BOTTOM_NAV);
                        }
                    }
                }
                // Always true, so the tapped item is shown as selected even when no module is
                // loaded.
                return true;
            }
        });
    }

    public void showOrHide() {
        if (mShownInAppConfig) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void show() {
        if (mBottomNavView != null) {
            setDisplayed(true);
            mBottomNavView.setVisibility(View.VISIBLE);
            // The activity recomputes layout after the visibility change, so this call must come
            // after setVisibility.
            mActivity.adjustUsableHeightForToolbarBottomNavView();
        }
    }

    @Override
    public void hide() {
        if (mBottomNavView != null) {
            setDisplayed(false);
            mBottomNavView.setVisibility(View.GONE);
            mActivity.adjustUsableHeightForToolbarBottomNavView();
        }
    }

    @Override
    public boolean isShown() {
        // True if the widget was marked displayed, even before the view itself reports being
        // shown.
        return mBottomNavView != null && (mDisplayed || mBottomNavView.isShown());
    }

    @Override
    public int getHeight() {
        int height = 0;
        if (mBottomNavView != null) {
            // The cache is static, so the first non-zero measured height is reused by every later
            // call; before layout the result is 0.
            if (AppConstants.BOTTOMNAV_HEIGHT > 0) {
                height = AppConstants.BOTTOMNAV_HEIGHT;
            } else if (mBottomNavView.getHeight() > 0) {
                height = mBottomNavView.getHeight();
                AppConstants.BOTTOMNAV_HEIGHT = mBottomNavView.getHeight();
            }
        }
        DebugLog.d("height=" + height);
        return height;
    }

    /**
     * Sets the bottom navigation view menu items enabled/disabled
     *
     * @param active The active or disabled state of the bottom nav view menu items
     */
    public void setActive(boolean active) {
        // Disabled items use the gray color from the tint list set in the constructor.
        if (mBottomNavView != null) {
            Menu menu = mBottomNavView.getMenu();
            if (menu != null) {
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    item.setEnabled(active);
                }
            }
        }
    }

    /**
     * Populates the bottom navigation view with the configured tabs, once.
     */
    public void configBottomNavView() {
        if (!mInitialized) {
            if (mBottomNavView != null && mAppConfigData != null) {
                if (DebugLog.isInDebugMode()) {
                    DebugLog.d("Number of Tabs", mBottomNavView.getMenu().size());
                }

                // If the bar is hidden in config or there are no tabs, mInitialized stays false
                // and a later call tries again.
                if (isShownInAppConfig()) {
                    // Now populate the bottom nav view
                    Menu navViewMenu = mBottomNavView.getMenu();
                    if (navViewMenu != null) {
                        if (mAppConfigData.tabsConfigData != null
                                && mAppConfigData.tabsConfigData.length > 0) {
                            // Add the menu items that make up the various tabs
                            navViewMenu.clear();
                            for (int iTab = 0; iTab < mAppConfigData.tabsConfigData.length;
                                 iTab++) {
                                // The tab index serves as both item id and display order.
                                addMenuItems(mAppConfigData.tabsConfigData[iTab], iTab);
                            }
                            mInitialized = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Assumes mBottomNavView is not null. Example: items A, B (checked), C with moduleId "X" finds
     * no match, so B is checked again.
     */
    public void setCheckedItemByModuleId(String moduleId) {
        MenuItem targetItem = null;
        MenuItem fallback = null;

        Menu menu = mBottomNavView.getMenu();
        if (menu != null) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                if (matchesModuleId(item, moduleId)) {
                    targetItem = item;
                    break;
                } else if (fallback == null && item.isChecked()) {
                    fallback = item;
                }
            }
            if (targetItem != null) {
                // Mark the target
                targetItem.setChecked(true);
            } else if (fallback != null) {
                // Path taken when moduleId doesn't match any menu items,
                // the item that is currently checked will be marked checked.
                fallback.setChecked(true);
            }
        }
    }

    private boolean matchesModuleId(MenuItem item, String moduleId) {
        boolean matched = false;
        Intent intent = item.getIntent();
        if (intent != null) {
            String itemModuleId = intent.getStringExtra(KEY_MODULE_ID);
            // Exact, case-sensitive comparison with the stored extra; items without an Intent
            // never match.
            matched = (itemModuleId.equals(moduleId));
        }
        return matched;
    }

    /**
     * Called to add a tab using the given configuration data
     *
     * @param configTabData The configuration data for the tab item
     * @param position      The position in the view
     */
    private void addMenuItems(ConfigJsonTabData configTabData, int position) {
        final String TAG = "addTab()";

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", TAG, configTabData, position, "---");
        }

        if (configTabData != null) {
            String moduleId = configTabData.id;
            String tabDisplayName = configTabData.tabDisplayName;
            // An empty configured name falls back to the module's display name, which may be null.
            String title = (TextUtils.isEmpty(tabDisplayName)
                    ? getTabDisplayName(moduleId) : tabDisplayName);
            MenuItem menuItem = mBottomNavView.getMenu().add(Menu.NONE, position, position, title);
            menuItem.setIcon(
                    ImageUtils.getDrawableFromProject(mActivity, configTabData.tabIcon));
            // Items without a module id get no Intent, so tapping them loads nothing.
            if (!TextUtils.isEmpty(moduleId)) {
                Intent intent = new Intent();
                intent.putExtra(KEY_MODULE_ID, moduleId);
                menuItem.setIntent(intent);
            }
            menuItem.setEnabled(true);
        }
    }

    private String getTabDisplayName(String moduleId) {
        for (ConfigJsonModuleData moduleData : mAppConfigData.modulesConfigData) {
            // Matches ids case-insensitively and returns the first match, or null if none is
            // found.
            if (moduleId != null && moduleId.equalsIgnoreCase(moduleData.id)) {
                return moduleData.displayName;
            }
        }
        return null;
    }

    private boolean canLoadModule(String moduleId) {
        boolean canLoad = false;
        // The "InstructionalModule" id is never loaded from a tab. Any other id is loadable if
        // module config or app page config is found in preferences.
        if (!"InstructionalModule".equals(moduleId)) {
            ConfigJsonModuleData moduleConfigData = AppConfigDataPrefs.getInstance(mActivity)
                    .getModuleConfigDataFromPrefsById(moduleId);
            if (moduleConfigData != null) {
                canLoad = true;
            } else if (AppConfigDataPrefs.getInstance(mActivity)
                    .getAppPageConfigDataFromPrefsById(moduleId) != null) {
                canLoad = true;
            }
        }
        return canLoad;
    }

    @Override
    public void onModuleLoaderStart() {
        //Log that the ModuleLoader has started
        DebugLog.d();
    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData) {
        //Log that ConfigJsonModuleData is ready
        DebugLog.d();
    }

    @Override
    public void onModuleContentTableReady() {
        //Log that ContentTable is ready
        DebugLog.d();
    }

    @Override
    public void onModuleContentReady() {
    }

    @Override
    public void onModuleLoaderComplete(Fragment fragment) {
        // The loaded fragment is handed to the activity; this is the only callback that changes
        // the screen.
        mActivity.launchModuleContainer(fragment, false);
    }

    @Override
    public void onModuleLoaderError(int errorCode) {
        // Logs the loader's message for this error code.
        DebugLog.method(DebugLog.METHOD_TRACE, ModuleLoader.getMsgString(errorCode));
        // the module on screen stays: its tab is checked again, after the tapped one (which may
        // still be on its way to being checked)
        mBottomNavView.post(() -> setCheckedItemByModuleId(LaunchedModules.getInstance().getCurrentModuleId()));
        // A permission not granted gets the permission toast; every other code shows the generic
        // loader error.
        if (errorCode == ModuleLoader.ERROR_PERMISSION_NOT_GRANTED) {
            PermissionUtils.toastPermissionNotGranted(mActivity);
        } else {
            AppUtility.showError(mActivity, R.string.module_loader_error);
        }
    }

    @Override
    public void onModulePermissionsGranted() {

    }
}
