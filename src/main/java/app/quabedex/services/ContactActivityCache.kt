/*
 * Keeps the latest activity time in seconds for each peer of an owner within one server
 * environment, and orders contacts by it. Every key is the env name, owner and peer joined by
 * dots, so record, remove, retain and sorted share one namespace. Any legacy store passed in is
 * wiped at construction.
 */
package app.quabedex.services

import android.content.SharedPreferences
import app.quabedex.models.Contact

class ContactActivityCache(
    private val prefs: SharedPreferences,
    legacyPreferences: SharedPreferences? = null
) {
    init {
        // Entries from the legacy store are discarded
        legacyPreferences?.edit()?.clear()?.apply()
    }

    fun record(owner: String, peer: String, env: ServerEnv, seconds:Long) {
        // Blank peers and the owner's own id are never stored.
        if (peer.isBlank() || peer == owner) return
        // Upper bound is Long.MAX_VALUE / 1000
        if (seconds <= 0L || seconds > 9223372036854775L) return

        val key = _prefix(owner, env) + peer

        // Keep the latest of the stored and the new value
        val previous = prefs.getLong(key, 0L)
        prefs.edit().putLong(key, maxOf(previous, seconds)).apply()
    }

    fun remove(owner: String, peer: String, env: ServerEnv) {
        if (peer.isBlank()) return
        val target = _prefix(owner, env)+peer

        prefs.edit().apply {
            remove(target)
            apply()
        }
    }

    fun retain(peers: Set<String>, owner: String, env: ServerEnv) {
        val prefix = _prefix(owner, env)

        prefs.edit().apply {
            // Remove every key under this owner/env prefix whose peer is not retained
            val keysToRemove = prefs.all.keys.filter { key ->
                key.startsWith(prefix) && !peers.contains(key.removePrefix(prefix))
            }

            // prefs.all spans every owner and env, so only keys with this prefix are touched, and
            // an empty peers set removes all of this owner's entries.
            keysToRemove.forEach { remove(it) }
            apply()
        }
    }

    fun sorted(contacts: List<Contact>, owner: String, env: ServerEnv): List<Contact> {
        val prefix = _prefix(owner, env)
        return contacts.sortedWith(
            // Most recent activity first, ties broken by id
            compareByDescending<Contact> {
                val cachedSeconds =prefs.getLong(prefix+it.safeId, 0L)
                // A missing key reads as 0, so the sort key is the larger of tsm and the cached
                // value: tsm 100 with cached 250 sorts as 250.
                maxOf(it.tsm, cachedSeconds)
            }.thenBy { it.safeId }
        )
    }

    // name space prefix
    private fun _prefix(s:String, env: ServerEnv):String{
        return "${env.name}."+s+"."
    }
}
