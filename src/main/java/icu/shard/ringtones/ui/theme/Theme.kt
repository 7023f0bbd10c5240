/*
 * Wraps content in Material 3 with a fixed dark color scheme built from the palette, and maps each
 * status tone to a palette color.
 */
package icu.shard.ringtones.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Only these fifteen roles are overridden; any role not set here keeps the darkColorScheme
 * default.
 */
private val ShardDarkScheme = darkColorScheme(
    primary = Gold,
    onPrimary = Color(0xFF1A1500),
    primaryContainer = GoldDeep,
    onPrimaryContainer = GoldBright,
    secondary = GoldBright,
    onSecondary = Background,
    background = Background,
    onBackground = Foreground,
    surface = Surface,
    onSurface = Foreground,
    surfaceVariant = Surface2,
    onSurfaceVariant = Muted,
    outline = Line,
    error = Bad,
    onError = Foreground,
)

@Composable
fun ShardRingtonesTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = ShardDarkScheme,
        typography = MaterialTheme.typography,
        content = content,
    )
}

fun StatusTone.toColor(): Color =
    when (this) {
        StatusTone.GOOD -> Ok
        StatusTone.WARNING -> Warn
        StatusTone.BAD -> Bad
    }
