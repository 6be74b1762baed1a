/*
 * Gathers the flows a group-members screen observes: the current user id, contacts, trust state,
 * key state, page-responded socket events, and whether any session or draft is presented. It also
 * provides a loader that maps raw member data into GroupMember objects.
 */
package app.quabedex.contacts

import androidx.lifecycle.viewModelScope
import app.quabedex.board.BoardSessionMgr
import app.quabedex.models.GroupMember
import app.quabedex.ptt.PttSessionMgr
import app.quabedex.security.ContactKeyTrustStore
import app.quabedex.security.IdentityKeyMgr
import app.quabedex.services.API
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.WsClient
import app.quabedex.services.WsEvent
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class GroupMembersState(viewModel: PagesViewModel) {
    /**
     * Eager sharing keeps the id current from construction, and the initial value is read at once
     * so it matches the user at that moment.
     */
    val userState = AuthMgr.currUser.map { it?.id }.stateIn(
        scope = viewModel.viewModelScope,
        started = SharingStarted.Eagerly,
        initialValue = AuthMgr.currUser.value?.id,
    )

    val contactsState = ContactsViewModel.shared.contacts

    val trustState = TrustViewModel.shared.state

    /**
     * Emits a new pair whenever either the trust-store revision or the identity key state changes,
     * once both have emitted.
     */
    val keyState = combine(
        ContactKeyTrustStore.revision,
        IdentityKeyMgr.state,
    ) { revision, state ->
        revision to state
    }

    val eventState = WsClient.events.filterIsInstance<WsEvent.PageResponded>()

    /**
     * True while PttSessionMgr or BoardSessionMgr reports a presented session, or while a board
     * draft is presented.
     */
    val presentedState = combine(
        PttSessionMgr.presentedSessionId,
        BoardSessionMgr.presentedSessionId,
        BoardSessionMgr.presentedDraft,
    ) { pttSessionId, boardSessionId, boardDraft ->
        pttSessionId != null || boardSessionId != null || boardDraft != null
    }

    /**
     * Errors pass through unchanged.
     */
    suspend fun loadGroupMembers(groupId: Int): ApiResult<List<GroupMember>> {
        return when (val result = API.groupMembers(groupId)) {
            is ApiResult.Success -> ApiResult.Success(
                result.data.members.map { GroupMember.fromJson(it) },
            )
            is ApiResult.Error -> result
        }
    }
}
