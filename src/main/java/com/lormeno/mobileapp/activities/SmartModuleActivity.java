package com.lormeno.mobileapp.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.authentication.AuthenticationManager;
import com.lormeno.mobileapp.authentication.types.oauth.OAuth20Service;
import com.lormeno.mobileapp.components.DeeplinkHandler;
import com.lormeno.mobileapp.components.SmartFlyoutMenu;
import com.lormeno.mobileapp.components.framework.events.ComponentEvent;
import com.lormeno.mobileapp.components.framework.events.PageEvent;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.components.gimbal.GimbalUtils;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.components.ui_widgets.SmartBottomNavView;
import com.lormeno.mobileapp.components.ui_widgets.SmartToolbar;
import com.lormeno.mobileapp.config_json.application_config_json.AndroidAppConfigJsonData;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.database.tables.ConfigJsonModulesTable;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.managers.GCMManager;
import com.lormeno.mobileapp.modules.ModuleLoader;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.OnModuleLoaderStateChange;
import com.lormeno.mobileapp.modules.activitylauncher.activities.AddToCalendarModule;
import com.lormeno.mobileapp.modules.activitylauncher.activities.sharemodule.SharingModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.preferences.SettingsPrefs;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.PermissionUtils;
import com.lormeno.mobileapp.utilities.UriUtils;
import com.lormeno.mobileapp.utilities.cache.CacheUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;
import com.lormeno.mobileapp.views.optIn.GimbalOptInView;

import org.json.JSONException;
import org.json.JSONObject;
import org.scribe.model.Verifier;

import de.greenrobot.event.EventBus;

/**
 * The app's one activity: it saves the bundled app config, builds the toolbar, the tabs and the
 * flyout that the config asks for, and shows the modules, the default landing module first, in its
 * module_layout. It takes the modules that ModuleLoaders load without a listener of their own.
 */
public class SmartModuleActivity extends AppCompatActivity implements OnModuleLoaderStateChange
{
    private static final String APP_CONFIG_FILE = "app_config.json";

