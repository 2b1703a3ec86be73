/*
 * Wraps the Gimbal SDK as a single instance tied to the application. startGimbal registers the
 * callback listeners on its first call, starts the SDK and records that Gimbal should run;
 * disableGimbal stops it and records the opposite. Communications and place visits from the SDK
 * reach the GimbalInterface wrapped in the app's data classes.
 */
package com.lormeno.mobileapp.components.gimbal;

import android.app.Application;
import android.app.Notification;

import com.gimbal.android.Communication;
import com.gimbal.android.Gimbal;
import com.gimbal.android.Visit;
import com.lormeno.mobileapp.SmartApplication;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.gimbal.data.GimbalCommData;
import com.lormeno.mobileapp.components.gimbal.data.GimbalVisitData;

/**
 * Starts and stops Gimbal, and keeps whether it should run in GimbalPrefs. It hands what Gimbal
 * tells (communications, taps on them, visits, being enabled or disabled) to a
 * GimbalCallbackManager.
 */
public class GimbalManager
{
    private static GimbalManager sSelf;

    private final Application mApplication;
    private GimbalInterface mCallbackManager;

    /**
     * Only the first call's application is kept, and later calls get that same instance.
     */
    public static GimbalManager getInstance(SmartModuleActivity activity, Application application)
    {
        if (sSelf == null)
        {
            sSelf = new GimbalManager(application);
        }
        return sSelf;
    }

    private GimbalManager(Application application)
    {
        mApplication = application;
    }

    public void startGimbal()
    {
        // The listeners are set once, and later starts reuse them.
        if (mCallbackManager == null)
        {
            registerCallbackManager(new GimbalCallbackManager(mApplication));
        }
        // told once, when Gimbal starts, not on each call while it runs
        boolean started = Gimbal.isStarted();
        // The API key is set again before each start.
        Gimbal.setApiKey(mApplication, SmartApplication.sAppCredentials.getGimbalApiKey());
        Gimbal.start();
        // Saved so the app can later tell whether Gimbal should run.
        GimbalPrefs.setGimbalAcitve(mApplication, true);
        if (!started)
        {
            mCallbackManager.onGimbalEnabled();
        }
    }

    public void disableGimbal()
    {
        Gimbal.stop();
        GimbalPrefs.setGimbalAcitve(mApplication, false);
        // Without an earlier startGimbal there is no listener, so the disabled event is not sent,
        // though the pref is still set to false.
        if (mCallbackManager != null)
        {
            mCallbackManager.onGimbalDisabled();
        }
    }

    private void registerCallbackManager(final GimbalInterface callbackManager)
    {
        mCallbackManager = callbackManager;
        // The listeners keep the callbackManager parameter rather than reading the field.
        Gimbal.setCommunicationListener(new Gimbal.CommunicationListener()
        {
            @Override
            public Notification.Builder prepareCommunication(Communication communication, int notificationId)
            {
                // The builder goes back to Gimbal as is, and null leaves a plain notification, as
                // GimbalInterface states.
                return callbackManager.onPrepareCommunication(new GimbalCommData(communication), notificationId);
            }

            @Override
            public void onNotificationClicked(Communication communication)
            {
                callbackManager.onClickCommunicationNotification(new GimbalCommData(communication));
            }
        });
        Gimbal.setPlaceEventListener(new Gimbal.PlaceEventListener()
        {
            @Override
            public void onVisitStart(Visit visit)
            {
                // Each SDK Visit is wrapped anew, so the listener gets a fresh GimbalVisitData for
                // every event.
                callbackManager.onPlaceVisitStart(new GimbalVisitData(visit));
            }

            @Override
            public void onVisitEnd(Visit visit)
            {
                callbackManager.onPlaceVisitEnd(new GimbalVisitData(visit));
            }
        });
    }
}
