package icu.shard.ringtones

import android.Manifest
import android.app.Activity
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import icu.shard.ringtones.data.ListenerBridge
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** One test a job, each driving MainActivity as a user would. */
class JobsTest : AppTest() {

    private fun ActivityScenario<MainActivity>.nextIntent(): Intent? {
        var intent: Intent? = null
        onActivity { intent = shadowOf(it).nextStartedActivity }
        return intent
    }

    /** The system back gesture. */
    private fun ActivityScenario<MainActivity>.pressBack() = onActivity { it.onBackPressedDispatcher.onBackPressed() }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    private fun clickInSetup(text: String) = rule.onNodeWithText(text).performScrollTo().performClick()

    private fun chatWithChannels(vararg channels: NotificationChannel) {
        setNotificationAccess(true)
        associateWatch()
        channelStore(connectListener()).createChannels("com.example.chat", *channels)
        installApp("com.example.chat", "Chat")
    }

    private fun channel(id: String, name: String, sound: Uri?) =
        NotificationChannel(id, name, NotificationManager.IMPORTANCE_DEFAULT).apply { setSound(sound, null) }

    private fun storedSounds() = ListenerBridge.current()!!.channelsFor("com.example.chat").map { it.sound }

    private fun openChat(): ActivityScenario<MainActivity> {
        val scenario = launch()
        click("Apps")
        waitForText("Chat")
        click("Chat")
        return scenario
    }

    private fun pick(title: String) {
        waitForText(title)
        click(title)
        rule.onNodeWithContentDescription("OK").performClick()
    }

    @Test
    fun opensOnSetupTabAndRefreshesOnResume() {
        val scenario = launch()
        rule.onNodeWithText("Apps").assertIsDisplayed()
        rule.onNodeWithText("Sonidos").assertIsDisplayed()
        rule.onNodeWithText("Sin acceso").assertIsDisplayed()
        setNotificationAccess(true)
        scenario.returnToApp()
        waitForText("Concedido")
    }

    @Test
    fun setupShowsCapabilityAndNextStep() {
        setNotificationAccess(true)
        val scenario = launch()
        rule.onNodeWithText("Cobertura limitada").assertIsDisplayed()
        rule.onNodeWithText("Siguiente paso: asociar un reloj").assertIsDisplayed()
        associateWatch()
        connectListener()
        scenario.returnToApp()
        waitForText("Cobertura completa")
        listOf("Concedido", "Asociado", "Conectado").forEach { rule.onNodeWithText(it).assertExists() }
    }

