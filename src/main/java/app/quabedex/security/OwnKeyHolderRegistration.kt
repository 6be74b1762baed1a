package app.quabedex.security

import app.quabedex.board.ApiLogger
import app.quabedex.services.Logger
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv

/**
 * Secure-store record of the registration id bound to this account's own
 * held key, kept per server environment and safe.
 */
class OwnKeyHolderRegistration(
    private val store: () -> SecureStore = { SecureStore.shared() },
    private val logError: (String) -> Unit = { msg -> Logger.error(msg, "OwnKeyHistory") },
) {
    private fun _write(block: () -> Boolean): Boolean {
        // A thrown exception counts as a failed write, so callers only see false, and one log line
        // covers both cases.
        val ok = try { block() } catch (e: Exception) { false }
        if (!ok) logError("Key holder registration not saved")
        return ok
    }

    fun load(env: ServerEnv, safeId: String): String? = try {
        store().read(SecureScope.ownKeyHolder(env, safeId))
    } catch (e: Exception) {
        // Unreadable registration: log it and treat it as absent.
        ApiLogger.logException(e, "Key holder registration unreadable type=", logError)
        null
    }

    /** Returns whether the registration is saved; an unchanged registration
     *  counts as saved without writing. */
    fun save(env: ServerEnv, safeId: String, registrationId: String): Boolean = _write {
        // An unchanged id returns true without calling update; a failed load yields null and so
        // forces the write.
        if (load(env, safeId) == registrationId) return@_write true
        store().update(
            values = ApiLogger.scopedValue(SecureScope.ownKeyHolder(env, safeId), registrationId),
        )
    }

    /** Returns whether the registration is cleared. */
    fun clear(env: ServerEnv, safeId: String): Boolean = _write {
        // Clearing always writes, even when no registration is stored.
        store().update(removing = setOf(SecureScope.ownKeyHolder(env, safeId)))
    }
}
