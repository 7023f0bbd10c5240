package icu.shard.ringtones.ui.screens

// Default content type for list items: every item reports null.
private object NullContentType : (Any?) -> Any? {
    /**
     * Ignores its argument, so every item gets the same null type.
     */
    override fun invoke(item: Any?): Any? = null
}
