/*
 * Keeps one roster notice ledger per environment and login, and wires it into the roster
 * coordinator's callbacks and an explicit catch-up pass. Callbacks record baselines, commit
 * notices between checkpoints, settle loaded checkpoints, and turn newer member keys into
 * key_changed notices; catch-up rebuilds notices from a verified chain when ledger progress lags
 * the stored checkpoint. Every change that may alter visible notices increments a shared revision
 * counter so readers call notices() again. Failures are logged and swallowed, except cancellation,
 * which is rethrown.
 */
package app.quabedex.services

import android.content.Context
import app.quabedex.YinoApplication
import app.quabedex.security.GroupRoster
import app.quabedex.security.GroupRosterCoordinator
import app.quabedex.security.GroupRosterStore
import app.quabedex.security.PeerKeyObserver
import app.quabedex.security.PeerKeyRule
import app.quabedex.security.PeerKeyVerdict
import app.quabedex.security.RosterEntry
import app.quabedex.security.RosterNodeId
import app.quabedex.security.RosterNotice
import app.quabedex.security.RosterNoticeCatchUp
import app.quabedex.security.RosterNoticeLedger
import app.quabedex.security.readContactPin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap

object GroupRosterNoticeHub {
    private const val TAG = "GroupRosterNotice"
    private const val PREFS = "yino_roster_progress"
    /**
     * Cached by scope string, so all hooks, catch-up and reads for one login share a single ledger
     * instance and its files.
     */
    private val ledgers = ConcurrentHashMap<String, RosterNoticeLedger>()
    /**
     * Only the fact that it changed matters; the number carries no notice count.
     */
    private val _revision = MutableStateFlow(0L)
    val revision = _revision.asStateFlow()

    /**
     * The four callbacks are passed positionally, so their order must match the Hooks constructor.
     */
    internal fun hooks(login: GroupRosterLogin): GroupRosterCoordinator.Hooks {
        val env = login.environment.env
        val owner = login.identity.safeId
        return GroupRosterCoordinator.Hooks(
            { groupId, checkpoint ->
                _safe("baseline") {
                    val ledger = ledger(env, owner)
                    // A baseline is recorded only once the ledger reports itself initialized from
                    // every stored checkpoint.
                    if (ledger.initialize(_store(login).checkpoints())) ledger.baseline(groupId, checkpoint)
                }
            },
            { groupId, before, after, notices ->
                _safe("commit") {
                    // A missing previous checkpoint becomes EMPTY, so a group's first commit
                    // starts from the empty node.
                    val from = before?.let(RosterNodeId::of) ?: RosterNodeId.EMPTY
                    val committed = ledger(env, owner).commit(groupId, from, RosterNodeId.of(after), notices)
                    // A refused commit is left to catchUp; the revision still increments below.
                    if (!committed) Logger.warning("Roster notices deferred to catch-up group=$groupId", TAG)
                    _revision.update { it + 1L }
                }
            },
            { groupId, checkpoint, roster ->
                _safe("loaded") {
                    val ledger = ledger(env, owner)
                    if (ledger.settleLoaded(groupId, RosterNodeId.of(checkpoint))) _revision.update { it + 1L }
                }
                _safe("observe") {
                    val ledger = ledger(env, owner)
                    val current = RosterNodeId.of(checkpoint)
                    val observed = ledger.observed(groupId)
                    // Nothing is observed for a group with no prior observation, or when that
                    // observation already equals this checkpoint.
                    if (observed == null || observed == current) return@_safe
                    val members = roster.members
                    val verdicts = _observer(login).observe(members.map { PeerKeyObserver.memberKey(it) }, "roster")
                    // Only members whose key verdict is ACCEPTED_NEWER yield a notice, stamped
                    // with the current node and the time in seconds.
                    val notices = members.filter { verdicts[it.safeId] == PeerKeyVerdict.ACCEPTED_NEWER }
                        .map { RosterNotice(groupId, current, "key_changed", it.safeId, System.currentTimeMillis() / 1000, it.keyVersion) }
                    // Progress is only advanced when every verdict could be stored.
                    if (verdicts.values.none { it.isStorageFailure() }) ledger.markObserved(groupId, observed, current, notices)
                    // Readers are told about new notices even when the storage guard above skipped
                    // markObserved.
                    if (notices.isNotEmpty()) _revision.update { it + 1L }
                }
            },
            { member -> decide(login, member) }
        )
    }

