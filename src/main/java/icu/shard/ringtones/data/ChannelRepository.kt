/*
 * Reads and rewrites other apps' notification channel sounds through the listener service held by
 * ListenerBridge. loadApps pairs each candidate from InstalledApps with its channels, and the
 * update methods fetch live channels, set a sound and push them back. With no attached service,
 * channel lists come back empty and updates return false. A SecurityException from the service
 * becomes the same empty or false result instead of propagating.
 */
package icu.shard.ringtones.data

import android.app.NotificationChannel
import android.content.Context
import android.media.AudioAttributes
import android.net.Uri
import androidx.core.app.NotificationManagerCompat
import icu.shard.ringtones.model.AppEntry
import icu.shard.ringtones.model.ChannelEntry
import icu.shard.ringtones.model.SetupStatus

class ChannelRepository(
    private val context: Context,
    private val installedApps: InstalledApps = InstalledApps(context),
    private val companionSetup: CompanionSetup = CompanionSetup(context),
) {

    fun notificationAccessGranted(): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.packageName)

    fun currentStatus(): SetupStatus = SetupStatus(
        notificationAccessGranted = notificationAccessGranted(),
        companionAssociated = companionSetup.hasAssociation(),
        listenerConnected = ListenerBridge.connected.value,
    )

    fun loadApps(): List<AppEntry> {
        // Fetched once so every app in the list is read from the same service; when null, each app
        // gets an empty channel list.
        val bridge = ListenerBridge.current()
        return installedApps.listCandidateApps().map { app ->
            AppEntry(
                packageName = app.packageName,
                label = installedApps.label(app),
                icon = installedApps.icon(app),
                channels = bridge?.let { readChannels(it, app.packageName) }.orEmpty(),
            )
        }
    }

    private fun readChannels(
        service: RingtonesListenerService,
        packageName: String,
    ): List<ChannelEntry> = try {
        service.channelsFor(packageName).map { it.toEntry(context) }
    } catch (_: SecurityException) {
        emptyList()
    }

    fun updateChannelSound(
        packageName: String,
        channelId: String,
        soundUri: Uri?,
    ): Boolean {
        // Looked up on each call because detach can clear the bridge's service between calls.
        val service = ListenerBridge.current() ?: return false
        val channel = try {
            // Returns false both when the id matches no channel and when the service refuses
            // access.
            service.channelsFor(packageName).firstOrNull { it.id == channelId }
        } catch (_: SecurityException) {
            null
        } ?: return false
        return applySound(service, packageName, channel, soundUri)
    }

    fun updateAllChannels(
        packageName: String,
        soundUri: Uri?,
    ): Boolean {
        val service = ListenerBridge.current() ?: return false
        val channels = try {
            service.channelsFor(packageName)
        } catch (_: SecurityException) {
            return false
        }
        // Starting from isNotEmpty means a package with zero channels reports failure; the loop
        // keeps going after a failed channel so the remaining ones are still updated.
        var allOk = channels.isNotEmpty()
        for (channel in channels) {
            if (!applySound(service, packageName, channel, soundUri)) {
                allOk = false
            }
        }
        return allOk
    }

    private fun applySound(
        service: RingtonesListenerService,
        packageName: String,
        channel: NotificationChannel,
        soundUri: Uri?,
    ): Boolean = try {
        // Sound and attributes are set on the fetched channel object, which is then handed back to
        // the service to store.
        channel.setSound(soundUri, notificationAudioAttributes())
        service.updateChannel(packageName, channel)
        true
    } catch (_: SecurityException) {
        false
    }
}

internal fun notificationAudioAttributes(): AudioAttributes =
    AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()

internal fun NotificationChannel.toEntry(context: Context): ChannelEntry {
    val soundUri = sound
    return ChannelEntry(
        id = id,
        name = name?.toString().orEmpty().ifBlank { id },
        importance = importance,
        soundUri = soundUri,
        soundLabel = SoundCatalog.labelFor(context, soundUri),
        vibrationEnabled = shouldVibrate(),
    )
}
