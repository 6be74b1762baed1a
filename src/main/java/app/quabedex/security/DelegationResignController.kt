/*
 * Re-signs API key delegation certificates after the holder's signing key version changes, and
 * exposes the results as a StateFlow view. The mutex serializes run, foreground and approveAll, so
 * only one cycle reads and writes the view at a time. A cycle lists items from deps and classifies
 * each one as skipped, queued for manual reapproval, or submitted at once. Results collect in a
 * Pass and are published only while deps.session() still returns the same session object.
 * viewOwner ties the cached view to one session, so a new session starts from an empty view.
 */
package app.quabedex.security

import app.quabedex.board.ApiLogger
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthSession
import app.error.ErrorClass
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class DelegationResignController(private val deps: DelegationResignDeps) {
    private val _view = MutableStateFlow(ResignView())
    val view: StateFlow<ResignView> = _view.asStateFlow()

    private val mutex = Mutex()
    /**
     * Compared by reference in _cycle; when it differs from the current session, the view is
     * cleared before the pass.
     */
    private var viewOwner: AuthSession? = null
    private var lastForeground: Long? = null

    /** Runs a re-sign cycle at most once per minute; returns whether a cycle ran. */
    suspend fun foreground(): Boolean {
        val now = deps.now()
        val last = lastForeground
        // Throttle example: last=100_000 and now=150_000 gives 50_000 < 60_000, so nothing runs;
        // now=160_000 runs. The timestamp is stored before run(), so a failing cycle still starts
        // the one-minute window.
        if (last != null && now - last < 60_000) return false
        lastForeground = now
        run()
        return true
    }

    suspend fun run() {
        mutex.withLock { _cycle() }
    }

    suspend fun approveAll() {
        mutex.withLock {
            val items = _view.value.reapprove
            val session = deps.session() ?: return
            if (items.isEmpty() || !deps.holdsKey()) return
            // Marks the view stale while the queued approvals are submitted; _publish afterwards
            // always writes stale=false.
            _view.value = _view.value.copy(stale = true)
            val r = Pass()
            var carried = false
            try {
                for (it in items) {
                    // If the session changes mid-loop, stop submitting and set carried so no
                    // follow-up cycle runs for the old session.
                    if (deps.session() !== session) {
                        carried = true
                        break
                    }
                    _submit(it.named, it.item, it.certificate, session, r)
                }
            } finally {
                // This is in finally, so the pending lists are cleared and failures published even
                // if _submit throws; _publish drops the update if the session changed.
                _publish(session, copyInto(r, _view.value.copy(reapprove = emptyList(), failed = emptyList())), false)
            }
            // A stale response or any failure triggers a fresh cycle to rebuild the lists. It
            // calls _cycle directly because the lock is already held and a kotlinx Mutex is not
            // reentrant, so calling run() here would suspend forever.
            if (!carried && (r.stale || r.failed.isNotEmpty())) _cycle()
        }
    }

    fun reset() {
        _view.value = ResignView()
        viewOwner = null
        lastForeground = null
    }

    private suspend fun _cycle() {
        val session = deps.session() ?: return
        if (viewOwner !== session) {
            _view.value = ResignView()
            viewOwner = session
        }
        // Seeded with the current lists so an early return from _pass, such as no key or a version
        // mismatch, keeps the previous reapprove and skipped entries.
        val r = Pass(
            reapprove = _view.value.reapprove.toMutableList(),
            skipped = _view.value.skipped.toMutableList(),
        )
        try {
            _pass(session, true, r)
        } catch (e: Exception) {
            // Cancellation is rethrown so it propagates instead of being logged as a pass failure.
            if (e is CancellationException) throw e
            ApiLogger.logFailure(e, "API key re-sign pass failed type=", deps.log)
            // Empty id and name mark a failure that belongs to the whole pass rather than to one
            // key.
            r.failed += ResignFailure("", "", "internal_error", ErrorClass.RETRYABLE)
        }
        if (deps.session() === session) {
            _publish(
                session,
                copyInto(r, _view.value.copy(
                    reapprove = r.reapprove.toList(),
                    skipped = r.skipped.toList(),
                    failed = emptyList(),
                )),
                false,
            )
        }
    }

    private suspend fun _pass(session: AuthSession, allowRetry: Boolean, r: Pass) {
        val keyVersion = deps.currentVersion()
        if (!deps.holdsKey() || keyVersion == null || keyVersion <= 0) return
        val data = when (val res = deps.list()) {
            is ApiResult.Success -> res.data
            is ApiResult.Error -> {
                r.failed += ResignFailure("", "", res.code, deps.errorClass(res.code))
                return
            }
        }
        if (deps.session() !== session) return
        val ownerVersion = IntegrationDelegation.integer(data["owner_key_version"])
        val items = (data["items"]?.takeIf { it.isJsonArray })?.asJsonArray
        // The server's owner_key_version must equal the local version. Otherwise the pass returns
        // before clearing, so the seeded lists survive.
        if (ownerVersion != keyVersion || items == null) return
        // Lists and stale are reset on every accepted pass, including the retry, but updated is
        // not reset, so counts from both passes add up.
        r.reapprove.clear()
        r.skipped.clear()
        r.failed.clear()
        r.stale = false

        for (element in items) {
            if (!element.isJsonObject) continue
            val item = ResignItem.parse(element.asJsonObject) ?: continue
            // A key with an empty name is shown by its id.
            val named = ResignNamed(item.apiKeyId, item.name.ifEmpty { item.apiKeyId })
            val decision = DelegationResignRules.classify(
                item, session.safeId, keyVersion,
                { version -> deps.lookup(session, version) }, deps.verify,
            )
            when (decision) {
                ResignDecision.Skip -> r.skipped += named
                is ResignDecision.Reapprove -> r.reapprove += ResignPendingApproval(named, item, decision.certificate)
                is ResignDecision.Auto -> _submit(named, item, decision.certificate, session, r)
            }
            if (deps.session() !== session) return
        }

        // A stale result means the list changed under us; retry once before reporting it.
        if (r.stale && allowRetry) {
            // Only one retry: the nested pass runs with allowRetry false, so a second stale result
            // becomes a reported failure.
            _pass(session, false, r)
            return
        }
        if (r.stale) {
            r.failed += ResignFailure("", "", "delegation_resign_stale", ErrorClass.RETRYABLE)
        }
    }

    private fun _publish(session: AuthSession, view: ResignView, stale: Boolean) {
        if (deps.session() !== session) return
        _view.value = view.copy(stale = stale)
    }

    private suspend fun _submit(
        named: ResignNamed, item: ResignItem, current: IntegrationDelegation,
        session: AuthSession, r: Pass,
    ) {
        // A missing key version skips the item silently, without recording a failure.
        val keyVersion = deps.currentVersion() ?: return
        val certificate = try {
            IntegrationDelegationSigner.signed(
                IntegrationDelegationSigner.successor(current, keyVersion),
                deps.sign,
            )
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            ApiLogger.logFailure(e, "API key re-sign signing unavailable type=", deps.log)
            r.failed += ResignFailure(named.apiKeyId, named.name, "e2ee_unavailable", ErrorClass.RETRYABLE)
            return
        }
        if (deps.session() !== session) return
        val payload = mapOf(
            "api_key_id" to item.apiKeyId,
            "predecessor_version" to item.predecessorVersion,
            "predecessor_hash" to item.predecessorHash,
            "certificate" to IntegrationDelegationSigner.toMap(certificate),
        )
        // delegation_already_resigned counts as updated, and a stale response only sets the flag
        // that _pass or approveAll act on.
        when (val res = deps.resign(payload)) {
            is ApiResult.Success -> r.updated++
            is ApiResult.Error -> when (res.code) {
                "delegation_already_resigned" -> r.updated++
                "delegation_resign_stale" -> r.stale = true
                else -> r.failed += ResignFailure(named.apiKeyId, named.name, res.code, deps.errorClass(res.code))
            }
        }
    }

    /**
     * updated keeps the view's earlier count when this pass updated nothing; failed is always
     * replaced by this pass's failures.
     */
    private fun copyInto(r: Pass, v: ResignView) = v.copy(
        updated = if (r.updated > 0) r.updated else v.updated,
        failed = r.failed.toList(),
    )

    /** Mutable state collected during one re-sign pass. */
    class Pass(
        var updated: Int = 0,
        var stale: Boolean = false,
        val reapprove: MutableList<ResignPendingApproval> = mutableListOf(),
        val skipped: MutableList<ResignNamed> = mutableListOf(),
        val failed: MutableList<ResignFailure> = mutableListOf(),
    )
}
