package icu.shard.ringtones.ui.screens

/**
 * Index must lie within items; an out-of-range index throws from List.get.
 */
class SoundPickerItemContentType(
  private val contentType: (icu.shard.ringtones.model.SoundEntry) -> Any?,
  private val items: List<icu.shard.ringtones.model.SoundEntry>,
) : kotlin.jvm.functions.Function1<kotlin.Int, Any?> {
  override fun invoke(index: kotlin.Int): Any? {
    val entries = this.items
    return entries[index].let(block = this.contentType)
  }
}
