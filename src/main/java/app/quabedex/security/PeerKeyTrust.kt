/*
 * Tracks, in memory only, which peers of a signed-in session have a pending public-key anomaly,
 * and connects key observation to banner notices. Keys pass through observe, which drops the
 * session's own key and keys that fail isValidFor, hands the rest to a PeerKeyObserver, records
 * the verdicts and reports peers whose key changed. onAppForeground collects the anomalous peers
 * of the current session and runs recheck on each one, which fetches the key from the server and
 * sends it back through observe. Identity checks against AuthMgr.session stop results from being
 * applied after the session has been replaced.
 */
package app.quabedex.security

import app.quabedex.R
import app.quabedex.board.ApiLogger
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.AuthSession
import app.quabedex.services.Logger
import app.quabedex.services.SecureStore
import app.quabedex.services.ServerEnv
import app.api.errors.StringResolver as Localizer
import app.feedback.AppContextHolder
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.quabedex.ui.MessageBanner

/**
 * 公钥信任判定的出口。
 */
object PeerKeyTrust {

    private const val TAG = "PeerKeyTrust"

    // 当前打开的会话里哪些联系人处于异常未决中，值为异常原因。
    // key = env\0safeId\0peer，只放纯内存。
    private val anomalous = ConcurrentHashMap<String, String>()

    /**
     * Slots have the form "env\0safeId\0peer". onAppForeground depends on this layout, because
     * _slot(session, "") gives the prefix that every peer slot of that session starts with.
     */
    private fun _slot(session: AuthSession, peer: String): String =
        "${session.env}\u0000${session.safeId}\u0000$peer"

    /**
     * The scope is created on first use. SupervisorJob means a failing child does not cancel the
     * scope, so later foreground rechecks can still launch.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Main.immediate + SupervisorJob()) }

    // 联系人显示名，可替换。
    internal var displayName: (String) -> String = { CommunicationVerification.displayName(it) }

    internal fun observeContacts(keys: List<IdentityPublicKey>, auth: AuthSession) {
        // The observations are discarded, but the default onChanged still shows the changed-key
        // banner. Failures are only logged.
        try {
            observe(keys, "contact", auth)
        } catch (e: CancellationException) {
            // 结构化取消。
            Logger.info("Contact key observation retired", TAG)
        } catch (e: Exception) {
            Logger.error(ApiLogger.errorText("Contact key observation incomplete type=", e), TAG)
        }
    }

    // 协程一旦被取消，CancellationException 直接飞出去。
    internal fun observeIncoming(
        keys: List<IdentityPublicKey>, source: String, auth: AuthSession,
        stillCurrent: () -> Boolean = { AuthMgr.session === auth }
    ): Map<String, PeerKeyVerdict> {
        // An empty list skips the observer entirely.
        if (keys.isEmpty()) return emptyMap()
        return try {
            // A no-op onChanged means incoming observations never show a banner. Callers only get
            // the verdicts.
            observe(keys, source, auth, stillCurrent, {})
                .mapValues { (_, v) -> v.verdict }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            Logger.error(ApiLogger.errorText("Incoming peer key observation failed type=", e), TAG)
            // Any failure other than cancellation looks to the caller the same as "no verdicts".
            emptyMap()
        }
    }

    /** One incoming key under the signed-in session (no banner); null when signed out or unreadable. */
    internal fun observe(key: IdentityPublicKey, source: String): PeerKeyVerdict? {
        val auth = AuthMgr.session ?: return null
        // The result is also null when the key was filtered out as the caller's own key or as
        // invalid.
        return observeIncoming(listOf(key), source, auth)[key.safeId]
    }

    internal fun observe(
        keys: List<IdentityPublicKey>, source: String, auth: AuthSession,
        stillCurrent: () -> Boolean = { AuthMgr.session === auth },
        onChanged: (List<String>) -> Unit = { notifyChanged(it) },
        observer: () -> PeerKeyObserver = { PeerKeyObserver(SecureStore.shared(), auth.env, auth.safeId) }
    ): Map<String, PeerKeyObservation> {
        // 只看对方的、与自身 safeId 相符的公钥。
        val candidates = keys.filter {
            // A key is kept only if it belongs to another account and passes isValidFor for the
            // safeId it carries.
            it.safeId != auth.safeId && it.isValidFor(it.safeId)
        }
        if (candidates.isEmpty()) return emptyMap()
        val obs = observer().observeDetailed(candidates, source, stillCurrent)
        // The verdicts are recorded before onChanged runs, so isAnomalous already reflects them
        // when the banner is shown.
        record(auth, obs)
        // Candidate order is kept, and only peers whose observation has a non-null change are
        // listed. If the list is empty, notifyChanged does nothing.
        val changed = candidates.map(IdentityPublicKey::safeId).filter { obs[it]?.change != null }
        onChanged(changed)
        return obs
    }

    private fun changedNoticeText(name: String): String {
        // Without an app context, the untranslated template is returned with %s left unfilled.
        val context = AppContextHolder.context ?: return "%s's encryption code changed"
        return Localizer.format(
            Localizer.localized(context, "%s's encryption code changed"),
            "%s's encryption code changed",
            name
        )
    }

