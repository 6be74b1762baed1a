/*
 * Builds and parses binary push-to-talk audio frames. encodeUp seals an Opus payload with the
 * current session key and wraps it in an upstream header. relayUpAsDown rewrites that upstream
 * frame as a downstream frame that carries the speaker id, leaving the ciphertext untouched.
 * decodeDown parses a downstream frame, opens it and checks it for replay. The associated data
 * from aad ties each ciphertext to session, key epoch, speaker id and seq, so both ends must agree
 * on all four; rejections are tallied in a shared counter.
 */
package app.quabedex.ptt

import app.quabedex.security.SodiumBox
import app.quabedex.security.SodiumCrypto
import app.quabedex.services.Logger
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap

object PttFrameCodec {
    const val magicUp = 0xA4
    const val magicDown = 0xA5
    /**
     * Upstream header is magic (1), sessionId (8), keyEpoch (8), seq (2) and encrypted length (2),
     * so 21 bytes come before the nonce and ciphertext.
     */
    const val upHeaderSize = 21
    const val safeIdMaxLen = 32
    const val maxFrameBytes = 256
    const val maxSpeakers = 4

    enum class Failure { SEAL, OPEN, REPLAY, PAYLOAD_SIZE }
    /**
     * Per-reason rejection totals shared by all callers, guarded by synchronizing on the map
     * itself.
     */
    private val failureCounts = LinkedHashMap<Failure, Long>()

    data class DownFrame(
        val sessionId: Long,
        val keyEpoch: Long,
        val speakerSafeId: String,
        val seq: Int,
        val opus: ByteArray,
    ) {
        override fun equals(other: Any?): Boolean =
            other is DownFrame && sessionId == other.sessionId && keyEpoch == other.keyEpoch && speakerSafeId == other.speakerSafeId && seq == other.seq && opus.contentEquals(other.opus)
        override fun hashCode(): Int = (((sessionId.hashCode() * 31 + keyEpoch.hashCode()) * 31 + speakerSafeId.hashCode()) * 31 + seq) * 31 + opus.contentHashCode()
    }

    data class SealedDownFrame(
        val sessionId: Long,
        val keyEpoch: Long,
        val speakerSafeId: String,
        val seq: Int,
        val encrypted: ByteArray,
    )

    /**
     * Counts stop at Long.MAX_VALUE, and the return inside synchronized leaves the whole function,
     * so nothing more is logged. A warning is logged only when the new count is a power of two: 8
     * and 7 = 0 logs, while 6 and 5 = 4 stays silent.
     */
    private fun recordFailure(reason: Failure, error: Exception? = null) {
        val count = synchronized(failureCounts) {
            val current = failureCounts[reason] ?: 0L
            if (current == Long.MAX_VALUE) return
            (current + 1L).also { failureCounts[reason] = it }
        }
        // 2の累乗ごとにだけ集計ログを出す。
        if ((count and (count - 1L)) != 0L) return
        Logger.warning(
            "Media frame rejected: reason=${reason.name} count=$count type=${error?.javaClass?.simpleName ?: "None"}",
            "PTT",
        )
    }

    /**
     * These fields are NUL-separated and bound into the seal, so opening fails if any of them
     * changes in transit. The id that relayUpAsDown inserts must equal the sender's senderId().
     */
    private fun aad(sessionId: Long, keyEpoch: Long, speakerSafeId: String, seq: Int): ByteArray =
        "ptt-frame-v3\u0000$sessionId\u0000$keyEpoch\u0000$speakerSafeId\u0000$seq".toByteArray(StandardCharsets.UTF_8)

    private fun writeUInt16BE(bytes: ByteArray, offset: Int, value: Int) {
        bytes[offset] = ((value ushr 8) and 0xFF).toByte(); bytes[offset + 1] = (value and 0xFF).toByte()
    }

    private fun writeUInt64BE(bytes: ByteArray, offset: Int, value: Long) {
        repeat(8) { index -> bytes[offset + index] = ((value ushr ((7 - index) * 8)) and 0xFF).toByte() }
    }

    private fun readUInt16BE(bytes: ByteArray, offset: Int): Int =
        ((bytes[offset].toInt() and 0xFF) shl 8) or (bytes[offset + 1].toInt() and 0xFF)

    private fun readUInt64BE(bytes: ByteArray, offset: Int): Long =
        (0 until 8).fold(0L) { result, index -> (result shl 8) or (bytes[offset + index].toLong() and 0xFF) }

    fun encodeUp(sessionId: Long, seq: Int, opus: ByteArray): ByteArray? {
        if (sessionId <= 0 || seq !in 0..0xFFFF) return null
        if (opus.size > maxFrameBytes) return null
        val snapshot = PttSessionKeyStore.snapshot(sessionId) ?: return null
        val speakerSafeId = PttSessionKeyStore.senderId()
        if (speakerSafeId.isBlank()) return null
        val sealed = try {
            SodiumCrypto.xchachaSeal(opus, aad(sessionId, snapshot.epoch, speakerSafeId, seq), snapshot.key)
        } catch (error: Exception) { recordFailure(Failure.SEAL, error); return null }
        // The wire payload is the nonce followed by the ciphertext, and decodeDown splits it again
        // at byte 24.
        val encrypted = SodiumCrypto.decode64(sealed.nonce) + SodiumCrypto.decode64(sealed.ciphertext)
        // If the store no longer reports this snapshot as current after sealing, the frame is
        // discarded rather than sent with a stale epoch.
        if (!PttSessionKeyStore.isCurrent(sessionId, snapshot)) return null
        return encodeSealedUp(sessionId, snapshot.epoch, seq, encrypted)
    }

