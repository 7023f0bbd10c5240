/*
 * Setup steps, declared in the order SetupStatus.nextStep checks them.
 */
package icu.shard.ringtones.model

enum class SetupStep { NOTIFICATION_ACCESS, COMPANION_ASSOCIATION, RECONNECT_LISTENER }
