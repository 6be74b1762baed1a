/*
 * Tracks, per contact, the identity key last observed at runtime and how far loading it has got.
 * It combines that key with a pin read from secure storage to give a trust status and a
 * communication gate. Refreshes are guarded by a per-peer epoch: beginRefresh raises it and marks
 * the peer loading, and only a completeRefresh or markUnavailable that carries the same epoch
 * takes effect, so stale results are dropped. Every accepted change bumps the revision flow so
 * observers can recompute. Pin and archive reads need an active AuthMgr session to build the
 * storage scope.
 */
package app.quabedex.security

import app.quabedex.services.AuthMgr
import app.quabedex.services.Logger
import app.quabedex.services.SecureScope
import app.quabedex.services.SecureStore
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import app.quabedex.pages.ToastController
import java.util.concurrent.ConcurrentHashMap

/** Observed-key runtime and pin-storage gateway for contact verification. */
object ContactKeyTrustStore {
    /**
     * Peers whose unreadable pin has already been logged; add returns true only the first time, so
     * the error is written once per peer until resetSession.
     */
    private val unreadableLogged = ConcurrentHashMap.newKeySet<String>()
    private val observedKeys = ConcurrentHashMap<String, IdentityPublicKey>()
    private val loadStates = ConcurrentHashMap<String, ContactKeyLoadState>()
    /**
     * Latest refresh epoch per peer; a result is accepted only when it carries the epoch still
     * stored here.
     */
    private val refreshEpochs = ConcurrentHashMap<String, Long>()
    /**
     * Bumped after each accepted change; only the fact that the value differs from the last one
     * seen matters.
     */
    private val _revision = MutableStateFlow(0L)
    val revision: StateFlow<Long> = _revision.asStateFlow()

    /**
     * With no session this returns Absent without touching storage; otherwise it reads the pin
     * under the session's env and safe id.
     */
    private fun _readPin(peerId: String): ContactPinRead {
        val scope = AuthMgr.session ?: return ContactPinRead.Absent
        val read = readContactPin(peerId) {
            SecureStore.shared().read(
                SecureScope.pin(scope.env, scope.safeId, peerId)
            )
        }
        if (
            read is ContactPinRead.Unreadable &&
            unreadableLogged.add(peerId)
        ) {
            Logger.error(
                "Verification data unreadable; secure storage unavailable for this contact",
                "ContactKeyTrust"
            )
        }
        return read
    }

    /**
     * Recorded key changes come only from a present pin; an absent or unreadable pin yields an
     * empty list.
     */
    fun changes(peerId: String): List<ContactKeyChange> =
        (_readPin(peerId) as? ContactPinRead.Present)?.pin?.changes.orEmpty()

    fun currentKey(peerId: String): IdentityPublicKey? =
        observedKeys[peerId]

    /**
     * An explicit state wins; without one, a peer with a known key counts as LOADED and any other
     * peer as LOADING.
     */
    fun loadState(peerId: String): ContactKeyLoadState =
        loadStates[peerId] ?: if (currentKey(peerId) == null) {
            ContactKeyLoadState.LOADING
        } else {
            ContactKeyLoadState.LOADED
        }

    /**
     * The removal and the LOADING mark run inside compute, atomically with the epoch bump for this
     * peer. Example: the first call returns 1 and a second returns 2, after which a
     * completeRefresh carrying 1 is rejected.
     */
    fun beginRefresh(peerId: String, clearObservedKey: Boolean = false): Long {
        var epoch = 0L
        refreshEpochs.compute(peerId) { _, current ->
            epoch = (current ?: 0L) + 1L
            if (clearObservedKey) {
                observedKeys.remove(peerId)
            }
            loadStates[peerId] = ContactKeyLoadState.LOADING
            epoch
        }
        _revision.update { it + 1L }
        return epoch
    }

    fun completeRefresh(
        peerId: String,
        epoch: Long,
        key: IdentityPublicKey?
    ): Boolean {
        var accepted = false
        var matched = false
        // computeIfPresent skips peers never started by beginRefresh or observe, so those calls
        // are rejected; the stored epoch is returned unchanged either way.
        refreshEpochs.computeIfPresent(peerId) { _, current ->
            if (current == epoch) {
                matched = true
                accepted = _recordObservation(peerId, key)
                if (!accepted) loadStates[peerId] = ContactKeyLoadState.LOADED
            }
            current
        }
        if (matched) _revision.update { it + 1L }
        return accepted
    }

    /**
     * Uses the same epoch check as completeRefresh; the observed key is kept and only the load
     * state becomes UNAVAILABLE.
     */
    fun markUnavailable(peerId: String, epoch: Long): Boolean {
        var accepted = false
        refreshEpochs.computeIfPresent(peerId) { _, current ->
            if (current == epoch) {
                loadStates[peerId] = ContactKeyLoadState.UNAVAILABLE
                accepted = true
            }
            current
        }
        if (accepted) _revision.update { it + 1L }
        return accepted
    }

    fun observe(peerId: String, key: IdentityPublicKey?) {
        var accepted = false
        // An accepted observation bumps the epoch, so a refresh still in flight is then discarded.
        // Example: with epoch 2 in flight, an accepted observe makes it 3, and completeRefresh
        // with 2 returns false. A rejected lower-version key leaves the epoch as it was, or stores
        // 0 for a new peer.
        refreshEpochs.compute(peerId) { _, current ->
            accepted = _recordObservation(peerId, key)
            if (accepted) (current ?: 0L) + 1L else current ?: 0L
        }
        if (accepted) _revision.update { it + 1L }
    }

