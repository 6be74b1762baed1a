/*
 * Encodes microphone PCM packets to Opus and sends them as uplink frames for one session while
 * push-to-talk is held. Each frame goes to the nearby transport first and falls back to the relay
 * only if that send returns false. setHolding gates sending, and stop ends holding and closes the
 * encoder.
 */
package app.quabedex.ptt

import app.quabedex.ptt.transport.PttPeerTransport
import app.quabedex.services.Logger
import app.quabedex.services.WsClient

class PttAudioSender(
    private val sessionId: Long,
    private val nearbySend: (ByteArray) -> Boolean = PttPeerTransport::send,
    private val relaySend: (ByteArray) -> Boolean = WsClient::sendBinary,
) {
    companion object {
        private const val TAG = "PttAudioSender"
    }

    /**
     * A failed or not-ready encoder leaves this null, which makes onPacket return at once and
     * encoderReady false.
     */
    private val encoder: OpusEncoder? = try {
        OpusEncoder().takeIf { it.isReady }
    } catch (error: Throwable) {
        Logger.error("Opus encoder init failed", TAG, error)
        null
    }
    private val lock = Any()
    private var seq = 0
    private var holding = false
    private var didLogFirstFrame = false
    val encoderReady: Boolean get() = encoder != null

    fun onPacket(pcm: ShortArray) {
        val enc = encoder ?: return
        val currentSeq = synchronized(lock) {
            if (!holding) return
            // Sequence numbers wrap at 16 bits, so after 65535 comes 0. The number is taken before
            // encoding, so a packet that fails to encode still uses one up.
            seq.also { seq = (it + 1) and 0xFFFF }
        }
        val opus = enc.encode(pcm) ?: return
        val frame = PttFrameCodec.encodeUp(sessionId, currentSeq, opus) ?: return
        if (!didLogFirstFrame) {
            didLogFirstFrame = true
            Logger.info("First outbound PTT Opus frame encoded: ${opus.size} bytes", TAG)
        }
        // The warning is logged only when both the nearby and the relay send fail.
        if (!nearbySend(frame) && !relaySend(frame)) {
            Logger.warning("sendBinary failed", TAG)
        }
    }

    fun setHolding(holding: Boolean) {
        synchronized(lock) {
            this.holding = holding
        }
    }

    fun stop() {
        synchronized(lock) {
            holding = false
        }
        encoder?.close()
    }
}
