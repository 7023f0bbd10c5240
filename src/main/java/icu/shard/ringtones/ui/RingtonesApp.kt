/*
 * Builds the app's root Compose UI: a bottom-bar scaffold that switches between a setup screen, a
 * per-app channel list with a detail view, and a system-sounds screen, with a sound picker drawn
 * over whichever one is showing. State lives in remembered values here and in flows from
 * RingtonesViewModel, and the screens receive only values and callbacks. A screen that wants a
 * sound sets a PickerRequest whose onResult decides where the chosen URI goes: one channel, all
 * channels of an app, or a system default. Confirming the picker runs that callback and then
 * clears the request. Permission and Companion launchers, plus an ON_RESUME observer, reread
 * permission state and call refreshAll, so changes made in system dialogs or settings show up on
 * return.
 */
package icu.shard.ringtones.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.widget.Toast
import androidx.activity.compose.BackHandler
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Apps
import androidx.compose.material.icons.outlined.GraphicEq
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import icu.shard.ringtones.data.SettingsLinks
import icu.shard.ringtones.data.SoundCatalog
import icu.shard.ringtones.model.SoundCategory
import icu.shard.ringtones.ui.screens.AppDetailScreen
import icu.shard.ringtones.ui.screens.AppListScreen
import icu.shard.ringtones.ui.screens.SetupActions
import icu.shard.ringtones.ui.screens.SetupScreen
import icu.shard.ringtones.ui.screens.SoundPickerScreen
import icu.shard.ringtones.ui.screens.SystemSoundRow
import icu.shard.ringtones.ui.screens.SystemSoundsScreen

/**
 * Raíz de la interfaz: barra de navegación inferior con tres pestañas
 * (Configuración / Apps / Sonidos del sistema) y la superposición del selector
 * de sonido.
 */