    private fun _recordObservation(
        peerId: String,
        key: IdentityPublicKey?
    ): Boolean {
        // A null or invalid key clears the observed key but still counts as accepted and marks the
        // peer LOADED, so status then reports NoKey.
        if (key == null || !key.isValidFor(peerId)) {
            observedKeys.remove(peerId)
        } else {
            val current = observedKeys[peerId]
            // A lower key version never downgrades the observed key.
            if (current == null || key.keyVersion >= current.keyVersion) {
                observedKeys[peerId] = key
            } else {
                // A rejected downgrade leaves both the observed key and the load state untouched.
                return false
            }
        }
        loadStates[peerId] = ContactKeyLoadState.LOADED
        return true
    }

    fun status(
        peerId: String,
        key: IdentityPublicKey? = currentKey(peerId)
    ): ContactKeyTrustStatus {
        if (key == null || !key.isValidFor(peerId)) {
            return ContactKeyTrustStatus.NoKey
        }
        val scope = AuthMgr.session
        // When pin storage pressure has an entry for this key bundle, that entry replaces the
        // stored pin, which is passed as Absent and never read.
        val storageSemantics = scope?.let {
            PinStoragePressure.shared.lookup(it.env, it.safeId, peerId, key.bundle)
        }
        return if (storageSemantics != null) {
            contactTrustStatus(
                peerId,
                key,
                ContactPinRead.Absent,
                storageSemantics
            )
        } else {
            contactTrustStatus(peerId, key, _readPin(peerId))
        }
    }

    /** Owner-scoped shareable pins with their older archived keys. */
    internal fun sharePins(ownerId: String): List<ShareablePin> {
        // Throws IllegalStateException when there is no session or when ownerId differs from the
        // signed-in safe id.
        val scope = checkNotNull(AuthMgr.session)
        check(scope.safeId == ownerId)
        val prefix = SecureScope.pinPrefix(scope.env, ownerId)
        val store = SecureStore.shared()
        // Each stored entry key is the prefix followed by the peer id; entries without a present
        // pin with 128 fingerprint bits are skipped.
        return store.entries(prefix).mapNotNull { (key, encoded) ->
            val peerId = key.removePrefix(prefix)
            val pin = (readContactPin(peerId) { encoded } as? ContactPinRead.Present)
                ?.pin ?: return@mapNotNull null
            if (pin.fingerprintBits != 128) {
                return@mapNotNull null
            }
            // Only archived keys whose version is below the current pin's version are shared.
            val archive = when (
                val read = readContactKeyArchive(peerId) {
                    store.read(SecureScope.pinArchive(scope.env, ownerId, peerId))
                }
            ) {
                is ContactKeyArchiveRead.Present ->
                    read.entries.filter { it.keyVersion < pin.keyVersion }
                ContactKeyArchiveRead.Absent -> emptyList()
                ContactKeyArchiveRead.Unreadable,
                ContactKeyArchiveRead.Corrupt -> {
                    // A damaged archive is left out; the current pin is still shared.
                    Logger.error(
                        "Archived verification data unreadable; key share omits it",
                        "ContactKeyTrust"
                    )
                    emptyList()
                }
            }
            ShareablePin(
                peerId,
                mapOf(
                    "safe_id" to peerId,
                    "bundle" to pin.bundle,
                    "key_version" to pin.keyVersion,
                    "confirmed_at" to pin.confirmedAt,
                    "fingerprint_bits" to 128
                ),
                archive
            )
        }
    }

    internal fun readArchive(peerId: String): ContactKeyArchiveRead {
        // Without a session this reports Unreadable, whereas _readPin reports Absent.
        val scope = AuthMgr.session ?: return ContactKeyArchiveRead.Unreadable
        return readContactKeyArchive(peerId) {
            SecureStore.shared().read(
                SecureScope.pinArchive(scope.env, scope.safeId, peerId)
            )
        }
    }

    fun communicationGateState(peerId: String): ContactCommunicationGateState =
        contactCommunicationGateState(
            IdentityKeyMgr.state.value,
            status(peerId),
            loadState(peerId)
        )

    fun allowsCommunication(peerId: String): Boolean =
        communicationGateState(peerId).allowsCommunication

    /**
     * Returns true when communication is allowed; otherwise it shows a warning naming the
     * recipient, falling back to the display name, and returns false.
     */
    fun requireCommunication(
        peerId: String,
        recipientName: String? = null
    ): Boolean {
        val state = communicationGateState(peerId)
        if (state.allowsCommunication) return true
        ToastController.showWarning(
            state.blockedText(
                recipientName ?: CommunicationVerification.displayName(peerId)
            )
        )
        return false
    }

    /**
     * Clears both storage guards and every per-peer map, so epochs restart at 1; the revision bump
     * lets observers drop cached results.
     */
    fun resetSession() {
        PinStoragePressure.shared.reset()
        PinReclaimGuard.shared.reset()
        unreadableLogged.clear()
        observedKeys.clear()
        loadStates.clear()
        refreshEpochs.clear()
        _revision.update { it + 1L }
    }
}