    private SmartToolbar mSmartToolbar;
    private SmartBottomNavView mSmartBottomNav;
    private SmartFlyoutMenu mFlyoutMenu;
    private Menu mOptionsMenu;
    // what the detail view on screen shows itself, so the options menu doesn't
    private boolean mShareableOnDetailView;
    private boolean mBookmarksOnDetailView;
    private boolean mAlertsOnDetailView;
    private boolean mIsUserAuthModule;
    private boolean mIsUDF;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_module);
        AndroidAppConfigJsonData appConfig = saveBundledAppConfig();

        mSmartToolbar = new SmartToolbar(this);
        mSmartBottomNav = new SmartBottomNavView(this);
        JSONObject flyoutConfig = AppConfigDataPrefs.getInstance(this).getFlyoutMenuConfigJO();
        if (appConfig.applicationConfigData.configData.hasFlyout && flyoutConfig != null)
        {
            mFlyoutMenu = new SmartFlyoutMenu(this, flyoutConfig);
        } else
        {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        mSmartToolbar.showOrHide(this, ModuleUtilities.getIdForDefaultLanding(this));
        mSmartBottomNav.configBottomNavView();
        mSmartBottomNav.showOrHide();

        if (savedInstanceState == null)
        {
            // Play services and the sender id, until a push token is saved
            GCMManager.getInstance(this).registerGcmServerIfNotRegistered();
            ModuleLoader loader = new ModuleLoader(this);
            if (getIntent() != null && UriUtils.isValidDeeplinkUrl(getIntent().getDataString()))
            {
                // a notification's deeplink: the landing module opens it
                Bundle args = new Bundle();
                args.putParcelable("key_deeplink_uri_launch", getIntent().getData());
                loader.setExtraArguments(args);
            }
            loader.start(ModuleUtilities.getIdForDefaultLanding(this), false, true, CurrentModule.LAUNCHED_FROM_OTHER);
        }
    }

    /** Saves the app config, with its flyout and instructions, as the app bundles it. */
    private AndroidAppConfigJsonData saveBundledAppConfig()
    {
        String json = CacheUtilities.readStandaloneAssetTextFile(this, APP_CONFIG_FILE);
        AppConfigDataPrefs prefs = AppConfigDataPrefs.getInstance(this);
        prefs.saveAppConfigJsonToPrefs(json);
        try
        {
            JSONObject appConfig = new JSONObject(json);
            JSONObject flyout = appConfig.optJSONObject("flyoutMenuConfigData");
            prefs.saveFlyoutMenuConfigJsonString((flyout != null) ? flyout.toString() : null);
            JSONObject instructions = appConfig.optJSONObject("instructionModuleConfigData");
            prefs.saveInstructionModuleConfigJsonString((instructions != null) ? instructions.toString() : null);
        } catch (JSONException e)
        {
            DebugLog.ex(e);
        }
        AndroidAppConfigJsonData appConfigData = prefs.getAppConfigDataFromPrefs();
        ConfigJsonModulesTable.getInstance(this).saveModules(appConfigData.modulesConfigData);
        return appConfigData;
    }

    public SmartApplication getSmartApplication()
    {
        return (SmartApplication) getApplication();
    }

    public SmartToolbar getSmartToolbar()
    {
        return mSmartToolbar;
    }

    public SmartBottomNavView getSmartBottomNav()
    {
        return mSmartBottomNav;
    }

    /** The flyout, or null where the app has none. */
    public SmartFlyoutMenu getFlyoutMenu()
    {
        return mFlyoutMenu;
    }

    /**
     * Shows the module in module_layout, on the back stack unless it is the first one. The modules
     * with no screen (sharing, adding to the calendar) do their work beside the one on screen.
     */
    public void launchModuleContainer(Fragment fragment, boolean showAnimation)
    {
        FragmentManager manager = getSupportFragmentManager();
        if (fragment instanceof SharingModule || fragment instanceof AddToCalendarModule)
        {
            manager.beginTransaction().add(fragment, null).commit();
            return;
        }
        android.support.v4.app.FragmentTransaction transaction = manager.beginTransaction();
        if (showAnimation)
        {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                    android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(R.id.module_layout, fragment);
        if (manager.findFragmentById(R.id.module_layout) != null)
        {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    /**
     * Shows instructions over the module on screen: the module's (or the app's, for a null mboid),
     * only the first time unless alwaysShow.
     */
    public void launchInstructionalFragment(Fragment fragment, String mboId, boolean alwaysShow)
    {
        if (!alwaysShow && SettingsPrefs.isInstructionsShown(this, mboId))
        {
            return;
        }
        SettingsPrefs.setInstructionsShown(this, mboId);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.instructional_layout, fragment, com.lormeno.mobileapp.views.instructional.InstructionalView.TAG)
                .commit();
    }

    public void showProgressSpinner()
    {
        findViewById(R.id.progress_spinner).setVisibility(View.VISIBLE);
    }

    public void hideProgressSpinner()
    {
        findViewById(R.id.progress_spinner).setVisibility(View.GONE);
    }

    /** The options menu that the module on screen filled. */
    public void setOptionsMenu(Menu menu)
    {
        mOptionsMenu = menu;
    }

    /** The room left for modules, after the toolbar and tabs that show. */
    public void adjustUsableHeightForToolbarBottomNavView()
    {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        AppConstants.USABLE_WIDTH = metrics.widthPixels;
        int toolbarHeight = (mSmartToolbar != null && mSmartToolbar.isShown())
                ? Math.max(mSmartToolbar.getHeight(), getToolbarDefaultHeight()) : 0;
        int bottomNavHeight = (mSmartBottomNav != null && mSmartBottomNav.isShown())
                ? Math.max(mSmartBottomNav.getHeight(), getResources().getDimensionPixelSize(R.dimen.bottom_nav_height)) : 0;
        AppConstants.USABLE_HEIGHT = metrics.heightPixels - toolbarHeight - bottomNavHeight;
    }

    private int getToolbarDefaultHeight()
    {
        return findViewById(R.id.smartmoduleactivity_toolbar).getLayoutParams().height;
    }

    /** Goes back a screen at once; restoreBars shows the toolbar and tabs as the config says. */
    public boolean smartPopBackStackImmediate(boolean restoreBars)
    {
        boolean popped = getSupportFragmentManager().popBackStackImmediate();
        if (restoreBars)
        {
            enableToolbarAndBottomNavView();
        }
        return popped;
    }

    public void enableToolbarAndBottomNavView()
    {
        enableToolbarAndBottomNavView(ModuleUtilities.getIdForDefaultLanding(this));
    }

    /** Shows the toolbar and tabs as the app config says for the screen with the id. */
    public void enableToolbarAndBottomNavView(String id)
    {
        mSmartToolbar.showOrHide(this, id);
        mSmartBottomNav.showOrHide();
    }

    @Override
    public void onBackPressed()
    {
        if (mFlyoutMenu != null && mFlyoutMenu.isDrawerOpen())
        {
            mFlyoutMenu.closeDrawer();
        } else
        {
            ModuleUtilities.sBackPressed = true;
            super.onBackPressed();
        }
    }

    /** Results of the activities that the app started, as a Jumio scan's, go to the components. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle result = new Bundle();
        result.putInt("Key_onActivityResult_requestCode", requestCode);
        result.putInt("Key_onActivityResult_resultCode", resultCode);
        if (data != null && data.getExtras() != null)
        {
            result.putBundle("Key_onActivityResult_data", data.getExtras());
        }
        EventBus.getDefault().post(new ComponentEvent(getClass().getSimpleName(), ComponentEvent.JUMIO_FASTFILL_RESULT,
                new ComponentEvent.ComponentEventData("", result)));
    }

    /**
     * A deeplink (a notification's) opens its module. The OAuth provider's answer to a sign-in (the
     * redirect uri with a code): the code is exchanged for a token, off the main thread, and the
     * page on screen reloads.
     */
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        final Uri uri = intent.getData();
        if (UriUtils.isValidDeeplinkUrl(intent.getDataString()))
        {
            new DeeplinkHandler(this, uri).handleDeeplink();
            return;
        }
        ConfigJsonModuleData oauth = AuthenticationManager.getOAuthProperties(this);
        if (uri == null || oauth == null || !uri.toString().startsWith(oauth.oauthData.redirectUri)
                || uri.getQueryParameter("code") == null)
        {
            return;
        }
        new Thread(() -> {
            try
            {
                OAuth20Service service = AuthenticationManager.getOAuthService(this);
                AuthenticationManager.saveOAuthToken(this, service.getAccessToken(null, new Verifier(uri.getQueryParameter("code"))));
                EventBus.getDefault().post(new PageEvent("", PageEvent.REFRESH));
            } catch (RuntimeException e)
            {
                // scribe reports a refused code this way
                DebugLog.ex(e);
            }
        }).start();
    }

    public void setIsUserAuthModule(boolean isUserAuthModule)
    {
        mIsUserAuthModule = isUserAuthModule;
    }

    public void setIsUDF(boolean isUDF)
    {
        mIsUDF = isUDF;
    }

    public boolean isShareableOnDetailView()
    {
        return mShareableOnDetailView;
    }

    public void setShareableOnDetailView(boolean shareable)
    {
        mShareableOnDetailView = shareable;
    }

    public boolean isBookmarksOnDetailView()
    {
        return mBookmarksOnDetailView;
    }

    public boolean isAlertsOnDetailView()
    {
        return mAlertsOnDetailView;
    }

    /** Starts Gimbal where it should run. */
    public void startGimbal()
    {
        if (GimbalUtils.shouldGimbalActive(this))
        {
            GimbalManager.getInstance(this, getApplication()).startGimbal();
        }
    }

    public void showCustomOptInMessage()
    {
        new GimbalOptInView(this).show();
    }

    // the modules that ModuleLoaders load for the activity

    @Override
    public void onModuleLoaderStart()
    {
        showProgressSpinner();
    }

    @Override
    public void onModulePermissionsGranted()
    {
    }

    @Override
    public void onModuleConfigDataReady(ConfigJsonModuleData moduleConfigData)
    {
    }

    @Override
    public void onModuleContentTableReady()
    {
    }

    @Override
    public void onModuleContentReady()
    {
    }

    @Override
    public void onModuleLoaderComplete(Fragment moduleFragment)
    {
        hideProgressSpinner();
        launchModuleContainer(moduleFragment, true);
    }

    @Override
    public void onModuleLoaderError(int errorCode)
    {
        hideProgressSpinner();
        DebugLog.d(ModuleLoader.getMsgString(errorCode));
        if (errorCode == ModuleLoader.ERROR_PERMISSION_NOT_GRANTED)
        {
            PermissionUtils.toastPermissionNotGranted(this);
        } else
        {
            AppUtility.showError(this, R.string.module_loader_error);
        }
    }
}
