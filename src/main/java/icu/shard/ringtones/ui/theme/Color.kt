/*
 * Fixed palette of ARGB color constants that the dark Material scheme and the status-tone mapping
 * draw from.
 */
package icu.shard.ringtones.ui.theme

import androidx.compose.ui.graphics.Color

val Background = Color(0xFF08090C)
val Surface = Color(0xFF10131A)
val Surface2 = Color(0xFF171B24)
val Foreground = Color(0xFFECE8DE)
val Muted = Color(0xFF9D9889)
val Line = Color(0xFF232733)
val Gold = Color(0xFFC9A96A)
val GoldDeep = Color(0xFFA8854B)
val GoldBright = Color(0xFFE6CF9A)
/**
 * Alpha 0x1F is about 12% opacity, giving a faint gold tint.
 */
val GoldSoft = Color(0x1FC9A96A)
val Ok = Color(0xFF41C87E)
val Warn = Color(0xFFE0A64A)
val Bad = Color(0xFFEF6C5E)