@Composable
fun RingtonesApp(viewModel: RingtonesViewModel) {
    val context = LocalContext.current
    val lifecycleOwner = LocalLifecycleOwner.current

    // Estado de permisos, releído tras cada solicitud.
    var audioPermissionGranted by remember { mutableStateOf(hasAudioPermission(context)) }
    // Read when first composed, then reread on each ON_RESUME below, after the user comes back
    // from the write-settings screen.
    var writeSettingsGranted by remember { mutableStateOf(viewModel.canWriteSystemSettings()) }

    // Keyed on lifecycleOwner, so the observer moves to a new owner and is removed on dispose.
    // Returning from any settings screen opened below fires ON_RESUME, and refreshAll() picks up
    // what the user changed there, as do the two permission reads.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refreshAll()
                audioPermissionGranted = hasAudioPermission(context)
                writeSettingsGranted = viewModel.canWriteSystemSettings()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }

    // collectAsState turns each view-model flow into Compose state, so a new emission recomposes
    // only the parts that read it.
    val setupStatus by viewModel.setupStatus.collectAsState()
    val apps by viewModel.apps.collectAsState()
    val loadingApps by viewModel.loadingApps.collectAsState()

    // Contadores que fuerzan releer los sonidos del sistema y los importados.
    var systemDefaultVersion by remember { mutableIntStateOf(0) }
    // The two counters do different jobs. systemDefaultVersion is a key of the remember that
    // builds the system rows, and importVersion is passed to the picker as refreshKey. For
    // example, after a successful import importVersion goes from 0 to 1, which is the picker's
    // signal to reload its imported list.
    var importVersion by remember { mutableIntStateOf(0) }

    // These are held with remember rather than rememberSaveable, so the tab, the open app and the
    // picker reset to their defaults when the activity is recreated.
    var tab by remember { mutableStateOf(Tab.SETUP) }

    // Only the package name is stored, not the app object, so the detail view is always rebuilt
    // from the latest apps list.
    var openAppPackage by remember { mutableStateOf<String?>(null) }
    // A non-null value means the picker overlay is shown. The request carries the category to open
    // on, the URI to preselect, and the callback that stores the confirmed choice.
    var pickerRequest by remember { mutableStateOf<PickerRequest?>(null) }

    val audioPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted -> audioPermissionGranted = granted }

    // Tras el diálogo de Companion se vuelve a leer todo el estado.
    val companionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult(),
    ) { viewModel.refreshAll() }

    // Association starts only if every permission in the result map is true. If any is denied,
    // nothing happens and the user can tap the setup action again.
    val bluetoothPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { results ->
        if (results.values.all { it }) startCompanionAssociation(viewModel, companionLauncher, context)
    }

    // The import is launched from inside the picker, so its result is handled against whatever
    // pickerRequest is current when the document chooser returns.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri != null) {
            // The uri is null when the user cancels the chooser. The fallback name is used when
            // the provider gives no display name.
            val fileName = queryDisplayName(context, uri) ?: "Tono importado"
            // The imported file takes the open picker's category. If the picker was closed in the
            // meantime, it falls back to NOTIFICATION.
            val category = pickerRequest?.category ?: SoundCategory.NOTIFICATION
            // importVersion is bumped only when importAudio returns non-null, so a failed import
            // leaves the picker's imported list as it was.
            if (viewModel.importAudio(uri, fileName, category) != null) importVersion++
        }
    }

    // In onRequestWriteSettings, the reread right after startActivity runs before the user has
    // acted on that screen. The later reread in the ON_RESUME observer is what reflects their
    // choice.
    val setupActions = SetupActions(
        onRequestNotificationAccess = { context.startActivity(SettingsLinks.notificationListenerSettings()) },
        onRequestCompanionAssociation = {
            if (hasBluetoothPermissions(context)) {
                // Bluetooth permissions are already held here, or the device is older than Android
                // 12, so the Companion dialog can start directly.
                startCompanionAssociation(viewModel, companionLauncher, context)
            } else {
                // This branch is reached only on Android 12 and later, because
                // hasBluetoothPermissions returns true below that version. The result callback
                // above continues the association.
                bluetoothPermissionLauncher.launch(
                    arrayOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                    ),
                )
            }
        },
        onReconnectListener = viewModel::refreshAll,
        onRequestAudioPermission = { audioPermissionLauncher.launch(audioPermission) },
        onRequestWriteSettings = {
            context.startActivity(viewModel.writeSettingsIntent())
            audioPermissionGranted = hasAudioPermission(context)
            writeSettingsGranted = viewModel.canWriteSystemSettings()
        },
        onOpenAppInfo = { context.startActivity(SettingsLinks.ownAppDetailsSettings(context)) },
    )

    Surface(color = MaterialTheme.colorScheme.background) {
        // The Scaffold's inner padding accounts for the bottom bar, and it is applied to every
        // screen through screenModifier.
        Scaffold(
            bottomBar = {
                NavigationBar {
                    NavigationBarItem(
                        selected = tab == Tab.SETUP,
                        onClick = { tab = Tab.SETUP },
                        icon = { Icon(Icons.Outlined.Settings, contentDescription = null) },
                        label = { Text("Configuración") },
                    )
                    NavigationBarItem(
                        selected = tab == Tab.APPS,
                        onClick = { tab = Tab.APPS },
                        icon = { Icon(Icons.Outlined.Apps, contentDescription = null) },
                        label = { Text("Apps") },
                    )
                    // Switching to Sonidos also clears openAppPackage, so coming back to Apps
                    // shows the list. Switching to Configuración leaves any open detail in place.
                    NavigationBarItem(
                        selected = tab == Tab.SYSTEM,
                        onClick = {
                            tab = Tab.SYSTEM
                            openAppPackage = null
                        },
                        icon = { Icon(Icons.Outlined.GraphicEq, contentDescription = null) },
                        label = { Text("Sonidos") },
                    )
                }
            },
        ) { padding: PaddingValues ->
            val screenModifier = Modifier.padding(padding).fillMaxSize()

            // The picker is the Box's last child, so it is drawn on top of the tab content instead
            // of replacing it, and the tab underneath keeps its state.
            Box(modifier = screenModifier, contentAlignment = Alignment.TopStart) {
                when (tab) {
                    Tab.SETUP -> SetupScreen(
                        setupStatus = setupStatus,
                        hasAudioPermission = audioPermissionGranted,
                        canWriteSystemSettings = writeSettingsGranted,
                        actions = setupActions,
                    )

                    Tab.SYSTEM -> {
                        // The rows are rebuilt only when write access or systemDefaultVersion
                        // changes. For example, confirming a new alarm sound raises the version
                        // from 0 to 1, and the labels are read again.
                        val systemRows = remember(writeSettingsGranted, systemDefaultVersion) {
                            systemSoundRows(context, viewModel)
                        }
                        SystemSoundsScreen(
                            rows = systemRows,
                            canWriteSystemSettings = writeSettingsGranted,
                            onGrantWriteSettings = {
                                context.startActivity(viewModel.writeSettingsIntent())
                                audioPermissionGranted = hasAudioPermission(context)
                                writeSettingsGranted = viewModel.canWriteSystemSettings()
                            },
                            onChangeSystemSound = { category ->
                                pickerRequest = PickerRequest(
                                    category = category,
                                    currentUri = viewModel.currentSystemDefault(category),
                                ) { uri ->
                                    viewModel.setSystemDefault(category, uri)
                                    // Bumping the counter is what makes the Sonidos rows show the
                                    // new label. setSystemDefault alone does not change any key of
                                    // the remember above.
                                    systemDefaultVersion++
                                }
                            },
                        )
                    }

                    Tab.APPS -> {
                        // La app abierta se busca por paquete en la lista actual;
                        // si ya no está, se muestra la lista.
                        val openApp = openAppPackage?.let { packageName ->
                            apps.firstOrNull { it.packageName == packageName }
                        }
                        // If the stored package is missing from the current apps list, openApp is
                        // null and the list is shown even though openAppPackage is still set.
                        if (openApp != null) {
                            // BackHandler is composed only while the detail is showing, so system
                            // back closes the detail here and otherwise falls through to the
                            // default behavior.
                            BackHandler { openAppPackage = null }
                            // For a single channel the picker preselects that channel's current
                            // sound. For all channels it passes null, so nothing is preselected.
                            // Both callbacks capture openApp from this composition.
                            AppDetailScreen(
                                app = openApp,
                                capability = setupStatus.capability,
                                onBack = { openAppPackage = null },
                                onChangeChannelSound = { channel ->
                                    pickerRequest = PickerRequest(
                                        category = SoundCategory.NOTIFICATION,
                                        currentUri = channel.soundUri,
                                    ) { uri -> viewModel.updateChannelSound(openApp.packageName, channel.id, uri) }
                                },
                                onChangeAllChannels = {
                                    pickerRequest = PickerRequest(
                                        category = SoundCategory.NOTIFICATION,
                                        currentUri = null,
                                    ) { uri -> viewModel.applyToAllChannels(openApp, uri) }
                                },
                                onOpenSystemSettings = {
                                    context.startActivity(SettingsLinks.appNotificationSettings(openApp.packageName))
                                },
                            )
                        } else {
                            AppListScreen(
                                apps = apps,
                                isLoading = loadingApps,
                                capability = setupStatus.capability,
                                onSelectApp = { app -> openAppPackage = app.packageName },
                            )
                        }
                    }
                }

                // pickerRequest is copied into a local val so it can be smart-cast from a
                // delegated property. The lambdas below then use this exact request even if the
                // state changes later.
                val request = pickerRequest
                if (request != null) {
                    // onConfirm runs the request's own onResult before clearing it. onClose only
                    // clears it, so closing the picker stores nothing.
                    SoundPickerScreen(
                        initialCategory = request.category,
                        selectedUri = request.currentUri,
                        loadSystemSounds = viewModel::systemSounds,
                        loadImportedSounds = viewModel::importedSounds,
                        refreshKey = importVersion,
                        onImportRequested = { importLauncher.launch(arrayOf("audio/*")) },
                        onPreview = viewModel::playPreview,
                        onStopPreview = viewModel::stopPreview,
                        onConfirm = { uri ->
                            request.onResult(uri)
                            pickerRequest = null
                        },
                        onClose = { pickerRequest = null },
                        modifier = Modifier.fillMaxSize(),
                    )
                }
            }
        }
    }
}

