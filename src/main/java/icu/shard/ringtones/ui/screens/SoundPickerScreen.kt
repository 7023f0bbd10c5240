/*
 * Shows a full-screen sound chooser with one tab per category, in which the user previews sounds
 * and then confirms one or closes without choosing. SoundPickerScreen holds the active tab and a
 * pending URI as local state. It fetches the list for the active tab from the caller's loaders and
 * draws each entry through SoundRow. Tapping a sound row sets the pending URI and calls onPreview.
 * Switching tabs, choosing Silencio, going back, confirming and leaving composition all call
 * onStopPreview, so a preview never outlives the screen or a change of context.
 */
package icu.shard.ringtones.ui.screens

import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import icu.shard.ringtones.model.SoundCategory
import icu.shard.ringtones.model.SoundEntry
import icu.shard.ringtones.ui.theme.Gold
import icu.shard.ringtones.ui.theme.GoldSoft

/**
 * Tab order for the screen; the position of the current category in this list is passed to
 * ScrollableTabRow as selectedTabIndex, so reordering here moves both the tabs and their
 * highlight.
 */
private val TabCategories = listOf(
    SoundCategory.NOTIFICATION,
    SoundCategory.RINGTONE,
    SoundCategory.ALARM,
    SoundCategory.IMPORTED,
)

/**
 * The when has no else branch, so adding a value to SoundCategory stops compilation until it gets
 * a label here.
 */
