/*
 * Unread support-ticket replies of the signed-in account. The count is per account: a login or
 * logout rebinds it (accountChanged), and an account deletion also removes the account's stored
 * unread record (clearDeletedAccount). A reply push marks its ticket (notified). Written from its
 * users (AuthMgr, RootOverlays, TixReplyNotification).
 */
package app.quabedex.services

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

    companion object {
        val shared: TixUnread by lazy { TixUnread() }
    }
}
