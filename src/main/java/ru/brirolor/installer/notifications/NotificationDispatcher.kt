/*
 * Builds and posts high-priority update notifications that open PackagesActivity when tapped. The
 * constructor registers the "updates" channel on Android O and later before any notification can
 * target it. notify then builds a big-text notification with default lights and vibration, a blue
 * LED, the default sound and a vibrate pattern, and posts it under the caller's id. The same id
 * keys both the notification and its PendingIntent, so posting again with an id replaces the
 * earlier notification.
 */
package ru.brirolor.installer.notifications

import android.app.Application
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import ru.brirolor.installer.presentation.packages.PackagesActivity
import ru.brirolor.installerx.R
import timber.log.Timber

class NotificationDispatcher(
    private val context: Application,
    private val notificationManager: NotificationManager
) {

    companion object {

        private const val NOTIFICATION_CHANNEL_ID_UPDATES = "updates"
    }

    private val notificationLed = Color.BLUE
    /**
     * Used as both the LED on-time and off-time in milliseconds, so the light blinks 3 s on and 3
     * s off.
     */
    private val notificationLedDuration = 3000
    private val notificationSmallIcon = R.mipmap.ic_launcher
    private val notificationPriority = NotificationCompat.PRIORITY_MAX
    /**
     * The pattern starts with a delay: wait 750 ms, then vibrate for 750 ms.
     */
    private val notificationVibrateDuration = longArrayOf(750, 750)
    private val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
    private val notificationDefaults = NotificationCompat.DEFAULT_LIGHTS or NotificationCompat.DEFAULT_VIBRATE

    init {
        // Runs during construction, so the channel exists before notify builds anything on it.
        createNotificationChannel()
    }

    fun notify(id: Int, title: String, content: String) {
        val notification = createNotification(id, title, content)
        notificationManager.notify(id, notification)
        Timber.d("Notification created (id=`$id`, title=`$title`, content=`$content`)")
    }

    private fun createNotification(id: Int, title: String, content: String): Notification {
        val pendingIntent = createPendingIntent(id)

        val style = NotificationCompat.BigTextStyle()
        style.bigText(content)

        return NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_UPDATES).apply {
            setContentTitle(title)
            setContentText(content)
            setContentIntent(pendingIntent)
            // The notification is dismissed once the user taps it.
            setAutoCancel(true)
            setSmallIcon(notificationSmallIcon)
            setDefaults(notificationDefaults)
            setLights(notificationLed, notificationLedDuration, notificationLedDuration)
            setSound(notificationSound)
            setShowWhen(true)
            setLocalOnly(true)
            setVibrate(notificationVibrateDuration)
            setPriority(notificationPriority)
            setStyle(style)
        }.build()
    }

    private fun createPendingIntent(id: Int): PendingIntent {
        val intent = Intent(context, PackagesActivity::class.java)
        // Using the notification id as the request code gives each id its own PendingIntent, and
        // FLAG_UPDATE_CURRENT lets a repeated id reuse the existing one.
        return PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun createNotificationChannel() {
        // Channels exist only from API 26. Below that, the priority, sound and lights set on the
        // builder take effect instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_HIGH
            val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID_UPDATES, "Обновления", importance)
            notificationManager.createNotificationChannel(channel)
        }
    }
}
