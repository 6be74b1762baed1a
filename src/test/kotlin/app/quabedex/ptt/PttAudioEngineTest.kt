/*
 * Starts PttAudioEngine with a shadowed microphone that always fills its buffer with the value
 * 1000. It waits for three captured 320-sample frames and one request to the playback callback,
 * then checks that the audio manager is in communication mode before stopping. The first callback
 * passed to start supplies a silent 320-sample frame, the second receives captured frames and the
 * third receives failure text.
 */
package app.quabedex.ptt

import android.Manifest
import android.media.AudioManager
import android.content.Context
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import java.nio.ByteBuffer
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class PttAudioEngineTest {
    @Test
    fun capturesMicFramesAndPlaysTheMixUntilStopped() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Each read fills the whole requested range and reports it as read in full.
        ShadowAudioRecord.setSourceProvider {
            object : ShadowAudioRecord.AudioRecordSource {
                override fun readInShortArray(audioData: ShortArray, offsetInShorts: Int, sizeInShorts: Int, isBlocking: Boolean): Int {
                    audioData.fill(1000, offsetInShorts, offsetInShorts + sizeInShorts); return sizeInShorts
                }
            }
        }
        // The failure text appears only in the assertion message, so a timeout shows what the
        // engine reported.
        var failure: String? = null
        val captured = CountDownLatch(3)
        val played = CountDownLatch(1)
        val engine = PttAudioEngine(app)
        runBlocking {
            engine.start({ played.countDown(); ShortArray(320) }, { pcm -> assertEquals(320, pcm.size); captured.countDown() }, { failure = it })
        }
        // Waits up to 30 s for three captured frames, then up to 30 s for playback; the mode check
        // runs only after both.
        assertTrue("failure=$failure played=${played.count}", captured.await(30, TimeUnit.SECONDS))
        assertTrue("playback never asked the mixer", played.await(30, TimeUnit.SECONDS))
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        engine.stop()
    }
}
