/*
 * Encodes ten 20 ms frames of a 440 Hz tone sampled at 16 kHz and decodes each one back. It checks
 * the packet size, the frame length, that the decoded tone carries energy once the decoder
 * settles, and that a null packet still yields a full frame.
 */
package app.quabedex.ptt

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.PI
import kotlin.math.sin

@RunWith(RobolectricTestRunner::class)
class OpusCodecTest {
    @Test
    fun speechFramesSurviveEncodeAndDecode() {
        // 320 samples per frame is 20 ms at 16,000 samples per second.
        val tone = ShortArray(OpusEncoder.frameSamples * 10) { (8000 * sin(2 * PI * 440 * it / 16_000)).toInt().toShort() }
        OpusEncoder().use { encoder ->
            OpusDecoder().use { decoder ->
                assertNull(encoder.encode(ShortArray(100))) // only whole 20 ms frames
                var energy = 0L
                for (i in 0 until 10) {
                    val packet = encoder.encode(tone.copyOfRange(i * 320, i * 320 + 320))!!
                    assertTrue(packet.size in 1..256)
                    val pcm = decoder.decode(packet)
                    assertEquals(320, pcm.size)
                    // Only frames 5 to 9 count, leaving out the decoder's start-up; the threshold
                    // of 1,000,000 on the mean square is an RMS of 1000.
                    if (i >= 5) energy += pcm.sumOf { it.toLong() * it }
                }
                // the decoder has settled on the tone: its mean amplitude is well above silence
                assertTrue(energy / (5 * 320) > 1_000_000)
                assertEquals(320, decoder.decode(null).size) // a lost frame is concealed
            }
        }
    }
}
