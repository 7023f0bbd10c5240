package icu.shard.ringtones.data

import android.content.ContentValues
import android.content.Context
import android.media.Ringtone
import android.media.RingtoneManager
import android.net.Uri
import android.provider.MediaStore
import icu.shard.ringtones.model.SoundCategory
import icu.shard.ringtones.model.SoundEntry
import java.io.IOException

/**
 * The sounds the picker offers: the device's own through RingtoneManager and the ones imported
 * into the shared media store, so that other apps' channels and the system defaults can play them.
 */
object SoundCatalog {

    private const val SILENCE = "Silencio"
    private const val PREFS = "sound_catalog"
    private const val KEY_IMPORTED = "imported"

    private var preview: Ringtone? = null

    /** The media store's title, else RingtoneManager's, else the last part of the uri. */
    fun labelFor(context: Context, uri: Uri?): String {
        if (uri == null) return SILENCE
        return queryTitle(context, uri)
            ?: runCatching { RingtoneManager.getRingtone(context, uri)?.getTitle(context) }.getOrNull()
            ?: uri.lastPathSegment
            ?: uri.toString()
    }

    fun systemSounds(context: Context, category: SoundCategory): List<SoundEntry> {
        val manager = RingtoneManager(context).apply { setType(category.ringtoneType()) }
        return manager.cursor.use { cursor ->
            buildList {
                while (cursor.moveToNext()) {
                    val title = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
                    add(SoundEntry(manager.getRingtoneUri(cursor.position), title, category))
                }
            }
        }
    }

    /** Kept in preferences, so the list survives a restart. */
    fun importedSounds(context: Context): List<SoundEntry> =
        prefs(context).getStringSet(KEY_IMPORTED, emptySet()).orEmpty()
            .map { Uri.parse(it) }
            .map { SoundEntry(it, labelFor(context, it), SoundCategory.IMPORTED) }
            .sortedBy { it.title.lowercase() }

    /** The new media store uri, or null when the source cannot be read or the copy fails. */
    fun importAudio(
        context: Context,
        sourceUri: Uri,
        displayName: String,
        targetCategory: SoundCategory,
    ): Uri? {
        val resolver = context.contentResolver
        return try {
            resolver.openInputStream(sourceUri)?.use { input ->
                val values = ContentValues().apply {
                    put(MediaStore.Audio.Media.DISPLAY_NAME, displayName)
                    put(MediaStore.Audio.Media.TITLE, displayName.substringBeforeLast('.'))
                    resolver.getType(sourceUri)?.let { put(MediaStore.Audio.Media.MIME_TYPE, it) }
                    put(flagFor(targetCategory), 1)
                }
                val target = resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values) ?: return null
                try {
                    val output = resolver.openOutputStream(target) ?: throw IOException("No output for $target")
                    output.use { input.copyTo(it) }
                } catch (e: IOException) {
                    resolver.delete(target, null, null)
                    throw e
                }
                val imported = prefs(context).getStringSet(KEY_IMPORTED, emptySet()).orEmpty()
                prefs(context).edit().putStringSet(KEY_IMPORTED, imported + target.toString()).apply()
                target
            }
        } catch (_: IOException) {
            null
        } catch (_: SecurityException) {
            null
        }
    }

    /** Stops a preview that is still playing before the new one starts. */
    fun playPreview(context: Context, uri: Uri) {
        stopPreview()
        preview = RingtoneManager.getRingtone(context, uri)?.also { it.play() }
    }

    fun stopPreview() {
        preview?.stop()
        preview = null
    }

    private fun queryTitle(context: Context, uri: Uri): String? = runCatching {
        context.contentResolver.query(uri, arrayOf(MediaStore.Audio.Media.TITLE), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
    }.getOrNull()

    private fun flagFor(category: SoundCategory): String = when (category) {
        SoundCategory.RINGTONE -> MediaStore.Audio.Media.IS_RINGTONE
        SoundCategory.ALARM -> MediaStore.Audio.Media.IS_ALARM
        SoundCategory.NOTIFICATION, SoundCategory.IMPORTED -> MediaStore.Audio.Media.IS_NOTIFICATION
    }

    private fun prefs(context: Context) = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
