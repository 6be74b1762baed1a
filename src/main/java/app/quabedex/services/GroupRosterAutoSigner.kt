/*
 * Runs automatic member-list signing for groups on the main dispatcher and keeps one
 * RosterAutoSignLoop for each key built from environment, identity and group. trigger launches
 * _trigger, which needs a session and a current login, drops idle loops of other keys, then reuses
 * or builds a loop and triggers it. Each attempt asks a lazily made coordinator to auto-sign and
 * then catches up group notices. Failures become RETRY or STOP through classifyAutoSignFailure.
 */
package app.quabedex.services

import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.RosterAutoSignLoop
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object GroupRosterAutoSigner {

    private const val TAG = "GroupRosterAutoSign"

    /**
     * SupervisorJob keeps one failed child from cancelling the others, and launches start on the
     * main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    // One loop per environment, identity and group.
    private val loops = mutableMapOf<String, RosterAutoSignLoop>()

    fun trigger(groupId: Long) {
        // Non-positive ids return at once, before any coroutine is launched.
        if (groupId <= 0) return
        scope.launch { _trigger(groupId) }
    }

    private fun _trigger(groupId: Long) {
        val session = AuthMgr.session ?: return
        val login = GroupRosterLogin(session, AuthMgr.beginLogin())
        if (!login.current()) return
        val key = _key(groupId, login)
        // Drop idle loops that belong to other keys.
        loops.entries.removeAll { (loopKey, loop) -> loopKey != key && !loop.running }
        // A loop is built only the first time its key is seen, so later triggers reuse the login
        // and coordinators captured then.
        val loop = loops.getOrPut(key) {
            val coordinators = RosterAutoSignLoop.Session<GroupRosterCoordinator>(
                make = { GroupRosterCoordinator.live(groupId, login) },
                release = { it.cancel() },
            )
            RosterAutoSignLoop(
                scope = scope,
                attempt = { _attempt(groupId, login, coordinators) },
                log = { Logger.warning(it, TAG) },
                onSettled = coordinators::close,
            )
        }
        loop.trigger()
    }

    /**
     * Example: environment "prod", identity hash 123, safeId "a" and group 7 give "prod|123|a|7".
     * Two identity objects with the same safeId still get separate loops.
     */
    private fun _key(groupId: Long, login: GroupRosterLogin): String =
        "${login.environmentName}|${System.identityHashCode(login.identity)}|${login.identity.safeId}|$groupId"

    private suspend fun _attempt(
        groupId: Long,
        login: GroupRosterLogin,
        coordinators: RosterAutoSignLoop.Session<GroupRosterCoordinator>,
    ): RosterAutoSignLoop.Attempt {
        // Checked before each attempt, so a loop built under an older login stops.
        if (!login.current()) return RosterAutoSignLoop.Attempt.STOP
        return try {
            // autoSign waits through the passed delay, so its pauses suspend here and can be
            // cancelled.
            val result = coordinators.get().autoSign { delay(it) }
            Logger.info("Automatic member list check finished result=${result.name.lowercase()}", TAG)
            GroupRosterNoticeHub.catchUp(groupId, login)
            RosterAutoSignLoop.Attempt.DONE
        } catch (e: Exception) {
            // Cancellation is rethrown rather than classified, so stopping the coroutine is not
            // logged as a failure.
            if (e is CancellationException) throw e
            _classify(e)
        }
    }

    private fun _classify(e: Exception): RosterAutoSignLoop.Attempt =
        classifyAutoSignFailure(e) { message, error -> if (error) Logger.error(message, TAG) else Logger.warning(message, TAG) }

    fun triggerAll(groupIds: Collection<Long>) {
        // Each id goes through trigger, so non-positive ids are skipped.
        groupIds.forEach(::trigger)
    }

    fun cancelAll() {
        loops.values.forEach(RosterAutoSignLoop::cancel)
        // After clearing, the next trigger builds a fresh loop for every key.
        loops.clear()
    }
}
