/*
 * Shows a text button inside a SectionCard, and tapping it calls onOpenInSettings. Its label uses
 * the theme's titleSmall style.
 */
package icu.shard.ringtones.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import icu.shard.ringtones.ui.components.SectionCard

@Composable
fun LazyItemScope.OpenInSettingsItem(onOpenInSettings: () -> Unit) {
    // The button is handed to SectionCard as its content lambda.
    SectionCard(
        content = {
            TextButton(onClick = onOpenInSettings) {
                Text(
                    "Open app notification settings",
                    style = MaterialTheme.typography.titleSmall,
                )
            }
        }
    )
}
