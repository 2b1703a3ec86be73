/*
 * Static helpers for page screens: they scale configured fractions into whole-pixel sizes and
 * positions, swap a component's fragment into a page container, and read the page object and
 * navigation-button type out of a page configuration. loadComponentFragment reads and updates the
 * shared LaunchedModules singleton. After each call that passes its guard, it records the current
 * module as the previous one. The next call compares against that record to tell whether
 * navigation stayed inside the same module.
 */
package com.lormeno.mobileapp.pages;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.lormeno.mobileapp.components.framework.Component;
import com.lormeno.mobileapp.components.launchedmodules.CurrentModule;
import com.lormeno.mobileapp.components.launchedmodules.LaunchedModules;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTComponent;
import com.lormeno.mobileapp.config_json.page_config_json.ConfigRESTPageObj;
import com.lormeno.mobileapp.global.AppConstants;
import com.lormeno.mobileapp.modules.ModuleUtilities;
import com.lormeno.mobileapp.utilities.AppUtility;
import com.lormeno.mobileapp.utilities.debug.DebugLog;

public class PageUtilities {

    /**
     * Scales a width fraction by the usable width; the int cast drops any fractional part, so a
     * product of 99.9 becomes 99.
     */
    public static int getComponentWidth(double width){
        return (int) (width * AppConstants.USABLE_WIDTH);
    }

    /**
     * Same truncating scale, measured against the usable height.
     */
    public static int getComponentHeight(double height){
        return (int) (height * AppConstants.USABLE_HEIGHT);
    }

    /**
     * Passes -1 as the transition style resource, so callers without a style still go through the
     * full overload.
     */
    public static boolean loadComponentFragment(Context context, int flCanvasResId, Component component, ConfigRESTComponent componentJson) {

        return loadComponentFragment(context, flCanvasResId, component, componentJson, -1);
    }

    /**
     * Returns false, with no fragment work and no LaunchedModules update, when the component is
     * null, the context is not a FragmentActivity (which supplies the support fragment manager),
     * or the container id is not positive.
     */
    public static boolean loadComponentFragment(Context context, int flCanvasResId, Component component, ConfigRESTComponent componentJson, int transitionStyleResId) {
        DebugLog.method(DebugLog.METHOD_START, context, flCanvasResId, component, componentJson, transitionStyleResId);
        boolean success=false;
        if(component!=null && context instanceof FragmentActivity && flCanvasResId > 0){
            FragmentManager fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            Fragment fragmentFromComponent = component.getFragment();
            LaunchedModules launchedModules = LaunchedModules.getInstance();

            // A component without a fragment leaves success false, but the previous module is
            // still updated below.
            if(fragmentFromComponent!=null){

                boolean isBottomNav = false;
                boolean sameModule = false;

                isBottomNav = launchedModules.isCurrentModuleFromBottomNav();
                CurrentModule prevModule = LaunchedModules.getInstance().getPreviousModule();
                // With no previous module recorded, sameModule stays false, so bottom navigation
                // then skips the animation.
                if(prevModule!=null){
                    String moduleId = launchedModules.getCurrentModuleId();
                    if(prevModule.getModuleId().equals(moduleId)){
                        sameModule = true;
                    }
                }


                // Bottom navigation to a different module skips the fragment transition animation
                if(!isBottomNav || sameModule){
                    // For example, bottom navigation from module A to module B gets no animation,
                    // A to A keeps it, and any non-bottom-nav load always gets it.
                    ModuleUtilities.setFragmentTransitionAnimation(fragmentFromComponent, fragmentTransaction, fragmentManager.getBackStackEntryCount());
                }
                // The static back-pressed flag is cleared before every replace made here.
                ModuleUtilities.sBackPressed = false;
                // replace removes whatever fragments already sit in the container; nothing is
                // added to the back stack, and commit only schedules the transaction to run later
                // on the main thread.
                fragmentTransaction.replace( flCanvasResId, fragmentFromComponent);
                fragmentTransaction.setTransitionStyle(transitionStyleResId);
                fragmentTransaction.commit();
                success=true;
            }
            // This runs after every guarded attempt, including ones with no fragment, so the next
            // call compares against the module current now.
            LaunchedModules.getInstance().setPreviousModule(launchedModules.getCurrentModule());
        }

        DebugLog.method(DebugLog.METHOD_END, success);
        return success;
    }

    /**
     * Returns null when either the configuration or its page data is missing.
     */
    public static ConfigRESTPageObj getConfigRESTPageObj(PageConfiguration pageConfiguration) {

        if(pageConfiguration!=null && pageConfiguration.configDataPage != null){
            return pageConfiguration.configDataPage.pageObj;
        }
        return null;
    }

    /**
     * True only when the nav button's base data type equals "btn_share" exactly, case included;
     * any null link in the chain gives false.
     */
    public static boolean hasNavButtonShareable(ConfigRESTPageObj pageObj){
        boolean hasShareable = false;

        if(pageObj!=null && pageObj.navigationView!=null && pageObj.navigationView.navButton!=null && pageObj.navigationView.navButton.base!=null){
            String dataType = pageObj.navigationView.navButton.base.mDataType;
            if(AppUtility.isValidString(dataType)){
                if("btn_share".equals(dataType)){
                    hasShareable = true;
                }
            }
        }

        return hasShareable;
    }

    /**
     * Same null-safe lookup as hasNavButtonShareable, but it matches the dummy-button literal
     * below instead.
     */
    public static boolean hasNavButtonFastfillNetverify(ConfigRESTPageObj pageObj){
        boolean hasNavButtonFastfillNetverify = false;

        if(pageObj!=null && pageObj.navigationView!=null && pageObj.navigationView.navButton!=null && pageObj.navigationView.navButton.base!=null){
            String dataType = pageObj.navigationView.navButton.base.mDataType;
            if(AppUtility.isValidString(dataType)){
                if("jumio_dummy_button".equals(dataType)){
                    hasNavButtonFastfillNetverify = true;
                }
            }
        }

        return hasNavButtonFastfillNetverify;
    }
    /**
     * Scales a fractional position by a size and truncates, for example 0.25 with size 400 gives
     * 100, and 0.333 with 300 gives 99.
     */
    public static int getComponentPositionValue(double position, int size) {
        return (int) (position * size);
    }
}
