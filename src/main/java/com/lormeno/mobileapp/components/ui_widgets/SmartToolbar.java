/*
 * Manages the activity's Toolbar: installs it as the support action bar, colors it from the app
 * theme, decides its visibility per module, caches its height, and sets its title. Titles are
 * truncated to a maximum length with an ellipsis and drawn in the theme's text color through a
 * span. configToolbar records the module config whose display name becomes the default title.
 * sToolbarActive is a static flag read and written only through its accessors here.
 */
package com.lormeno.mobileapp.components.ui_widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.config_json.application_config_json.ConfigJsonModuleData;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class SmartToolbar extends SmartWidgetBase {
    public static final int MAX_TITLE_SIZE = 200;
    public static final String ELLIPSIS = "...";

    /**
     * Static, so one value is shared by every SmartToolbar instance in the process.
     */
    private static boolean sToolbarActive = true;
    private Toolbar mToolbar;
    private UpIconWrapper mUpIconWrapper;
    private ConfigJsonModuleData mModuleConfigData;

    public static boolean isToolbarActive() {
        return sToolbarActive;
    }

    public static void setToolbarActive(boolean toolbarActive) {
        sToolbarActive = toolbarActive;
    }

    public SmartToolbar(SmartModuleActivity activity) {
        super(activity);

        // Set up the Toolbar that is part of the layout.
        mToolbar = (Toolbar) activity.findViewById(R.id.smartmoduleactivity_toolbar);
        // Registers the toolbar as the activity's action bar, so standard action bar calls act on
        // it.
        mActivity.setSupportActionBar(mToolbar);

        mUpIconWrapper = new UpIconWrapper(activity);
        // Without app config the inherited visibility flag and the layout's background color are
        // left as they are.
        if (mAppConfigData != null) {
            mShownInAppConfig = mAppConfigData.applicationConfigData.configData.showActionBar;
            mToolbar.setBackgroundColor(Color.parseColor(
                    mAppConfigData.applicationConfigData.appTheme.navBarColorBg));
        }

    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public UpIconWrapper getUpIconWrapper() {
        return mUpIconWrapper;
    }

    public void showOrHide(Context context, String whichModuleId) {
        if (mShownInAppConfig) {
            // It should always be shown
            show();
        } else {
            // Not shown in App Config
            // Only hide it on the Default Landing Page
            String idForDefaultLanding = ModuleUtilities.getIdForDefaultLanding(context);
            // The default landing id must not be null. When the toolbar is off in config, it is
            // hidden only for that module and shown for all others.
            if (idForDefaultLanding.equals(whichModuleId)) {
                hide();
            } else {
                show();
            }
        }
    }

    @Override
    public void show() {
        if (mToolbar != null) {
            setDisplayed(true);
            mToolbar.setVisibility(View.VISIBLE);
            mActivity.adjustUsableHeightForToolbarBottomNavView();
        }
    }

    @Override
    public void hide() {
        if (mToolbar != null) {
            setDisplayed(false);
            mToolbar.setVisibility(View.GONE);
            mActivity.adjustUsableHeightForToolbarBottomNavView();
        }
    }

    @Override
    public boolean isShown() {
        return mToolbar != null && (mDisplayed || mToolbar.isShown());
    }

    @Override
    public int getHeight() {
        if (mToolbar != null) {
            // Same static caching as the bottom bar: the first non-zero measured height is stored
            // and returned on every later call.
            if (AppConstants.TOOLBAR_HEIGHT > 0) {
                return AppConstants.TOOLBAR_HEIGHT;
            } else if (mToolbar.getHeight() > 0) {
                int oldHeight = mToolbar.getHeight();
                AppConstants.TOOLBAR_HEIGHT = mToolbar.getHeight();
                return oldHeight;
            }
        }
        return 0;
    }

    public void configToolbar() {
        configToolbar(null);
    }

    public void configToolbar(ConfigJsonModuleData moduleConfigData) {
        final String TAG = "configToolbar()";

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", TAG, moduleConfigData, "---");
        }

        // Stored even when the toolbar is not shown, so later default titles use it; the
        // no-argument overload clears it, and the default title becomes empty.
        mModuleConfigData = moduleConfigData;
        if (mToolbar != null && mAppConfigData != null) {
            if (isShownInAppConfig()) {
                // Actually make sure that the Toolbar is shown in the View
                if (isShown()) {
                    setToolbarTitle(MAX_TITLE_SIZE, null);
                }
            }
        }
    }

    public void setToolbarTitle(int maxTitleSize, String title) {
        final String TAG = "setTitle()";

        if (DebugLog.isInDebugMode()) {
            DebugLog.v("+++", TAG, maxTitleSize, title, "---");
        }

        // Requires non-null app config, unlike the constructor, which checks for it.
        int iTitleColorText = Color.parseColor(
                mAppConfigData.applicationConfigData.appTheme.navBarColorText);
        if (title == null) {
            // A null title falls back to the module's display name, or to an empty string when no
            // module config is stored.
            title = (mModuleConfigData != null ? mModuleConfigData.displayName : "");
        }
        if (title != null) {
            if (title.length() > maxTitleSize) {
                // Example: maxTitleSize 200 and a 250-character title gives the first 197
                // characters plus "...", which is 200. maxTitleSize must be at least 3, or
                // substring gets a negative end.
                title = title.substring(0, maxTitleSize - ELLIPSIS.length()) + ELLIPSIS;
            }
            int titleLength = title.length();

            // Change the color of the text in the Toolbar
            SpannableString ss = new SpannableString(title);
            // The color span covers the whole title, including any ellipsis.
            ss.setSpan(new ForegroundColorSpan(iTitleColorText), 0, titleLength, 0);

            if (mToolbar != null) {
                mToolbar.setTitle(ss);
            }
        }
    }

    public void setToolbarTitle(int titleStringId) {
        setToolbarTitle(MAX_TITLE_SIZE, mActivity.getString(titleStringId));
    }

    public void setToolbarTitle(CharSequence formatted) {
        // toString drops any spans on the given text; a null argument throws.
        setToolbarTitle(MAX_TITLE_SIZE, formatted.toString());
    }
}
