/*
 * Renders a full-width outlined button labelled for applying to all channels, and a click calls
 * onApplyToAll directly.
 */
package icu.shard.ringtones.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun LazyItemScope.ApplyToAllItem(onApplyToAll: () -> Unit) {
    // The button fills the width given to the list item.
    OutlinedButton(
        onClick = onApplyToAll,
        modifier = Modifier.fillMaxWidth(),
    ) {
        Text("Apply to all Channels")
    }
}
