/*
 * Draws the contact page inside a pull-to-refresh box as one of two LazyColumns, and both share
 * the caller's LazyListState. The short empty-state list appears only when there is truly nothing
 * to show. Any data, error, busy flag, send right or live session selects the full list, which
 * gets every state holder unchanged.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.services.PageRefreshRequest
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope

@Composable
fun BoxScope.ContactsRefreshContent(
    items: List<Any?>,
    canSend: Boolean,
    pttSession: PttActiveSession?,
    boardSession: BoardActiveSession?,
    refreshState: LazyListState,
    pullState: MutableState<Boolean>,
    nearbyAccess: NearbyAccessRequest,
    bottomPadding: Dp,
    lastError: MutableState<String?>,
    contact: Contact,
    coroutineScope: CoroutineScope,
    isLoading: MutableState<Boolean>,
    refreshRequest: PageRefreshRequest,
    pendingState: MutableState<*>,
    keyState: MutableState<*>,
    isBusy: MutableState<Boolean>,
    selectedContact: Contact,
    timestamp: Long,
    refreshToken: MutableState<*>,
    keyUiState: ContactIdentityKeyUiState,
    isRetrying: MutableState<Boolean>,
    isDialogOpen: MutableState<*>,
) {
    // All seven checks must pass for the empty state. For example, an empty item list with an
    // active push-to-talk session still takes the full list, so the session can be shown.
    if (items.isEmpty() && lastError.value == null && !isBusy.value && !canSend && !isLoading.value && pttSession == null && boardSession == null) {
        // Nothing to show yet: only the empty-state items.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = refreshState,
        ) {
            // Here bottomPadding goes to the empty-state items instead of the column's content
            // padding.
            emptyContactsItems(pullState, nearbyAccess, bottomPadding)
        }
    } else {
        // In this branch the bottom inset is applied as content padding, so the last item can
        // scroll clear of it.
        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            state = refreshState,
            contentPadding = PaddingValues(bottom = bottomPadding),
        ) {
            contactListItems(
                canSend,
                pttSession,
                boardSession,
                items,
                pullState,
                nearbyAccess,
                lastError,
                contact,
                coroutineScope,
                isLoading,
                refreshRequest,
                pendingState,
                keyState,
                isBusy,
                selectedContact,
                timestamp,
                refreshToken,
                keyUiState,
                isRetrying,
                isDialogOpen,
            )
        }
    }
}
