package icu.shard.ringtones.ui.screens

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import icu.shard.ringtones.model.AppEntry
import icu.shard.ringtones.model.Capability
import icu.shard.ringtones.ui.components.SectionCard
import icu.shard.ringtones.ui.theme.Muted
import icu.shard.ringtones.ui.theme.StatusTone
import icu.shard.ringtones.ui.theme.Surface2
import icu.shard.ringtones.ui.theme.toColor

@Composable
fun AppListScreen(
    apps: List<AppEntry>,
    isLoading: Boolean,
    capability: Capability,
    onSelectApp: (AppEntry) -> Unit,
) {
    Column {
        if (isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        LazyColumn(contentPadding = PaddingValues(vertical = 8.dp)) {
            if (capability == Capability.LIMITED) item { LimitedNotice() }
            if (apps.isEmpty() && !isLoading) {
                item { EmptyMessage("No hay apps para mostrar.") }
            }
            items(apps, key = { it.packageName }) { app -> AppRow(app, onClick = { onSelectApp(app) }) }
        }
    }
}

/** A centred, muted line that stands in for an empty list. */
@Composable
internal fun EmptyMessage(text: String) {
    Text(text, modifier = Modifier.fillMaxWidth().padding(32.dp), textAlign = TextAlign.Center, color = Muted)
}

/** Shown while capability is LIMITED: without the listener no channel can be read. */
@Composable
internal fun LimitedNotice() {
    SectionCard {
        Text(
            "Configuración incompleta: los canales no se pueden leer hasta completarla.",
            color = StatusTone.WARNING.toColor(),
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
private fun AppRow(app: AppEntry, onClick: () -> Unit) {
    val icon = remember(app.icon) { app.icon?.toBitmap(96, 96)?.asImageBitmap() }
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (icon != null) {
            Image(bitmap = icon, contentDescription = null, modifier = Modifier.size(40.dp))
        } else {
            Box(modifier = Modifier.size(40.dp).background(Surface2, CircleShape))
        }
        Spacer(modifier = Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(app.label, style = MaterialTheme.typography.bodyLarge)
            Text(app.summary, style = MaterialTheme.typography.bodySmall, color = Muted)
        }
    }
}
