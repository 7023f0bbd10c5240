/*
 * Effect cleanup whose dispose call runs the supplied stop-preview callback.
 */
package icu.shard.ringtones.ui.screens

import androidx.compose.runtime.DisposableEffectResult

class SoundPickerStopOnDispose(
    private val onStopPreview: () -> Unit,
) : DisposableEffectResult {
    override fun dispose() {
        onStopPreview()
    }
}
