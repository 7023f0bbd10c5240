package icu.shard.ringtones.data

import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.provider.Settings
import icu.shard.ringtones.model.SoundCategory

/** The phone's default ringtone, notification and alarm sounds. */
object SystemDefaults {

    fun currentUri(context: Context, category: SoundCategory): Uri? =
        RingtoneManager.getActualDefaultRingtoneUri(context, category.ringtoneType())

    fun canWrite(context: Context): Boolean = Settings.System.canWrite(context)

    fun requestWriteSettingsIntent(context: Context): Intent =
        Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:${context.packageName}"))

    /** False, and nothing changes, while the app may not write system settings. */
    fun setDefault(context: Context, category: SoundCategory, uri: Uri?): Boolean {
        if (!canWrite(context)) return false
        RingtoneManager.setActualDefaultRingtoneUri(context, category.ringtoneType(), uri)
        return true
    }
}

/** Imported sounds have no type of their own and count as notification sounds. */
internal fun SoundCategory.ringtoneType(): Int = when (this) {
    SoundCategory.RINGTONE -> RingtoneManager.TYPE_RINGTONE
    SoundCategory.ALARM -> RingtoneManager.TYPE_ALARM
    SoundCategory.NOTIFICATION, SoundCategory.IMPORTED -> RingtoneManager.TYPE_NOTIFICATION
}
