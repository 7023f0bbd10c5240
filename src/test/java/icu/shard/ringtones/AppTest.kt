package icu.shard.ringtones

import android.app.AppOpsManager
import android.app.Application
import android.companion.CompanionDeviceManager
import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import icu.shard.ringtones.data.ListenerBridge
import icu.shard.ringtones.data.RingtonesListenerService
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import stubs.MediaProviderStub
import stubs.ShadowChannelListener

/** The device that each test sets up through Robolectric and the stand-ins in stubs/. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    @get:Rule
    val rule = createEmptyComposeRule()

    val context: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun device() {
        ListenerBridge.detach()
        // The factory keeps the first test's Application, and would hand it to every later model.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        Robolectric.setupContentProvider(MediaProviderStub::class.java, "media")
        setNotificationAccess(false)
    }

    fun setNotificationAccess(granted: Boolean) {
        val listener = ComponentName(context, RingtonesListenerService::class.java).flattenToString()
        Settings.Secure.putString(context.contentResolver, "enabled_notification_listeners", if (granted) listener else "")
    }

    fun setWriteSettingsAccess(granted: Boolean) {
        shadowOf(context.getSystemService(AppOpsManager::class.java)).setMode(
            AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), context.packageName,
            if (granted) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED,
        )
    }

    fun associateWatch() {
        shadowOf(context.getSystemService(CompanionDeviceManager::class.java)).addAssociation("00:11:22:33:44:55")
    }

    /** What the system does once notification access is granted: bind the listener. */
    fun connectListener(): RingtonesListenerService =
        Robolectric.buildService(RingtonesListenerService::class.java).create().get().also { it.onListenerConnected() }

    fun channelStore(service: RingtonesListenerService): ShadowChannelListener = Shadow.extract(service)

    fun installApp(packageName: String, label: String, launchable: Boolean = true, flags: Int = 0) {
        val info = ApplicationInfo().also {
            it.packageName = packageName
            it.nonLocalizedLabel = label
            it.flags = flags
        }
        val pm = shadowOf(context.packageManager)
        pm.installPackage(PackageInfo().also { it.packageName = packageName; it.applicationInfo = info })
        if (launchable) {
            val activity = ComponentName(packageName, "$packageName.Main")
            pm.addActivityIfNotPresent(activity)
            pm.addIntentFilterForActivity(
                activity,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) },
            )
        }
    }

    fun addSound(title: String, flag: String, volume: String = "internal"): Uri =
        context.contentResolver.insert(
            MediaStore.Audio.Media.getContentUri(volume),
            ContentValues().apply { put(MediaStore.Audio.Media.TITLE, title); put(flag, 1) },
        )!!

    private val launched = mutableListOf<ActivityScenario<MainActivity>>()

    /** Started as the launcher starts it, from the manifest. */
    fun launch(): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(context.packageManager.getLaunchIntentForPackage(context.packageName)!!)
            .also { launched += it }

    @After
    fun closeApp() = launched.forEach { it.close() }

    /** The user leaves the app and comes back to it (ON_RESUME). */
    fun ActivityScenario<MainActivity>.returnToApp() {
        moveToState(Lifecycle.State.CREATED)
        moveToState(Lifecycle.State.RESUMED)
    }

    fun waitForText(text: String) =
        rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
}