    /**
     * The default chain fetches nodes from the server API; callers can pass another chain.
     */
    suspend fun catchUp(groupId: Long, login: GroupRosterLogin, chain: suspend (String, Long, String) -> GroupRosterChainPage = { token, sequence, hash -> API.groupRosterChain(groupId, token, sequence, hash, login) }) {
        try {
            val head = _store(login).checkpoint(groupId) ?: return
            val ledger = ledger(login.environment.env, login.identity.safeId)
            if (!ledger.initialize(_store(login).checkpoints())) return
            val from = ledger.progress(groupId)
            // With no recorded progress, the head becomes the baseline and no past notices are
            // produced.
            if (from == null) {
                ledger.baseline(groupId, head)
                return
            }
            val target = RosterNodeId.of(head)
            // Nothing is replayed when already at the head or when progress sits at the empty
            // node.
            if (from == target || from == RosterNodeId.EMPTY) return
            // Each node is verified against its predecessor, the environment name and the group
            // nonce, then mapped to a node id for the ledger.
            val notices = RosterNoticeCatchUp.run(groupId, from, head, System.currentTimeMillis() / 1000, chain, { previous, node ->
                node.verify(previous, login.environmentName, groupId, head.nonce)
            }, { RosterNodeId(it.groupNonce, it.sequence, it.nodeHash) })
            if (ledger.commit(groupId, from, target, notices)) _revision.update { it + 1L }
        } catch (error: Exception) {
            // Cancellation must propagate so the coroutine actually stops; other errors only defer
            // catch-up.
            if (error is CancellationException) throw error
            Logger.warning("Roster notice catch-up deferred type=${error.javaClass.simpleName}", TAG)
        }
    }

    fun markRead(groupId: Long, login: GroupRosterLogin) = _safe("mark read") {
        if (ledger(login.environment.env, login.identity.safeId).markRead(groupId)) _revision.update { it + 1L }
    }

    /**
     * An unreadable ledger yields an empty list instead of an exception.
     */
    fun notices(groupId: Long, login: GroupRosterLogin) = try { ledger(login.environment.env, login.identity.safeId).notices(groupId) } catch (error: Exception) { Logger.error("Roster notices unreadable type=${error.javaClass.simpleName}", TAG); emptyList() }

    /**
     * Returns only recipients with an exclusion reason; if observation fails, the empty verdict
     * map excludes nobody.
     */
    fun observeForSend(login: GroupRosterLogin, recipients: List<GroupRoster.Member>): List<RosterEntry> {
        val verdicts = try {
            _observer(login).observe(recipients.map { PeerKeyObserver.memberKey(it) }, "roster")
        } catch (error: Exception) { Logger.error("Recipient key observation failed type=${error.javaClass.simpleName}", TAG); emptyMap() }
        return recipients.mapNotNull { member -> verdicts[member.safeId]?.groupExclusionReason?.let { RosterEntry(member.safeId, it) } }
    }

    /**
     * Uses the local pin decision without recording observations, and never lists the login's own
     * member.
     */
    fun omitted(login: GroupRosterLogin, sendSet: List<GroupRoster.Member>) = sendSet
        .filter { it.safeId != login.identity.safeId }
        .mapNotNull { member -> decide(login, member).groupExclusionReason?.let { RosterEntry(member.safeId, it) } }

    /**
     * Progress and notice files live under filesDir in roster_progress and roster_notices, one
     * JSON file per scope.
     */
    fun ledger(env: ServerEnv, owner: String) = ledgers.getOrPut(_scope(env, owner)) {
        RosterNoticeLedger(
            RosterAppFile(File(File(YinoApplication.instance.filesDir, "roster_progress"), "${_scope(env, owner)}.json")),
            RosterAppFile(File(File(YinoApplication.instance.filesDir, "roster_notices"), "${_scope(env, owner)}.json")),
            InitializedAtFlag(YinoApplication.instance.getSharedPreferences(PREFS, Context.MODE_PRIVATE), "initialized_at.${_scope(env, owner)}"),
            { System.currentTimeMillis() / 1000 },
            { Logger.warning(it, TAG) }
        )
    }

    /**
     * A new store is built on each call, reading the current login through the supplied lambda.
     */
    private fun _store(login: GroupRosterLogin) = GroupRosterStore(SecureStore.shared(), login.environment.env, login.identity.safeId) { login.current() }
    private fun _observer(login: GroupRosterLogin) = PeerKeyObserver(SecureStore.shared(), login.environment.env, login.identity.safeId)
    /**
     * Any failure while reading the pin or deciding yields UNREADABLE rather than an exception.
     */
    fun decide(login: GroupRosterLogin, member: GroupRoster.Member): PeerKeyVerdict = try {
        val key = PeerKeyObserver.memberKey(member)
        PeerKeyRule.decide(readContactPin(member.safeId) {
            SecureStore.shared().read(SecureScope.pin(login.environment.env, login.identity.safeId, member.safeId))
        }, key)
    } catch (error: Exception) { Logger.error("Peer key decision failed type=${error.javaClass.simpleName}", TAG); PeerKeyVerdict.UNREADABLE }

    /**
     * Inline, so blocks can leave early with return@_safe.
     */
    private inline fun _safe(operation: String, block: () -> Unit) = try {
        block()
    } catch (error: Exception) {
        if (error is CancellationException) throw error
        Logger.error("Roster notice $operation failed type=${error.javaClass.simpleName}", TAG)
    }

    /**
     * Any environment other than DEV maps to prod; for example, DEV with owner "abc" gives
     * "dev_abc".
     */
    private fun _scope(env: ServerEnv, owner: String) = "${if (env == ServerEnv.DEV) "dev" else "prod"}_$owner"
}