private fun tabLabel(category: SoundCategory): String = when (category) {
    SoundCategory.NOTIFICATION -> "Notificación"
    SoundCategory.RINGTONE -> "Tono"
    SoundCategory.ALARM -> "Alarma"
    SoundCategory.IMPORTED -> "Importados"
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SoundPickerScreen(
    /** Categoría del tab pre-seleccionado al abrir el picker. */
    initialCategory: SoundCategory,
    /** URI seleccionada actualmente por el usuario (se destaca en la lista). */
    selectedUri: Uri?,
    /** Lista de sonidos del sistema para la categoría indicada. */
    loadSystemSounds: (SoundCategory) -> List<SoundEntry>,
    /** Lista de sonidos importados por el usuario. */
    loadImportedSounds: () -> List<SoundEntry>,
    /** Solicita importar un sonido. */
    onImportRequested: () -> Unit,
    /** Preview de un sonido sin dismissal del picker. */
    onPreview: (Uri) -> Unit,
    /** Detiene el preview en curso. */
    onStopPreview: () -> Unit,
    /** Confirma la selección y cierra el picker. */
    onConfirm: (Uri) -> Unit,
    /** Cierra sin confirmar. */
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    /** Al cambiar, vuelve a cargar la lista de sonidos. */
    refreshKey: Int = 0,
) {
    // These remember calls have no keys, so initialCategory and selectedUri only seed the state on
    // first composition. Later changes from the caller are ignored while the screen stays
    // composed.
    var currentCategory by remember { mutableStateOf(initialCategory) }
    var pendingUri by remember { mutableStateOf(selectedUri) }
    // The loaders run synchronously during composition, but only when the tab changes or
    // refreshKey changes. For example, after an import the caller increments refreshKey from 0 to
    // 1 and the Importados list is fetched again.
    val sounds = remember(currentCategory, refreshKey) {
        if (currentCategory == SoundCategory.IMPORTED) {
            loadImportedSounds()
        } else {
            loadSystemSounds(currentCategory)
        }
    }

    // Keyed on Unit, so the effect is registered once. Its onDispose stops any preview whenever
    // the screen leaves composition, whatever the route.
    DisposableEffect(Unit) { onDispose { onStopPreview() } }
    // System back behaves exactly like the top-bar arrow: it stops the preview and closes without
    // confirming.
    BackHandler { onStopPreview(); onClose() }

    // In the top bar, the check action stops the preview and passes pendingUri to onConfirm. When
    // pendingUri is null, which means Silencio, it calls onClose instead, so confirming silence
    // never reaches onConfirm.
    Scaffold(
        modifier = modifier,
        topBar = {
            TopAppBar(
                title = { Text("Sonido") },
                navigationIcon = {
                    IconButton(onClick = { onStopPreview(); onClose() }) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Atrás",
                        )
                    }
                },
                actions = {
                    IconButton(onClick = {
                        onStopPreview()
                        pendingUri?.let(onConfirm) ?: onClose()
                    }) {
                        Icon(
                            imageVector = Icons.Default.Check,
                            contentDescription = "OK",
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(containerColor = Color.Transparent),
            )
        },
        containerColor = MaterialTheme.colorScheme.background,
    ) { inner ->
        Column(modifier = Modifier.padding(inner)) {
            // Every tab click stops the preview before switching category. The switch changes the
            // remember key, which triggers a reload for the new tab.
            ScrollableTabRow(
                selectedTabIndex = TabCategories.indexOf(currentCategory),
                containerColor = Color.Transparent,
                contentColor = Gold,
                edgePadding = 16.dp,
                tabs = {
                    TabCategories.forEach { category ->
                        Tab(
                            selected = currentCategory == category,
                            onClick = {
                                onStopPreview()
                                currentCategory = category
                            },
                            text = { Text(tabLabel(category)) },
                        )
                    }
                },
            )

            // The Importados tab gets an import button and an optional empty-state message. Every
            // other tab gets a leading Silencio row. The sound rows and a bottom spacer follow in
            // both cases.
            LazyColumn(
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                if (currentCategory == SoundCategory.IMPORTED) {
                    item {
                        // The button only forwards the request. New files appear in the list once
                        // the caller bumps refreshKey.
                        Button(
                            onClick = onImportRequested,
                            modifier = Modifier.padding(horizontal = 16.dp),
                        ) {
                            Icon(Icons.Default.Add, contentDescription = null)
                            Spacer(modifier = Modifier.width(8.dp))
                            Text("Importar sonido")
                        }
                    }
                    // The empty-state text exists only on the imported tab. A system tab with no
                    // sounds shows just the Silencio row.
                    if (sounds.isEmpty()) {
                        item {
                            Text(
                                "No has importado ningún sonido aún.",
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(32.dp),
                                textAlign = TextAlign.Center,
                                color = MaterialTheme.colorScheme.onBackground.copy(alpha = 0.6f),
                            )
                        }
                    }
                } else {
                    // Silencio stands for a null URI. It is highlighted whenever pendingUri is
                    // null, including on first open when selectedUri is null. Choosing it stops
                    // the preview and does not call onPreview.
                    item {
                        SoundRow(
                            title = "Silencio",
                            selected = pendingUri == null,
                            onClick = {
                                onStopPreview()
                                pendingUri = null
                            },
                            onRemove = null,
                        )
                    }
                }
                // Each row is keyed by its URI string, so URIs must be distinct within one list
                // because LazyColumn requires unique keys.
                items(sounds.size, key = { sounds[it].uri.toString() }) { index ->
                    val entry = sounds[index]
                    // Unlike the tab and Silencio handlers, this one does not call onStopPreview
                    // first. It replaces the pending selection and hands the new URI straight to
                    // onPreview.
                    SoundRow(
                        title = entry.title,
                        selected = entry.uri == pendingUri,
                        onClick = {
                            pendingUri = entry.uri
                            onPreview(entry.uri)
                        },
                        onRemove = null,
                    )
                }
                // Trailing space so the last row does not sit flush against the bottom edge.
                item { Spacer(modifier = Modifier.height(12.dp)) }
            }
        }
    }
}

/**
 * Renders one full-width selectable line: the title takes the remaining width, and a check icon
 * marks the selected row. A remove button appears only when onRemove is non-null.
 */
@Composable
private fun SoundRow(
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    onRemove: (() -> Unit)?,
) {
    // The clickable modifier comes before background and padding, so both the tap target and the
    // GoldSoft highlight span the whole row, padding included.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .background(
                if (selected) GoldSoft else Color.Transparent,
            )
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            title,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
        )
        // The check icon and its spacer are added only for the selected row, which keeps an
        // optional remove button aligned to the right edge.
        if (selected) {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Elegido",
                tint = Gold,
            )
            Spacer(modifier = Modifier.width(8.dp))
        }
        if (onRemove != null) {
            IconButton(onClick = onRemove) {
                Icon(Icons.Default.Remove, contentDescription = "Quitar")
            }
        }
    }
}
