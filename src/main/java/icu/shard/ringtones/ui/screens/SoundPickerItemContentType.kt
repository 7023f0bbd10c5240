/*
 * Turns a content-type function over sound entries into a lookup by list index.
 */
package icu.shard.ringtones.ui.screens

import icu.shard.ringtones.model.SoundEntry

class SoundPickerItemContentType(
    private val contentType: (SoundEntry) -> Any?,
    private val items: List<SoundEntry>,
) : (Int) -> Any? {
    /**
     * An index outside the list throws from the list access.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
