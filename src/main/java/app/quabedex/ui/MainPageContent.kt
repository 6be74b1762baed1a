/*
 * Lays out the main screen as a full-size Box that holds the main body plus optional overlays.
 * Each overlay appears only while its MutableState holds a non-null value, so callers open or
 * close a layer by setting or clearing that state. Stacking comes from zIndex values, not from
 * declaration order: page detail at 10, push-to-talk session at 20, board session or draft at 30,
 * an input layer at 39 and the alert at 40. Several overlays can be visible at once, and the
 * higher one covers the lower.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.zIndex
import app.quabedex.board.BoardDraftPresentation
import app.quabedex.board.BoardSessionMgr
import app.quabedex.board.BoardSessionScreen
import app.quabedex.findme.LocalMapDistanceCovered
import app.quabedex.ptt.PttSessionScreen

/**
 * Main screen content with its overlays.
 */
@Composable
internal fun MainPageContent(
    nearbyUsers: Z3.h_2,
    showHeader: Boolean,
    showFooter: Boolean,
    selectedTab: MutableState<Boolean>,
    items: List<Any>,
    listState: MutableIntState,
    scrollState: MutableIntState,
    pagerState: MutableIntState,
    pageIndex: Int,
    sheetState: MutableState<Boolean>,
    navController: R.d4_2,
    chatViewModel: ChatViewModel,
    alertViewModel: AlertViewModel,
    messageViewModel: MessageViewModel,
    showToolbar: MutableState<Boolean>,
    showMenu: MutableState<Boolean>,
    showSettings: MutableState<Boolean>,
    alertTarget: MutableState<AlertModeTarget?>,
    screenMode: PageType,
    showDetailId: MutableState<Int?>,
    detailStart: MutableState<Long?>,
    detailEnd: MutableState<Long?>,
    partyId: MutableState<Long?>,
    boardId: MutableState<Long?>,
    boardDraft: MutableState<BoardDraftPresentation?>,
) {
    Box(Modifier.fillMaxSize()) {
        // The provided flag is true only when nearbyUsers.isEmpty() returns false. This provider
        // wraps MainPageBody alone, so the overlays below do not read this value.
        CompositionLocalProvider(LocalMapDistanceCovered provides !nearbyUsers.isEmpty()) {
            MainPageBody(
                showHeader,
                showFooter,
                selectedTab,
                items,
                listState,
                scrollState,
                pagerState,
                pageIndex,
                sheetState,
                navController,
                chatViewModel,
                alertViewModel,
                messageViewModel,
                showToolbar,
                showMenu,
                showSettings,
            )
        }

        // The alert layers use the highest zIndex values in this Box, so they draw above any
        // detail, push-to-talk or board overlay shown at the same time.
        alertTarget.value?.let { target ->
            // Full-size layer between the main content and the alert
            Box(Modifier.fillMaxSize().zIndex(39f).pointerInput(Unit, ConsumeTouches))
            Box(Modifier.fillMaxSize().zIndex(40f)) {
                // Keying on target.id discards the remembered state of MainScreenContent whenever
                // a target with a different id arrives. Without it, state from the previous alert
                // would carry over into the new one.
                key(target.id) {
                    MainScreenContent(
                        alertModeTarget = target,
                        alertViewModel = alertViewModel,
                        isAlertMode = screenMode == PageType.ALERT_MODE,
                        null,
                        null,
                    )
                }
            }
        }

        showDetailId.value?.let { id ->
            Box(Modifier.fillMaxSize().zIndex(10f)) {
                // This overrides the composition local for the detail overlay only. It provides
                // false when screenMode is PAGE_DETAIL and true in every other mode.
                CompositionLocalProvider(LocalMapDistanceCovered provides (screenMode != PageType.PAGE_DETAIL)) {
                    PageDetailOverlay(
                        viewModel = alertViewModel,
                        pageId = id,
                        authorName = detailStart,
                        eventTime = detailEnd
                    )
                }
            }
        }

        // Push-to-talk sits at zIndex 20, which puts it above page detail but below a board
        // session and the alert.
        partyId.value?.let { id ->
            Box(Modifier.fillMaxSize().zIndex(20f)) {
                PttSessionScreen(
                    sessionId = id,
                    onBack = {},
                )
            }
        }

        boardId.value?.let { id ->
            Box(Modifier.fillMaxSize().zIndex(30f)) {
                BoardSessionScreen(
                    sessionId = id,
                    onBack = {},
                )
            }
        }

        // A draft is shown only while no board session id is set. This keeps the draft and a live
        // session from both filling zIndex 30, where equal layers would stack by placement order
        // instead.
        if (boardId.value == null) {
            boardDraft.value?.let { draft ->
                Box(Modifier.fillMaxSize().zIndex(30f)) {
                    // The bound reference mgr::finishDraftShare forwards the finished callback
                    // straight to BoardSessionMgr.
                    val mgr = BoardSessionMgr
                    BoardSessionScreen(
                        draft = draft.draft,
                        ownerId = draft.ownerId,
                        env = draft.env,
                        onBack = {},
                        onFinished = mgr::finishDraftShare,
                    )
                }
            }
        }
    }
}
