package icu.shard.ringtones.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import icu.shard.ringtones.model.Capability
import icu.shard.ringtones.model.SetupStatus
import icu.shard.ringtones.model.SetupStep
import icu.shard.ringtones.ui.components.SectionCard
import icu.shard.ringtones.ui.theme.Muted
import icu.shard.ringtones.ui.theme.StatusTone
import icu.shard.ringtones.ui.theme.toColor

/**
 * Each requirement with its state; a missing one offers the action that grants it. The first three
 * decide the capability, the two permissions only warn.
 */
@Composable
fun SetupScreen(
    setupStatus: SetupStatus,
    hasAudioPermission: Boolean,
    canWriteSystemSettings: Boolean,
    actions: SetupActions,
) {
    Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(vertical = 8.dp)) {
        Text(
            "Configuración",
            style = MaterialTheme.typography.headlineSmall,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
        )
        SectionCard {
            val full = setupStatus.capability == Capability.FULL
            StatusLine(
                if (full) "Cobertura completa" else "Cobertura limitada",
                if (full) StatusTone.GOOD else StatusTone.WARNING,
            )
            Text(
                setupStatus.nextStep?.let { "Siguiente paso: ${stepText(it)}" }
                    ?: "Puedes cambiar el sonido de cada canal.",
                color = Muted,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        RequirementCard(
            "Acceso a notificaciones", setupStatus.notificationAccessGranted, "Concedido", "Sin acceso",
            StatusTone.BAD, "Conceder acceso", actions.onRequestNotificationAccess,
        )
        RequirementCard(
            "Reloj", setupStatus.companionAssociated, "Asociado", "Sin asociar",
            StatusTone.BAD, "Asociar reloj", actions.onRequestCompanionAssociation,
        )
        RequirementCard(
            "Servicio de escucha", setupStatus.listenerConnected, "Conectado", "Desconectado",
            StatusTone.BAD, "Reconectar", actions.onReconnectListener,
        )
        RequirementCard(
            "Audio del dispositivo", hasAudioPermission, "Permitido", "Sin permiso de audio",
            StatusTone.WARNING, "Permitir audio", actions.onRequestAudioPermission,
        )
        RequirementCard(
            "Ajustes del sistema", canWriteSystemSettings, "Se pueden modificar", "Sin permiso de escritura",
            StatusTone.WARNING, "Permitir ajustes", actions.onRequestWriteSettings,
        )
        TextButton(onClick = actions.onOpenAppInfo, modifier = Modifier.padding(horizontal = 8.dp)) {
            Text("Información de la app")
        }
    }
}

private fun stepText(step: SetupStep): String = when (step) {
    SetupStep.NOTIFICATION_ACCESS -> "conceder el acceso a notificaciones"
    SetupStep.COMPANION_ASSOCIATION -> "asociar un reloj"
    SetupStep.RECONNECT_LISTENER -> "reconectar el servicio de escucha"
}

@Composable
private fun RequirementCard(
    title: String,
    granted: Boolean,
    grantedText: String,
    missingText: String,
    missingTone: StatusTone,
    actionLabel: String,
    onAction: () -> Unit,
) {
    SectionCard {
        Text(title, style = MaterialTheme.typography.titleMedium)
        StatusLine(
            if (granted) grantedText else missingText,
            if (granted) StatusTone.GOOD else missingTone,
        )
        if (!granted) {
            Button(onClick = onAction, modifier = Modifier.padding(top = 8.dp)) { Text(actionLabel) }
        }
    }
}

@Composable
private fun StatusLine(text: String, tone: StatusTone) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(vertical = 4.dp)) {
        Spacer(modifier = Modifier.size(10.dp).background(tone.toColor(), CircleShape))
        Spacer(modifier = Modifier.width(8.dp))
        Text(text, color = tone.toColor(), style = MaterialTheme.typography.bodyLarge)
    }
}
