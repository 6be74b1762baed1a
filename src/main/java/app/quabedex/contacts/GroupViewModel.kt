/*
 * Gathers the flows the pages screen reads into one holder, built per PagesViewModel: the
 * signed-in user id, page and app state, key-trust changes, socket events and the sessions being
 * presented. Most fields pass shared store flows through unchanged. The user id and the member
 * loader do a little more work.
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
import app.quabedex.state.AppStateStore
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * Flows the pages screen observes, plus the loader for a group's members.
 */
class PagesDataSources(viewModel: PagesViewModel) {
    /**
     * The flow is started eagerly in the view model's scope. It is seeded with the id read
     * synchronously from AuthMgr, so `value` is usable before the first emission. It holds null
     * while no user is signed in.
     */
    val currentUserId = AuthMgr.currUser
        .map { it?.id }
        .stateIn(viewModel.viewModelScope, SharingStarted.Eagerly, AuthMgr.currUser.value?.id)
    val pagesState = PagesStore.state
    val appState = AppStateStore.state
    /**
     * Under the usual combine rules, this emits a new pair whenever either the trust revision or
     * the identity key state changes, once both have emitted at least once.
     */
    val keyTrust = combine(ContactKeyTrustStore.revision, IdentityKeyMgr.state) { revision, state ->
        revision to state
    }
    /**
     * Narrows the socket stream to `WsEvent` items, so collectors can match on its subtypes
     * without casting.
     */
    val socketEvents = WsClient.events.filterIsInstance<WsEvent>()
    /**
     * Bundles the presented push-to-talk session id, board session id and board draft into one
     * Triple. This lets a collector react to a change in any of them.
     */
    val presentedSessions = combine(
        PttSessionMgr.presentedSessionId,
        BoardSessionMgr.presentedSessionId,
        BoardSessionMgr.presentedDraft,
    ) { pttSessionId, boardSessionId, boardDraft ->
        Triple(pttSessionId, boardSessionId, boardDraft)
    }

    /** Loads the members of [groupId], parsing each raw entry into a [GroupMember]. */
    suspend fun loadGroupMembers(groupId: Int) =
        when (val result = API.groupMembers(groupId)) {
            is ApiResult.Success -> ApiResult.Success(result.data.members.map { GroupMember.fromJson(it) })
            is ApiResult.Error -> result
        }
}