/**
 * Inicia la asociación de Companion device. El diálogo se lanza con [launcher]
 * y los fallos se muestran en un Toast.
 */
private fun startCompanionAssociation(
    model: RingtonesViewModel,
    launcher: ManagedActivityResultLauncher<IntentSenderRequest, ActivityResult>,
    context: Context,
) {
    // companionSetup.start reports through one of two callbacks. onLaunch wraps the IntentSender
    // for the companion launcher, whose result triggers refreshAll. onFailure shows the message as
    // a long Toast.
    model.companionSetup.start(
        onLaunch = { sender ->
            launcher.launch(IntentSenderRequest.Builder(sender).build())
        },
        onFailure = { message ->
            Toast.makeText(context, message.toString(), Toast.LENGTH_LONG).show()
        },
    )
}

/**
 * READ_MEDIA_AUDIO exists from Android 13; older versions read audio under READ_EXTERNAL_STORAGE.
 */
private val audioPermission: String
    get() = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_AUDIO
        else Manifest.permission.READ_EXTERNAL_STORAGE

/**
 * Only [audioPermission] is checked, the same permission the setup action requests.
 */
private fun hasAudioPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, audioPermission) ==
        PackageManager.PERMISSION_GRANTED

/**
 * Los permisos de Bluetooth de tiempo de ejecución (Android 12+). En versiones
 * anteriores no se piden, así que se consideran otorgados.
 */
