/*
 * Pairs a sound's Uri with its display title and category.
 */
package icu.shard.ringtones.model

import android.net.Uri

data class SoundEntry(
    val uri: Uri,
    val title: String,
    val category: SoundCategory
)
