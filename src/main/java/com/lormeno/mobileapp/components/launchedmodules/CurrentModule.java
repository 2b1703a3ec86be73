/*
 * Keeps a module id with a code for where it was opened from; the empty constructor leaves a null
 * id and the origin LAUNCHED_FROM_OTHER.
 */
package com.lormeno.mobileapp.components.launchedmodules;

/**
 * A module on screen, and where it was opened from.
 */
public class CurrentModule
{
    /**
     * Launch-origin codes; an int outside these is stored as given but matches no check here.
     */
    public static final int LAUNCHED_FROM_OTHER = 0;
    public static final int LAUNCHED_FROM_BOTTOM_NAV = 1;
    public static final int LAUNCHED_FROM_FLYOUT = 2;

    private String mModuleId;
    private int mLaunchedFrom = LAUNCHED_FROM_OTHER;

    public CurrentModule()
    {
    }

    public CurrentModule(String moduleId, int launchedFrom)
    {
        mModuleId = moduleId;
        mLaunchedFrom = launchedFrom;
    }

    public String getModuleId()
    {
        return mModuleId;
    }

    public void setModuleId(String moduleId)
    {
        mModuleId = moduleId;
    }

    public int getLaunchedFrom()
    {
        return mLaunchedFrom;
    }

    public void setLaunchedFrom(int launchedFrom)
    {
        mLaunchedFrom = launchedFrom;
    }

    /**
     * Only the bottom-nav code gives true, so a flyout launch gives false.
     */
    public boolean isFromBottomNavView()
    {
        return mLaunchedFrom == LAUNCHED_FROM_BOTTOM_NAV;
    }
}
