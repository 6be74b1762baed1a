/*
 * Persists one RetentionCache per scope as JSON in SharedPreferences, under a key built by
 * SecureScope from the scope's env and safeId.
 */
package app.quabedex.services

import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * prefs is a supplier invoked on every read, write and remove, so the SharedPreferences instance
 * is fetched per operation.
 */
class PrefsRetentionCacheStore(
    private val prefs: () -> SharedPreferences,
) : RetentionCacheStore {
    private val gson = Gson()

    private fun _key(scope: RetentionScope) = SecureScope.historyRetention(scope.env, scope.safeId)

    override fun read(scope: RetentionScope): RetentionCache? {
        val v = prefs().getString(_key(scope), null) ?: return null
        // Malformed or incompatible JSON yields null, the same as a missing entry.
        return runCatching { gson.fromJson(v, RetentionCache::class.java) }.getOrNull()
    }

    override fun write(scope: RetentionScope, cache: RetentionCache) {
        prefs().edit().putString(_key(scope), gson.toJson(cache)).apply()
    }

    override fun remove(scope: RetentionScope) {
        prefs().edit().remove(_key(scope)).apply()
    }
}
