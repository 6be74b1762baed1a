/*
 * Unread support-ticket replies of the signed-in account. The count is per account: a login or
 * logout rebinds it (accountChanged), and an account deletion also removes the account's stored
 * unread record (clearDeletedAccount). A reply push marks its ticket (notified). Written from its
 * users (AuthMgr, RootOverlays, TixReplyNotification).
 */
package app.quabedex.services

import app.quabedex.models.TixDetail
import app.quabedex.models.TixItem
import app.quabedex.models.TixListResp
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TixUnread internal constructor(
    private val secure: () -> SecureStore = { SecureStore.shared() },
) {
    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count.asStateFlow()
    private val _unreadTickets = MutableStateFlow<Set<String>>(emptySet())
    val unreadTickets: StateFlow<Set<String>> = _unreadTickets.asStateFlow()

    /** A reply push arrived for this ticket. */
    fun notified(uuid: String) {
        _unreadTickets.value = _unreadTickets.value + uuid
        _count.value = _unreadTickets.value.size
    }

    /** The shown count belongs to the previous account, so it starts again from zero. */
    fun accountChanged() {
        _unreadTickets.value = emptySet()
        _count.value = 0
    }

    /** Returns false when the stored record of the deleted account could not be removed. */
    internal fun clearDeletedAccount(identity: TixIdentity): Boolean {
        _unreadTickets.value = emptySet()
        _count.value = 0
        return secure().update(removing = setOf(SecureScope.tixUnread(identity.account.env, identity.account.safeId)))
    }

    // Tickets the feedback screen has opened: a ticket whose last change (ts_m) is newer than the
    // revision seen when it was last opened counts as unread; one seen for the first time, or
    // created here, counts as read.
    private val seen = HashMap<String, Long>()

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
    }

    /** An opened ticket is read up to its revision, unless it moved since [cookie] was taken. */
    @Synchronized
    fun observe(ticket: TixDetail, cookie: Long?) {
        if (cookie == seen[ticket.uuid]) seen[ticket.uuid] = maxOf(ticket.tsM, cookie ?: 0L)
        _unreadTickets.value = _unreadTickets.value - ticket.uuid
        _count.value = _unreadTickets.value.size
    }

    /** Loads the account's ticket list and counts its unread replies (RootContent, on every resume). */
    suspend fun refresh() {
        val sent = listRevisions()
        val result = API.getTixList()
        if (result is ApiResult.Success) observe((result.data as TixListResp).results, sent)
    }

    /** A ticket created here is read. */
    @Synchronized
    fun created(uuid: String) {
        seen[uuid] = System.currentTimeMillis() / 1000L
    }

    companion object {
        val shared: TixUnread by lazy { TixUnread() }
    }
}
