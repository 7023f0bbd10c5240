/*
 * Holds the one running listener service for the process so repositories can reach it; attach and
 * detach keep the reference and the connected flow in step.
 */
package icu.shard.ringtones.data

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

object ListenerBridge {

    /**
     * Volatile so a detach on one thread is seen by current() on another.
     */
    @Volatile
    private var service: RingtonesListenerService? = null

    private val _connected = MutableStateFlow(false)
    val connected: StateFlow<Boolean> = _connected.asStateFlow()

    fun attach(instance: RingtonesListenerService) {
        service = instance
        _connected.value = true
    }

    fun detach() {
        service = null
        _connected.value = false
    }

    fun current(): RingtonesListenerService? = service
}
