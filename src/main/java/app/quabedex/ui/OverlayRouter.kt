package app.quabedex.ui

import androidx.compose.runtime.Composable
import app.quabedex.board.BoardIncomingCall
import app.quabedex.board.BoardIncomingOverlay
import app.quabedex.board.BoardSessionMgr
import app.quabedex.findme.LocationViewRequest
import app.quabedex.ptt.PttIncomingCall
import app.quabedex.security.CommunicationVerification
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
            // CommunicationVerificationView is not in the build yet: the contacts part fills this case.
        }

        // Case 2: the pending incoming page.
        2 -> {
            // The pending page is drawn without any condition for this case (PendingPageUi's
            // PendingPageSection is IncomingPageSection of ui/IncomingPageViewsKt.kt).
            IncomingPageSection(false)
        }

        // Case 3: an incoming PTT call.
        3 -> {
            // PttIncomingOverlay is not in the build yet: the ptt part fills this case.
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
            // FindMePingOverlay is not in the build yet: the findme part fills this case.
        }

        // Case 6: an unverified PTT call.
        6 -> {
            // The card is drawn only while an active PTT call exists.
            // EncryptionVerifyCard is not in the build yet: the ptt part fills this case.
        }

        // Unmapped pages draw nothing.
        else -> {}
    }
}
