/*
 * Category tag carried by each SoundEntry, one of four fixed values.
 */
package icu.shard.ringtones.model

enum class SoundCategory { NOTIFICATION, RINGTONE, ALARM, IMPORTED }
