package app.quabedex.ptt.transport

import app.quabedex.ptt.PttSessionKeyStore
import app.quabedex.security.NearbyHandshake
import app.quabedex.security.NearbyIdentityHandshake

/**
 * Builds a PTT identity handshake keyed by a snapshot of the session key, and throws
 * "unauthorized_peer" when no snapshot exists or its epoch differs from keyEpoch. The supplied
 * liveness check re-reads the store's epoch on each call. The snapshot's key array is zero-filled
 * in finally, whether or not building succeeds.
 */
internal object PttNearbyHandshake {
    fun make(sessionId: Long, keyEpoch: Long, role: NearbyHandshake.Role, isMember: (String) -> Boolean): NearbyHandshake {
        val snapshot = PttSessionKeyStore.snapshot(sessionId) ?: throw IllegalArgumentException("unauthorized_peer")
        try {
            if (snapshot.epoch != keyEpoch) throw IllegalStateException("unauthorized_peer")
            return NearbyIdentityHandshake.make(
                NearbyHandshake.Purpose.PTT,
                sessionId.toString(),
                keyEpoch,
                role,
                snapshot.key,
                { PttSessionKeyStore.epoch(sessionId) == keyEpoch },
                isMember,
            )
        } finally {
            snapshot.key.fill(0)
        }
    }
}
