/*
 * Bundles an app's package name, label, optional icon and channel list, and derives from the
 * channels a short Spanish summary of their sounds.
 */
package icu.shard.ringtones.model

import android.graphics.drawable.Drawable

data class AppEntry(
    val packageName: String,
    val label: String,
    val icon: Drawable?,
    val channels: List<ChannelEntry>
) {
    val summary: String
        get() = when {
            channels.isEmpty() -> "Sin canales propios"
            channels.size == 1 -> channels.first().soundLabel
            else -> {
                // Duplicate labels collapse, so three channels sharing one sound read "3 canales ·
                // <label>".
                val uniqueLabels = channels.map { it.soundLabel }.distinct()
                if (uniqueLabels.size == 1) "${channels.size} canales · ${uniqueLabels.first()}"
                else "${channels.size} canales · ${uniqueLabels.size} sonidos distintos"
            }
        }
}
