/*
 * Turns a location fix into per-viewer sealed envelopes and back again. seal checks the fix,
 * writes it as JSON and narrows the recipients through the consent snapshot. It then hands the
 * bytes to E2EEEnvelope and adds an inner ping seal for viewers that have a ping key. open checks
 * the wrapper fields and the sender's identity key, then openDirect opens the envelope, strips any
 * ping seal, parses the payload and checks the owner and the fix again. pingReplay is shared
 * across calls, so a ping-sealed frame is accepted once until clearPingReplay runs, and every
 * failure goes through _reject and yields null.
 */
package app.quabedex.findme

import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.E2EEEnvelope
import app.quabedex.security.E2EEEnvelopeException
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

/**
 * Client-side location encryption / decryption.
 *
 * Location frames ride the V1 E2EE envelope: `e2ee_envelope` + `e2ee_proto: 1`,
 * with the sender's identity key in `from_key`. A viewer with a ping key gets a
 * ping-sealed inner payload and is checked against replay on open.
 */
internal object LocationCrypto {

    private val gson = Gson()

    /**
     * This lives as long as the object does, so replay records persist across every open call
     * until they are cleared.
     */
    private val pingReplay = LocationPingReplay()

    /** from_key (map or JSON object string) -> the sender's identity public key. */
    @Suppress("UNCHECKED_CAST")
    private fun _identityKey(raw: Any?): IdentityPublicKey? {
        if (raw is Map<*, *>) {
            return IdentityPublicKey.fromMap(raw as Map<String, Any?>)
        }
        if (raw is String) {
            // A malformed JSON string is caught by runCatching, so the caller gets null and
            // rejects the frame with PARSE.
            return runCatching {
                gson.fromJson<Map<String, Any?>>(
                    raw, TypeToken.getParameterized(Map::class.java,
                        String::class.java, Any::class.java).type)
            }.getOrNull()?.let { IdentityPublicKey.fromMap(it) }
        }
        return null
    }

    /** Logs the failure code only and reports it to [onReject]; always returns null. */
    private fun _reject(failure: LocationOpenFailure, onReject: ((String) -> Unit)?): LiveLocation? {
        Logger.warning("Location decryption rejected reason=${failure.code}", "FindMe")
        // The reason passed on is the failure code with location_ in front of it.
        onReject?.invoke("location_${failure.code}")
        return null
    }

    fun clearPingReplay() = pingReplay.clear()

    /** Seal one location payload for every recipient the consent snapshot allows. */
    internal suspend fun seal(
        latitude: Double,
        longitude: Double,
        accuracy: Double,
        speed: Double,
        heading: Double,
        timestamp: Long,
        recipientIds: List<String>,
        pingKeys: Map<String, String> = emptyMap(),
        snapshot: LocationConsent.Snapshot,
    ): Pair<String, Map<String, String>> {
        // Sealing needs the logged-in id both as the payload owner and as the ping-seal sender, so
        // without it the call throws before any work is done.
        val ownerId = AuthMgr.safeId
            ?: throw IllegalStateException("not_logged_in")
        // NaN fails every comparison and infinity is larger than Double.MAX_VALUE, so _valid
        // rejects both, and an invalid fix throws IllegalArgumentException.
        require(_valid(latitude, longitude, accuracy, timestamp))
        val payloadJson = gson.toJson(
            LocationE2EEPayload(ownerId, latitude, longitude, accuracy,
                speed, heading, timestamp))
        // Duplicates are dropped and the order is made fixed, so ids b, a, b with both allowed
        // become a, b; an id the snapshot does not allow never gets an envelope.
        val recipientSnapshot = recipientIds
            .distinct()
            .filter { snapshot.allows(it) }
            .sorted()
        // The kind and the payload bytes are chosen per viewer, so one call can mix plain
        // snapshots with ping-sealed payloads, and openDirect must expect the same kind when it
        // opens them.
        val sealed = E2EEEnvelope.makePartial(
            payloadJson.toByteArray(Charsets.UTF_8),
            "location_snapshot",
            recipientSnapshot,
            // Viewers with a ping key get the ping kind; everyone else a snapshot.
            { viewerId: String ->
                pingKeys[viewerId]?.let { LocationPingCrypto.kind(it) } ?: "location_snapshot"
            },
            { bytes: ByteArray, viewerId: String ->
                pingKeys[viewerId]?.let { LocationPingCrypto.seal(bytes, it, ownerId, viewerId) } ?: bytes
            },
        )
        // The sealed map passes through the consent snapshot a second time; a null result throws
        // IllegalStateException, so the result is always the filtered map.
        val approved = checkNotNull(snapshot.filter(sealed.first))
        return Pair(approved, sealed.second)
    }

    /** Finite, in-range coordinates other than (0, 0), non-negative accuracy and a positive timestamp. */
    private fun _valid(
        latitude: Double,
        longitude: Double,
        accuracy: Double,
        timestamp: Long,
    ): Boolean =
        kotlin.math.abs(latitude) <= Double.MAX_VALUE
            && kotlin.math.abs(longitude) <= Double.MAX_VALUE
            && kotlin.math.abs(accuracy) <= Double.MAX_VALUE
            && latitude in -90.0..90.0
            && longitude in -180.0..180.0
            && !(latitude == 0.0 && longitude == 0.0)
            && accuracy >= 0 && timestamp > 0

