package icu.shard.ringtones.ui.theme

/** Status tone, mapped to a color by toColor(). */
enum class StatusTone { GOOD, WARNING, BAD }
