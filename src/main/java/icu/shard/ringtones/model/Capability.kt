package icu.shard.ringtones.model

/**
 * FULL only when all three SetupStatus flags are true; otherwise LIMITED.
 */
enum class Capability {
    /** Todo listo: acceso a notificaciones, companion asociado y listener conectado. */
    FULL,

    /**
     * Falta alguno de los requisitos: no hay acceso a notificaciones, falta
     * asociar el companion, o el listener no está conectado.
     */
    LIMITED
}
