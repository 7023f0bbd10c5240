@file:JvmName("ChannelRepositoryKt")

package icu.shard.ringtones.data

import android.app.NotificationChannel
import android.content.Context
import android.media.AudioAttributes
import icu.shard.ringtones.model.ChannelEntry

/**
 * Notification usage and sonification content type, applied with every sound set through this
 * repository.
 */
internal fun notificationAudioAttributes(): AudioAttributes =
    AudioAttributes.Builder()
        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
        .build()

internal fun NotificationChannel.toEntry(context: Context): ChannelEntry {
    val soundUri = sound
    // A null or blank channel name falls back to the channel id, so the list never shows an empty
    // title.
    return ChannelEntry(
        id = id,
        name = name?.toString().orEmpty().ifBlank { id },
        importance = importance,
        soundUri = soundUri,
        soundLabel = SoundCatalog.labelFor(context, soundUri),
        vibrationEnabled = shouldVibrate(),
    )
}
