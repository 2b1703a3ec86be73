/*
 * Drives the app's Firebase messaging service, GCM manager, Gimbal manager and deeplink checks
 * under Robolectric. Results are read from the shadowed notification manager, from the latest
 * alert dialog and toast, and from the requests that mServer logs. The keys of a message decide
 * which sender handles it. In the foreground a message shows an alert, and its notification is
 * cancelled after MessagingService.NOTIFICATION_DELAY; otherwise only the notification is posted
 * and it stays. The Gimbal class keeps its state in static fields, and Gimbal.deliver posts
 * nothing unless Gimbal is started and has a communication listener, so each test starts the
 * Gimbal manager before it delivers.
 */
package com.lormeno.mobileapp.services.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.gimbal.android.Communication;
import com.gimbal.android.Gimbal;
import com.gimbal.android.Push;
import com.google.firebase.messaging.RemoteMessage;
import com.lormeno.mobileapp.AppTestBase;
import com.lormeno.mobileapp.R;
import com.lormeno.mobileapp.activities.SmartModuleActivity;
import com.lormeno.mobileapp.components.gimbal.GimbalManager;
import com.lormeno.mobileapp.managers.GCMManager;
import com.lormeno.mobileapp.modules.dcm.FlexModule;
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs;
import com.lormeno.mobileapp.utilities.UriUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Jobs 25 to 27: push messages, the GCM manager, Gimbal communications. */
public class PushMessagesTest extends AppTestBase
{
    /**
     * The shadow records every notification posted through the real NotificationManager, so the
     * tests can count the notifications and read their titles and intents.
     */
    private ShadowNotificationManager notifications()
    {
        return shadowOf((NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Takes alternating keys and values, so message("Message", "hi", "Badge", "2") gives a bundle
     * holding from, Message and Badge. An odd number of strings reads past the end of the array on
     * the last key.
     */
    private static RemoteMessage message(String... keysAndValues)
    {
        Bundle data = new Bundle();
        // Every message gets the same "from" sender id, and the extra pairs are added after it.
        data.putString("from", "1234567890");
        for (int i = 0; i < keysAndValues.length; i += 2)
        {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }

    /** The app started, with the sample config's servers at the stand-in. */
    private SmartModuleActivity startAtTheStandIn() throws Exception
    {
        // The bundled config is saved with mServer's base URL once the activity is up, so the
        // registrations and events that follow can be read back from mServer.
        SmartModuleActivity activity = startActivity();
        saveBundledAppConfig(mContext, mServer.getBaseUrl());
        return activity;
    }

    @Test
    public void aNewTokenRegistersAndAMessageBecomesANotificationOrInFrontAnAlert() throws Exception
    {
        // create().get() runs the service's onCreate and returns the service without binding it,
        // so its callbacks are called directly.
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onNewToken("token-1");
        assertEquals("token-1", AppConfigDataPrefs.getInstance(mContext).getGcmToken());
        // The token reaches the prefs at once but reaches the server asynchronously, so the
        // registration is polled until it arrives.
        waitUntil(() -> mServer.getRegistrations().toString().contains("token-1"));

        // in the background: a notification titled with the app's name
        service.onMessageReceived(message("Message", "Spring fair on Saturday", "Badge", "2"));
        // Runs the work that the service posted to the main looper, so the notification exists
        // before it is read.
        ShadowLooper.idleMainLooper();
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("Mobile App", shadowOf(notification).getContentTitle().toString());
        assertEquals("Spring fair on Saturday", shadowOf(notification).getContentText().toString());

        // one that already carries the sender key was handled: it is left alone
        service.onMessageReceived(message("Message", "again", GCMManager.KEY_MOBILE_SMITH_GCM_FROM, "1234567890"));
        ShadowLooper.idleMainLooper();
        assertEquals(1, notifications().size());

        // in the foreground: the alert, and the notification goes after the delay
        SmartModuleActivity activity = startAtTheStandIn();
        // NT "IC" together with TL and DESC marks a Gimbal message, as
        // theSenderIsToldByItsKeysInOrder traces. COMM holds JSON whose URL becomes the data of
        // the notification's content intent.
        service.onMessageReceived(message("NT", "IC", "TL", "Nearby", "DESC", "The fair is close",
                "COMM", new JSONObject().put("URL", "comlormenosample://library").toString()));
        ShadowLooper.idleMainLooper();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The fair is close", shadowOf(alert).getMessage().toString());
        // The alert does not replace the notification: this one is posted next to the background
        // one, which makes two.
        assertEquals(2, notifications().size());
        Notification gimbal = notifications().getAllNotifications().get(1);
        assertEquals("Nearby", shadowOf(gimbal).getContentTitle().toString());
        assertEquals("comlormenosample://library",
                shadowOf(gimbal.contentIntent).getSavedIntent().getDataString());
        // quiet, as the alert tells it
        assertEquals(NotificationManager.IMPORTANCE_LOW,
                mContext.getSystemService(NotificationManager.class).getNotificationChannel(gimbal.getChannelId()).getImportance());
        // Moving the clock on by NOTIFICATION_DELAY runs the delayed cancel. It removes only the
        // notification that came with the alert, leaving one.
        ShadowLooper.idleMainLooper(MessagingService.NOTIFICATION_DELAY, TimeUnit.MILLISECONDS);
        assertEquals(1, notifications().size());

        // the alert opens the deeplink
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> module(activity) instanceof FlexModule);
    }

    private static RemoteMessage cellforceMessage(String url)
    {
        // The sender "cellforce" marks a Cellforce message. Only the URL changes between the cases
        // below.
        return message("sender", "cellforce", "title", "Offer", "description", "Two for one", "url", url);
    }

    @Test
    public void theStartChecksPlayServicesAndTheGcmManagerTakesTokensAndCellforceMessages() throws Exception
    {
        // Robolectric's host has no Google Play services, so the start shows the Play services
        // error toast.
        SmartModuleActivity activity = startAtTheStandIn();
        // this host has no Play services
        assertTrue(ShadowToast.showedToast(mContext.getString(R.string.Google_Play_Services_error)));

        // Gimbal runs (the user opted in, then the landing module came back), which brings Cellforce in
        GimbalManager gimbal = GimbalManager.getInstance(activity, activity.getApplication());
        gimbal.startGimbal();
        // Starting twice checks that Cellforce is told gimbal_enabled only once, which is counted
        // below.
        gimbal.startGimbal();
        MessagingService service = Robolectric.buildService(MessagingService.class).create().get();
        service.onNewToken("token-2");
        // The wait needs both the token registration and the Cellforce register event, since each
        // arrives on its own.
        waitUntil(() -> mServer.getRegistrations().toString().contains("token-2")
                && mServer.getCellforceEvents().toString().contains("register {"));
        assertEquals(1, mServer.getCellforceEvents().stream().filter(e -> e.startsWith("gimbal_enabled")).count());

        // An http URL is not in the app's deeplink scheme, so the service shows the
        // Invalid_deeplink toast and posts no notification.
        service.onMessageReceived(cellforceMessage("http://elsewhere/offer"));
        ShadowLooper.idleMainLooper();
        assertEquals(mContext.getString(R.string.Invalid_deeplink), ShadowToast.getTextOfLatestToast());
        assertEquals(0, notifications().size());

        service.onMessageReceived(cellforceMessage("comlormenosample://library"));
        ShadowLooper.idleMainLooper();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Two for one", shadowOf(alert).getMessage().toString());
        assertEquals(mContext.getString(R.string.Cancel), alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The notification opens the deeplink through an ACTION_VIEW intent that carries the URL
        // as its data.
        Intent view = shadowOf(notifications().getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("comlormenosample://library", view.getDataString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> module(activity) instanceof FlexModule);
    }

    @Test
    public void aGimbalCommunicationShowsOnceAndItsNotificationOpensItsUrl() throws Exception
    {
        // setup() takes the activity through create, start and resume. The controller is kept so
        // the test can pause and stop the activity later.
        ActivityController<SmartModuleActivity> controller = Robolectric.buildActivity(SmartModuleActivity.class).setup();
        SmartModuleActivity activity = controller.get();
        waitUntil(() -> module(activity) != null);
        saveBundledAppConfig(mContext, mServer.getBaseUrl());
        GimbalManager gimbal = GimbalManager.getInstance(activity, activity.getApplication());
        gimbal.startGimbal();
        waitUntil(() -> mServer.getCellforceEvents().toString().contains("gimbal_enabled"));

        Communication fair = new Communication("Spring fair", "On the green today", "comlormenosample://library",
                System.currentTimeMillis(), new Push(Push.PushType.INSTANT));
        // deliver returns the id it notified under. The counter is static and starts at 1000, so
        // the first id of the whole run is 1001 and every later id is higher.
        int first = Gimbal.deliver(mContext, fair);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("On the green today", shadowOf(alert).getMessage().toString());
        alert.dismiss();
        int again = Gimbal.deliver(mContext, fair);
        // The second delivery of the same communication shows no new alert: the latest dialog is
        // still the dismissed one. It still gets its own notification id.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == alert && !alert.isShowing());
        // After the delay, the notifications of both deliveries have been cancelled.
        ShadowLooper.idleMainLooper(MessagingService.NOTIFICATION_DELAY, TimeUnit.MILLISECONDS);
        assertNull(notifications().getNotification(first));
        assertNull(notifications().getNotification(again));

        // a push between two screens, with no alert to show it: its notification stays
        controller.pause();
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(message("Message", "Gates open at nine"));
        ShadowLooper.idleMainLooper(MessagingService.NOTIFICATION_DELAY, TimeUnit.MILLISECONDS);
        assertEquals(1, notifications().size());

        // tapped while the app is in the background
        controller.stop();
        // click calls the listener's onNotificationClicked, which starts an ACTION_VIEW activity
        // with the communication's URL while the app is stopped.
        Gimbal.click(fair);
        Intent open = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("comlormenosample://library", open.getDataString());
        // The started intent is handed to a new activity to check that the deeplink lands on the
        // library module.
        SmartModuleActivity opened = Robolectric.buildActivity(SmartModuleActivity.class, open).setup().get();
        waitUntil(() -> module(opened) instanceof FlexModule);

        saveBundledAppConfig(mContext, mServer.getBaseUrl());
        gimbal.disableGimbal();
        waitUntil(() -> mServer.getCellforceEvents().toString().contains("gimbal_disabled"));
    }

    @Test
    public void theSenderIsToldByItsKeysInOrder() throws Exception
    {
        startAtTheStandIn();
        GCMManager manager = GCMManager.getInstance(mContext);
        Bundle message = new Bundle();
        message.putString("Message", "hello");
        // Traces the order of the checks. Message alone is unknown, and adding Badge makes it
        // MobileSmith. TL and DESC with NT "XX" stay MobileSmith, while NT "IC" makes the message
        // Gimbal. sender "cellforce" then wins over all the other keys, and a null bundle is
        // unknown.
        assertEquals(GCMManager.MSG_FROM_UNKNOWN, manager.determineGcmFrom("x", message));
        message.putString("Badge", "1");
        assertEquals(GCMManager.MSG_FROM_MOBILESMITH, manager.determineGcmFrom("x", message));
        message.putString("TL", "t");
        message.putString("DESC", "d");
        message.putString("NT", "XX");
        assertEquals(GCMManager.MSG_FROM_MOBILESMITH, manager.determineGcmFrom("x", message));
        message.putString("NT", "IC");
        assertEquals(GCMManager.MSG_FROM_GIMBAL, manager.determineGcmFrom("x", message));
        message.putString("sender", "cellforce");
        assertEquals(GCMManager.MSG_FROM_CELLFORCE, manager.determineGcmFrom("x", message));
        assertEquals(GCMManager.MSG_FROM_UNKNOWN, manager.determineGcmFrom("x", null));
    }

    @Test
    public void aDeeplinkIsInTheAppsSchemeAndAnAppblockNamesAModule() throws Exception
    {
        startAtTheStandIn();
        // The scheme is accepted in mixed case and needs "://". Other schemes and null are
        // rejected. An appblock URL must also name a module of the saved config as its host, which
        // "nowhere" does not.
        assertTrue(UriUtils.isValidDeeplinkUrl("ComLormenoSample://library?guid=i1"));
        assertFalse(UriUtils.isValidDeeplinkUrl("http://library"));
        assertFalse(UriUtils.isValidDeeplinkUrl("comlormenosample:library"));
        assertFalse(UriUtils.isValidDeeplinkUrl(null));
        assertTrue(UriUtils.isValidAppblockUrl("comlormenosample://library"));
        assertFalse(UriUtils.isValidAppblockUrl("comlormenosample://nowhere"));
    }
}
