package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.quabedex.board.BoardIncomingCall
import app.quabedex.board.BoardIncomingOverlay
import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.FindMePingOverlay
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.findme.LocationViewRequest
import app.quabedex.ptt.PttIncomingCall
import app.quabedex.ptt.PttIncomingOverlay
import app.quabedex.ptt.PttSessionMgr
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.security.CommunicationVerification
import app.quabedex.security.CommunicationVerificationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Draws the overlay for the current page. The page is mapped through PageOverlayCases, and each
 * case is its own block. (The source of the decompiled ui/OverlayRouter.java.)
 */
@Suppress("UNUSED_PARAMETER")
@Composable
fun OverlayRouter(
    page: RootOverlayKind?,
    scope: CoroutineScope,
    verificationPrompt: CommunicationVerification.Prompt?,
    verificationConfirming: Boolean,
    verificationError: String?,
    contacts: List<*>,
    pttIncoming: PttIncomingCall?,
    boardIncoming: BoardIncomingCall?,
    locationRequests: List<LocationViewRequest>,
    activePtt: PttIncomingCall?,
) {
    // A null page maps to -1, as does an unmapped ordinal (which maps to 0), and both take the
    // default branch, which draws nothing.
    val overlayCase = if (page == null) -1 else PageOverlayCases.byOrdinal[page.ordinal]
    when (overlayCase) {
        // Case 1: the communication verification prompt.
        1 -> {
            // The prompt's key is confirmed (verified against the server and pinned) or the prompt
            // cancelled through CommunicationVerification.
            if (verificationPrompt != null) {
                CommunicationVerificationView(
                    verificationPrompt, verificationConfirming, verificationError != null, verificationError,
                    CommunicationVerification::cancel, { scope.launch { CommunicationVerification.confirm() } },
                )
            }
        }

        // Case 2: the pending incoming page.
        2 -> {
            // The pending page is drawn without any condition for this case (PendingPageUi's
            // PendingPageSection is IncomingPageSection of ui/IncomingPageViewsKt.kt).
            IncomingPageSection(false)
        }

        // Case 3: an incoming PTT call.
        3 -> {
            // Accepting opens the session (ScopeCallback kind 3); dismissing declines through the manager.
            if (pttIncoming != null) {
                PttIncomingOverlay(pttIncoming, { scope.launch { PttSessionMgr.acceptIncoming() } }, PttSessionMgr::dismissIncoming, false)
            }
        }

        // Case 4: an incoming board invite.
        4 -> {
            // Accepting opens the session (ScopeCallback kind 4); dismissing declines through the manager.
            if (boardIncoming != null) {
                BoardIncomingOverlay(boardIncoming, { scope.launch { BoardSessionMgr.acceptIncoming() } }, BoardSessionMgr::dismissIncoming, false)
            }
        }

        // Case 5: an incoming find-me request.
        5 -> {
            // Only the first listed request is shown; with none, nothing is drawn.
            val request = locationRequests.firstOrNull()
            if (request != null) {
                // The five callbacks depend on no input, so each is created once and never rebuilt:
                // each acts on the first listed request when it runs.
                val onAllowOnce = remember { { FindMeSessionMgr.incomingRequests.value.firstOrNull()?.let { FindMeSessionMgr.approveIncoming(it.id, false) }; Unit } }
                val onAllowAlways = remember { { FindMeSessionMgr.incomingRequests.value.firstOrNull()?.let { FindMeSessionMgr.approveIncoming(it.id, true) }; Unit } }
                val onReject = remember { { FindMeSessionMgr.denyIncoming(false) } }
                val onBlock = remember { { FindMeSessionMgr.denyIncoming(true) } }
                val onDismiss = remember { { FindMeSessionMgr.dismissIncoming() } }
                FindMePingOverlay(request, onAllowOnce, onAllowAlways, onReject, onBlock, onDismiss, false)
            }
        }

        // Case 6: an unverified PTT call.
        6 -> {
            // The card is drawn only while an active PTT call exists.
            if (activePtt != null) {
                // Full-width card with 24 padding; its content is the verification card.
                val verified = remember { mutableStateOf<Boolean?>(null) }
                val scroll = remember { mutableIntStateOf(0) }
                Card(Modifier.fillMaxWidth().padding(24.dp)) {
                    encryptionVerifyCard(true, activePtt, activePtt.sessionId.toInt(), verified, scroll)()
                }
            }
        }

        // Unmapped pages draw nothing.
        else -> {}
    }
}
