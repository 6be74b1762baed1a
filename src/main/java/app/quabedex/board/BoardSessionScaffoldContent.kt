/*
 * Renders the board session's top app bar from three composable lambdas: a draft menu as the
 * title, a navigation icon that receives onClose, and an action row. The action row shows a send
 * button only for draft sessions, followed by undo and redo buttons. Every button is disabled
 * while a share is in progress. The buttons change VM state or flip dialog flags and hold no state
 * of their own.
 */
package app.quabedex.board

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Redo
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.automirrored.filled.Undo
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import localization.localizedText

/**
 * 상단 바 Composable 람다 래퍼.
 * 제목(드래프트 메뉴), 내비게이션 아이콘, 액션 버튼으로 TopAppBar를 렌더링.
 */
internal class BoardSessionScaffoldContent(
    private val vm: BoardSessionVM,
    private val stateDelegate: State<BoardSessionState>,
    private val membersDelegate: State<List<String>>,
    private val isSharingDelegate: State<Boolean>,
    private val draftMenuExpandedDelegate: MutableState<Boolean>,
    private val scope: CoroutineScope,
    private val draftsDelegate: State<List<BoardDraftRecord>>,
    private val showDeleteDraftConfirmDelegate: MutableState<Boolean>,
    private val onClose: () -> Unit,
    private val strokesDelegate: State<List<BoardStroke>>,
    private val showShareTargetsDelegate: MutableState<Boolean>,
    private val redoStackDelegate: State<List<BoardStroke>>,
) {
    /** 상단 액션 버튼 구성 — 공유(드래프트), Undo, Redo를 렌더링. */
    @Composable
    private fun TopBarActions(
        vm: BoardSessionVM,
        strokesDelegate: State<List<BoardStroke>>,
        isSharingDelegate: State<Boolean>,
        showShareTargetsDelegate: MutableState<Boolean>,
        redoStackDelegate: State<List<BoardStroke>>,
    ): @Composable RowScope.() -> Unit =
        {
            if (vm.isDraft) {
                // Sending needs at least one stroke and no share in progress: with three strokes
                // and sharing off the button is enabled, and with zero strokes it stays disabled.
                val sendEnabled = strokesDelegate.value.isNotEmpty() && !isSharingDelegate.value
                // A click sets the flag that shows the share target choice instead of sharing
                // directly.
                IconButton(
                    onClick = { showShareTargetsDelegate.value = true },
                    enabled = sendEnabled,
                ) {
                    // 공유 중에는 전송 아이콘 대신 진행 표시
                    if (isSharingDelegate.value) {
                        // The spinner replaces the icon inside the same button, which stays
                        // disabled because sendEnabled is false while sharing.
                        CircularProgressIndicator(modifier = Modifier.size(22.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(imageVector = Icons.AutoMirrored.Filled.Send, contentDescription = localizedText("Send"))
                    }
                }
            }
            // Undo 버튼 — 되돌릴 스트로크가 있고 공유 중이 아닐 때 활성화
            val canUndo = vm.hasUndoableStroke(strokesDelegate.value)
            IconButton(
                onClick = { vm.undoLastStroke() },
                enabled = canUndo && !isSharingDelegate.value,
            ) {
                Icon(imageVector = Icons.AutoMirrored.Filled.Undo, contentDescription = "Undo stroke")
            }
            // Redo 버튼 — 되돌린 스트로크가 있고 공유 중이 아닐 때 활성화
            val canRedo = redoStackDelegate.value.isNotEmpty()
            IconButton(
                onClick = { vm.redoLastStroke() },
                enabled = canRedo && !isSharingDelegate.value,
            ) {
                Icon(imageVector = Icons.AutoMirrored.Filled.Redo, contentDescription = "Redo stroke")
            }
        }

    /**
     * TopAppBar is an experimental Material 3 API, hence the opt-in.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        // Each slot is rebuilt whenever invoke recomposes. The returned lambdas read the State
        // values as they render, so the enabled flags follow changes to the strokes, the redo
        // stack and the sharing state.
        TopAppBar(
            title = BoardSessionDraftMenu(vm, stateDelegate, membersDelegate, isSharingDelegate, draftMenuExpandedDelegate, scope, draftsDelegate, showDeleteDraftConfirmDelegate),
            navigationIcon = BoardSessionNavigationIcon(scope, vm, onClose),
            actions = TopBarActions(vm, strokesDelegate, isSharingDelegate, showShareTargetsDelegate, redoStackDelegate)
        )
    }
}