    // 暗号化済みペイロードからUPフレームを組み立てる。
    internal fun encodeSealedUp(sessionId: Long, keyEpoch: Long, seq: Int, encrypted: ByteArray): ByteArray? {
        // The 40-byte minimum leaves room for the 24-byte nonce and the ciphertext, and the
        // maximum adds maxFrameBytes on top.
        if (sessionId <= 0 || keyEpoch <= 0 || seq !in 0..0xFFFF || encrypted.size !in 40..(40 + maxFrameBytes)) return null
        val result = ByteArray(upHeaderSize + encrypted.size)
        result[0] = magicUp.toByte()
        writeUInt64BE(result, 1, sessionId)
        writeUInt64BE(result, 9, keyEpoch)
        writeUInt16BE(result, 17, seq)
        writeUInt16BE(result, 19, encrypted.size)
        encrypted.copyInto(result, upHeaderSize)
        return result
    }

    fun relayUpAsDown(data: ByteArray, speakerId: String): ByteArray? {
        // The speaker id must be non-NUL 7-bit ASCII, which is the same rule decodeSealedDown
        // applies.
        if (!speakerId.all { it.code in 1..127 }) return null
        val safeIdBytes = speakerId.toByteArray(StandardCharsets.US_ASCII)
        if (data.size < upHeaderSize || (data[0].toInt() and 0xFF) != magicUp || safeIdBytes.isEmpty() || safeIdBytes.size > safeIdMaxLen) return null
        val encryptedLen = readUInt16BE(data, 19)
        if (encryptedLen !in 40..(40 + maxFrameBytes) || data.size != upHeaderSize + encryptedLen) return null
        // Example: with id "ab" and a 40-byte payload, a 61-byte up frame becomes 1+16+1+2+2+2+40
        // = 64 bytes.
        val result = ByteArray(1 + 16 + 1 + safeIdBytes.size + 2 + 2 + encryptedLen)
        result[0] = magicDown.toByte()
        // Upヘッダの sessionId(8) + keyEpoch(8) をコピー
        data.copyInto(result, 1, 1, 17)
        result[17] = safeIdBytes.size.toByte()
        safeIdBytes.copyInto(result, 18)
        // Copies seq, length and payload unchanged after the id, so the frame is relayed without
        // re-encryption.
        data.copyInto(result, 18 + safeIdBytes.size, 17)
        return result
    }

    fun decodeDown(data: ByteArray): DownFrame? {
        val frame = decodeSealedDown(data) ?: return null
        val snapshot = PttSessionKeyStore.snapshot(frame.sessionId) ?: return null
        // A frame from another epoch is dropped without counting a failure.
        if (snapshot.epoch != frame.keyEpoch) return null
        val item = SodiumBox(
            SodiumCrypto.b64(frame.encrypted.copyOfRange(0, 24)),
            SodiumCrypto.b64(frame.encrypted.copyOfRange(24, frame.encrypted.size)),
        )
        val opus = try {
            SodiumCrypto.xchachaOpen(item, aad(frame.sessionId, frame.keyEpoch, frame.speakerSafeId, frame.seq), snapshot.key)
        }
        catch (error: Exception) { recordFailure(Failure.OPEN, error); return null }
        val nonce = frame.encrypted.copyOfRange(0, 24)
        if (opus.size > maxFrameBytes) {
            recordFailure(Failure.PAYLOAD_SIZE)
            return null
        }
        // The replay check runs only after opening and the size limit succeed, so frames that fail
        // to open never reach acceptNonce.
        if (!PttSessionKeyStore.acceptNonce(frame.sessionId, frame.keyEpoch, frame.speakerSafeId, nonce)) {
            recordFailure(Failure.REPLAY)
            return null
        }
        return DownFrame(frame.sessionId, frame.keyEpoch, frame.speakerSafeId, frame.seq, opus)
    }

    internal fun decodeSealedDown(data: ByteArray): SealedDownFrame? {
        // 22 bytes is a down header with an empty id; the id length is validated next.
        if (data.size < 1 + 8 + 8 + 1 + 2 + 2 || (data[0].toInt() and 0xFF) != magicDown) return null
        val sessionId = readUInt64BE(data, 1)
        val keyEpoch = readUInt64BE(data, 9)
        val safeIdLen = data[17].toInt() and 0xFF
        if (sessionId <= 0 || keyEpoch <= 0 || safeIdLen <= 0 || safeIdLen > safeIdMaxLen) return null
        val safeIdEnd = 18 + safeIdLen
        val encryptedOffset = safeIdEnd + 4
        if (data.size < encryptedOffset) return null
        // Rejects NUL and bytes above 127, so the ASCII decode maps byte for byte.
        if ((18 until safeIdEnd).any { (data[it].toInt() and 0xFF) !in 1..127 }) return null
        val speakerSafeId = try { String(data, 18, safeIdLen, StandardCharsets.US_ASCII) } catch (_: Exception) { return null }
        val seq = readUInt16BE(data, safeIdEnd)
        val encryptedLen = readUInt16BE(data, safeIdEnd + 2)
        // Requiring an exact length match rejects both trailing and truncated data.
        if (encryptedLen !in 40..(40 + maxFrameBytes) || data.size != encryptedOffset + encryptedLen) return null
        val encrypted = data.copyOfRange(encryptedOffset, encryptedOffset + encryptedLen)
        return SealedDownFrame(sessionId, keyEpoch, speakerSafeId, seq, encrypted)
    }
}