    /**
     * Picks [viewerId]'s envelope out of a JSON object of per-viewer envelopes.
     * Null when absent, unparsable or larger than 49152 bytes.
     */
    fun envelopeFor(viewerId: String, encoded: String): String? =
        runCatching {
            // A parse error, or a viewer entry that is not an object, ends in null through
            // runCatching; the size limit counts the UTF-8 bytes of the re-serialized entry, not
            // of the whole input.
            gson.fromJson(encoded, JsonObject::class.java)
                .getAsJsonObject(viewerId)
                ?.toString()
                ?.takeIf { it.toByteArray(Charsets.UTF_8).size <= 49152 }
        }.getOrNull()

    /**
     * Open a location snapshot map sent by [ownerId]. The `from_key` identity
     * must belong to [ownerId]. Every failure returns null after a drop log.
     */
    fun open(
        ownerId: String,
        snapshot: Map<String, Any?>,
        verifiedPingKey: String? = null,
        onReject: ((String) -> Unit)? = null,
    ): LiveLocation? {
        // Only protocol 1 is accepted; a missing value or any other value counts as a parse
        // failure.
        if (locInt(snapshot, "e2ee_proto") != 1) return _reject(LocationOpenFailure.PARSE, onReject)
        val envelope = locStr(snapshot, "e2ee_envelope")
            ?: return _reject(LocationOpenFailure.PARSE, onReject)
        val fk = _identityKey(snapshot["from_key"])
            ?: return _reject(LocationOpenFailure.PARSE, onReject)
        // The embedded key must belong to the claimed owner, so a frame cannot pass off another
        // user's key as ownerId's.
        if (fk.safeId != ownerId) return _reject(LocationOpenFailure.PARSE, onReject)
        // The key is recorded only after it has matched ownerId.
        ContactKeyTrustStore.observe(ownerId, fk)
        return openDirect(ownerId, envelope, verifiedPingKey, onReject)
    }

    /** Open a V1 location envelope from [ownerId]; null on any failure. */
    fun openDirect(
        ownerId: String,
        envelope: String,
        verifiedPingKey: String? = null,
        onReject: ((String) -> Unit)? = null,
    ): LiveLocation? {
        val (v1, plain) = try {
            // With a ping key, the expected kind comes from that key, so a frame sealed as a plain
            // snapshot fails to open on this path, and the same holds the other way round.
            val value = E2EEEnvelope.openValue(
                envelope,
                verifiedPingKey?.let { LocationPingCrypto.kind(it) } ?: "location_snapshot",
                ownerId,
            )
            val inner = if (verifiedPingKey == null) {
                value.second
            } else {
                // The ping layer takes the owner and then the current user as viewer, the same
                // ownerId, viewerId order that seal uses.
                LocationPingCrypto.open(
                    value.second,
                    verifiedPingKey,
                    ownerId,
                    requireNotNull(AuthMgr.safeId),
                )
            }
            value.first to inner
        } catch (failure: LocationOpenException) {
            return _reject(failure.failure, onReject)
        } catch (failure: E2EEEnvelopeException) {
            // Authentication failures are reported as AEAD and any other envelope problem as
            // PARSE; the generic catch below also covers requireNotNull failing when nobody is
            // logged in.
            return _reject(
                if (failure.authenticationFailed) LocationOpenFailure.AEAD else LocationOpenFailure.PARSE,
                onReject,
            )
        } catch (e: Exception) {
            return _reject(LocationOpenFailure.PARSE, onReject)
        }
        val p = runCatching {
            gson.fromJson(String(plain, Charsets.UTF_8), LocationE2EEPayload::class.java)
        }.getOrNull() ?: return _reject(LocationOpenFailure.PARSE, onReject)
        // The payload must name the sender as owner and carry a plausible fix.
        if (p.ownerId == ownerId && _valid(p.lat, p.lng, p.acc, p.ts)) {
            if (verifiedPingKey != null) {
                // Only ping-sealed frames are checked for replay, and only after the payload has
                // passed validation; the clock is given in seconds, and the scope joins the owner
                // with the envelope's recipient.
                val failure = pingReplay.consumeFailure(
                    v1.messageId,
                    v1.createdAt,
                    p.ts,
                    System.currentTimeMillis() / 1_000,
                    "$ownerId:${v1.toId}",
                )
                if (failure != null) return _reject(failure, onReject)
            }
            // Speed and heading are parsed but are not carried into the result.
            return LiveLocation(ownerId, p.lat, p.lng, p.acc, p.ts)
        }
        return _reject(LocationOpenFailure.PARSE, onReject)
    }

    /**
     * Parse a `location_viewers` value (a list or a JSON array string) into
     * the non-blank viewer ids; anything else yields an empty list.
     */
    fun viewerIds(raw: Any?): List<String> {
        // Items that are not strings are dropped without an error.
        if (raw is List<*>) {
            return raw.filterIsInstance<String>().filter { it.isNotBlank() }
        }
        val json = raw as? String ?: return emptyList()
        // Malformed JSON yields an empty list rather than an error.
        return runCatching {
            gson.fromJson<List<String>>(json, TypeToken.getParameterized(List::class.java, String::class.java).type)
        }.getOrDefault(emptyList()).filter { it.isNotBlank() }
    }
}
