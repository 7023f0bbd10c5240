/*
 * Stand-in for Android's notification service where it answers a listener's privileged channel
 * calls, which Robolectric (the device here) does not do. Each listener instance keeps the channels
 * of each package in memory; an update changes what the next read returns. As Android does, both
 * calls are refused while this app has no companion device association. Reads and writes go
 * through copies (NotificationChannel.copy()), so a caller never holds the stored object.
 */
package stubs

import android.app.NotificationChannel
import android.companion.CompanionDeviceManager
import android.os.UserHandle
import android.service.notification.NotificationListenerService
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowNotificationListenerService

@Implements(NotificationListenerService::class)
class ShadowChannelListener : ShadowNotificationListenerService() {

    /**
     * Channels live in each listener instance and the user argument is ignored, unlike Android,
     * whose notification service keeps them system-wide and per user.
     */
    private val store = mutableMapOf<String, MutableMap<String, NotificationChannel>>()

    /** The channels that an app creates for itself through its NotificationManager. */
    fun createChannels(packageName: String, vararg channels: NotificationChannel) {
        val owned = store.getOrPut(packageName) { linkedMapOf() }
        channels.forEach { owned[it.id] = it.copy() }
    }

    @Implementation
    protected fun getNotificationChannels(pkg: String, user: UserHandle): List<NotificationChannel> {
        checkAssociated()
        return store[pkg].orEmpty().values.map { it.copy() }
    }

    @Implementation
    protected fun updateNotificationChannel(pkg: String, user: UserHandle, channel: NotificationChannel) {
        checkAssociated()
        val owned = store[pkg]
        require(owned != null && channel.id in owned) { "Channel does not exist" }
        owned[channel.id] = channel.copy()
    }

    private fun checkAssociated() {
        val cdm = RuntimeEnvironment.getApplication().getSystemService(CompanionDeviceManager::class.java)
        if (cdm?.myAssociations.isNullOrEmpty()) throw SecurityException("No companion device association")
    }
}
