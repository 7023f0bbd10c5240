/*
 * Holds the ringtone screens' state (setup status, the list of apps and a loading flag) and
 * exposes it as read-only StateFlows. Construction reads the status and starts an app load through
 * refreshAll. Channel edits run on the IO dispatcher. On success they reload the app list, and on
 * failure they re-read the status. Sound catalog, import, preview and system-default calls go
 * through to singleton helpers, passing the application context.
 */
package icu.shard.ringtones.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import icu.shard.ringtones.data.ChannelRepository
import icu.shard.ringtones.data.CompanionSetup
import icu.shard.ringtones.data.SoundCatalog
import icu.shard.ringtones.data.SystemDefaults
import icu.shard.ringtones.model.AppEntry
import icu.shard.ringtones.model.SetupStatus
import icu.shard.ringtones.model.SoundCategory
import icu.shard.ringtones.model.SoundEntry
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class RingtonesViewModel(application: Application) : AndroidViewModel(application) {

    private val repository = ChannelRepository(application)

    val companionSetup = CompanionSetup(application)

    /**
     * MutableStateFlow needs an initial value, so the status is read here. The init block then
     * reads it again through refreshAll.
     */
    private val _setupStatus = MutableStateFlow(repository.currentStatus())
    val setupStatus: StateFlow<SetupStatus> = _setupStatus.asStateFlow()

    private val _apps = MutableStateFlow<List<AppEntry>>(emptyList())
    val apps: StateFlow<List<AppEntry>> = _apps.asStateFlow()

    private val _loadingApps = MutableStateFlow(false)
    val loadingApps: StateFlow<Boolean> = _loadingApps.asStateFlow()

    /** Counts loadApps calls, so only the newest load sets the list. */
    private val loadGeneration = AtomicInteger()

    init {
        refreshAll()
    }

    /**
     * Re-reads the status at once on the calling thread. The app list only changes later, when the
     * launched load completes.
     */
    fun refreshAll() {
        _setupStatus.value = repository.currentStatus()
        loadApps()
    }

    fun loadApps() {
        // Starts on the main dispatcher; only the repository read moves to IO. Overlapping calls
        // each run, and only the last one started sets the list and clears the loading flag.
        val generation = loadGeneration.incrementAndGet()
        viewModelScope.launch {
            _loadingApps.value = true
            val loaded = withContext(Dispatchers.IO) {
                repository.loadApps()
            }
            // A newer call has moved the counter on, so this result is dropped. For example, if
            // call 1 finishes after call 2 started, then 1 ≠ 2. The loading flag then stays true
            // until call 2 sets it.
            if (generation != loadGeneration.get()) return@launch
            _apps.value = loaded
            _loadingApps.value = false
        }
    }

    /**
     * Searches only the last loaded snapshot. It returns null while the first load is still
     * running or when no entry has that package name.
     */
    fun appByPackage(packageName: String): AppEntry? = apps.value.firstOrNull { it.packageName == packageName }

    fun updateChannelSound(packageName: String, channelId: String, soundUri: Uri?) {
        viewModelScope.launch(Dispatchers.IO) {
            val ok = repository.updateChannelSound(packageName, channelId, soundUri)
            // On success, the list is reloaded so it shows the new sound. On failure, the list is
            // left unchanged and only the status is refreshed.
            if (ok) loadApps() else _setupStatus.value = repository.currentStatus()
        }
    }

    fun applyToAllChannels(app: AppEntry, soundUri: Uri?) {
        viewModelScope.launch(Dispatchers.IO) {
            val ok = repository.updateAllChannels(app.packageName, soundUri)
            // Unlike updateChannelSound, this reloads the list whether or not the update
            // succeeded. The status is re-read only on failure.
            loadApps()
            if (!ok) {
                _setupStatus.value = repository.currentStatus()
            }
        }
    }

    /**
     * Runs on the caller's thread, not in viewModelScope. It returns whatever Uri the catalog
     * gives back, or null.
     */
    fun importAudio(sourceUri: Uri, displayName: String, targetCategory: SoundCategory): Uri? {
        return SoundCatalog.importAudio(getApplication(), sourceUri, displayName, targetCategory)
    }

    fun systemSounds(category: SoundCategory): List<SoundEntry> =
        SoundCatalog.systemSounds(getApplication(), category)

    fun importedSounds(): List<SoundEntry> =
        SoundCatalog.importedSounds(getApplication())

    fun currentSystemDefault(category: SoundCategory): Uri? =
        SystemDefaults.currentUri(getApplication(), category)

    fun canWriteSystemSettings(): Boolean =
        SystemDefaults.canWrite(getApplication())

    fun writeSettingsIntent(): Intent =
        SystemDefaults.requestWriteSettingsIntent(getApplication())

    fun setSystemDefault(category: SoundCategory, uri: Uri?): Boolean =
        SystemDefaults.setDefault(getApplication(), category, uri)

    fun playPreview(uri: Uri) {
        SoundCatalog.playPreview(getApplication(), uri)
    }

    fun stopPreview() {
        SoundCatalog.stopPreview()
    }

    /**
     * Stops any preview still playing when the ViewModel is destroyed.
     */
    override fun onCleared() {
        super.onCleared()
        SoundCatalog.stopPreview()
    }
}
