package com.lormeno.mobileapp.components.launchedmodules;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The modules that have been opened: the one on screen, the one before it, and where each was
 * opened from.
 */
public class LaunchedModules
{
    private static LaunchedModules sSelf;

    private CurrentModule mCurrentModule;
    private CurrentModule mPreviousModule;
    private final Map<String, Integer> mLaunchedFrom = new HashMap<>();

    public static LaunchedModules getInstance()
    {
        if (sSelf == null)
        {
            sSelf = new LaunchedModules();
        }
        return sSelf;
    }

    public CurrentModule getCurrentModule()
    {
        return mCurrentModule;
    }

    public String getCurrentModuleId()
    {
        return (mCurrentModule != null) ? mCurrentModule.getModuleId() : null;
    }

    /** The module on screen now, opened from where it was. */
    public void setCurrentModule(String moduleId, int launchedFrom)
    {
        mCurrentModule = new CurrentModule(moduleId, launchedFrom);
        mLaunchedFrom.put(moduleId, launchedFrom);
    }

    /** Makes the module current again, opened from where it was before. */
    public void restoreCurrentModule(String moduleId)
    {
        setCurrentModule(moduleId, getModuleLaunchedFrom(moduleId));
    }

    /** Where the module was last opened from; LAUNCHED_FROM_OTHER when it never was. */
    public int getModuleLaunchedFrom(String moduleId)
    {
        Integer launchedFrom = mLaunchedFrom.get(moduleId);
        return (launchedFrom != null) ? launchedFrom : CurrentModule.LAUNCHED_FROM_OTHER;
    }

    public boolean isCurrentModuleFromBottomNav()
    {
        return mCurrentModule != null && mCurrentModule.isFromBottomNavView();
    }

    public boolean isModuleFromFlyoutOrBottomNav(String moduleId)
    {
        return getModuleLaunchedFrom(moduleId) != CurrentModule.LAUNCHED_FROM_OTHER;
    }

    public CurrentModule getPreviousModule()
    {
        return mPreviousModule;
    }

    public void setPreviousModule(CurrentModule previousModule)
    {
        mPreviousModule = previousModule;
    }

    /** The module's fragment, which nothing here keeps. */
    public void setCurrentModuleFragment(Fragment fragment)
    {
    }
}
