/*
 * Builds a live location map session for one of three modes by collecting the target ids, checking
 * their identity keys, getting a watch intent, and asking the server to watch them. read is the
 * main path: it resolves ids for the mode (one owner, active group members other than the caller,
 * or contacts whose keys allow communication), runs trust for the non-plaza modes, then reuses or
 * prepares an intent and starts the watch. The auth session captured at construction gates each
 * step through current(), and stillAlive is rechecked after each suspending call, so a stale or
 * abandoned request returns null rather than an error. trust can fill an exclusion set that the
 * group watch then leaves out.
 */
package app.quabedex.findme

import app.quabedex.board.ApiLogger
import app.quabedex.models.Contact
import app.quabedex.ptt.IncomingKeyDecision
import app.quabedex.ptt.incomingKeyDecision
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.ContactCommunicationGateState
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.security.PeerKeyTrust
import app.quabedex.security.blockedText
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.ContactListResponse
import app.quabedex.services.GroupMembersResponse
import app.quabedex.services.IdentityKeyBatchResponse
import app.quabedex.services.Logger
import app.quabedex.services.WsClient
import kotlinx.coroutines.ensureActive
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.ui.MessageBanner
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext

class LiveFindMeMapClient : FindMeMapClient {
    /**
     * Captured once when the client is built; a later login swaps AuthMgr.session for another
     * object and makes this client stale.
     */
    private val auth = AuthMgr.session

    /**
     * Compares by reference, so a new session object fails even if it is equal; it is also false
     * when no session existed at construction.
     */
    override fun current(): Boolean = auth != null && AuthMgr.session === auth

    override suspend fun ensureReady() = WsClient.ensureLocReady()

    override val ready: Boolean get() = WsClient.isLocReady

    override val events get() = WsClient.events

    override suspend fun heartbeat() {
        FindMeApi.heartbeat()
    }

