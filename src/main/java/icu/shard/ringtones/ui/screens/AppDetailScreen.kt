package icu.shard.ringtones.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import icu.shard.ringtones.model.AppEntry
import icu.shard.ringtones.model.Capability
import icu.shard.ringtones.model.ChannelEntry
import icu.shard.ringtones.ui.theme.Gold
import icu.shard.ringtones.ui.theme.StatusTone
import icu.shard.ringtones.ui.theme.toColor

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AppDetailScreen(
    app: AppEntry,
    capability: Capability,
    onBack: () -> Unit,
    onChangeChannelSound: (ChannelEntry) -> Unit,
    onChangeAllChannels: () -> Unit,
    onOpenSystemSettings: () -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(app.label) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Volver")
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = Color.Transparent,
    ) { inner ->
        LazyColumn(modifier = Modifier.padding(inner), contentPadding = PaddingValues(vertical = 8.dp)) {
            if (app.channels.isEmpty()) {
                item { EmptyMessage("Esta app no tiene canales propios.") }
                if (capability == Capability.LIMITED) item { LimitedNotice() }
            } else {
                items(app.channels, key = { it.id }) { channel ->
                    ChannelRow(channel, onClick = { onChangeChannelSound(channel) })
                }
                item { ApplyToAllItem(onChangeAllChannels) }
            }
            item { OpenInSettingsItem(onOpenSystemSettings) }
        }
    }
}

/** One channel: its name and its sound, in the warning colour when the channel is silent. */
@Composable
fun ChannelRow(entry: ChannelEntry, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 16.dp, vertical = 12.dp),
    ) {
        Text(entry.name, style = MaterialTheme.typography.bodyLarge)
        Text(
            entry.soundLabel,
            style = MaterialTheme.typography.bodySmall,
            color = if (entry.isSilent) StatusTone.WARNING.toColor() else Gold,
        )
    }
}