    /**
     * Each peer gets one line. For example, two peers give two notices joined by "\n", and an
     * empty list gives "".
     */
    fun changedNotice(peers: List<String>): String =
        peers.joinToString("\n") { peer ->
            changedNoticeText(displayName(peer))
        }

    fun clearAnomaly(peer: String) {
        val session = AuthMgr.session
        // When signed out, nothing is removed.
        if (session != null) anomalous.remove(_slot(session, peer))
    }

    fun isAnomalous(peer: String): Boolean {
        val session = AuthMgr.session
        return if (session != null) isAnomalous(session, peer) else false
    }

    internal fun isAnomalous(auth: AuthSession, peer: String): Boolean =
        anomalous.containsKey(_slot(auth, peer))

    /**
     * Builds the same slot key as _slot from raw parts, using env's string form.
     */
    internal fun isAnomalous(env: ServerEnv, owner: String, peer: String): Boolean =
        anomalous.containsKey("$env\u0000$owner\u0000$peer")

    fun notifyChanged(peers: List<String>) {
        if (peers.isEmpty()) return
        MessageBanner.showInfo(changedNotice(peers))
    }

    // 名字为空或空白时退回显示名。
    fun notifyChanged(peer: String, name: String?) {
        // A null, empty or blank name falls back to displayName.
        val shown = name?.takeUnless { it.isBlank() } ?: displayName(peer)
        MessageBanner.showInfo(changedNoticeText(shown))
    }

    // 对当前会话下仍处于异常的联系人逐个重新拉取公钥。
    fun onAppForeground() {
        val session = AuthMgr.session ?: return
        val prefix = _slot(session, "")
        // The peers are taken from the map's keys at this moment. Slots added afterwards wait for
        // the next foreground.
        val peers = anomalous.keys.filter { it.startsWith(prefix) }
            .map { it.removePrefix(prefix) }
        if (peers.isEmpty()) return
        // Peers are rechecked one after another. One peer's failure is logged and the loop
        // continues, while cancellation ends the loop.
        scope.launch {
            for (peer in peers) {
                try {
                    recheck(peer, session)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Logger.error(ApiLogger.errorText("Contact key anomaly recheck failed type=", e), TAG)
                }
            }
        }
    }

    // 从服务端重新拉取联系人公钥，再交给统一决策点比对。
    internal suspend fun recheck(peer: String, session: AuthSession? = AuthMgr.session) {
        // The session's own safeId is never rechecked.
        if (session == null || peer == session.safeId) return
        // The generation is handed back to completeRefresh or markUnavailable.
        val generation = ContactKeyTrustStore.beginRefresh(peer)
        when (val result = API.identityKeyGet(peer)) {
            is ApiResult.Success -> {
                // The key is kept only when the server reports it found and it is valid for the
                // requested peer. Otherwise it is null.
                val key = result.data.key?.takeIf { result.data.found && it.isValidFor(peer) }
                // If the session changed while the call was suspended, the fetched result is
                // dropped.
                if (AuthMgr.session === session) {
                    ContactKeyTrustStore.completeRefresh(peer, generation, key)
                    if (key == null) {
                        // With no usable key, the peer's anomaly slot is cleared.
                        anomalous.remove(_slot(session, peer))
                        return
                    }
                    val decisions = try {
                        // This call uses the default onChanged, so a changed key also raises the
                        // info banner from notifyChanged.
                        observe(listOf(key), PeerKeyRule.SOURCE_CONTACT, session)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        Logger.error(ApiLogger.errorText("Contact key observation failed type=", e), TAG)
                        return
                    }
                    // A warning is shown only for verdicts that carry an omitted reason. Without an
                    // app context in AppContextHolder this throws, which onAppForeground logs for that peer.
                    decisions[peer]?.verdict?.omittedReason?.let {
                        val args = arrayOf<Any?>(displayName(peer))
                        val context = AppContextHolder.context
                            ?: throw IllegalStateException("StringRes 尚未初始化")
                        MessageBanner.showWarning(
                            context.getString(R.string.peer_key_changed_refresh_hint, *args)
                        )
                    }
                }
            }

            is ApiResult.Error -> {
                if (AuthMgr.session === session) {
                    ContactKeyTrustStore.markUnavailable(peer, generation)
                }
                // The error code is logged even if the session has changed.
                ApiLogger.code("Contact key recheck failed code=", result.code, Logger, TAG)
            }
        }
    }

    internal fun record(auth: AuthSession, results: Map<String, PeerKeyObservation>) {
        for ((peer, observation) in results) {
            // A verdict with an omitted reason stores that reason in the peer's slot. UNREADABLE
            // leaves the slot unchanged, and every other verdict clears it.
            val reason = observation.verdict.omittedReason
            if (reason != null) {
                anomalous[_slot(auth, peer)] = reason
            } else if (observation.verdict != PeerKeyVerdict.UNREADABLE) {
                // 暂时不可读保留既有槽。
                anomalous.remove(_slot(auth, peer))
            }
        }
    }
}
