package app.quabedex.security

import app.quabedex.board.ApiLogger

sealed interface ContactKeySnapshot {
    /** Contact peer has no published key. */
    data object NoKey : ContactKeySnapshot
    /** Contact peer's key could not be read or is not valid for the contact. */
    data object Unavailable : ContactKeySnapshot
    /** A public key bundle valid for the contact. */
    data class Valid(val key: IdentityPublicKey) : ContactKeySnapshot

    companion object {
        fun fromMap(map: Map<String, Any?>, selfSafeId: String): ContactKeySnapshot {
            val peerSafeId = ApiLogger.readSafeId(map, "value", selfSafeId, "peer", "safe_id")
            // A record for another peer id, or a blank own id, is Unavailable, never NoKey.
            if (peerSafeId != selfSafeId || selfSafeId.isBlank()) return Unavailable

            // Right-hand entries win, so key_bundle and key_updated_at replace any existing bundle
            // and updated_at, even when null.
            val km = map + mapOf(
                "bundle" to map["key_bundle"],
                "updated_at" to map["key_updated_at"]
            )
            val key = IdentityPublicKey.fromMap(km)
            
            if (key != null && key.isValidFor(selfSafeId)) {
                return Valid(key)
            } else {
                // Only an explicitly empty key record counts as "no key".
                val bundle = map["key_bundle"] as? String
                val version = map["key_version"] as? Number
                val updatedAt = map["key_updated_at"] as? Number
                // Numbers compare as doubles, so 0, 0L and 0.0 all match; a missing field or null
                // bundle fails this test.
                if (bundle == "" && version?.toDouble() == 0.0 && updatedAt?.toDouble() == 0.0 && map["sign_pk"] == null && map["enc_pk"] == null) {
                    return NoKey
                }
                return Unavailable
            }
        }
    }
}
