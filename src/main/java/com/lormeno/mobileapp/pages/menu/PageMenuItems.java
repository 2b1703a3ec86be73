/*
 * Builds a page's action-bar options menu and its navigation view from the page configuration.
 * populateActionBarWithItems clears the menu and the existing navigation views and stores the page
 * object. It then appends at most one options item, chosen by the nav button's data type, and
 * calls buildNavigationView. That method uses the configured child array; if none exists, it makes
 * a one-child array from a share or fastfill nav button. It writes the array back into the page
 * object and hands the page to PageNavigationViewBuilder.
 */
package com.lormeno.mobileapp.pages.menu;

import android.content.ContentValues;
import android.view.Menu;

import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.SmartNavigationView;
import com.lormeno.mobileapp.components.SmartOptionsMenu;
import com.lormeno.mobileapp.config_json.ConfigJsonBaseData;
import com.lormeno.mobileapp.config_json.ConfigJsonNavButtonData;
import com.lormeno.mobileapp.config_json.ConfigJsonThemeData;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTChild;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.modules.dcm.modulehelpers.FlexMenuItems;
import com.lormeno.mobileapp.pages.PageUtilities;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class PageMenuItems extends FlexMenuItems {

    ConfigRESTPageObj mPageConfig;

    /**
     * Content values given at construction and passed on to every PageNavigationViewBuilder this
     * class creates.
     */
    ContentValues mPageContentValues;

    public PageMenuItems(SmartModuleActivity smartModuleActivity,
                         SmartOptionsMenu smartOptionsMenu, ContentValues contentValues) {
        super(smartModuleActivity, smartOptionsMenu, null, null, null, null);
        mPageContentValues = contentValues;
    }

    public void populateActionBarWithItems(Menu menu, String pageId, ConfigRESTPageObj pageObj){
        DebugLog.method(DebugLog.METHOD_TRACE, menu, pageId, pageObj);
        // Both the options menu and the navigation views are cleared first, so items from a
        // previously shown page do not remain.
        mSmartMenu.clearMenu();
        mPageConfig = pageObj;

        SmartNavigationView snv = new SmartNavigationView(mSmartActivity);
        snv.removeAllViews();

        if(mPageConfig!=null && mPageConfig.navigationView!=null){
            // Always build options menu
            ConfigJsonNavButtonData navButtonData = mPageConfig.navigationView.navButton;
            DebugLog.d(navButtonData);
            if(navButtonData!=null){
                // The nav button's base is passed on and dereferenced in buildNavigationMenu, so
                // the base must be set whenever a nav button exists.
                buildNavigationMenu(navButtonData.base, navButtonData.theme, menu, pageId, true);
            }

            buildNavigationView(mPageConfig);
        }

    }

    @Override
    protected void buildNavigationMenu(ConfigJsonBaseData base, ConfigJsonThemeData theme, Menu menu,
                                       String topMboId, boolean showInActionbar) {
        DebugLog.method(DebugLog.METHOD_TRACE, base, theme, menu, topMboId, showInActionbar);
        // The data type selects the options item through ModuleUtilities; the result is kept in
        // the inherited mMenuItem and appended only when the lookup finds one.
        mMenuItem = ModuleUtilities.getOptionsMenuFromDatatype(base.mDataType, mSmartActivity,
                mMboId, topMboId);
        if(mMenuItem!=null){
            DebugLog.d("showInActionbar="+showInActionbar);
            mMenuItem.setShowAsAction(showInActionbar);
            mSmartMenu.appendItemToOptionsMenu(mMenuItem);
        }
    }

    /**
     * Dereferences pageObj.navigationView without a check, so callers must pass a page that has
     * one, as populateActionBarWithItems ensures.
     */
    public void buildNavigationView(ConfigRESTPageObj pageObj){
        DebugLog.method(DebugLog.METHOD_TRACE, pageObj);
        // By default get children array from navigation view
        ConfigRESTChild[] configChildArr = pageObj.navigationView.childrenArr;

        if(configChildArr==null){
            // Without children, fall back to a share or fastfill nav button
            if(PageUtilities.hasNavButtonShareable(pageObj)){
                // The synthesized child takes the button's base data and the navigation view's
                // theme; the share check wins when both types could apply.
                ConfigRESTChild configRESTChild = new ConfigRESTChild(pageObj.navigationView.navButton.base, pageObj.navigationView.theme, null);
                configChildArr = new ConfigRESTChild[]{
                    configRESTChild
                };
            }else
            if(PageUtilities.hasNavButtonFastfillNetverify(pageObj)){
                ConfigRESTChild configRESTChild = new ConfigRESTChild(pageObj.navigationView.navButton.base, pageObj.navigationView.theme, null);
                configChildArr = new ConfigRESTChild[]{
                        configRESTChild
                };
            }
        }

        if(configChildArr!=null && configChildArr.length>0){
            // Writing the array back changes the shared page object, so later calls find the
            // synthesized child as if it had been configured.
            pageObj.navigationView.childrenArr = configChildArr;

            // An empty child array skips the builder, leaving the navigation view as cleared.
            PageNavigationViewBuilder pageNavigationViewBuilder = new PageNavigationViewBuilder(mSmartActivity, pageObj, mPageContentValues);
            pageNavigationViewBuilder.buildNavigationMenu();
        }

    }

}
