/*
 * Defines the peer wire format, in which an audio record is AUDIO_MAGIC followed by an up frame,
 * and derives the 16-byte session token.
 */
package app.quabedex.ptt.transport

import app.quabedex.ptt.PttFrameCodec
import app.quabedex.ptt.PttSessionKeyStore
import app.quabedex.security.SodiumCrypto
import java.nio.ByteBuffer
import java.nio.ByteOrder

internal object PttPeerProtocol {
    const val AUDIO_MAGIC: Int = 0xB2
    const val MAX_RECORD_BYTES: Int = 2048
    const val TOKEN_BYTES: Int = 16

    fun audioRecord(upFrame: ByteArray): ByteArray? {
        // Only non-empty frames starting with 0xA4 and at most 317 bytes are wrapped, so a record
        // is at most 318 bytes, well under MAX_RECORD_BYTES.
        if (upFrame.isEmpty() || upFrame[0].toInt() and 0xFF != 0xA4) return null
        if (upFrame.size > 317) return null
        return byteArrayOf(AUDIO_MAGIC.toByte()) + upFrame
    }

    fun relayAudio(record: ByteArray, peerId: String): ByteArray? {
        // Strips the magic byte and hands the rest to the codec, which may itself reject the frame
        // by returning null.
        if (record.isEmpty() || record[0].toInt() and 0xFF != AUDIO_MAGIC) return null
        return PttFrameCodec.relayUpAsDown(record.copyOfRange(1, record.size), peerId)
    }

    fun sessionToken(sessionId: Long): ByteArray? {
        val key = PttSessionKeyStore.key(sessionId) ?: return null
        if (sessionId <= 0L) return null
        // The token is the first 16 bytes of SHA-256 over a NUL-terminated label, the 8-byte
        // big-endian session id and the session key.
        return SodiumCrypto.sha256(
            "yino-peer-token-v1\u0000".toByteArray(Charsets.UTF_8) + uint64BE(sessionId) + key
        ).copyOf(TOKEN_BYTES)
    }

    private fun uint64BE(value: Long): ByteArray =
        ByteBuffer.allocate(8).order(ByteOrder.BIG_ENDIAN).putLong(value).array()
}
