/*
 * Lays out the group board list inside a pull-to-refresh container that fills the space left by
 * the given padding. A pull calls refresh on both the groups and the contacts view model. The
 * spinner follows isRefreshing, which this code only reads, so whoever owns that state must reset
 * it. Every gesture on the container also runs BoardSessionEffect with focusState.
 */
package app.quabedex.ui

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun BoardPaddedContent(
    groupsViewModel: GroupsViewModel,
    contactsViewModel: ContactsViewModel,
    focusState: q0.l_2,
    isRefreshing: MutableState<Boolean>,
    listState: v.v_2,
    editable: Boolean,
    searchQuery: MutableState<String>,
    expandedGroupId: MutableState<Int?>,
    groups: List<Group>,
    callbacks: GroupListCallbacks,
    paddingValues: PaddingValues
) {
    val refreshing = isRefreshing.value
    // Keyed on both view models, so the lambda is rebuilt only when either instance changes;
    // groups refresh before contacts.
    val onRefresh = remember(groupsViewModel, contactsViewModel) {
        {
            groupsViewModel.refresh()
            contactsViewModel.refresh()
        }
    }
    val modifier = Modifier.fillMaxSize().padding(paddingValues)
    // Any press on the content is reported to the focus state before children consume it.
    val handler = remember(focusState) {
        // awaitEachGesture restarts its block for each new gesture, so the effect runs on every
        // press sequence, not just the first.
        PointerInputEventHandler { awaitEachGesture { BoardSessionEffect(focusState) } }
    }
    PullToRefreshBox(
        isRefreshing = refreshing,
        onRefresh = onRefresh,
        modifier = modifier.pointerInput(Unit, handler)
    ) {
        GroupBoardList(listState, editable, searchQuery, groupsViewModel, expandedGroupId, groups, callbacks)
    }
}
