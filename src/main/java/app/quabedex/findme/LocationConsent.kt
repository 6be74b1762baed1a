/*
 * Decides whether the user's location may be shared with a peer. Each peer maps to a storage key
 * built from the session's environment, its safe id and the peer, and the ledger is asked for a
 * grant bound to the current identity bundle. Every entry point first resolves that key and
 * identity, and denies or fails without touching storage if either is missing. Grant, cancel and
 * revoke notify LocationMgr so that peer's authorization is recomputed. A Snapshot captures grants
 * once, then rechecks session, environment, identity and each grant whenever it is used.
 */
package app.quabedex.findme

import android.content.Context
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.IdentityKeyState
import app.quabedex.security.IdentityPublicKey
import app.quabedex.services.API
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.SessionPinLock
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import app.api.errors.AppContextHolder
import app.api.errors.StringResolver
import app.quabedex.pages.ToastController

/**
 * Location consent for private findMe location.
 * Consent is scoped to the authenticated session and its exact identity bundle.
 */
object LocationConsent {
    // Reads and writes consent records through the shared SecureStore.
    private val ledger = LocationConsentLedger(
        { SecureStore.shared().read(it) },
        { key, value ->
            try {
                // A null value removes the key, and a non-null
                // value writes a one-entry map; any exception becomes false so the ledger sees a
                // failed write.
                if (value == null) SecureStore.shared().update(removing = setOf(key))
                else SecureStore.shared().update(mapOf(key to value))
            } catch (e: Exception) {
                Logger.error("Location consent secure storage unavailable", "FindMe")
                false
            }
        }
    )

    /**
     * Returns the same failure so callers can log and return in one expression; storage failures
     * are passed through without a warning.
     */
    private fun _failed(failure: LocationConsentFailure, operation: String): LocationConsentFailure {
        if (failure != LocationConsentFailure.STORAGE_UNAVAILABLE) {
            Logger.warning(
                "Location consent ${operation} refused code=${failure.code}",
                "FindMe"
            )
        }
        return failure
    }

    /**
     * The identity only counts when the key manager is READY and its public key carries the
     * session's safe id, so a key left from another account never yields an identity.
     */
    private fun _identity(): String? {
        val session = AuthMgr.session ?: return null
        val publicKey: IdentityPublicKey = IdentityKeyMgr.publicKey.value ?: return null
        val identity = publicKey.bundle
        return if (IdentityKeyMgr.state.value == IdentityKeyState.READY
            && publicKey.safeId == session.safeId
        ) identity else null
    }

    private fun _key(peer: String): String? {
        val session = AuthMgr.session ?: return null
        // Reference comparison: the session's env must be the very object now in API.serverEnv, so
        // a session from another server environment gets no key.
        if (peer.isEmpty() || session.env !== API.serverEnv) return null
        return SecureScope.locationConsent(session.env, session.safeId, peer)
    }

    fun allows(peer: String): Boolean = check(peer) is LocationConsentCheck.Allowed

    /** Cancel a pending grant ticket. */
    fun cancel(ticket: LocationConsentLedger.Ticket, peer: String) {
        // A failed cancel shows a toast but still falls through to the authorization check below.
        if (!ledger.cancel(ticket)) {
            val context: Context? = AppContextHolder.context
            ToastController.showDanger(
                if (context != null) StringResolver.resolve(context, "Secure storage is unavailable. Try again.")
                else "Secure storage is unavailable. Try again."
            )
        }
        // Notifies only when the ticket belongs to this peer's current scope and the peer is now
        // denied.
        if (_key(peer) == ticket.key) {
            if (!allows(peer)) LocationMgr.authorizationChanged(peer)
        }
    }

    /** Check whether location access to a peer is currently allowed. */
    fun check(peer: String): LocationConsentCheck {
        // Signed-out is checked first, so it is reported even when the identity is also missing.
        val key = _key(peer) ?: return LocationConsentCheck.Denied(LocationConsentDenial.SIGNED_OUT)
        val identity = _identity() ?: return LocationConsentCheck.Denied(LocationConsentDenial.IDENTITY_NOT_READY)
        return ledger.evaluate(key, identity)
    }

    /** Resolves AUTO to REQUEST unless a grant without expiry exists. */
    fun effectivePolicy(policy: FindMePolicy, peer: String): FindMePolicy =
        if (policy != FindMePolicy.AUTO) policy
        else {
            val key = _key(peer)
            if (key == null)
                FindMePolicy.REQUEST
            else {
                val identity = _identity()
                if (identity == null) {
                    FindMePolicy.REQUEST
                } else {
                    // Worked cases: AUTO with a grant that has an expiry becomes REQUEST, and AUTO
                    // with a grant whose expires is null stays AUTO.
                    val grant = ledger.current(key, identity)
                    when {
                        grant == null -> FindMePolicy.REQUEST
                        grant.expires == null -> FindMePolicy.AUTO
                        else -> FindMePolicy.REQUEST
                    }
                }
            }
        }

