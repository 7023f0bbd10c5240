/*
 * Lists installed apps worth showing: those with a launcher activity plus updated system apps,
 * excluding this app itself, deduplicated by package name and sorted by lowercase label.
 */
package icu.shard.ringtones.data

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable

class InstalledApps(private val context: Context) {

    /**
     * A getter, so the context's PackageManager is read on each access rather than cached.
     */
    private val pm: PackageManager get() = context.packageManager

    fun listCandidateApps(): List<ApplicationInfo> {
        val launcherPackages = pm.queryIntentActivities(
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER),
            0,
        ).mapNotNull { it.activityInfo?.packageName }.toSet()

        val allInstalled = pm.getInstalledApplications(PackageManager.GET_META_DATA)
        return allInstalled
            .filter { app ->
                val packageName = app.packageName
                if (packageName == context.packageName) return@filter false
                launcherPackages.contains(packageName) || isUpdatedSystemApp(app)
            }
            .distinctBy { it.packageName }
            .sortedBy { label(it).lowercase() }
    }

    fun label(app: ApplicationInfo): String =
        pm.getApplicationLabel(app).toString()

    fun icon(app: ApplicationInfo): Drawable? =
        try {
            // Any exception while loading the icon yields null instead of failing the whole list.
            pm.getApplicationIcon(app)
        } catch (_: Exception) {
            null
        }

    /**
     * Tests the FLAG_UPDATED_SYSTEM_APP bit; the infix and binds tighter than !=.
     */
    private fun isUpdatedSystemApp(app: ApplicationInfo): Boolean =
        app.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0
}
