/*
 * Stores a contact's accepted identity key in a SecureStore, keyed by server environment, owner
 * and peer, as three kinds of entry: a pending acceptance intent, the current pin, and an archive
 * of earlier pins. prepare writes an intent, and intent or parseIntent reads it back. discard
 * deletes the intent, and quarantine moves it under a key built from its digest. Every commit
 * variant passes through _commit, which runs _commitLocked under withLock and turns its outcome
 * into an ExplicitCommit. _commitLocked writes the new pin, updates the archive and removes the
 * intent in one store update, and every store write runs inside withLock, with exceptions logged
 * and returned as false.
 */
package app.quabedex.security

import app.quabedex.board.ApiLogger
import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.SecureQuarantinePolicy
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv
import app.quabedex.services.SessionPinLock
import app.quabedex.services.fromValidatedApiJson

import com.google.gson.Gson

/**
 * Dependencies are passed as functions, so the store and environment are looked up again on every
 * call, and now returns Unix seconds rather than milliseconds.
 */
class ContactAcceptanceStore(
    private val store: () -> SecureStore = { SecureStore.shared() },
    private val env: () -> ServerEnv = {
        AuthMgr.session?.env ?: ServerEnv.PROD
    },
    private val logError: (String) -> Unit = {
        Logger.error(it, "ContactAcceptance")
    },
    private val now: () -> Long = {
        System.currentTimeMillis() / 1000
    },
    private val withLock: (() -> Boolean) -> Boolean = SessionPinLock::withLock,
    private val sha256: (ByteArray) -> ByteArray = SodiumCrypto::sha256,
) {
    // Serialized to JSON as the intent value; parseIntent accepts only a fingerprintBits of 128,
    // which is what prepare writes.
    private data class Intent(
        val key: IdentityPublicKey,
        val fingerprintBits: Int
    )

    // COMMITTED means the store update returned true. CHANGED means an explicit commit found a
    // stored pin different from the caller's expected previous pin. FAILED covers every other
    // refusal or error.
    enum class ExplicitCommit {
        COMMITTED,
        CHANGED,
        FAILED
    }

    // change is non-null only when the commit succeeded and recorded a new key-change entry.
    data class ObservedCommit(
        val committed: Boolean,
        val change: ContactKeyChange?
    )

    // Carries the observation source into _commitLocked and receives back any key change it
    // appended.
    private class Observed(
        val source: String
    ) {
        var added: ContactKeyChange? = null
    }

    private val gson = Gson()

    // Reads outside the lock, so a later commitExplicit must pass this pin as previous to detect a
    // concurrent change.
    fun currentPin(owner: String, peer: String): ContactPinRead =
        readContactPin(peer) { store().read(SecureScope.pin(env(), owner, peer)) }

    fun commit(
        owner: String,
        peer: String,
        key: IdentityPublicKey,
        guard: () -> Boolean = { true }
    ): Boolean {
        // No Explicit is passed, so CHANGED cannot occur here and the result is either success or
        // failure.
        return _commit(owner, peer, key, null, guard) == ExplicitCommit.COMMITTED
    }

    fun prepare(
        owner: String,
        peer: String,
        key: IdentityPublicKey
    ): Boolean {
        return try {
            withLock {
                // A blank owner or a key invalid for peer throws here; the catch below logs it and
                // returns false.
                require(owner.isNotBlank() && key.isValidFor(peer))
                store().update(
                    ApiLogger.mapOfEntry(
                        _intentKey(owner, peer),
                        gson.toJson(Intent(key, 128))
                    )
                )
            }
        } catch (e: Exception) {
            ApiLogger.logFailure(e, "Acceptance verification persistence failed type=", logError)
            false
        }
    }

    // Unlike the write methods, this does not catch parse failures, so a malformed stored intent
    // throws to the caller.
    fun intent(owner: String, peer: String): IdentityPublicKey? =
        intentRaw(owner, peer)?.let { parseIntent(it, peer) }

    fun intentRaw(owner: String, peer: String): String? {
        return store().read(_intentKey(owner, peer))
    }

    fun discard(owner: String, peer: String): Boolean {
        return try {
            withLock {
                val store = store()
                // A missing intent counts as a successful discard, so repeated calls return true.
                if (store.read(_intentKey(owner, peer)) == null) {
                    true
                } else {
                    store.update(removing = setOf(_intentKey(owner, peer)))
                }
            }
        } catch (e: Exception) {
            ApiLogger.logFailure(e, "Acceptance verification persistence failed type=", logError)
            false
        }
    }

    fun quarantine(owner: String, peer: String, expectedRaw: String? = null): Boolean {
        return try {
            withLock {
                val store = store()
                val key = _intentKey(owner, peer)
                // Nothing to quarantine is treated as success.
                val raw = store.read(key) ?: return@withLock true
                // If the stored intent no longer matches the value the caller inspected, it is
                // left in place and the call still reports success.
                if (expectedRaw != null && raw != expectedRaw) return@withLock true
                // Move the stored intent under a quarantine key derived from its digest
                val value = "$key\u0000$raw".toByteArray(Charsets.UTF_8)
                // Lowercase hex with two characters per byte, so a 32-byte digest becomes 64
                // characters.
                val digest = sha256(value).joinToString("") { "%02x".format(it) }
                // A single update writes the quarantined copy and removes the intent key.
                store.update(
                    ApiLogger.mapOfEntry(SecureQuarantinePolicy.key(owner, "accept", digest), raw),
                    setOf(key)
                )
            }
        } catch (e: Exception) {
            ApiLogger.logFailure(e, "Acceptance verification persistence failed type=", logError)
            false
        }
    }

    fun commitExplicit(
        owner: String,
        peer: String,
        key: IdentityPublicKey,
        previous: ContactKeyPin?,
        guard: () -> Boolean = { true }
    ): ExplicitCommit {
        // A null previous means the caller expects that no pin exists yet.
        return _commit(owner, peer, key, Explicit(previous), guard)
    }

    fun commitObserved(
        owner: String,
        peer: String,
        key: IdentityPublicKey,
        source: String,
        guard: () -> Boolean
    ): Boolean =
        commitObservedChange(owner, peer, key, source, guard).committed

    fun commitObservedChange(
        owner: String,
        peer: String,
        key: IdentityPublicKey,
        source: String,
        guard: () -> Boolean
    ): ObservedCommit {
        val observed = Observed(source)
        val committed = _commit(owner, peer, key, null, guard, observed) == ExplicitCommit.COMMITTED
        // observed.added can be set even when the final update fails, so it is dropped unless the
        // commit succeeded.
        return ObservedCommit(committed, observed.added.takeIf { committed })
    }

    private fun _commit(
        owner: String,
        peer: String,
        key: IdentityPublicKey,
        explicit: Explicit?,
        guard: () -> Boolean,
        observed: Observed? = null
    ): ExplicitCommit {
        // Set through the onStorageChanged callback from inside the lock, and read only after
        // withLock returns.
        var changed = false
        val written = try {
            withLock {
                _commitLocked(owner, peer, key, explicit, guard, observed) { changed = true }
            }
        } catch (e: Exception) {
            ApiLogger.logFailure(e, "Acceptance verification persistence failed type=", logError)
            false
        }
        // A successful write takes precedence, and CHANGED is reported only when nothing was
        // written.
        return when {
            written -> ExplicitCommit.COMMITTED
            changed -> ExplicitCommit.CHANGED
            else -> ExplicitCommit.FAILED
        }
    }

    private fun _commitLocked(
        owner: String,
        peer: String,
        key: IdentityPublicKey,
        explicit: Explicit?,
        guard: () -> Boolean,
        observed: Observed?,
        onStorageChanged: () -> Unit
    ): Boolean {
        require(owner.isNotBlank() && key.isValidFor(peer))
        // The guard runs under the lock after input validation, so its check and the write cannot
        // interleave with another locked writer.
        if (!guard()) return false
        val store = store()
        val env = env()
        val pinKey = SecureScope.pin(env, owner, peer)
        val archiveKey = SecureScope.pinArchive(env, owner, peer)

        val pinReadResult = readContactPin(peer) {
            store.read(pinKey)
        }
        // A pin that exists but cannot be read is never overwritten.
        if (pinReadResult is ContactPinRead.Unreadable) {
            logError("Existing verification data unreadable; refusing to overwrite")
            return false
        }
        val pin = when (pinReadResult) {
            ContactPinRead.Absent -> null
            is ContactPinRead.Present -> pinReadResult.pin
            is ContactPinRead.Unreadable -> error("unreachable")
        }

        val archiveReadResult = readContactKeyArchive(peer) {
            store.read(archiveKey)
        }
        // Unreadable or corrupt archive data also blocks the whole commit, so no archived history
        // is lost.
        if (
            archiveReadResult is ContactKeyArchiveRead.Unreadable ||
            archiveReadResult is ContactKeyArchiveRead.Corrupt
        ) {
            logError("Archived verification data unreadable; refusing to overwrite")
            return false
        }
        val archiveBeforeEvict = when (archiveReadResult) {
            ContactKeyArchiveRead.Absent -> emptyList()
            is ContactKeyArchiveRead.Present -> archiveReadResult.entries
            is ContactKeyArchiveRead.Unreadable ->
                error("unreachable: archive_unreadable is handled before this branch")

            is ContactKeyArchiveRead.Corrupt ->
                error("unreachable: archive_corrupt is handled before this branch")
        }

        // Snapshot of existing entries taken before any change; it forms the base of the new map
        // and the diff that picks the archive keys to write.
        val existing = store.entries("")
        val now = now()
        val samePin = pin != null && pin.keyVersion == key.keyVersion && pin.bundle == key.bundle
        // When the stored pin already equals the new key, the previous check is skipped. Otherwise
        // the stored pin must match previous exactly. For example, previous null with a stored pin
        // present gives CHANGED.
        if (explicit != null && !samePin) {
            if (pin?.bundle != explicit.previous?.bundle ||
                pin?.keyVersion != explicit.previous?.keyVersion
            ) {
                logError("Saved encryption code changed during verification; verification data unchanged")
                onStorageChanged()
                return false
            }
        }
        // Version of the previous pin archived by this commit, if any
        var archivedVersion: Long? = null
        // A non-explicit commit of an older version is refused. A same-version replacement leaves
        // the archive alone. An older pin is archived only if it had 128-bit fingerprint
        // verification or the commit is observed, and only if its version is not already archived.
        val nextArchive = when {
            pin != null && pin.keyVersion > key.keyVersion && explicit == null -> {
                logError("Older encryption code refused; verification data unchanged")
                return false
            }

            pin != null && pin.keyVersion == key.keyVersion -> {
                if (pin.bundle != key.bundle) {
                    logError("Same key version with a different encryption code; replacing without archiving")
                }
                archiveBeforeEvict
            }

            pin != null && (pin.fingerprintBits == 128 || observed != null) &&
                archiveBeforeEvict.none { it.keyVersion == pin.keyVersion } -> {
                // The list is sorted by version and only the 16 highest are kept. With versions 1
                // to 16 archived and pin 17 added, version 1 is dropped.
                archivedVersion = pin.keyVersion
                (archiveBeforeEvict + ContactKeyArchiveEntry(
                    pin.bundle,
                    pin.keyVersion,
                    pin.confirmedAt,
                    now
                ))
                    .sortedBy { it.keyVersion }
                    .takeLast(16)
            }

            else -> archiveBeforeEvict
        }
        val currentChanges = pin?.changes ?: emptyList()
        // History grows only when the key version increases, and the source defaults to contact
        // when the commit is not observed.
        val nextChanges = if (pin != null && key.keyVersion > pin.keyVersion) {
            val source = observed?.source ?: "contact"
            val (changes, added) = appendContactKeyChange(
                currentChanges,
                pin.keyVersion,
                key,
                now,
                source
            )
            observed?.added = added
            changes
        } else {
            currentChanges
        }
        val intentKey = _intentKey(owner, peer)
        val updated = existing.toMutableMap()
        updated.remove(intentKey)
        // Observed commits store a pin that records their source, while the others use the plain
        // pin encoding.
        updated[pinKey] = when (observed) {
            null -> encodeContactPin(
                ContactKeyPin(key.bundle, key.keyVersion, now, changes = nextChanges)
            )
            else -> observedPinJson(key, now, observed.source, nextChanges)
        }
        // The archive entry is rewritten only when the list changed, and an empty list deletes it.
        if (nextArchive != archiveBeforeEvict) {
            if (nextArchive.isEmpty()) {
                updated.remove(archiveKey)
            } else {
                updated[archiveKey] = encodeContactKeyArchive(nextArchive)
            }
        }
        // Enforcing the budget may evict archive entries from updated, and it returns what it
        // removed.
        val evicted = ContactKeyArchiveBudget.enforce(updated)
        // This distinguishes the case where the pin just archived was itself evicted from other
        // evictions.
        if (archivedVersion != null &&
            evicted.contains(ContactKeyArchiveBudget.Eviction(archiveKey, archivedVersion))
        ) {
            logError("Archive skipped: archive budget exhausted")
        } else if (evicted.isNotEmpty()) {
            logError("Archived verification entries evicted: count=${evicted.size}")
        }
        // Only archive keys whose values differ from the snapshot, including those the budget
        // changed, are sent to the store.
        val archiveKeys = (existing.keys + updated.keys)
            .filter { it.startsWith("pinarchive.") }
            .filter { existing[it] != updated[it] }
        val encrypted = updated.getValue(pinKey)
        val archiveValues = mapOf(pinKey to encrypted)
        val archiveUpdates = archiveKeys.mapNotNull { key ->
            updated[key]?.let { key to it }
        }
        // The pin entry is inserted first, and changed archive entries follow in LinkedHashMap
        // order.
        val encryptedValues = if (archiveValues.isEmpty()) {
            archiveUpdates.toMap()
        } else {
            val mutable = LinkedHashMap(archiveValues)
            mutable.putAll(archiveUpdates)
            mutable
        }
        // Archive keys that vanished from updated are removed together with the intent.
        val remove = setOf(intentKey) +
                archiveKeys.filter { it !in updated }
        // Only an explicit commit can reach this point with an older key, because the non-explicit
        // case returned earlier.
        if (pin != null && pin.keyVersion > key.keyVersion) {
            logError("Saved encryption code version is newer than the server; explicit verification replaced it")
        }
        // The pin, the archive changes and the intent removal go to the store in one update call.
        return store.update(encryptedValues, remove)
    }

    private fun _intentKey(owner: String, peer: String): String {
        // The key depends on the current env(), so an intent written under one environment is not
        // found under another.
        return SecureScope.accept(env(), owner, peer)
    }

    fun parseIntent(raw: String, peer: String): IdentityPublicKey {
        val intent = gson.fromValidatedApiJson(raw, Intent::class.java)
        // Throws IllegalArgumentException with invalid_acceptance_intent if the bit count or key
        // validation fails.
        require(
            intent.fingerprintBits == 128 &&
                    intent.key.isValidFor(peer)
        ) { "invalid_acceptance_intent" }
        return intent.key
    }

    private data class Explicit(
        val previous: ContactKeyPin?
    )

    private fun _write(
        action: () -> Boolean
    ): Boolean = try {
        /**
         * Wraps an action in the session lock with the same logging and false-on-exception
         * behaviour as the public writers.
         */
        withLock(action)
    } catch (e: Exception) {
        ApiLogger.logFailure(e, "Acceptance verification persistence failed type=", logError)
        false
    }
}
