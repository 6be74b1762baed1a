/*
 * Installs a random 32-byte key for session 7 at epoch 1, then, for two sequence numbers, encodes
 * an Opus frame, seals it upstream, relays it downstream as alice's and feeds it to
 * ingestPttFrame. A copy with its last byte changed is refused, the real frame opens to the same
 * Opus bytes once, and a second delivery of it is refused.
 */
package app.quabedex.ptt

import app.api.errors.AppContextHolder
import app.quabedex.security.SodiumCrypto
import app.quabedex.services.ServerEnv
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class PttFrameCodecTest {
    @Test
    fun sealedUpFrameRelayedDownOpensOnceIntoTheMixer() {
        // The key store is given the application context before prepare and install are called.
        AppContextHolder.context = RuntimeEnvironment.getApplication()
        PttSessionKeyStore.prepare(ServerEnv.PROD, "alice")
        val scope = PttSessionKeyStore.floorScope(ServerEnv.PROD, "alice")
        val key = SodiumCrypto.random(32)
        assertEquals(PttEpochInstallResult.OK, PttSessionKeyStore.install(7, key, scope, 1, "0123456789abcdef0123456789abcdef"))
        // The mixer's key epoch must match the epoch installed above, 1.
        val mixer = PttMixer().apply { setKeyEpoch(1) }
        OpusEncoder().use { encoder ->
            for (seq in 0..1) {
                val opus = encoder.encode(ShortArray(320) { (6000 * sin(it / 5.0)).toInt().toShort() })!!
                val up = PttFrameCodec.encodeUp(7, seq, opus)!!
                // The first byte tags the frame: 0xA4 upstream, 0xA5 once relayed down.
                assertEquals(0xA4, up[0].toInt() and 0xFF)
                val down = PttFrameCodec.relayUpAsDown(up, "alice")!!
                assertEquals(0xA5, down[0].toInt() and 0xFF)
                // The tampered copy is tried before the real frame, so its refusal cannot come
                // from the replay check.
                val tampered = down.copyOf().also { it[it.size - 1] = (it[it.size - 1] + 1).toByte() }
                assertNull(ingestPttFrame(tampered, 7, mixer))
                assertArrayEquals(opus, ingestPttFrame(down, 7, mixer)!!.opus)
                assertNull(ingestPttFrame(down, 7, mixer)) // a replayed nonce is refused
            }
        }
        assertEquals(320, mixer.popMixedFrame()!!.size) // two queued frames start playback
    }
}
