/*
 * Holds a sound category, an optional current Uri, and a callback that receives a Uri.
 */
package icu.shard.ringtones.ui

import android.net.Uri
import icu.shard.ringtones.model.SoundCategory

internal data class PickerRequest(
    val category: SoundCategory,
    val currentUri: Uri?,
    val onResult: (Uri) -> Unit,
)
