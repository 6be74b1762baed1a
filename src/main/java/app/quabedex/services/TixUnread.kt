/*
 * Unread support-ticket replies of the signed-in account. The count is per account: a login or
 * logout rebinds it (accountChanged), and an account deletion also removes the account's stored
 * unread record (clearDeletedAccount). A reply push marks its ticket (notified). The unread tickets
 * and the revisions seen are kept in the account's record (SecureScope.tixUnread, tix_unread_v1), so
 * they outlive a restart of the app; the helpers carry the names the first commit's dispatchers give
 * them (readPreference, writePreference, saveStoredState, setUnread: SingleArgRouter.java,
 * PairDispatch.java, ServiceFunctionDispatcher.java, BinaryDispatchFunction.java). Written from its
 * users (AuthMgr, RootOverlays, TixReplyNotification).
 */
package app.quabedex.services

import app.quabedex.models.TixDetail
import app.quabedex.models.TixItem
import app.quabedex.models.TixListResp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.json.JSONArray
import org.json.JSONObject

class TixUnread internal constructor(
    private val secure: () -> SecureStore = { SecureStore.shared() },
) {
    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count.asStateFlow()
    private val _unreadTickets = MutableStateFlow<Set<String>>(emptySet())
    val unreadTickets: StateFlow<Set<String>> = _unreadTickets.asStateFlow()

    /** A reply push arrived for this ticket. */
    fun notified(uuid: String) = setUnread(uuid, true)

    /** The shown count belongs to the previous account: the signed-in account's record is read instead. */
    fun accountChanged() = load()

    /** Marks [uuid] unread or read and keeps it in the account's record. */
    @Synchronized
    fun setUnread(uuid: String, unread: Boolean) {
        _unreadTickets.value = if (unread) _unreadTickets.value + uuid else _unreadTickets.value - uuid
        _count.value = _unreadTickets.value.size
        record?.let(::saveStoredState)
    }

    /** Returns false when the stored record of the deleted account could not be removed. */
    internal fun clearDeletedAccount(identity: TixIdentity): Boolean {
        _unreadTickets.value = emptySet()
        _count.value = 0
        record = null
        return secure().update(removing = setOf(SecureScope.tixUnread(identity.account.env, identity.account.safeId)))
    }

    // Tickets the feedback screen has opened: a ticket whose last change (ts_m) is newer than the
    // revision seen when it was last opened counts as unread; one seen for the first time, or
    // created here, counts as read.
    private val seen = HashMap<String, Long>()

    // The record of the account this state belongs to (tix_unread_v1 of its server and SafeID).
    private var record: String? = null

    init { load() }

    /** Reads the signed-in account's record: its unread tickets and the revisions seen. */
    @Synchronized
    private fun load() {
        record = AuthMgr.session?.let { SecureScope.tixUnread(it.env, it.safeId) }
        seen.clear()
        val stored = record?.let(::readPreference)?.let { runCatching { JSONObject(it) }.getOrNull() }
        stored?.optJSONObject("seen")?.let { revisions -> revisions.keys().forEach { seen[it] = revisions.getLong(it) } }
        val unread = stored?.optJSONArray("unread")?.let { tickets -> (0 until tickets.length()).map(tickets::getString).toSet() }
        _unreadTickets.value = unread.orEmpty()
        _count.value = _unreadTickets.value.size
    }

    private fun readPreference(key: String): String? = secure().read(key)

    private fun writePreference(key: String, value: String): Boolean = secure().update(values = mapOf(key to value))

    /** Writes the unread tickets and the revisions seen to [key]. */
    private fun saveStoredState(key: String): Boolean = writePreference(
        key,
        JSONObject().put("seen", JSONObject(seen.toMap())).put("unread", JSONArray(_unreadTickets.value.sorted())).toString(),
    )

    /** The revisions seen so far, taken before a list load. */
    @Synchronized
    fun listRevisions(): Map<String, Long> = HashMap(seen)

    /** The revision of [uuid] seen so far, taken before a detail load. */
    @Synchronized
    fun revision(uuid: String): Long? = seen[uuid]

    /** Applies a loaded list against the revisions [sent] taken before it. */
    @Synchronized
    fun observe(items: List<TixItem>, sent: Map<String, Long>) {
        val unread = HashSet<String>()
        items.forEach { item ->
            val before = sent[item.uuid]
            if (before == null) seen.putIfAbsent(item.uuid, item.tsM)
            else if (item.tsM > before) unread += item.uuid
        }
        _unreadTickets.value = unread
        _count.value = unread.size
        record?.let(::saveStoredState)
    }

    /** An opened ticket is read up to its revision, unless it moved since [cookie] was taken. */
    @Synchronized
    fun observe(ticket: TixDetail, cookie: Long?) {
        if (cookie == seen[ticket.uuid]) seen[ticket.uuid] = maxOf(ticket.tsM, cookie ?: 0L)
        setUnread(ticket.uuid, false)
    }

    /** Loads the account's ticket list and counts its unread replies (RootContent, on every resume). */
    suspend fun refresh() {
        val sent = listRevisions()
        // The ticket client throws when the service can't be reached (a phone offline at resume): the count waits for the next resume.
        val result = try { API.getTixList() } catch (unreachable: java.io.IOException) { return }
        if (result is ApiResult.Success) observe((result.data as TixListResp).results, sent)
    }

    /** A ticket created here is read. */
    @Synchronized
    fun created(uuid: String) {
        seen[uuid] = System.currentTimeMillis() / 1000L
        record?.let(::saveStoredState)
    }

    companion object {
        val shared: TixUnread by lazy { TixUnread() }
    }
}