    override suspend fun read(
        mode: FindMeMapVM.Mode, watchIntent: String?, stillAlive: () -> Boolean,
        persistIntent: (String) -> Unit, previewPlaza: Boolean
    ): ApiResult<Map<String, Any?>>? {
        // A null result means the request was dropped quietly, unlike ApiResult.Error, which
        // reports a failure.
        if (!current() || !stillAlive()) return null
        val ids: List<String>
        val nicknames = mutableMapOf<String, String>()
        when (mode) {
            is FindMeMapVM.Mode.P2P -> { ids = listOf(mode.ownerId); nicknames[mode.ownerId] = mode.nickname }
            is FindMeMapVM.Mode.Group -> {
                val group = API.groupMembers(mode.groupId)
                if (!stillAlive()) return null
                if (group !is ApiResult.Success) return failure("network_error", "Network error")
                val rows = (group.data as GroupMembersResponse).members
                ids = rows.mapNotNull {
                    val id = it["safe_id"] as? String ?: return@mapNotNull null
                    // A row is kept only with a string safe_id, a numeric status of exactly 1, and
                    // an id other than the caller's own; a row with status 2 or no status is
                    // dropped, and only kept rows record a nickname.
                    if ((it["status"] as? Number)?.toInt() != 1 || id == auth?.safeId) return@mapNotNull null
                    (it["nickname"] as? String)?.let { nickname -> nicknames[id] = nickname }
                    id
                }
            }
            FindMeMapVM.Mode.Plaza -> {
                // Plaza checks the identity store here because it never goes through trust, which
                // makes the same check for the other modes.
                if (!IdentityKeyMgr.state.value.allowsCommunication) {
                    return failure("secure_store_unavailable", "Secure communication is unavailable.")
                }
                val contacts = API.contactList()
                if (!stillAlive()) return null
                if (contacts !is ApiResult.Success) return failure("network_error", "Network error")
                val parsed = (contacts.data as ContactListResponse).contacts.map { Contact.fromJson(it) }
                // Every contact's key is observed before filtering, so allowsCommunication judges
                // the key the server just returned.
                parsed.forEach { ContactKeyTrustStore.observe(it.safeId, it.identityKey) }
                ids = parsed.map(Contact::safeId).filter(ContactKeyTrustStore::allowsCommunication)
            }
        }
        // 被关注成员必须有可用的身份密钥：Group 模式排除缺密钥或密钥异常的成员并记录警告，
        // P2P 模式在 watch 之前直接失败。
        val excluded = mutableSetOf<String>()
        if (mode != FindMeMapVM.Mode.Plaza) {
            // A non-null error aborts the read; in group mode trust may instead add ids to
            // excluded and return null so the watch goes on.
            trust(ids, stillAlive, nicknames, mode is FindMeMapVM.Mode.Group, excluded)?.let { return it }
        }
        if (!stillAlive() || !current()) return null
        // Plaza never uses an intent. A watchIntent passed in is reused; otherwise a new one is
        // prepared and handed to persistIntent, and if either step throws, no watch is started.
        val intent = if (mode == FindMeMapVM.Mode.Plaza) null else watchIntent ?: try {
            when (mode) {
                is FindMeMapVM.Mode.P2P -> FindMeApi.prepareWatch(mode.ownerId)
                is FindMeMapVM.Mode.Group -> FindMeApi.prepareWatch(groupId = mode.groupId)
                // Cannot be reached because Plaza is handled in the outer branch, but the when
                // must still cover every mode.
                FindMeMapVM.Mode.Plaza -> throw IllegalStateException("plaza_has_no_watch_intent")
            }.also(persistIntent)
        } catch (e: Exception) {
            Logger.error(ApiLogger.errorText("Map intent persistence failed; not starting watch type=", e), "FindMe")
            return failure("secure_store_unavailable", "Secure communication is unavailable.")
        }
        // Checked again because prepareWatch may have suspended while the session or screen
        // changed.
        if (!stillAlive() || !current()) return null

        return when (mode) {
            is FindMeMapVM.Mode.P2P ->
                when (val res = FindMeApi.watch(mode.ownerId, requireNotNull(intent))) {
                    is ApiResult.Error -> res
                    is ApiResult.Success -> if (res.data.locStr("status") == null) {
                        // A success without a status field is rejected; otherwise the single
                        // member row is the server data with safe_id and nickname added, and these
                        // override the same keys from the server because map plus keeps the right
                        // side.
                        failure("malformed", "Server returned invalid data")
                    } else ApiResult.Success(
                        mapOf("members" to listOf(res.data + mapOf(
                            "safe_id" to mode.ownerId, "nickname" to mode.nickname
                        )))
                    )
                }
            is FindMeMapVM.Mode.Group ->
                FindMeApi.watchGroup(mode.groupId, ids - excluded, requireNotNull(intent))
            FindMeMapVM.Mode.Plaza -> FindMeApi.watchPlaza(ids)
        }
    }

    override suspend fun unwatch(mode: FindMeMapVM.Mode) {
        when (mode) {
            is FindMeMapVM.Mode.P2P -> FindMeApi.unwatch(mode.ownerId)
            is FindMeMapVM.Mode.Group -> FindMeApi.unwatch(groupId = mode.groupId)
            FindMeMapVM.Mode.Plaza -> FindMeApi.unwatch(plazaOnly = true)
        }
    }

