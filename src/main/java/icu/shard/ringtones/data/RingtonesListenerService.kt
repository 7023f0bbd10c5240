package icu.shard.ringtones.data

import android.app.NotificationChannel
import android.os.Process
import android.service.notification.NotificationListenerService

/**
 * The system binds this service once notification access is granted; while it is connected it is
 * the only way to read and write other apps' notification channels. A SecurityException from either
 * call reaches the caller.
 */
class RingtonesListenerService : NotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
        ListenerBridge.attach(this)
    }

    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        ListenerBridge.detach()
    }

    fun channelsFor(packageName: String): List<NotificationChannel> =
        getNotificationChannels(packageName, Process.myUserHandle()).orEmpty()

    fun updateChannel(packageName: String, channel: NotificationChannel) {
        updateNotificationChannel(packageName, Process.myUserHandle(), channel)
    }
}
