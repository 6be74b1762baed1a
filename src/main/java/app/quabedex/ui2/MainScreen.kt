/*
 * Draws the main screen as one full-size box holding the main stage, with optional overlays
 * stacked above it. Each overlay appears or disappears according to a mutable state value read
 * during composition. Layers stack by z-index: page detail at 10, push-to-talk session at 20,
 * board session or shared draft at 30, a pointer-input layer at 39 and the alert at 40. The screen
 * mode decides whether back handling is enabled, whether the alert runs in alert mode and what
 * map-distance flag page detail sees.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex
import app.quabedex.board.BoardDraftPresentation
import app.quabedex.board.BoardSessionMgr
import app.quabedex.board.BoardSessionScreen
import app.quabedex.findme.LocalMapDistanceCovered
import app.quabedex.ptt.PttSessionScreen
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.ModeHolder
import app.quabedex.contacts.PagesViewModel
import app.quabedex.ui.LocalBackEnabled
import app.quabedex.ui.consumeAllPointerEvents

/**
 * Holds all inputs for the main screen as constructor values; invoking the object composes the
 * whole layered screen.
 */
private class MainScreen(
    private val nearbyPeers: List<MainStageLane>,
    private val screenMode: CallMode?,
    private val showAlerts: Boolean,
    private val showDetails: Boolean,
    private val listState: MutableState<String?>,
    private val peerIds: List<String>,
    private val pinnedState: MutableState<ModeHolder?>,
    private val pageState: MutableState<ModeHolder?>,
    private val boardState: MutableState<ModeHolder?>,
    private val initialPage: Int,
    private val draftState: MutableState<ModeHolder?>,
    private val onNavigate: (MainMode) -> Unit,
    private val sessionStore: ContactsViewModel,
    private val settingsStore: PagesViewModel,
    private val authSession: GroupsViewModel,
    private val boardDraftState: MutableState<ModeHolder?>,
    private val pttDraftState: MutableState<ModeHolder?>,
    private val mapDistanceState: MutableState<ModeHolder?>,
    private val alertFlow: MutableState<ModeHolder?>,
    private val pageFlow: MutableState<Int?>,
    private val pageTitle: MutableState<String>,
    private val pageSubtitle: MutableState<String>,
    private val pttSessionFlow: MutableState<Long?>,
    private val boardSessionFlow: MutableState<Long?>,
    private val draftFlow: MutableState<BoardDraftPresentation?>
) {
    @Composable
    operator fun invoke() {
        // These states are read inside the composable, so changing any of them recomposes the
        // screen and adds or removes the matching overlay.
        val alert = alertFlow.value
        val page = pageFlow.value
        val pttSession = pttSessionFlow.value
        val boardSession = boardSessionFlow.value

        Box(Modifier.fillMaxSize()) {
            // The map-distance flag is true whenever at least one nearby lane exists, and back
            // handling is enabled only when no screen mode is set.
            CompositionLocalProvider(
                LocalMapDistanceCovered provides nearbyPeers.isEmpty().not(),
                LocalBackEnabled provides (screenMode == null)
            ) {
                MainStageLambda(
                    showAlerts,
                    showDetails,
                    listState,
                    peerIds,
                    pinnedState,
                    pageState,
                    boardState,
                    initialPage,
                    draftState,
                    onNavigate,
                    sessionStore,
                    settingsStore,
                    authSession,
                    boardDraftState,
                    pttDraftState,
                    mapDistanceState
                )()
            }
            if (alert != null) {
                // A full-screen layer sits just under the alert and runs consumeAllPointerEvents,
                // placing it between the alert and everything drawn beneath.
                Box(Modifier.fillMaxSize().zIndex(39f).pointerInput(Unit, consumeAllPointerEvents))
                Box(Modifier.fillMaxSize().zIndex(40f)) {
                    // Keying by session id gives each new alert a fresh composition instead of
                    // reusing remembered state from the previous one.
                    key(alert.sessionId) {
                        // The alert-mode flag is true only when the screen mode is ALERT_MODE.
                        AlertOverlay(alert, settingsStore, screenMode == CallMode.ALERT_MODE, null, null)
                    }
                }
            }
            if (page != null) {
                Box(Modifier.fillMaxSize().zIndex(10f)) {
                    // Inside page detail the flag is overridden: false in PAGE_DETAIL mode, true
                    // in every other mode, including null.
                    CompositionLocalProvider(LocalMapDistanceCovered provides (screenMode != CallMode.PAGE_DETAIL)) {
                        MainPageDetail(settingsStore, page, pageTitle, pageSubtitle)
                    }
                }
            }
            if (pttSession != null) {
                Box(Modifier.fillMaxSize().zIndex(20f)) {
                    // remember keeps one callback built with 1 across recompositions, so the
                    // session screen receives a stable instance.
                    val onBack = remember { SessionActionLambda(1) }
                    PttSessionScreen(pttSession, onBack)
                }
            }
            if (boardSession != null) {
                Box(Modifier.fillMaxSize().zIndex(30f)) {
                    val onBack = remember { SessionActionLambda(2) }
                    // Only the session id and back callback are passed, in contrast to the draft
                    // branch below.
                    BoardSessionScreen(
                        sessionId = boardSession,
                        onBack = onBack
                    )
                }
            }
            // A board session and a draft both use z-index 30; the draft shows only when no board
            // session id is set, so both never appear at once.
            if (boardSession == null) {
                val draftPresentation = draftFlow.value
                if (draftPresentation != null) {
                    Box(Modifier.fillMaxSize().zIndex(30f)) {
                        val onBack = remember { SessionActionLambda(3) }
                        // Keyed on BoardSessionMgr, so the finishDraftShare reference is created
                        // once and stays the same across recompositions.
                        val onFinishDraft = remember(BoardSessionMgr) { BoardSessionMgr::finishDraftShare }
                        BoardSessionScreen(
                            draft = draftPresentation.draft,
                            draftOwnerId = draftPresentation.ownerId,
                            env = draftPresentation.env,
                            onBack = onBack,
                            onFinishDraft = onFinishDraft
                        )
                    }
                }
            }
        }
    }
}
