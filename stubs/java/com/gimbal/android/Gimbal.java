/*
 * Stand-in for the Gimbal beacon SDK's entry point, which no registry serves: only what the app
 * calls. Starting and stopping are kept as state; nothing is scanned. While it is started, the
 * communications and visits that the host or a test hands it (deliver, click, startVisit,
 * endVisit) go to the app's listeners, and a delivered communication is posted as a notification.
 */
package com.gimbal.android;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

public final class Gimbal
{
    /** Hears of the communications: prepares their notification (null for a plain one), and taps. */
    public interface CommunicationListener
    {
        Notification.Builder prepareCommunication(Communication communication, int notificationId);

        void onNotificationClicked(Communication communication);
    }

    public interface PlaceEventListener
    {
        void onVisitStart(Visit visit);

        void onVisitEnd(Visit visit);
    }

    private static final String CHANNEL_ID = "gimbal";

    private static boolean sStarted;
    private static CommunicationListener sCommunicationListener;
    private static PlaceEventListener sPlaceEventListener;
    private static int sLastNotificationId = 1000;

    private Gimbal()
    {
    }

    /** The stand-in needs no key. */
    public static void setApiKey(Application application, String apiKey)
    {
    }

    public static void start()
    {
        sStarted = true;
    }

    public static void stop()
    {
        sStarted = false;
    }

    public static boolean isStarted()
    {
        return sStarted;
    }

    public static void setCommunicationListener(CommunicationListener listener)
    {
        sCommunicationListener = listener;
    }

    public static void setPlaceEventListener(PlaceEventListener listener)
    {
        sPlaceEventListener = listener;
    }

    /** Posts the communication as a notification, as its listener prepares it; its id, or 0 while stopped. */
    public static int deliver(Context context, Communication communication)
    {
        if (!sStarted || sCommunicationListener == null)
        {
            return 0;
        }
        int id = ++sLastNotificationId;
        Notification.Builder builder = sCommunicationListener.prepareCommunication(communication, id);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Gimbal", NotificationManager.IMPORTANCE_DEFAULT));
        if (builder == null)
        {
            builder = new Notification.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(communication.getTitle()).setContentText(communication.getDescription());
        }
        manager.notify(id, builder.build());
        return id;
    }

    /** The user taps the communication's notification. */
    public static void click(Communication communication)
    {
        if (sCommunicationListener != null)
        {
            sCommunicationListener.onNotificationClicked(communication);
        }
    }

    public static void startVisit(Visit visit)
    {
        if (sStarted && sPlaceEventListener != null)
        {
            sPlaceEventListener.onVisitStart(visit);
        }
    }

    public static void endVisit(Visit visit)
    {
        if (sStarted && sPlaceEventListener != null)
        {
            sPlaceEventListener.onVisitEnd(visit);
        }
    }
}