    /**
     * Returns null to let the watch proceed and an error to abort it; in group mode it records
     * unusable members in notIncluded instead of failing.
     */
    private suspend fun trust(
        ids: List<String>, stillAlive: () -> Boolean, nicknames: Map<String, String>, isGroup: Boolean,
        notIncluded: MutableSet<String>
    ): ApiResult.Error? {
        if (!IdentityKeyMgr.state.value.allowsCommunication) {
            return failure("secure_store_unavailable", "Secure communication is unavailable.")
        }
        // An empty list skips the key lookup, but only after the identity store check above has
        // passed.
        if (ids.isEmpty()) return null
        val session = auth?.takeIf { current() } ?: return failure("request_cancelled", "Request no longer available")
        val bundle = API.identityKeyBatch(ids, session) { current() && stillAlive() }
        if (!stillAlive() || !current()) return failure("request_cancelled", "Request no longer available")
        if (bundle !is ApiResult.Success) {
            Logger.warning("Map key lookup failed code=${(bundle as ApiResult.Error).code}", "FindMe")
            return findMeKeyLookupFailure()
        }
        val keys = (bundle.data as IdentityKeyBatchResponse).keys
            .filter { ids.contains(it.safeId) && it.isValidFor(it.safeId) }
        keys.forEach { ContactKeyTrustStore.observe(it.safeId, it) }
        // 先完成 TOFU 观察，再决定哪些成员可以告知服务器。
        val verdicts = try {
            PeerKeyTrust.observe(
                keys, "session", session, { current() && stillAlive() },
                { changed: List<String> -> changed.forEach { PeerKeyTrust.notifyChanged(it, nicknames[it]) } }
            ).mapValues { it.value.verdict }
        } catch (e: CancellationException) {
            // If this coroutine itself was cancelled, ensureActive rethrows; otherwise a
            // cancellation raised inside observe is reported as request_cancelled.
            coroutineContext.ensureActive()
            return failure("request_cancelled", "Request no longer available")
        } catch (e: Exception) {
            Logger.error(ApiLogger.errorText("Map key observation failed type=", e), "FindMe")
            return failure("secure_store_unavailable", "Secure communication is unavailable.")
        }
        // Ids whose trust verdict maps to ANOMALY; their keys are present but are not used.
        val disabledKeyIds = verdicts.filterValues { incomingKeyDecision(it) == IncomingKeyDecision.ANOMALY }.keys
        // Requested ids with no valid key left after filtering.
        val missing = ids.filterNot { id -> keys.any { it.safeId == id } }
        if (isGroup) {
            (missing + disabledKeyIds).distinct().ifEmpty { null }?.let { excluded ->
                Logger.warning("Group map continues without members lacking usable keys count=${excluded.size}", "FindMe")
                // Falls back to the shared display name when the group row gave no nickname.
                val names = excluded.joinToString(", ") {
                    nicknames[it] ?: CommunicationVerification.displayName(it)
                }
                val context = AppContextHolder.context
                // Formats the localized template when an app context exists, and the English
                // template otherwise.
                MessageBanner.showWarning(
                    if (context != null) StringResources.formatLocalized(
                        StringResources.localize(context, "Not included: %s"), "Not included: %s", arrayOf(names)
                    ) else "Not included: %s".format(names)
                )
                // Group mode still returns null here, so the watch goes ahead after the warning
                // banner, without the members named in it.
                notIncluded += excluded
                return null
            }
        } else {
            // Direct mode gets no exclusion: any missing or anomalous key blocks the watch, and
            // only the first such peer is named in the error.
            when (val gap = findMeKeyGap(ids, keys.map { it.safeId }.toSet(), disabledKeyIds)) {
                FindMeKeyGap.Ready -> Unit
                is FindMeKeyGap.Missing -> {
                    val peer = gap.peers.first()
                    val text = ContactCommunicationGateState.CONTACT_KEY_MISSING.blockedText(
                        nicknames[peer] ?: CommunicationVerification.displayName(peer)
                    )
                    return ApiResult.Error("recipient_key_missing", text)
                }
                is FindMeKeyGap.Anomaly -> return ApiResult.Error(
                    "contact_key_anomaly", "contact_key_anomaly", mapOf("safe_id" to gap.peers.first())
                )
            }
        }
        return null
    }

    /**
     * Only the message is localized; the code stays fixed so callers can branch on it.
     */
    private fun failure(code: String, englishText: String): ApiResult.Error {
        val context = AppContextHolder.context
        val message = if (context != null) StringResources.localize(context, englishText) else englishText
        return ApiResult.Error(code, message)
    }
}
