/*
 * Stand-in for Android's media provider (authority "media"), which Robolectric (the device here)
 * fakes too thinly for RingtoneManager. One in-memory SQLite table holds the audio of both volumes
 * (content://media/<volume>/audio/media[/<id>]); it answers RingtoneManager's queries, title
 * lookups, MediaStore inserts, and reads and writes of each file. It holds only what is put in.
 */
package stubs

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.ParcelFileDescriptor
import java.io.File
import java.io.FileNotFoundException

class MediaProviderStub : ContentProvider() {

    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE audio (_id INTEGER PRIMARY KEY, volume TEXT, title TEXT, title_key TEXT, " +
                "_display_name TEXT, mime_type TEXT, is_notification INTEGER DEFAULT 0, " +
                "is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0)",
        )
        return true
    }

    /** The volume, the row id when the uri names one, and the caller's selection. */
    private fun where(uri: Uri, selection: String?, args: Array<out String>?): Pair<String, Array<String>> {
        val clauses = mutableListOf("volume = ?")
        val values = mutableListOf(uri.pathSegments[0])
        // Only the volume and, from a fourth segment, the row id are read; the audio/media
        // segments go unchecked, unlike Android, which routes other paths to other tables.
        if (uri.pathSegments.size > 3) {
            clauses += "_id = ?"
            values += uri.pathSegments[3]
        }
        if (selection != null) {
            clauses += "($selection)"
            values += args.orEmpty()
        }
        return clauses.joinToString(" AND ") to values.toTypedArray()
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?,
    ): Cursor {
        val (clause, args) = where(uri, selection, selectionArgs)
        return db.query("audio", projection?.let { arrayOf(*it) }, clause, args, null, null, sortOrder)
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values).apply {
            put("volume", uri.pathSegments[0])
            put("title_key", getAsString("title").orEmpty().lowercase())
        }
        return ContentUris.withAppendedId(uri, db.insertOrThrow("audio", null, row))
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        val (clause, args) = where(uri, selection, selectionArgs)
        return db.update("audio", values, clause, args)
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (uri.pathSegments.size > 3) fileOf(uri).delete()
        val (clause, args) = where(uri, selection, selectionArgs)
        return db.delete("audio", clause, args)
    }

    /**
     * A collection uri gives the mime type of its first row, or null when empty, unlike Android,
     * which returns vnd.android.cursor.dir/audio for it.
     */
    override fun getType(uri: Uri): String? =
        query(uri, arrayOf("mime_type"), null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val known = query(uri, arrayOf("_id"), null, null, null).use { it.count > 0 }
        if (!known) throw FileNotFoundException("No media row for $uri")
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode))
    }

    private fun fileOf(uri: Uri) = File(context!!.cacheDir, "media-${uri.pathSegments[0]}-${uri.lastPathSegment}")
}
