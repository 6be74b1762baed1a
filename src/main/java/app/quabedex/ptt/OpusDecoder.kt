/*
 * Decodes Opus packets into fixed 320-sample PCM frames through a native decoder handle created
 * with the object. decode and close take the same lock, so a decode never runs on a handle that
 * close is destroying. Once the handle is 0, because creation returned 0 or close ran, and after
 * any decode failure, callers get a zero-filled frame rather than an exception.
 */
package app.quabedex.ptt

import app.quabedex.ptt.OpusNative.INSTANCE as OpusNative
import app.quabedex.services.Logger

class OpusDecoder : AutoCloseable, PttFrameDecoder {

    private val lock = Any()

    @Volatile
    private var handle: Long = OpusNative.decoderCreate()

    val isReady: Boolean get() = handle != 0L

    override fun decode(opus: ByteArray?): ShortArray = synchronized(lock) {
        val out = ShortArray(frameSamples)
        val current = handle
        // A closed or never-created decoder returns the all-zero buffer, so callers always get a
        // full silent frame.
        if (current == 0L) return out
        val decoded = OpusNative.decoderDecode(
            current,
            opus,
            opus?.size ?: 0,
            out,
            frameSamples
        )
        if (decoded <= 0) {
            Logger.warning("opus_decode failed: $decoded", TAG)
            return ShortArray(frameSamples)
        }
        if (decoded == frameSamples) out else out.copyOf(frameSamples)
    }

    override fun close() = synchronized(lock) {
        val current = handle
        handle = 0L
        if (current != 0L) OpusNative.decoderDestroy(current)
    }

    companion object {
        private const val TAG = "OpusDecoder"
        const val sampleRate = 16_000
        /**
         * 16 000 / 50 = 320 samples per frame, which is 20 ms of audio at 16 kHz.
         */
        const val frameSamples = sampleRate / 50
    }
}
