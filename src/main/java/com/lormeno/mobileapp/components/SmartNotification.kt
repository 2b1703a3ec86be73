package com.lormeno.mobileapp.components

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.support.v4.app.NotificationCompat
import com.lormeno.mobileapp.R
import com.lormeno.mobileapp.activities.SmartModuleActivity
import java.util.concurrent.atomic.AtomicInteger

/**
 * Posts a push message as a status bar notification, whose tap opens the app, at the deeplink where
 * the message has one.
 */
class SmartNotification(private val context: Context) {

    companion object {
        const val CHANNEL_ID = "messages"
        /** The foreground's channel: it neither sounds nor pops up. */
        const val QUIET_CHANNEL_ID = "messages_quiet"

        private val lastId = AtomicInteger()
    }

    /**
     * Returns the notification's id, never 0. In the background it sounds; in the foreground, where
     * an alert tells the message too, it is quiet. A badge that is a number is its count.
     */
    fun sendNotification(title: String?, message: String?, deeplink: String?, badge: String?,
                         isBackground: Boolean): Int {
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channelId = if (isBackground) CHANNEL_ID else QUIET_CHANNEL_ID
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(if (isBackground) NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_HIGH)
            else NotificationChannel(QUIET_CHANNEL_ID,
                    context.getString(R.string.notification_channel_quiet), NotificationManager.IMPORTANCE_LOW))
        }
        val id = lastId.incrementAndGet()
        val open = Intent(context, SmartModuleActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (!deeplink.isNullOrEmpty()) {
            open.action = Intent.ACTION_VIEW
            open.data = Uri.parse(deeplink)
        }
        val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_tab_home)
                .setContentTitle(title)
                .setContentText(message)
                .setNumber(badge?.toIntOrNull() ?: 0)
                .setDefaults(if (isBackground) NotificationCompat.DEFAULT_ALL else 0)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
        manager.notify(id, notification)
        return id
    }
}
