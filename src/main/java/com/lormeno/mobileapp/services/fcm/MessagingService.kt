/*
 * Turns incoming Firebase push messages into system notifications or in-app alerts. Messages
 * flagged as coming from Cellforce are copied into a Bundle and handed to GCMManager. Any other
 * non-null message that lacks the sender-id key gets that key set to its sender, then goes through
 * processMessage; messages that already carry the key are ignored. processMessage picks a sender
 * type from the payload keys, extracts the title, message, badge and deeplink for that type, and
 * posts presentMessage to the main thread. New tokens are passed to GCMManager through
 * registerToken.
 */
package com.lormeno.mobileapp.services.fcm

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.lormeno.mobileapp.AppLifecycleManager
import com.lormeno.mobileapp.SmartApplication
import com.lormeno.mobileapp.components.SmartNotification
import com.lormeno.mobileapp.dialogs.GcmReceivedAlert
import com.lormeno.mobileapp.managers.GCMManager
import com.lormeno.mobileapp.preferences.AppConfigDataPrefs
import com.lormeno.mobileapp.utilities.NotificationUtility
import com.lormeno.mobileapp.utilities.UriUtils
import com.lormeno.mobileapp.utilities.debug.DebugLog
import org.json.JSONObject

class MessagingService : FirebaseMessagingService() {

    companion object {

        /**
         * Default delay, in milliseconds, that cancelNotification waits before removing a
         * notification.
         */
        const val NOTIFICATION_DELAY = 1000L

        /**
         * Saves the FCM token and registers the device with the back office, and with Cellforce
         * where it runs
         */
        @JvmStatic fun registerToken(context: Context, token: String?) {
            DebugLog.d("FCM_TOKEN = $token")
            GCMManager.getInstance(context).onGcmServerRegistered(token)
        }
    }

    /**
     * Bound to the main looper, so whatever runOnUiThread posts runs on the UI thread, whichever
     * thread delivered the message.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        registerToken(this, token)
    }

    // MESSAGE RECEIVED
    override fun onMessageReceived(remoteMessage: RemoteMessage?) {

        // Cellforce's messages are routed by the GCM manager
        if (remoteMessage != null && remoteMessage.data?.get(GCMManager.KEY_FROM_CELLFORCE) == GCMManager.VALUE_FROM_CELLFORCE) {
            // Every data entry is copied as a string, and remoteMessage.from is passed along as
            // the sender.
            val bundle = Bundle()
            remoteMessage.data.forEach { (key, value) -> bundle.putString(key, value) }
            GCMManager.getInstance(this).processReceivedMessage(remoteMessage.from, bundle)
            return
        }

        // A null message, or one whose data already holds the sender-id key, stops here. Otherwise
        // the key is set to the sender before processing.
        if (remoteMessage != null && remoteMessage.data?.containsKey(MobileSmith.SENDER_ID.value) != true) {
            remoteMessage.data?.put(MobileSmith.SENDER_ID.value, remoteMessage.from)
            processMessage(remoteMessage)
        }
    }

    enum class Sender {

        UNKNOWN, // handled like MOBILESMITH
        MOBILESMITH,
        GIMBAL
    }

    enum class MobileSmith(val value: String) {

        SENDER_ID("com.mobilesmith.gcm_from"), MESSAGE("Message"), BADGE("Badge")
    }

    enum class Gimbal(val value: String) {

        VALUE("IC"), NT("NT"), TL("TL"), DESC("DESC"), COMM("COMM"), URL("URL")
    }

    private fun processMessage(remoteMessage: RemoteMessage) {

        val data = remoteMessage.data
        if (data != null) {

            // A null sender becomes "", so determineSender always gets a non-null string.
            val sender = remoteMessage.from ?: ""
            val type = determineSender(sender, data)
            val defaultTitle = SmartApplication.getAppName() ?: ""

            DebugLog.d("Notification source $type | $data | ${remoteMessage.notification}")

            var title = ""
            var message = ""
            var badge: String? = null
            var deeplink: String? = null

            // Example: data {"Message":"Hi","Badge":"3"} with no Gimbal keys gives MOBILESMITH,
            // the app name as title, message "Hi" and badge "3".
            when (type) {
                MessagingService.Sender.UNKNOWN,
                MessagingService.Sender.MOBILESMITH -> {

                    DebugLog.d("Notification source $type | $data | ${remoteMessage.notification}")

                    title = defaultTitle
                    message = data?.get(MobileSmith.MESSAGE.value) ?: ""
                    // A missing badge becomes "" here, while the GIMBAL branch leaves badge null.
                    badge = data?.get(MobileSmith.BADGE.value) ?: ""

                    if (message.isEmpty()) {
                        // Falls back to the notification body when the data has no message.
                        message = remoteMessage.notification?.body ?: ""
                    }

                    // The message text doubles as the deeplink, but only when UriUtils accepts it
                    // as a deeplink URL; otherwise the deeplink is null.
                    deeplink = message.takeIf { UriUtils.isValidDeeplinkUrl(it) }
                }
                MessagingService.Sender.GIMBAL -> {

                    // A missing or null TL entry falls back to the app name.
                    title = data?.get(Gimbal.TL.value) ?: defaultTitle
                    message = data?.get(Gimbal.DESC.value) ?: ""

                    data?.get(Gimbal.COMM.value)?.let { comm ->

                        try {
                            // COMM must be a JSON object with a URL field. Bad JSON or a missing
                            // URL throws, the exception is logged, and deeplink stays null.
                            deeplink = JSONObject(comm).getString(Gimbal.URL.value) ?: ""
                        } catch (e: Exception) {
                            DebugLog.ex(e)
                        }
                    }
                }
            }

            val logMessages = arrayOf(
                    "title = $title",
                    "message = $message",
                    "badge = $badge",
                    "deeplink = $deeplink",
                    "foreground = " + AppLifecycleManager.getInstance().isInForeground)


            DebugLog.d(logMessages)

            // Posted through the main-looper handler, because presentMessage may build and show a
            // dialog on the active activity.
            runOnUiThread(Runnable {
                presentMessage(title, message, deeplink, badge)
            })
        }
    }

    /**
     * Read again from stored app config on each access; isGimbalInstantPush logs it next to the
     * sender.
     */
    private val appConfigGcmSenderId: String?
        get() {
            val appConfigDataPref = AppConfigDataPrefs.getInstance(this)
            val appConfigData = appConfigDataPref.appConfigDataFromPrefs
            val configData = appConfigData.applicationConfigData.configData
            return configData.gcmSenderId
        }

