/*
 * Turns pointer gestures on the board canvas into drawing, text placement and viewport changes.
 * invoke hands one gesture detector a set of callbacks. The stroke callbacks convert each screen
 * point to a logical point using the current canvas size, zoom and offsets, then pass both points
 * to BoardSessionVM as begin, move and end calls. Text taps store a logical point and open the
 * text dialog, while the zoom and reset callbacks write new scale and offset values. Reads go
 * through the State parameters and writes through the separate MutableState parameters.
 */
package app.quabedex.board

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 보드 입력 제스처 핸들러 SAM 인터페이스 구현.
 *
 * 입력 모드에 따라 보드 필기/줌/텍스트 제스처를 처리한다.
 * 스트로크 이벤트는 [BoardSessionVM]으로, 줌과 텍스트 탭은 뷰포트·텍스트 입력 상태로 전달한다.
 */
internal class BoardGestureHandler(
    private val modeDelegate: MutableState<BoardMode>,
    private val inputModeDelegate: State<BoardInputMode>,
    private val stateDelegate: State<BoardSessionState>,
    private val scaleState: State<Float>,
    private val offsetXState: State<Float>,
    private val offsetYState: State<Float>,
    private val vm: BoardSessionVM,
    private val canvasSizeDelegate: MutableState<Size>,
    private val pendingTextPointDelegate: MutableState<Offset?>,
    private val pendingTextCanvasSizeDelegate: MutableState<Size>,
    private val textDraftDelegate: MutableState<String>,
    private val showTextDialogDelegate: MutableState<Boolean>,
    private val scaleDelegate: MutableState<Float>,
    private val offsetXDelegate: MutableState<Float>,
    private val offsetYDelegate: MutableState<Float>,
) : PointerInputEventHandler {
    /**
     * Mode, input mode and the Joined check are read once when this runs. The callbacks read
     * canvas size, scale and offsets on every event, so each point is converted with the viewport
     * current at that moment.
     */
    override suspend operator fun PointerInputScope.invoke() {
        _detectBoardInputGestures(
            scope = this,
            mode = modeDelegate.value,
            inputMode = inputModeDelegate.value,
            isInteractionEnabled = stateDelegate.value is BoardSessionState.Joined,
            onStrokeBegin = ::beginStroke,
            onStrokeMove = ::moveStroke,
            onStrokeEnd = ::endStroke,
            onStrokeCancel = { cancelStroke() },
            onOpenTextDialog = { openTextDialog(it) },
            onZoomPan = { focus, centroid, pan -> applyZoom(focus, centroid, pan) },
            onResetZoom = ::resetViewport,
        )
    }

    private fun beginStroke(point: Offset) {
        val logicalPoint = point._toLogicalOffset(
            canvasSize = canvasSizeDelegate.value,
            zoom = scaleState.value,
            offsetX = offsetXState.value,
            offsetY = offsetYState.value,
        )
        // The VM gets both the logical point and the raw screen point, plus the canvas size and
        // scale used for the conversion.
        vm.begin(logicalPoint, point, canvasSizeDelegate.value, scaleState.value)
    }

    private fun moveStroke(point: Offset) {
        val logicalPoint = point._toLogicalOffset(
            canvasSize = canvasSizeDelegate.value,
            zoom = scaleState.value,
            offsetX = offsetXState.value,
            offsetY = offsetYState.value,
        )
        vm.move(logicalPoint, point, canvasSizeDelegate.value, scaleState.value)
    }

    private fun endStroke(point: Offset) {
        val logicalPoint = point._toLogicalOffset(
            canvasSize = canvasSizeDelegate.value,
            zoom = scaleState.value,
            offsetX = offsetXState.value,
            offsetY = offsetYState.value,
        )
        vm.end(logicalPoint, point, canvasSizeDelegate.value, scaleState.value)
    }

    private fun cancelStroke() {
        vm.cancelCurrentStroke()
    }

    private fun openTextDialog(point: Offset) {
        val p = point._toLogicalOffset(
            canvasSize = canvasSizeDelegate.value,
            zoom = scaleState.value,
            offsetX = offsetXState.value,
            offsetY = offsetYState.value,
        )
        // The tap's logical point and the canvas size at that moment are kept for later use with
        // the dialog's text.
        pendingTextPointDelegate.value = p
        pendingTextCanvasSizeDelegate.value = canvasSizeDelegate.value
        textDraftDelegate.value = ""
        // The point is stored and the draft cleared before the dialog flag is set, so the dialog
        // opens on an empty draft.
        showTextDialogDelegate.value = true
    }

    // 배율을 제한한 뒤, 새 배율에 맞춰 뷰포트 오프셋을 다시 계산한다.
    private fun applyZoom(focus: Offset, centroid: Offset, pan: Float) {
        val previousScale = scaleState.value
        // pan multiplies the current scale before clamping: a scale of 2 with a pan of 1.5 gives
        // 3, and _clampScale then bounds it.
        val nextScale = (previousScale * pan)._clampScale()
        // The offsets are computed from the clamped scale rather than the raw product, so they
        // match the scale that is actually stored.
        val nextOffset = _viewportOffsetAfterTransform(
            offsetXState.value,
            offsetYState.value,
            canvasSizeDelegate.value,
            previousScale,
            nextScale,
            focus,
            centroid,
        )
        scaleDelegate.value = nextScale
        offsetXDelegate.value = nextOffset.x
        offsetYDelegate.value = nextOffset.y
    }

    private fun resetViewport() {
        scaleDelegate.value = 1f
        offsetXDelegate.value = 0f
        offsetYDelegate.value = 0f
    }
}
