/*
 * Adapts a retention-sync state machine to production use. The lazily built syncer is given the
 * HTTP retention API, a preferences-backed cache store, a local purge step, a clock based on
 * elapsed realtime and a main-thread scope. Properties read straight through to it. Every command
 * (session changes, logout, reconnects, foreground, server events) is posted through one
 * main-dispatcher scope, so the syncer's state is only changed from that scope.
 */
package app.quabedex.services

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Process-scoped facade. The testable FSM lives in [HistoryRetentionSyncer]; this object only adapts it to production dependencies and serializes entry-point actions onto the main dispatcher. */
object HistoryRetentionSync : HistoryRetentionPort {
    private const val TAG = "HistoryRetention"
    private val mainScope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Built on first use, so the preferences store and API objects are not touched until some
     * member of this object needs the syncer.
     */
    internal val syncer by lazy {
        HistoryRetentionSyncer(
            api = object : RetentionApi {
                override suspend fun get() = HistoryRetentionAPI.get()
                override suspend fun set(days: Int) = HistoryRetentionAPI.set(days)
            },
            store = PrefsRetentionCacheStore(::defaultAppPreferences),
            purger = LocalHistoryPurge,
            clock = TrustedClock(SystemClock::elapsedRealtime),
            scope = mainScope,
        ) { Logger.warning(it, TAG) }
    }

    override val available get() = syncer.available
    override val cache get() = syncer.cache
    override val readState get() = syncer.readState
    /**
     * Only the request is made on main. The deferred it returns is awaited back in the caller's
     * context, so the caller suspends without holding the main thread while the server replies.
     */
    override suspend fun set(retentionDays: Int) =
        withContext(Dispatchers.Main.immediate) { syncer.requestSet(retentionDays) }.await()
    override fun requestReread() = onMain { syncer.requestReread() }

    val cutoff get() = syncer.cutoff
    fun mergePageHistoryBoundary(session: AuthSession, purgedBefore: Long) = onMain {
        syncer.mergeBoundary(session, purgedBefore)
    }

    /**
     * With Main.immediate, an action called from the main thread runs at once and one from another
     * thread is posted. The SupervisorJob keeps one failing action from cancelling the scope for
     * later ones.
     */
    private fun onMain(action: () -> Unit) {
        mainScope.launch { action() }
    }

    fun sessionChanged(session: AuthSession?) = onMain {
        syncer.bind(
            session?.let { RetentionScope(it.env, it.safeId) },
            session
        )
    }

    fun logout(session: AuthSession?) = onMain {
        // With no session to scope the logout, the syncer is simply unbound from any account.
        if (session != null) syncer.logout(RetentionScope(session.env, session.safeId)) else syncer.bind(null, null)
    }

    fun serverChanged() = onMain { syncer.invalidate() }
    fun onConnected() = onMain { syncer.onReconnected() }
    fun onForeground() = onMain { syncer.onForeground() }

    fun onChangedEvent(json: Map<String, Any?>) {
        // The session is read on the calling thread when the event arrives, not later on main. A
        // missing or non-numeric purged_before becomes 0.
        val session = AuthMgr.session
        val purgedBefore = (json["purged_before"] as? Number)?.toLong() ?: 0L
        onMain { syncer.onChangedEvent(session, purgedBefore) }
    }
}
