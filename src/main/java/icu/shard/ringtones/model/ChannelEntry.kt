package icu.shard.ringtones.model

import android.net.Uri

data class ChannelEntry(
    val id: String,
    val name: String,
    val importance: Int,        // NotificationManager.IMPORTANCE_*
    val soundUri: Uri?,         // null = canal mudo
    val soundLabel: String,     // nombre legible del sonido actual
    val vibrationEnabled: Boolean
) {
    /**
     * Silent means no sound URI; vibration is tracked separately and may still be on.
     */
    val isSilent: Boolean get() = soundUri == null
}