    /** Record consent to share location with a peer. */
    fun grant(peer: String, replaceExisting: Boolean): LocationGrantResult {
        val session = AuthMgr.session ?: return LocationGrantResult.Failed(_failed(LocationConsentFailure.SIGNED_OUT, "grant"))
        if (peer.isEmpty()) return LocationGrantResult.Failed(_failed(LocationConsentFailure.INVALID_PEER, "grant"))
        if (session.env !== API.serverEnv) return LocationGrantResult.Failed(_failed(LocationConsentFailure.SIGNED_OUT, "grant"))
        val identity = _identity() ?: return LocationGrantResult.Failed(_failed(LocationConsentFailure.IDENTITY_NOT_READY, "grant"))
        val key = SecureScope.locationConsent(session.env, session.safeId, peer)
        // Captures this exact session object, so a sign-out, a re-login or an environment switch
        // makes it false.
        val live = { AuthMgr.session === session && API.serverEnv === session.env }
        // The ledger receives a guard that the same session, environment and identity still hold;
        // null means no grant was recorded.
        val ticket = ledger.grantIfCurrent(key, identity, replaceExisting) { live() && _identity() == identity }
        return if (ticket != null) LocationGrantResult.Granted(ticket) else {
            LocationMgr.authorizationChanged(peer)
            // The cause is found by rechecking scope afterwards, and storage is blamed only if
            // session and identity are unchanged.
            val failure = when {
                !live() -> LocationConsentFailure.SIGNED_OUT
                _identity() != identity -> LocationConsentFailure.IDENTITY_NOT_READY
                else -> LocationConsentFailure.STORAGE_UNAVAILABLE
            }
            LocationGrantResult.Failed(_failed(failure, "grant"))
        }
    }

    /** Check whether a peer is blocked without a consent record. */
    fun isBlockedWithoutRecord(peer: String): Boolean =
        _key(peer)?.let { ledger.isBlockedWithoutRecord(it) } ?: false

    /** Retire removed consent entries. */
    fun retireRemoved() {
        ledger.retireRemoved()
    }

    /** Revoke a peer's location consent; returns null on success. */
    fun revokeFailure(peer: String): LocationConsentFailure? {
        if (AuthMgr.session == null) return _failed(LocationConsentFailure.SIGNED_OUT, "revoke")
        if (peer.isEmpty()) return _failed(LocationConsentFailure.INVALID_PEER, "revoke")
        // _key also returns null on an environment mismatch, which is reported as SIGNED_OUT.
        val key = _key(peer) ?: return _failed(LocationConsentFailure.SIGNED_OUT, "revoke")
        val revoked = ledger.revoke(key)
        // Notified whether or not the revoke succeeded; null from this method means success.
        LocationMgr.authorizationChanged(peer)
        return if (revoked) null else LocationConsentFailure.STORAGE_UNAVAILABLE
    }

    /** Take a snapshot of current location consent. */
    fun snapshot(peers: List<String>): Snapshot? {
        val session = AuthMgr.session ?: return null
        val identity = _identity() ?: return null
        // Duplicate and empty peers are dropped, and peers without a current grant are left out of
        // the map.
        val grants = peers.distinct().filter(String::isNotEmpty).mapNotNull { peer ->
            ledger.current(
                SecureScope.locationConsent(session.env, session.safeId, peer),
                identity
            )?.let { peer to it }
        }.toMap()
        return Snapshot(grants,
            currentScope = {
                AuthMgr.session === session
                    && API.serverEnv === session.env
                    && _identity() == identity
            },
            currentGrant = { peer ->
                ledger.current(
                    SecureScope.locationConsent(session.env, session.safeId, peer),
                    identity
                )
            })
    }

    class Snapshot(
        val grants: Map<String, LocationConsentLedger.Grant>,
        private val currentScope: () -> Boolean,
        private val currentGrant: (String) -> LocationConsentLedger.Grant?,
    ) {
        val isCurrent: Boolean get() = currentScope()
        /**
         * Needs the snapshot's grant to equal the ledger's current grant, so a revoke or
         * replacement after the snapshot denies the peer.
         */
        fun allows(peer: String): Boolean = isCurrent && grants[peer]?.let { currentGrant(peer) == it } == true
        /**
         * True only if filtering changes nothing, e.g. an envelope keyed by peers a and b with
         * only a granted filters to a different string and is refused.
         */
        fun permits(encoded: String): Boolean = isCurrent && filter(encoded) == encoded

        /** Filters and sends the content while holding the session pin lock. */
        fun enqueue(encoded: String, send: (String) -> Boolean): Boolean =
            SessionPinLock.withLock {
                // Filtering and sending both run inside the lock; a null filter result skips send
                // and returns false.
                val filtered = filter(encoded) ?: return@withLock false
                send(filtered)
            }

        fun filter(encoded: String): String? {
            if (!isCurrent) return null
            return try {
                val envelope: JsonObject = JsonParser.parseString(encoded).asJsonObject
                // Each top-level key is a peer; the keys are copied to a list first so the object
                // is not changed while its key set is iterated.
                envelope.keySet().toList().filterNot(::allows).forEach(envelope::remove)
                envelope.toString()
            } catch (e: Exception) {
                Logger.error("Invalid outgoing location envelopes; sending blocked", "FindMe")
                null
            }
        }
    }
}
