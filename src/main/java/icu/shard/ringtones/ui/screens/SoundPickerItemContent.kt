package icu.shard.ringtones.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import icu.shard.ringtones.model.SoundEntry

class SoundPickerItemContent(
  private val items: List<icu.shard.ringtones.model.SoundEntry>,
  private val pendingUri: androidx.compose.runtime.MutableState<String?>,
  private val onPreview: (SoundEntry) -> Unit,
) : kotlin.jvm.functions.Function4<LazyItemScope, kotlin.Int, Composer, kotlin.Int, Unit> {
  override fun invoke(scope: LazyItemScope, index: kotlin.Int, composer: Composer, changed: kotlin.Int): Unit = with(scope) {
    sourceInformation(composer, "C148@6730L22:LazyDsl.kt#428nma")
    var dirty = changed
    // Bits of changed left at zero mean the caller gave no info, so scope is compared here: 4 if
    // changed, 2 if the same.
    if ((changed and 14) == 0) dirty = dirty or if (composer.changed(scope)) 4 else 2
    if ((changed and 112) == 0) dirty = dirty or if (composer.changed(index)) 32 else 16
    // The row is skipped only when the masked flags equal 146 and the composer permits skipping;
    // otherwise it is rebuilt.
    if ((dirty and 731) == 146 && composer.skipping) composer.skipToGroupEnd()
    else {
      if (isTraceInProgress()) traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:148)")
      val entry = this@SoundPickerItemContent.items[index]
      composer.startReplaceableGroup(825046777)
      // playing is true only when pendingUri holds this entry's uri; both actions receive this
      // same entry.
      SoundRow(title = entry.title, playing = this@SoundPickerItemContent.pendingUri.value == entry.uri, onPlay = SoundPickerPlayAction(entry, this@SoundPickerItemContent.onPreview, this@SoundPickerItemContent.pendingUri), onStop = SoundPickerStopAction(this@SoundPickerItemContent.onPreview, entry), composer = composer, changed = 0)
      composer.endReplaceableGroup()
      if (isTraceInProgress()) traceEventEnd()
    }
  }
}