private fun hasBluetoothPermissions(context: Context): Boolean {
    // Below Android 12 (API 31, S), BLUETOOTH_SCAN and BLUETOOTH_CONNECT are not runtime
    // permissions, so there is nothing to check.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) return true
    val scan = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN)
    val connect = ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
    // Both permissions must be granted. If only one is held, the caller asks for both again.
    return scan == PackageManager.PERMISSION_GRANTED && connect == PackageManager.PERMISSION_GRANTED
}

/**
 * Returns null when the resolver gives no cursor, the DISPLAY_NAME column is missing (index -1),
 * or the cursor has no rows. use closes the cursor in every case.
 */
private fun queryDisplayName(context: Context, uri: Uri): String? =
    context.contentResolver.query(uri, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
        ?.use { cursor ->
            val column = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (column >= 0 && cursor.moveToFirst()) cursor.getString(column) else null
        }

/**
 * Builds three rows in a fixed order: ringtone, notification, alarm. Each label comes from
 * SoundCatalog.labelFor on that category's current system default, read at the moment the rows are
 * built.
 */
private fun systemSoundRows(context: Context, viewModel: RingtonesViewModel) = listOf(
    SystemSoundRow(
        category = SoundCategory.RINGTONE,
        title = "Llamada entrante",
        description = "Tono cuando te llaman.",
        currentLabel = SoundCatalog.labelFor(
            context,
            viewModel.currentSystemDefault(SoundCategory.RINGTONE),
        ),
    ),
    SystemSoundRow(
        category = SoundCategory.NOTIFICATION,
        title = "Notificación general",
        description = "El sonido por defecto de las apps que no tienen uno propio.",
        currentLabel = SoundCatalog.labelFor(
            context,
            viewModel.currentSystemDefault(SoundCategory.NOTIFICATION),
        ),
    ),
    SystemSoundRow(
        category = SoundCategory.ALARM,
        title = "Alarma",
        description = "El reloj y otras apps de alarma.",
        currentLabel = SoundCatalog.labelFor(
            context,
            viewModel.currentSystemDefault(SoundCategory.ALARM),
        ),
    ),
)
