/*
 * A single shared instance, registered for the app's activity lifecycle callbacks, counts the
 * activities between start and stop and keeps the last resumed one; only start, resume, pause and
 * stop change its state.
 */
package com.lormeno.mobileapp;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: which one is in front, and whether the app is in the foreground.
 */
public class AppLifecycleManager implements Application.ActivityLifecycleCallbacks
{
    private static final AppLifecycleManager sSelf = new AppLifecycleManager();

    private Activity mActiveActivity;
    private int mStartedActivities;

    public static AppLifecycleManager getInstance()
    {
        return sSelf;
    }

    public boolean isInForeground()
    {
        return mStartedActivities > 0;
    }

    /** The activity in front, or null when none is. */
    public Activity getActiveActivity()
    {
        return mActiveActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState)
    {
    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // When one activity opens another, the new one starts before the old one stops, so the
        // count stays above zero through the switch.
        mStartedActivities++;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        mActiveActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {
        // Compared by identity, so a pause from any activity other than the recorded one leaves
        // the record as is.
        if (mActiveActivity == activity)
        {
            mActiveActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity)
    {
        // Clamped so a stop without a counted start can't make the count negative.
        mStartedActivities = Math.max(0, mStartedActivities - 1);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState)
    {
    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {
    }
}
