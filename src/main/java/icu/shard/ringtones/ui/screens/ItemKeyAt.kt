/*
 * Maps a list index to a key by applying key to the entry at that index.
 */
package icu.shard.ringtones.ui.screens

import icu.shard.ringtones.model.ChannelEntry

private class ItemKeyAt(
    private val key: (ChannelEntry) -> Any,
    private val items: List<ChannelEntry>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