    // PRESENT MESSAGE
    internal fun presentMessage(title: String?, message: String?, deeplink: String?, badge: String?) {

        var notificationId: Int
        val notificationUtility = SmartNotification(this)

        // In the foreground, the alert replaces the system notification. A non-zero id is
        // cancelled after NOTIFICATION_DELAY (1000 ms), unless there is no active activity to
        // show the alert.
        if (AppLifecycleManager.getInstance().isInForeground()) {

            // In the foreground, the notification is sent with isBackground = false and the id is
            // kept for the alert.
            notificationId = notificationUtility.sendNotification(title, message, deeplink, badge, isBackground = false)

            // An id of 0 is not cancelled.
            if (notificationId != 0 && AppLifecycleManager.getInstance().activeActivity != null) {

                cancelNotification(notificationId)
            }

            val activity = AppLifecycleManager.getInstance().activeActivity
            if (activity != null) {

                // The alert gets the same id, which may be 0 or already scheduled for
                // cancellation.
                val gcmReceivedAlert = GcmReceivedAlert(activity, title, message, deeplink, notificationId)
                gcmReceivedAlert.showAlert(false)
            }
        } else {

            // In the background, the notification is left in place and no alert is shown.
            notificationId = notificationUtility.sendNotification(title, message, deeplink, badge, isBackground = true)
        }

        DebugLog.d("Sent notification = $notificationId")
    }

    private fun determineSender(from: String, data: Map<String, String?>): Sender {


        // UNKNOWN is kept when neither check matches, and processMessage then handles it like
        // MOBILESMITH.
        var result = Sender.UNKNOWN

        // The Gimbal check runs first, so a payload with the Gimbal keys and also "Message" is
        // classed as GIMBAL.
        if (isGimbalInstantPush(from, data)) {

            result = Sender.GIMBAL
        } else if (data.containsKey(MobileSmith.MESSAGE.value) && data.containsKey(MobileSmith.MESSAGE.value)) {

            result = Sender.MOBILESMITH
        }

        return result
    }

    private fun isGimbalInstantPush(from: String, data: Map<String, String?>): Boolean {

        val gcmSenderId = appConfigGcmSenderId
        // All of TL, DESC and NT must be present, and NT must equal "IC". Example:
        // {"TL":"A","DESC":"B","NT":"IC"} gives true, while NT "XX" or a missing DESC gives false.
        val isGimbalPush = data.containsKey(Gimbal.TL.value) &&
                data.containsKey(Gimbal.DESC.value) &&
                data.containsKey(Gimbal.NT.value) &&
                Gimbal.VALUE.value == data[Gimbal.NT.value]

        val outputs = arrayOf("from=$from", "gcmSenderId=$gcmSenderId", "isGimbalPush=$isGimbalPush")
        DebugLog.d(outputs)

        return isGimbalPush
    }

    private fun cancelNotification(notificationId: Int, delay: Long = NOTIFICATION_DELAY) {

        // Handler() binds to the calling thread's looper, which is the main thread when this is
        // reached through runOnUiThread.
        Handler().postDelayed({
            NotificationUtility.cancelNotification(this@MessagingService, notificationId)
        }, delay)
    }

    private fun runOnUiThread(r: Runnable) {
        handler.post(r)
    }
}
