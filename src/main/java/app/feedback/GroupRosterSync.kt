/*
 * Runs group trust syncs for one group one at a time and publishes their progress and results
 * through syncState. resumeSync and syncWhenReady start a run only when a coordinator is set and
 * the login session is live; a request made during a run only sets a retry flag. runSync marks the
 * state in flight, runs the operation, and stores its outcome or error. It then starts at most one
 * follow-up run.
 */
package app.feedback

import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.services.GroupRosterAutoSigner
import app.quabedex.services.GroupRosterLogin
import app.quabedex.services.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlin.coroutines.coroutineContext

/**
 * Group trust sync for one group, one run at a time. A sync requested while a
 * run is in flight re-runs after the in-flight run finishes (coalesced single
 * pending pass).
 *
 * runSync(): inFlight=true → on a current run with a live session: store the
 * outcome and its send set, trigger a fresh auto-sign if the snapshot is dirty,
 * refresh the roster and reload the snapshot; on failure: log, store the error
 * and reload the snapshot; CancellationException is rethrown. inFlight is
 * cleared at the end of every current run.
 */
internal class GroupRosterSync(
    private val groupId: Long,
    login: GroupRosterLogin,
) {
    // Set by the supervisor: the live trust coordinator and the scope syncs launch on.
    var coordinator: GroupRosterCoordinator? = null
        set(value) { field = value }
    var scope: CoroutineScope? = null
        set(value) { field = value }
    /**
     * A single flag, so any number of requests made during one run collapse into one follow-up
     * run.
     */
    private var retryPending = false
    var sessionLost = false

    private val loadRoster: () -> Any? = { login.roster(groupId) }
    /** False once the login session is gone; late results then discard. */
    private val isLoggedIn: () -> Boolean = login::current
    private val sendSetMapper: (Any?) -> List<Long> = { sendSet -> login.members(sendSet) }
    private val loadSnapshot: () -> List<GroupMember> = { login.snapshot(groupId) }
    private val loadPending: () -> Any? = { login.pending(groupId) }
    private val refreshRoster: suspend () -> Unit = { login.refresh(groupId) }
    private val autoSign: (Long) -> Unit = GroupRosterAutoSigner::trigger

    private val _syncState = MutableStateFlow(GroupRosterSyncState())
    val syncState: StateFlow<GroupRosterSyncState> = _syncState.asStateFlow()

    // Identity of the current run; a result from another run is discarded.
    private var runIdentity = Any()

    suspend fun runSync(operation: suspend () -> GroupRosterCoordinator.Outcome) {
        // Captured before the operation suspends; each later write checks it, so a result is kept
        // only while the identity is unchanged.
        val runId = runIdentity
        _syncState.value = _syncState.value.copy(isInFlight = true)
        try {
            val outcome = operation()
            // Throws CancellationException if the caller was cancelled while the operation ran, so
            // that outcome is never stored.
            coroutineContext.ensureActive()
            if (runIdentity === runId && isLoggedIn()) {
                // Only a Sendable outcome carries a send set; any other outcome leaves sentMembers
                // as an empty list.
                val sentMembers = (outcome as? GroupRosterCoordinator.Outcome.Sendable)?.let { sendSetMapper(it.sendSet) }
                _syncState.value = _syncState.value.copy(
                    latestOutcome = outcome,
                    sentMembers = sentMembers ?: emptyList(),
                    error = null,
                )
                // A dirty snapshot needs a fresh auto-sign.
                if (outcome is GroupRosterCoordinator.Outcome.Sendable && outcome.snapshot.dirty) {
                    autoSign(groupId)
                }
                // refreshRoster suspends, so the identity is checked again before the reloaded
                // snapshot is written.
                refreshRoster()
                if (runIdentity === runId) {
                    _syncState.value = _syncState.value.copy(snapshot = loadSnapshot())
                }
            }
        } catch (t: Exception) {
            // Errors are recorded only for the current run with a live session; cancellation never
            // becomes an error state.
            if (runIdentity === runId && isLoggedIn() && t !is CancellationException) {
                Logger.error("Group trust operation failed: ${t.javaClass.simpleName}", "GroupRoster")
                _syncState.value = _syncState.value.copy(
                    error = rosterSyncError(t),
                    snapshot = loadSnapshot(),
                )
            }
            // Rethrown here, with the finally block still clearing isInFlight first.
            if (t is CancellationException) throw t
        } finally {
            if (runIdentity === runId) {
                _syncState.value = _syncState.value.copy(isInFlight = false)
            }
        }
        // A follow-up runs only for the current run, with a request pending and the session live;
        // after an Incomplete outcome it is skipped and retryPending stays set.
        if (runIdentity !== runId || !retryPending || !isLoggedIn() ||
            _syncState.value.latestOutcome == GroupRosterCoordinator.Outcome.Incomplete
        ) return
        retryPending = false
        syncWhenReady()
    }

    fun resumeSync() {
        if (coordinator == null) return
        if (!isLoggedIn()) return
        if (_syncState.value.isInFlight) {
            retryPending = true
        } else {
            scope?.launch { syncWhenReady() }
        }
    }

    suspend fun syncWhenReady() {
        val c = coordinator ?: return
        if (!isLoggedIn()) return
        if (_syncState.value.isInFlight) {
            retryPending = true
            return
        }
        runSync { c.run() }
    }
}
