/*
 * Removes one of the app's notifications from the status bar, by its id.
 */
package com.lormeno.mobileapp.utilities;

import android.app.NotificationManager;
import android.content.Context;

/**
 * The app's status bar notifications.
 */
public class NotificationUtility
{
    /**
     * An id with no notification showing changes nothing.
     */
    public static void cancelNotification(Context context, int notificationId)
    {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
