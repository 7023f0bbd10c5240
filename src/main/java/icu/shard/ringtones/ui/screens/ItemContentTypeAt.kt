/*
 * Turns a per-entry content-type function into an index-based one by looking each index up in
 * items.
 */
package icu.shard.ringtones.ui.screens

import icu.shard.ringtones.model.ChannelEntry

private class ItemContentTypeAt(
    private val contentType: (ChannelEntry) -> Any?,
    private val items: List<ChannelEntry>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
