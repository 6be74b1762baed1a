/*
 * Holds one snapshot at a time. peers() returns its set only when environment and owner both
 * match, and treats a mismatch like no snapshot.
 */
package app.quabedex.security

import app.quabedex.services.ServerEnv

// Process-wide snapshot of contact peers for one environment and owner.
// Null means unknown; empty means known with no contact peers.
object LocalContactSnapshot {
    class Snapshot(
        val env: ServerEnv,
        val owner: String,
        val peers: Set<String>,
    )

    /**
     * Volatile, so readers on other threads see each publish or clear without locking.
     */
    @Volatile
    private var current: Snapshot? = null

    fun publish(env: ServerEnv, owner: String, peers: Set<String>) {
        current = Snapshot(env, owner, peers)
    }

    fun clear() {
        current = null
    }

    fun peers(env: ServerEnv, owner: String): Set<String>? {
        val snapshot = current ?: return null
        return if (snapshot.env == env && snapshot.owner == owner) snapshot.peers else null
    }
}