    @Test
    fun setupButtonsOpenTheirScreens() {
        setWriteSettingsAccess(false)
        val scenario = launch()
        clickInSetup("Conceder acceso")
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS, scenario.nextIntent()!!.action)
        clickInSetup("Permitir ajustes")
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, scenario.nextIntent()!!.action)
        clickInSetup("Información de la app")
        val info = scenario.nextIntent()!!
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, info.action)
        assertEquals("package:icu.shard.ringtones", info.dataString)
        clickInSetup("Permitir audio")
        scenario.onActivity {
            assertEquals(listOf(Manifest.permission.READ_MEDIA_AUDIO), shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
        }
        connectListener()
        clickInSetup("Reconectar")
        waitForText("Conectado")
    }

    @Test
    fun audioPermissionBeforeAndroid13IsStorage() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.S_V2)
        try {
            val scenario = launch()
            clickInSetup("Permitir audio")
            scenario.onActivity {
                assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), shadowOf(it).lastRequestedPermission.requestedPermissions.toList())
            }
            shadowOf(context).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            scenario.returnToApp()
            waitForText("Permitido")
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM)
        }
    }

    @Test
    fun pairingAsksForBluetoothThenTheChooser() {
        val scenario = launch()
        clickInSetup("Asociar reloj")
        scenario.onActivity {
            val asked = shadowOf(it).lastRequestedPermission.requestedPermissions.toList()
            assertEquals(listOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), asked)
        }
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        clickInSetup("Asociar reloj")
        val cdm = shadowOf(context.getSystemService(android.companion.CompanionDeviceManager::class.java))
        assertNotNull(cdm.lastAssociationRequest)
        shadowOf(context.packageManager).setSystemFeature(PackageManager.FEATURE_COMPANION_DEVICE_SETUP, false)
        clickInSetup("Asociar reloj")
        assertEquals("Este dispositivo no soporta asociación de dispositivos", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun appListShowsLaunchableAndUpdatedSystemAppsByLabel() {
        installApp("com.example.zeta", "Zeta")
        installApp("com.example.alpha", "alpha")
        installApp("com.example.maps", "Mapas", launchable = false,
            flags = ApplicationInfo.FLAG_SYSTEM or ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)
        installApp("com.example.hidden", "Oculta", launchable = false)
        launch()
        click("Apps")
        waitForText("Zeta")
        val tops = listOf("alpha", "Mapas", "Zeta").map {
            rule.onNodeWithText(it).fetchSemanticsNode().boundsInRoot.top
        }
        assertEquals(tops.sorted(), tops)
        rule.onAllNodesWithText("Oculta").assertCountEquals(0)
        rule.onAllNodesWithText("Shard Ringtones").assertCountEquals(0)
        rule.onAllNodesWithText("Sin canales propios").assertCountEquals(3)
        rule.onNodeWithText("Configuración incompleta", substring = true).assertIsDisplayed()
    }

    @Test
    fun appDetailShowsChannelsAndBackReturns() {
        val ding = addSound("Ding", MediaStore.Audio.Media.IS_NOTIFICATION)
        chatWithChannels(channel("msgs", "Mensajes", ding), channel("calls", " ", null))
        val scenario = openChat()
        waitForText("Mensajes")
        rule.onNodeWithText("Ding").assertIsDisplayed()
        rule.onNodeWithText("calls").assertIsDisplayed()
        rule.onNodeWithText("Silencio").assertIsDisplayed()
        rule.onNodeWithContentDescription("Volver").performClick()
        waitForText("2 canales · 2 sonidos distintos")
        click("Chat")
        waitForText("Mensajes")
        scenario.pressBack()
        waitForText("2 canales · 2 sonidos distintos")
    }

    @Test
    fun changingOneChannelWritesItAndShowsTheTitle() {
        val ding = addSound("Ding", MediaStore.Audio.Media.IS_NOTIFICATION)
        val pop = addSound("Pop", MediaStore.Audio.Media.IS_NOTIFICATION)
        chatWithChannels(channel("msgs", "Mensajes", ding), channel("news", "Noticias", ding))
        openChat()
        click("Mensajes")
        pick("Pop")
        waitForText("Pop")
        assertEquals(listOf(pop, ding), storedSounds())
    }

    @Test
    fun applyToAllWritesEveryChannel() {
        val pop = addSound("Pop", MediaStore.Audio.Media.IS_NOTIFICATION)
        chatWithChannels(channel("msgs", "Mensajes", null), channel("news", "Noticias", null))
        openChat()
        click("Apply to all Channels")
        pick("Pop")
        rule.waitUntil(5_000) { storedSounds() == listOf(pop, pop) }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Pop").fetchSemanticsNodes().size == 2 }
    }

    @Test
    fun opensTheAppsNotificationSettings() {
        chatWithChannels(channel("msgs", "Mensajes", null))
        val scenario = openChat()
        click("Open app notification settings")
        val intent = scenario.nextIntent()!!
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals("com.example.chat", intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
    }

    @Test
    fun pickerListsEachCategoryAndBackCloses() {
        val ding = addSound("Ding", MediaStore.Audio.Media.IS_NOTIFICATION)
        addSound("Riff", MediaStore.Audio.Media.IS_RINGTONE)
        addSound("Gallo", MediaStore.Audio.Media.IS_ALARM)
        val scenario = launch()
        click("Sonidos")
        rule.onAllNodesWithText("Cambiar")[2].performClick()
        waitForText("Gallo")
        rule.onNodeWithContentDescription("Elegido").assertIsDisplayed()
        rule.onAllNodesWithText("Ding").assertCountEquals(0)
        click("Tono")
        waitForText("Riff")
        rule.onAllNodesWithText("Gallo").assertCountEquals(0)
        click("Notificación")
        pick("Ding")
        rule.waitUntil(5_000) { RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM) == ding }
        rule.onAllNodesWithText("Cambiar")[2].performClick()
        waitForText("Tono")
        scenario.pressBack()
        rule.onAllNodesWithText("Tono").assertCountEquals(0)
    }

    @Test
    fun importedSoundShowsInTheImportedList() {
        val source = File(context.cacheDir, "campana.ogg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val scenario = launch()
        click("Sonidos")
        rule.onAllNodesWithText("Cambiar")[1].performClick()
        click("Importados")
        waitForText("No has importado ningún sonido aún.")
        click("Importar sonido")
        scenario.onActivity {
            val request = shadowOf(it).nextStartedActivityForResult
            assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.intent.action)
            shadowOf(it).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(source)))
        }
        waitForText("Tono importado")
        click("Notificación")
        waitForText("Tono importado")
    }

    @Test
    fun changesTheDefaultNotificationSound() {
        val ding = addSound("Ding", MediaStore.Audio.Media.IS_NOTIFICATION)
        setWriteSettingsAccess(false)
        val scenario = launch()
        click("Sonidos")
        rule.onAllNodesWithText("Cambiar").assertCountEquals(0)
        click("Conceder permiso")
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, scenario.nextIntent()!!.action)
        setWriteSettingsAccess(true)
        scenario.returnToApp()
        waitForText("Cambiar")
        rule.onAllNodesWithText("Cambiar")[1].performClick()
        pick("Ding")
        waitForText("Ding")
        assertEquals(ding, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION))
    }

    @Test
    fun listenerConnectionShowsInSetup() {
        setNotificationAccess(true)
        associateWatch()
        val scenario = launch()
        rule.onNodeWithText("Desconectado").assertExists()
        val service = connectListener()
        scenario.returnToApp()
        waitForText("Conectado")
        service.onListenerDisconnected()
        assertNull(ListenerBridge.current())
        scenario.returnToApp()
        waitForText("Desconectado")
    }
}
