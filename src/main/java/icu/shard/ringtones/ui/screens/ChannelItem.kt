/*
 * Turns a list index into a ChannelRow for the entry at that index, passing a lambda that calls
 * onPickChannelSound with that entry.
 */
package icu.shard.ringtones.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import icu.shard.ringtones.model.ChannelEntry

private class ChannelItem(
    private val items: List<ChannelEntry>,
    private val onPickChannelSound: (ChannelEntry) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within the bounds of items.
        val entry = items[index]
        ChannelRow(entry, { onPickChannelSound(entry) })
    }
}
