package icu.shard.ringtones.ui.screens

/** Callbacks the setup screen can trigger. */
data class SetupActions(
    val onRequestNotificationAccess: () -> Unit,
    val onRequestCompanionAssociation: () -> Unit,
    val onReconnectListener: () -> Unit,
    val onRequestAudioPermission: () -> Unit,
    val onRequestWriteSettings: () -> Unit,
    val onOpenAppInfo: () -> Unit,
)
