package icu.shard.ringtones.ui.screens

import icu.shard.ringtones.model.SoundCategory

/** One row for a system sound: its category, title, description and current label. */
data class SystemSoundRow(
    val category: SoundCategory,
    val title: String,
    val description: String,
    val currentLabel: String,
)
