package icu.shard.ringtones.model

/**
 * nextStep is null exactly when capability is FULL, because both check the same three flags.
 */
data class SetupStatus(
    val notificationAccessGranted: Boolean,
    val companionAssociated: Boolean,
    val listenerConnected: Boolean
) {
    /**
     * La cobertura completa exige acceso a notificaciones, companion asociado
     * y listener conectado.
     */
    val capability: Capability
        get() = if (notificationAccessGranted && companionAssociated && listenerConnected) {
            Capability.FULL
        } else {
            Capability.LIMITED
        }

    /**
     * Primer paso pendiente de la configuración, en orden: acceso a
     * notificaciones, companion y reconexión del listener. null si no falta ninguno.
     */
    val nextStep: SetupStep?
        get() = when {
            // Reordering these branches changes which step is shown first when several are
            // missing.
            !notificationAccessGranted -> SetupStep.NOTIFICATION_ACCESS
            !companionAssociated -> SetupStep.COMPANION_ASSOCIATION
            !listenerConnected -> SetupStep.RECONNECT_LISTENER
            else -> null
        }
}
