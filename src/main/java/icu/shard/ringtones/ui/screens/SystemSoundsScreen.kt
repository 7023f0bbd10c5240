package icu.shard.ringtones.ui.screens

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import icu.shard.ringtones.model.SoundCategory
import icu.shard.ringtones.ui.components.SectionCard
import icu.shard.ringtones.ui.theme.Gold
import icu.shard.ringtones.ui.theme.Muted
import icu.shard.ringtones.ui.theme.StatusTone
import icu.shard.ringtones.ui.theme.toColor

@Composable
fun SystemSoundsScreen(
    rows: List<SystemSoundRow>,
    canWriteSystemSettings: Boolean,
    onGrantWriteSettings: () -> Unit,
    onChangeSystemSound: (SoundCategory) -> Unit,
) {
    LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
        item {
            Text(
                "Sonidos del sistema",
                style = MaterialTheme.typography.headlineSmall,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            )
        }
        if (!canWriteSystemSettings) {
            item {
                SectionCard {
                    Text(
                        "Para cambiar estos sonidos hace falta permiso para modificar los ajustes del sistema.",
                        color = StatusTone.WARNING.toColor(),
                    )
                    Button(onClick = onGrantWriteSettings, modifier = Modifier.padding(top = 8.dp)) {
                        Text("Conceder permiso")
                    }
                }
            }
        }
        items(rows, key = { it.category }) { row ->
            SectionCard {
                Text(row.title, style = MaterialTheme.typography.titleMedium)
                Text(row.description, style = MaterialTheme.typography.bodySmall, color = Muted)
                Text(row.currentLabel, color = Gold, modifier = Modifier.padding(top = 4.dp))
                if (canWriteSystemSettings) {
                    TextButton(onClick = { onChangeSystemSound(row.category) }) { Text("Cambiar") }
                }
            }
        }
    }
}
