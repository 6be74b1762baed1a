/*
 * Accepts, adds or explicitly verifies a contact while keeping the contact's identity key
 * consistent across the server, a per-login acceptance store and the key trust store. accept first
 * refreshes the contact's key, checks it against the key snapshot it was given and records it with
 * prepare, or clears the entry with discard when no key exists. It then sends the request and
 * checks the response snapshot again before commit and observe. reconcile later finishes or
 * quarantines stored intents from a contact list. Each public call is bound to the login session
 * it started with and fails with "skipped", or returns false, once that session changes.
 */
package app.quabedex.security

import app.quabedex.models.Contact
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.ContactRelationshipResponse
import app.quabedex.services.Logger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * The lambda parameters default to the global login and trust store, so a caller can supply its
 * own session source and key lookups.
 */
internal class ContactAcceptance(
    private val store: ContactAcceptanceStore = ContactAcceptanceStore(),
    private val currentLogin: () -> AuthSession? = { AuthMgr.session },
    private val observe: (IdentityPublicKey) -> Unit = { ContactKeyTrustStore.observe(it.safeId, it) },
    private val currentKey: (String) -> IdentityPublicKey? = ContactKeyTrustStore::currentKey,
    private val pinStorageUnavailable: (String) -> Boolean = {
        ContactKeyTrustStore.status(it) == ContactKeyTrustStatus.StorageUnavailable
    },
) {
    internal enum class Action { ACCEPT, ADD }

    private fun failure(reason: String): ApiResult.Error = ApiResult.Error(reason, reason)

    // The cancellation check comes before the session comparison, so a cancelled coroutine throws
    // instead of reporting "skipped".
    private suspend fun isCurrent(session: AuthSession): Boolean {
        currentCoroutineContext().ensureActive()
        return currentLogin() == session
    }

    // A key is current unless the trust store holds a newer key, or a different one of the same version.
    private fun keyStillCurrent(key: IdentityPublicKey): Boolean {
        val current = currentKey(key.safeId) ?: return true
        return current.keyVersion < key.keyVersion ||
            (current.keyVersion == key.keyVersion && current.bundle == key.bundle)
    }

    // Only a Valid snapshot can match: Unavailable, NoKey or null always yield false, and both the
    // bundle and the key version must be equal.
    private fun matches(snapshot: ContactKeySnapshot?, key: IdentityPublicKey): Boolean =
        snapshot is ContactKeySnapshot.Valid &&
            snapshot.key.bundle == key.bundle &&
            snapshot.key.keyVersion == key.keyVersion

    // Returns the request's own result on success, or an ApiResult.Error whose code and message
    // are the same reason string.
    suspend fun accept(
        safeId: String,
        advertised: ContactKeySnapshot,
        action: Action = Action.ACCEPT,
        refreshKey: suspend (String) -> ApiResult<IdentityPublicKey?> = ::refreshContactKey,
        sendRequest: suspend () -> ApiResult<ContactRelationshipResponse>,
    ): ApiResult<*> {
        val session = currentLogin() ?: return failure("not_logged_in")
        currentCoroutineContext().ensureActive()
        // An unparseable advertised snapshot is rejected before any network call.
        if (advertised == ContactKeySnapshot.Unavailable) return failure("parse_error")

        val refreshed = refreshKey(safeId)
        val key = when (refreshed) {
            is ApiResult.Error -> return refreshed
            is ApiResult.Success -> refreshed.data
        }
        // The key fetch can suspend, so the session is checked again before anything is written
        // under the old login.
        if (!isCurrent(session)) return failure("skipped")

        if (key != null) {
            if (!key.isValidFor(safeId) || !matches(advertised, key) ||
                !keyStillCurrent(key)
            ) return failure("key_unverified")
            // The key is stored under the pair of the logged-in id and the contact id before the
            // request is sent.
            if (!store.prepare(session.safeId, safeId, key)) return failure("key_storage_failed")
        } else {
            // When the server reports no key, the advertised snapshot must also be NoKey, and any
            // stored entry for this pair is removed.
            if (advertised != ContactKeySnapshot.NoKey) return failure("key_unverified")
            if (!store.discard(session.safeId, safeId)) return failure("key_storage_failed")
        }

        val result = sendRequest()
        if (!isCurrent(session)) return failure("skipped")
        if (result is ApiResult.Error) return result
        val response = (result as ApiResult.Success).data
        // ADD also accepts "pending", but ACCEPT only accepts "accepted"; a response for a
        // different safe_id counts as malformed.
        if (response.safe_id != safeId ||
            (response.status != "accepted" &&
                !(action == Action.ADD && response.status == "pending"))
        ) return failure("parse_error")
        if (key != null) {
            if (!matches(response.keySnapshot(), key) ||
                !keyStillCurrent(key)
            ) return failure("key_unverified")
            // A pending response runs no commit here, so the prepared entry is left as it is.
            if (response.status == "accepted") {
                // The guard lambda lets the store refuse the write if the login changed in the
                // meantime.
                if (!store.commit(
                        session.safeId,
                        safeId,
                        key,
                        { currentLogin() == session },
                    )
                ) return failure("key_storage_failed")
                observe(key)
            }
        } else if (response.keySnapshot() != ContactKeySnapshot.NoKey) {
            return failure("key_unverified")
        }
        return result
    }

    // Returns false when nobody is logged in; otherwise it returns the store's own result.
    fun discard(peer: String): Boolean {
        val session = currentLogin() ?: return false
        return store.discard(session.safeId, peer)
    }

    // Returns true when nobody is logged in. Returns false if the session changes partway through
    // the list, or if any quarantine or commit fails.
    fun reconcile(contacts: List<Contact>): Boolean {
        val session = currentLogin() ?: return true
        var allReconciled = true
        contacts.forEach { contact ->
            if (currentLogin() != session) return false
            // It is declared outside try so the catch block can quarantine the raw value; it is
            // still null if intentRaw itself threw.
            var intentSet: String? = null
            try {
                intentSet = store.intentRaw(session.safeId, contact.safeId)
                    ?: return@forEach
                val intent = store.parseIntent(intentSet, contact.safeId)
                // A contact with no identity key keeps its intent untouched for a later pass.
                val current = contact.identityKey ?: return@forEach
                if (!current.isValidFor(contact.safeId) ||
                    !matches(ContactKeySnapshot.Valid(intent), current) ||
                    !keyStillCurrent(current)
                ) {
                    Logger.warning(
                        "Stale acceptance intent retired reason=stale",
                        "ContactAcceptance",
                    )
                    if (!store.quarantine(
                            session.safeId,
                            contact.safeId,
                            intentSet,
                        )
                    ) allReconciled = false
                } else if (!store.commit(
                        session.safeId,
                        contact.safeId,
                        current,
                        {
                            // The guard runs at commit time and requires the same session and a
                            // current key. It also requires a stored intent that still matches the
                            // contact's key.
                            if (currentLogin() != session || !keyStillCurrent(current)) {
                                false
                            } else {
                                val stored = store.intent(session.safeId, contact.safeId)
                                stored != null && matches(ContactKeySnapshot.Valid(stored), current)
                            }
                        },
                    )
                ) {
                    allReconciled = false
                } else {
                    observe(current)
                }
            } catch (error: Exception) {
                // Only the exception's class name is logged, never its message.
                Logger.error(
                    "Acceptance intent reconciliation failed type=${error::class.java.simpleName}",
                    "ContactAcceptance",
                )
                if (!store.quarantine(session.safeId, contact.safeId, intentSet)) {
                    allReconciled = false
                }
            }
        }
        return allReconciled
    }

    suspend fun verify(
        peer: String,
        key: IdentityPublicKey,
        fetch: suspend (String) -> ApiResult<IdentityPublicKey?> = ::refreshContactKey,
    ): ApiResult<*> {
        val session = currentLogin() ?: return failure("not_logged_in")
        currentCoroutineContext().ensureActive()
        // A trust store reporting its storage as unavailable ends the call before the pin file is
        // read.
        if (pinStorageUnavailable(peer)) return failure("key_storage_failed")
        val current = withContext(Dispatchers.IO) {
            store.currentPin(session.safeId, peer)
        }
        if (current == ContactPinRead.Unreadable) return failure("key_storage_failed")
        // An absent pin becomes null, and commitExplicit receives it as the expected prior pin.
        val pin = when (current) {
            ContactPinRead.Absent -> null
            is ContactPinRead.Present -> current.pin
            ContactPinRead.Unreadable -> return failure("key_storage_failed")
        }
        val refreshed = fetch(peer)
        val candidate = when (refreshed) {
            is ApiResult.Error -> return refreshed
            is ApiResult.Success -> refreshed.data
        }
        if (!isCurrent(session)) return failure("skipped")
        // The caller's key must be valid for the peer and equal, in bundle and version, to the key
        // freshly fetched from the server.
        if (!key.isValidFor(peer) ||
            candidate == null ||
            !matches(ContactKeySnapshot.Valid(key), candidate) ||
            !candidate.isValidFor(peer) || !keyStillCurrent(candidate) ) return failure("key_unverified")
        val committed = withContext(Dispatchers.IO) {
            store.commitExplicit(
                session.safeId, peer, candidate, pin,
                { currentLogin() == session && keyStillCurrent(candidate) },
            )
        }
        if (!isCurrent(session)) return failure("skipped")
        // The key is checked again after the IO write. CHANGED means the store saw a different
        // state and reports the key as unverified; any other non-COMMITTED outcome is a storage
        // failure.
        if (!keyStillCurrent(candidate) ||
            committed == ContactAcceptanceStore.ExplicitCommit.CHANGED
        ) return failure("key_unverified")
        if (committed != ContactAcceptanceStore.ExplicitCommit.COMMITTED) {
            return failure("key_storage_failed")
        }
        // The trust store is told about the key only after the explicit commit succeeded under the
        // same session.
        observe(candidate)
        return ApiResult.Success(Unit)
    }
}
