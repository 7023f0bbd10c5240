package icu.shard.ringtones

import android.app.NotificationChannel
import android.app.NotificationManager
import android.net.Uri
import android.provider.MediaStore
import icu.shard.ringtones.data.ChannelRepository
import icu.shard.ringtones.data.SoundCatalog
import icu.shard.ringtones.data.SystemDefaults
import icu.shard.ringtones.data.toEntry
import icu.shard.ringtones.model.SoundCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.File

/** The rules and error paths that the jobs rest on. */
class DataRulesTest : AppTest() {

    @Test
    fun channelRepositoryFailsWithoutServiceAccessOrChannel() {
        val repository = ChannelRepository(context)
        assertFalse(repository.updateChannelSound("com.example.chat", "msgs", null))
        assertFalse(repository.updateAllChannels("com.example.chat", null))

        val service = connectListener()
        channelStore(service).createChannels(
            "com.example.chat",
            NotificationChannel("msgs", "Mensajes", NotificationManager.IMPORTANCE_DEFAULT),
        )
        installApp("com.example.chat", "Chat")
        installApp("com.example.quiet", "Quiet")
        // Without a companion association the service refuses every channel call.
        assertTrue(repository.loadApps().all { it.channels.isEmpty() })
        assertFalse(repository.updateChannelSound("com.example.chat", "msgs", null))
        assertFalse(repository.updateAllChannels("com.example.chat", null))

        associateWatch()
        assertFalse(repository.updateChannelSound("com.example.chat", "missing", null))
        assertFalse(repository.updateAllChannels("com.example.quiet", null))
        val pop = addSound("Pop", MediaStore.Audio.Media.IS_NOTIFICATION)
        assertTrue(repository.updateChannelSound("com.example.chat", "msgs", pop))
        assertEquals(pop, service.channelsFor("com.example.chat").single().sound)
        assertEquals("Pop", repository.loadApps().first { it.label == "Chat" }.channels.single().soundLabel)
    }

    @Test
    fun blankChannelNameFallsBackToId() {
        val channel = NotificationChannel("promo", " ", NotificationManager.IMPORTANCE_LOW)
        assertEquals("promo", channel.toEntry(context).name)
    }

    @Test
    fun soundLabelsAndFailedImport() {
        assertEquals("Silencio", SoundCatalog.labelFor(context, null))
        assertEquals("Ding", SoundCatalog.labelFor(context, addSound("Ding", MediaStore.Audio.Media.IS_NOTIFICATION)))
        val missing = Uri.fromFile(File(context.cacheDir, "missing.ogg"))
        assertNull(SoundCatalog.importAudio(context, missing, "missing.ogg", SoundCategory.NOTIFICATION))
        assertTrue(SoundCatalog.importedSounds(context).isEmpty())
    }

    @Test
    fun setDefaultIsRefusedWithoutWriteAccess() {
        val ding = addSound("Ding", MediaStore.Audio.Media.IS_NOTIFICATION)
        setWriteSettingsAccess(false)
        assertFalse(SystemDefaults.setDefault(context, SoundCategory.NOTIFICATION, ding))
        assertNull(SystemDefaults.currentUri(context, SoundCategory.NOTIFICATION))
    }
}
