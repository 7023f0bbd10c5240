/*
 * Wraps CompanionDeviceManager to check for and request a Bluetooth companion association. start
 * first checks that the manager and the system feature exist, then builds a request. It reports
 * back only through its two callbacks: onLaunch receives the IntentSender for the system chooser,
 * and onFailure receives a message.
 */
package icu.shard.ringtones.data

import android.companion.AssociationRequest
import android.companion.BluetoothDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.IntentSender
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

class CompanionSetup(private val context: Context) {

    private val manager: CompanionDeviceManager? =
        context.getSystemService(Context.COMPANION_DEVICE_SERVICE) as? CompanionDeviceManager

    fun hasAssociation(): Boolean {
        val cdm = manager ?: return false
        // myAssociations is used from API 33; older releases fall back to the deprecated
        // associations list.
        val associations = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            cdm.myAssociations
        } else {
            @Suppress("DEPRECATION")
            cdm.associations
        }
        return associations.isNotEmpty()
    }

    fun start(onLaunch: (IntentSender) -> Unit, onFailure: (CharSequence) -> Unit) {
        val cdm = manager ?: run {
            onFailure("Este Android no tiene CompanionDeviceManager")
            return
        }
        if (!context.packageManager.hasSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP)) {
            onFailure("Este dispositivo no soporta asociación de dispositivos")
            return
        }

        // No criteria are set on the filter, so it does not narrow the Bluetooth devices offered;
        // setSingleDevice(false) asks for a list rather than a single device.
        val deviceFilter = BluetoothDeviceFilter.Builder().build()
        val request = AssociationRequest.Builder()
            .addDeviceFilter(deviceFilter)
            .setSingleDevice(false)
            .build()

        try {
            // Callbacks are delivered on the main looper through the handler passed below.
            cdm.associate(request, object : CompanionDeviceManager.Callback() {
                override fun onAssociationPending(intentSender: IntentSender) {
                    onLaunch(intentSender)
                }

                // Both the pending and found callbacks forward to onLaunch, so the caller gets the
                // IntentSender whichever one the platform calls.
                override fun onDeviceFound(intentSender: IntentSender) {
                    onLaunch(intentSender)
                }

                override fun onFailure(error: CharSequence?) {
                    onFailure(error ?: "Asociación rechazada")
                }
            }, Handler(Looper.getMainLooper()))
        } catch (ex: RuntimeException) {
            // Exceptions thrown synchronously by associate are reported through onFailure rather
            // than escaping start.
            onFailure("No se pudo iniciar la asociación (${ex.message})")
        }
    }
}
