/*
 * Encodes 320-sample PCM frames into Opus packets through a native encoder handle created with the
 * object. encode and close share one lock, so a packet is never encoded on a handle that close is
 * destroying. A frame of the wrong length, a closed or never-created handle, and a native failure
 * each give null, and the failure is logged.
 */
package app.quabedex.ptt

import app.quabedex.ptt.OpusNative.INSTANCE as OpusNative
import app.quabedex.services.Logger

class OpusEncoder : AutoCloseable {

    private val lock = Any()

    @Volatile
    private var handle: Long = OpusNative.encoderCreate()

    val isReady: Boolean get() = handle != 0L

    fun encode(pcm: ShortArray): ByteArray? {
        // The length check runs before the lock, so a frame of the wrong size never waits on a
        // concurrent encode or close.
        if (pcm.size != frameSamples) return null
        synchronized(lock) {
            val current = handle
            if (current == 0L) return null
            // The native call gets 256 as its output limit, so no packet can be longer than 256
            // bytes.
            val out = ByteArray(256)
            val written = OpusNative.encoderEncode(
                current,
                pcm,
                pcm.size,
                out,
                out.size
            )
            if (written <= 0) {
                Logger.warning("opus_encode failed: $written", TAG)
                return null
            }
            // The buffer is trimmed to the byte count written; for example, 43 written gives a
            // 43-byte packet.
            return out.copyOf(written)
        }
    }

    override fun close() = synchronized(lock) {
        val current = handle
        handle = 0L
        if (current != 0L) OpusNative.encoderDestroy(current)
    }

    companion object {
        private const val TAG = "OpusEncoder"
        const val sampleRate = 16_000
        const val frameSamples = 320
        const val bitrate = 16_000
    }
}
