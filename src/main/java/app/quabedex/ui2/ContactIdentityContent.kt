/*
 * Chooses which of four screens to show for one contact, testing the branches in a fixed order:
 * verification, then the block, then the key review, then the list, so an earlier condition always
 * hides the later screens. The shared draft MutableState holders are passed down under new names.
 * draftFlag drives the pull-to-refresh spinner and becomes isLoading, draftTrust becomes
 * lastError, draftName keyState, draftKey pendingState, draftNote refreshToken and draftStatus
 * isDialogOpen. The same holders go to handleKeyReview and refreshContactPage, so their writes
 * reach the list that reads them. Every branch fills the screen inside the scaffold padding.
 */
package app.quabedex.ui2

import app.quabedex.board.BoardActiveSession
import app.quabedex.models.Contact
import app.quabedex.ptt.PttActiveSession
import app.quabedex.security.ContactCommunicationBlockedView
import app.quabedex.security.ContactCommunicationGateState
import app.quabedex.security.ContactIdentityKeyUiState
import app.quabedex.security.ContactIdentityKeyVerificationView
import app.quabedex.security.NearbyAccessRequest
import app.quabedex.services.PageRefreshRequest
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.quabedex.contacts.ContactsViewModel
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the key verification while it is requested, the blocked view when communication is not allowed,
 * the key review while [trustState] is set, and otherwise the refreshable contact list.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ContactIdentityContent(
    showVerification: Boolean,
    keyUiState: ContactIdentityKeyUiState,
    contact: Contact,
    viewModel: ContactsViewModel,
    onVerify: () -> Unit,
    isAllowed: Boolean,
    gateState: ContactCommunicationGateState?,
    coroutineScope: CoroutineScope,
    displayContact: Contact,
    refreshRequest: PageRefreshRequest,
    draftName: MutableState<*>,
    draftKey: MutableState<*>,
    draftStatus: MutableState<*>,
    draftNote: MutableState<*>,
    draftFlag: MutableState<Boolean>,
    draftTrust: MutableState<String?>,
    trustState: MutableState<Boolean>,
    onDismiss: () -> Unit,
    items: List<Any?>,
    isGroupOwner: Boolean,
    pttSession: PttActiveSession?,
    boardSession: BoardActiveSession?,
    refreshState: LazyListState,
    pullState: MutableState<Boolean>,
    nearbyAccess: NearbyAccessRequest,
    bottomPadding: Dp,
    isBusy: MutableState<Boolean>,
    timestamp: Long,
    isRetrying: MutableState<Boolean>,
    padding: PaddingValues,
) {
    // Verification needs both the request and a key; with showVerification true but a null key,
    // control falls through to the blocked, review or list branch.
    if (showVerification && keyUiState.key != null) {
        ContactIdentityKeyVerificationView(
            contact.safeId,
            keyUiState.key,
            keyUiState.status,
            viewModel,
            Modifier.fillMaxSize().padding(padding),
            onVerify,
        )
    } else if (!isAllowed) {
        // The name is read once, so the blank check and the shown value come from the same read.
        val displayName = displayContact.displayName
        // The action callback only passes the coroutine scope to handleBlockedContactAction and
        // takes no other input from the blocked view.
        ContactCommunicationBlockedView(
            gateState,
            keyUiState.retry,
            { handleBlockedContactAction(coroutineScope) },
            Modifier.fillMaxSize().padding(padding),
            // Fall back to the id when the contact has no usable display name.
            if (displayName.isBlank()) contact.safeId else displayName,
        )
    } else if (trustState.value) {
        // The review result goes to handleKeyReview together with every draft holder, the contact
        // and the refresh request, so that function can update the page state the list branch
        // later reads.
        ContactKeyReviewContent(
            displayContact,
            keyUiState.key,
            viewModel,
            { result ->
                handleKeyReview(
                    result,
                    draftName,
                    draftKey,
                    draftStatus,
                    draftNote,
                    draftFlag,
                    draftTrust,
                    contact,
                    refreshRequest,
                    coroutineScope,
                )
            },
            {
                // trustState is cleared before onDismiss runs, so the next recomposition leaves
                // this branch whatever onDismiss does.
                trustState.value = false
                onDismiss()
            },
            Modifier.fillMaxSize().padding(padding),
        )
    } else {
        // The spinner follows draftFlag, so it stays visible until code that holds that same
        // state, such as refreshContactPage, sets it back to false.
        PullToRefreshBox(
            isRefreshing = draftFlag.value,
            onRefresh = {
                refreshContactPage(draftFlag, draftTrust, draftKey, draftName, contact, refreshRequest, coroutineScope)
            },
            modifier = Modifier.fillMaxSize().padding(padding),
        ) {
            // canSend comes from isGroupOwner, and the draft holders are passed under new names,
            // as mapped in the arguments below.
            ContactsRefreshContent(
                items = items,
                canSend = isGroupOwner,
                pttSession = pttSession,
                boardSession = boardSession,
                refreshState = refreshState,
                pullState = pullState,
                nearbyAccess = nearbyAccess,
                bottomPadding = bottomPadding,
                lastError = draftTrust,
                contact = contact,
                coroutineScope = coroutineScope,
                isLoading = draftFlag,
                refreshRequest = refreshRequest,
                pendingState = draftKey,
                keyState = draftName,
                isBusy = isBusy,
                selectedContact = displayContact,
                timestamp = timestamp,
                refreshToken = draftNote,
                keyUiState = keyUiState,
                isRetrying = isRetrying,
                isDialogOpen = draftStatus,
            )
        }
    }
}
