/*
 * Gates communication on identity keys being trusted: callers of require suspend until every
 * remote key is trusted, or get a CancellationException. Pending requests wait in a
 * first-in-first-out queue, and only the head one drives the prompt, confirming and error state
 * flows that the UI observes. confirm runs the injected verify for the prompted key, and on
 * success _advance moves on to the head request's next untrusted key. When no untrusted key is
 * left, the request's deferred completes with true. An epoch counter, bumped by reset, invalidates
 * older requests and remembered names, and a sign-in change or a false stillLive fails a request.
 */
package app.quabedex.security

import app.feedback.AppContextHolder
import app.feedback.localize as localized
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The currentKey lambda gives the key presently known for a safeId, status rates a key's trust,
 * and verify performs the verification with a supplier of the still-valid session.
 */
class CommunicationVerificationFlow(
    private val currentAuth: () -> AuthSession?,
    private val currentKey: (String) -> IdentityPublicKey?,
    private val status: (String, IdentityPublicKey) -> ContactKeyTrustStatus,
    private val verify: suspend (String, IdentityPublicKey, () -> AuthSession?) -> ApiResult<*>,
    contactName: (String) -> String?
) {
    data class RememberedName(val epoch: Long, val value: String)
    /**
     * One pending require call; result is completed exactly once by _finish, which also clears
     * active so the watcher loop and the verifier's session supplier stop.
     */
    data class Request(
        val id: UUID,
        val auth: AuthSession,
        val epoch: Long,
        val keys: List<IdentityPublicKey>,
        val result: CompletableDeferred<Boolean>,
        val stillLive: () -> Boolean = { true }
    ) { @Volatile var active = true }

    var contactName = contactName
    private val epoch = AtomicLong()
    /**
     * Queue read and changed from the main dispatcher; index 0 is the request whose key is being
     * prompted.
     */
    private val requests = ArrayList<Request>()
    private val names = ConcurrentHashMap<String, RememberedName>()
    private val _prompt = MutableStateFlow<CommunicationVerification.Prompt?>(null); val prompt: StateFlow<CommunicationVerification.Prompt?> = _prompt.asStateFlow()
    private val _confirming = MutableStateFlow(false); val confirming: StateFlow<Boolean> = _confirming.asStateFlow()
    private val _error = MutableStateFlow<String?>(null); val error: StateFlow<String?> = _error.asStateFlow()
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.Main.immediate + SupervisorJob()) }

    /**
     * A key counts as trusted only if it still matches the current key's bundle and version and
     * that key's status allows communication, so a rotated key needs verifying again.
     */
    private fun _trusted(key: IdentityPublicKey): Boolean {
        val current = currentKey(key.safeId) ?:return false
        return (current.bundle == key.bundle
                && current.keyVersion == key.keyVersion && status(key.safeId, current).allowsCommunication)
    }

    private fun _advance() {
        val request = requests.firstOrNull() ?:run { _prompt.value = null; return }
        // A request whose session, epoch or liveness has lapsed fails instead of prompting.
        if (currentAuth() !== request.auth ||request.epoch != epoch.get() ||!request.stillLive()) {
            _finish(request.id, false)
            return
        }
        // Picks the first untrusted key, e.g. keys [A, B] with A trusted prompts for B; with none
        // left the request succeeds.
        val key = request.keys.firstOrNull { !_trusted(it) } ?:run { _finish(request.id, true); return }
        val current = currentKey(key.safeId)
        // The peer's key changed since the request was made, so confirming the stale key would
        // mean nothing.
        if (current == null || current.bundle != key.bundle ||current.keyVersion != key.keyVersion) {
            _finish(request.id, false)
            return
        }
        // Keeping the existing prompt preserves its id, which confirm compares after verify
        // returns.
        if (_prompt.value?.peerID == key.safeId && _prompt.value?.key == key) return
        _prompt.value = CommunicationVerification.Prompt(UUID.randomUUID(), key.safeId, displayName(key.safeId), key, status(key.safeId, key))
        _error.value = null
    }

    private fun _finish(id: UUID, result: Boolean) {
        val index = requests.indexOfFirst { it.id == id }
        if (index < 0) return
        val request = requests.removeAt(index)
        request.active = false
        request.result.complete(result)
        // Removing a request behind the head leaves the visible prompt alone; only a removed head
        // resets the UI state and promotes the next request.
        if (index != 0) return
        _prompt.value = null; _confirming.value = false; _error.value = null
        _advance()
    }

    suspend fun confirm(): Unit = withContext(Dispatchers.Main.immediate) {
        val visible = _prompt.value ?: return@withContext
        val request = requests.firstOrNull() ?: return@withContext
        // Ignores repeated taps while a verification is running.
        if (_confirming.value) return@withContext
        _confirming.value = true; _error.value = null
        // The verifier may ask whether the request is still current; it gets the session only while it is.
        val result = verify(visible.peerID, visible.key) {
            currentAuth().takeIf { it != null && it === request.auth && request.active && request.epoch == epoch.get() && request.stillLive() }
        }
        // If the prompt or head request changed while verify was suspended, this result no longer
        // applies and is dropped.
        if (_prompt.value?.id != visible.id ||requests.firstOrNull()?.id != request.id) return@withContext
        _confirming.value = false
        if (currentAuth() !== request.auth ||!request.stillLive()) {
            _finish(request.id, false)
            return@withContext
        }
        when (result) {
            is ApiResult.Success<*> -> _advance()
            is ApiResult.Error -> {
                Logger.warning("Communication verification incomplete code=${result.code}", "CommunicationVerification")
                // Only the key_unverified code gets its own message; every other error code shows
                // the generic retry text.
                val message = if (result.code == "key_unverified") "Encryption code changed. Communication is blocked."
                else "Action failed, please retry"
                val context = AppContextHolder.context
                _error.value = if (context != null) context.localized(message) else message
            }
        }
    }

    fun displayName(peerID: String): String {
        // A name remembered under an older epoch is ignored, e.g. one stored at epoch 3 is skipped
        // once reset has made it 4.
        val remembered = names[peerID]?.takeIf { it.epoch == epoch.get() }?.value
        return verificationDisplayName(peerID, remembered, contactName)
    }

    suspend fun rememberName(peerID: String, nickname: String) {
        val capturedEpoch = epoch.get()
        withContext(Dispatchers.Main.immediate) {
            // The epoch is read before switching dispatchers, so a reset in between discards the
            // name.
            if (capturedEpoch != epoch.get() ||nickname.isBlank()) return@withContext
            names[peerID] =RememberedName(epoch = capturedEpoch, value = nickname)
        }
    }

    suspend fun require(keys: List<IdentityPublicKey>, stillLive: () -> Boolean = { true }) {
        withContext(Dispatchers.Main.immediate) {
            val auth = currentAuth() ?: throw CancellationException("verification_signed_out")
            if (!stillLive()) throw CancellationException("verification_cancelled")
                // The signed-in user's own key never needs verifying.
                val remoteKeys = keys.filter { it.safeId != auth.safeId }
            if (remoteKeys.any { !it.isValidFor(it.safeId) }) throw E2EEEnvelopeException("invalid_e2ee_envelope")
            // No prompt is queued when nothing remote is untrusted, so require returns at once.
            if (remoteKeys.isEmpty() || remoteKeys.all { _trusted(it) }) return@withContext
        val request = Request(UUID.randomUUID(), auth, epoch.get(), remoteKeys, CompletableDeferred(), stillLive)
        requests += request
        _advance()
        // Periodically drops the request once the caller is no longer live.
        val watcher = scope.launch {
            while (request.active) {
                delay(STALE_CHECK_MS)
                if (request.active && !request.stillLive()) _finish(request.id, false)
            }
        }
        try {
            val confirmed = request.result.await()
            // Even after confirmation, a changed session, a reset, a dead caller or a key rotated
            // since then turns success into cancellation.
            val ready = confirmed && currentAuth() === auth && request.epoch == epoch.get() && stillLive()
            if (!ready ||remoteKeys.any { !_trusted(it) }) throw CancellationException("verification_cancelled")
        } finally {
            // Runs on success, failure and cancellation alike; _finish is a no-op for a request
            // already removed.
            watcher.cancel(); _finish(request.id, false)
        }
    }
    }

    fun reset() {
        // Increment first, so requests and names created before this call carry a smaller epoch
        // and are cleared on the main dispatcher.
        val currentEpoch =epoch.incrementAndGet()
        scope.launch {
            requests.filter { it.epoch < currentEpoch }.map { it.id }.forEach { _finish(it, false) }
            names.entries.removeIf { it.value.epoch < currentEpoch }
        }
    }

    /**
     * Fails only the head request, which also dismisses its prompt and advances the queue.
     */
    fun cancel() { requests.firstOrNull()?.let { _finish(it.id, false) } }

    private companion object {
        const val STALE_CHECK_MS = 500L
    }
}
