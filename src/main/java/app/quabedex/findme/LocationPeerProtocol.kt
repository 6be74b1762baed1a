/*
 * Builds and opens event-scoped records for nearby location exchange. A validated event id is
 * hashed into a discovery token, whose hex prefix names the LAN service. Snapshots are JSON behind
 * a single magic byte. openSnapshot mirrors makeSnapshot: it checks sender, magic byte and size
 * before parsing, then matches event and owner and passes the envelope to
 * LocationCrypto.openDirect.
 */
package app.quabedex.findme

import app.quabedex.security.NearbyWireV4
import app.quabedex.security.SodiumCrypto
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

object LocationPeerProtocol {
    /**
     * Also passed to the LAN transport as its record limit.
     */
    const val MAX_RECORD_BYTES = 64 * 1024
    /**
     * Leaves 16 KiB below the record cap for the JSON field names, ids and escaping.
     */
    private const val MAX_PLAINTEXT_BYTES = 48 * 1024
    const val SNAPSHOT_MAGIC = 0xC2
    private val gson = Gson()

    fun discoveryToken(eventId: String): ByteArray? {
        if (!_validEventId(eventId)) return null
        // The NUL separator keeps the label and the id apart; the digest is cut to 16 bytes.
        val digest = SodiumCrypto.sha256(("yino-location-peer-v1\u0000$eventId").toByteArray(Charsets.UTF_8))
        return digest.copyOf(16)
    }

    // Hex of the first 10 bytes of the discovery token.
    fun servicePrefix(eventId: String): String? =
        discoveryToken(eventId)?.take(10)?.joinToString("") { "%02x".format(it.toInt() and 0xFF) }

    fun makeSnapshot(eventId: String, ownerId: String, envelope: String): ByteArray? {
        if (!_validEventId(eventId) || ownerId.isBlank()) return null
        // Counted in UTF-8 bytes, so 49152 bytes is the most allowed, not 49152 characters.
        if (envelope.toByteArray(Charsets.UTF_8).size > MAX_PLAINTEXT_BYTES) return null
        val body = gson.toJson(Snapshot(eventId, ownerId, envelope))
            .toByteArray(Charsets.UTF_8)
        // The +1 covers the magic byte, so the body can be at most 65535 bytes.
        if (body.size + 1 > MAX_RECORD_BYTES) return null
        return byteArrayOf(SNAPSHOT_MAGIC.toByte()) + body
    }

    /** Opens a snapshot record only when it came from its owner. */
    fun openSnapshot(
        record: ByteArray,
        eventId: String,
        ownerId: String,
        peerId: String,
    ): LiveLocation? {
        // The isEmpty check must come before reading record[0].
        if (peerId != ownerId ||
            record.isEmpty() ||
            record[0].toInt() and 0xFF != SNAPSHOT_MAGIC ||
            record.size > MAX_RECORD_BYTES
        ) return null
        // Malformed JSON becomes null through runCatching, and Gson returns null for an empty
        // body.
        val snapshot = runCatching {
            gson.fromJson(String(record, 1, record.size - 1, Charsets.UTF_8), Snapshot::class.java)
        }.getOrNull() ?: return null
        if (snapshot.eventId != eventId || snapshot.ownerId != ownerId) return null
        return LocationCrypto.openDirect(ownerId, snapshot.envelope, eventId)
    }

    /**
     * Fails with IllegalArgumentException("invalid_context") for a bad id.
     */
    internal fun rendezvousSecret(eventId: String): ByteArray {
        require(_validEventId(eventId)) { "invalid_context" }
        return NearbyWireV4.locationSecret(eventId)
    }

    /**
     * Accepts 1 to 64 ASCII letters, digits, '-' or '_'; "evt_42" passes and "evt 42" fails.
     */
    private fun _validEventId(eventId: String): Boolean =
        eventId.isNotEmpty() && eventId.length <= 64 && eventId.all {
            it in '0'..'9' || it in 'A'..'Z' || it in 'a'..'z' || it == '-' || it == '_'
        }

    /**
     * Field names are serialized in snake_case to match the wire JSON.
     */
    data class Snapshot(
        @SerializedName("event_id") val eventId: String,
        @SerializedName("owner_id") val ownerId: String,
        val envelope: String,
    )
}
