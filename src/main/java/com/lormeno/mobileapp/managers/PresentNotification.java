package com.lormeno.mobileapp.managers;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lormeno.mobileapp.AppLifecycleManager;
import com.lormeno.mobileapp.dialogs.GcmReceivedAlert;
import com.lormeno.mobileapp.services.fcm.MessagingService;
import com.lormeno.mobileapp.utilities.NotificationUtility;

/**
 * What the message managers share to tell a message: the app's context, the activity in front,
 * the alert, and cancelling a notification a moment after it was posted (when the alert tells it).
 */
public class PresentNotification
{
    protected final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public PresentNotification(Context context)
    {
        mContext = context.getApplicationContext();
    }

    /** The activity in front, or null. */
    protected Activity getActivity()
    {
        return AppLifecycleManager.getInstance().getActiveActivity();
    }

    /** An activity in front is a started one. */
    protected boolean isActivityInForeground()
    {
        return getActivity() != null;
    }

    protected void delayCancelNotification(final int notifyId)
    {
        mHandler.postDelayed(() -> NotificationUtility.cancelNotification(mContext, notifyId),
                MessagingService.NOTIFICATION_DELAY);
    }

    /** The alert, over the activity in front; none without one. */
    protected void showNotificationAlert(String title, String message, String deeplink, int notifyId)
    {
        Activity activity = getActivity();
        if (activity != null)
        {
            new GcmReceivedAlert(activity, title, message, deeplink, notifyId).showAlert(false);
        }
    }
}
