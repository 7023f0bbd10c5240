/*
 * Enumerates the three tabs: setup, apps and system.
 */
package icu.shard.ringtones.ui

enum class Tab { SETUP, APPS, SYSTEM }
