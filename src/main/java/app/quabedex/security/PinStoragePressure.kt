/*
 * Keeps a thread-safe map of peer bundles that could not be pinned because storage was full or
 * failed. record adds or replaces an entry and clear removes it. lookup, peers and pending read
 * entries back, either by rebuilding the same key or by matching its server-and-owner prefix.
 */
package app.quabedex.security

import app.quabedex.services.ServerEnv
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * In-memory record of peer pins whose local storage was full or failed.
 *
 * Entries are keyed by server, owner, peer and a fingerprint of the bundle.
 */
class PinStoragePressure {

    enum class Kind { FULL, FAILED }

    data class Pending(
        val peer: String,
        val bundle: String,
        val kind: Kind,
        val source: String,
    )

    private val entries = ConcurrentHashMap<String, Pending>()

    fun record(
        env: ServerEnv,
        owner: String,
        peer: String,
        bundle: String,
        kind: Kind,
        source: String,
    ) {
        /**
         * A second record for the same key replaces the earlier kind and source.
         */
        entries[_key(env, owner, peer, bundle)] = Pending(peer, bundle, kind, source)
    }

    fun clear(env: ServerEnv, owner: String, peer: String, bundle: String) {
        entries.remove(_key(env, owner, peer, bundle))
    }

    fun lookup(env: ServerEnv, owner: String, peer: String, bundle: String): Kind? =
        entries[_key(env, owner, peer, bundle)]?.kind

    /**
     * A peer with several pending bundles appears only once.
     */
    fun peers(env: ServerEnv, owner: String): Set<String> =
        pending(env, owner).map { it.peer }.toSet()

    fun pending(env: ServerEnv, owner: String): List<Pending> {
        val prefix = _prefix(env, owner)
        // The NUL separators in the prefix keep owner "ab" from matching keys of owner "abc". The
        // result is a copy in no set order.
        return entries.filterKeys { it.startsWith(prefix) }.values.toList()
    }

    fun reset() {
        entries.clear()
    }

    private fun _key(env: ServerEnv, owner: String, peer: String, bundle: String): String =
        _prefix(env, owner) + peer + "\u0000" + fingerprint(bundle)

    private fun _prefix(env: ServerEnv, owner: String): String =
        "$env\u0000$owner\u0000"

    companion object {
        /**
         * This is a single process-wide instance, and reset on it clears every server and owner.
         */
        val shared = PinStoragePressure()

        private fun fingerprint(bundle: String): String =
            MessageDigest.getInstance("SHA-256")
                .digest(bundle.toByteArray(Charsets.UTF_8))
                .joinToString("") { "%02x".format(it) }
    }
}
