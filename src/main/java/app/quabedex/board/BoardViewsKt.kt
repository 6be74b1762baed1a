/*
 * Draws and drives a shared whiteboard in Compose. BoardCanvas renders stored strokes, whose
 * points are fractions of the canvas size, under a common scale and offset. BoardSessionScreen and
 * BoardSnapshotScreen each keep that scale and offset as local state and feed it to the canvas.
 * Raw touches go through detectBoardInputGestures, which sorts each gesture into drawing, a text
 * tap, or pan and zoom, and hands screen positions back to the session screen. The session screen
 * converts those positions to board points before calling its view model. The snapshot screen
 * reuses the same canvas and gesture code in navigation-only mode over a fetched, read-only stroke
 * list.
 */
package app.quabedex.board

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.outlined.Layers
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import app.quabedex.services.ApiResult
import app.quabedex.services.AuthMgr
import app.quabedex.services.ServerEnv
import kotlinx.coroutines.launch
import app.quabedex.components.LocalOverlayBlocking as LocalIncomingPromptActive
import app.api.errors.UiError
import app.quabedex.ui.showError as boardErrorPanel
import app.quabedex.locale.localizedString as localized
import kotlin.math.abs
import kotlin.math.min

/**
 * Largest distance, in pixels, between the down positions of two navigation taps that still count
 * as a double tap.
 */
private const val BOARD_DOUBLE_TAP_SLOP_PX = 80f
/**
 * Longest gap, in milliseconds, between the releases of two navigation taps that still count as a
 * double tap.
 */
private const val BOARD_DOUBLE_TAP_TIMEOUT_MS = 320L
/**
 * Padding around the text field in the add-text dialog; internal so other files of the module can
 * reuse it.
 */
internal val TEXT_ENTRY_PADDING_H = 12.dp
internal val TEXT_ENTRY_PADDING_V = 6.dp

@Composable
fun BoardCanvas(
    strokes: List<BoardStroke>,
    currentStroke: BoardStroke?,
    scaleX: Float = 1f,
    scaleY: Float = scaleX,
    offsetX: Float = 0f,
    offsetY: Float = 0f,
    modifier: Modifier = Modifier
) {
    // The white background matters because the eraser paints white over earlier strokes rather
    // than removing pixels.
    Canvas(modifier = modifier.background(Color.White, RectangleShape)) {
        // A zero, negative, NaN or infinite scale falls back to 1, so a bad zoom value never
        // collapses or blows up the drawing.
        val safeScaleX = scaleX.takeIf { it.isFinite() && it > 0f } ?: 1f
        val safeScaleY = scaleY.takeIf { it.isFinite() && it > 0f } ?: 1f
        // Line widths and text sizes follow the smaller axis scale; for example, scaleX 2 and
        // scaleY 3 draw strokes at 2 times their stored width.
        val strokeScale = min(safeScaleX, safeScaleY)

        // Stroke points are stored relative to the canvas size.
        fun screenPoint(point: BoardPoint): Offset = Offset(
            size.width * point.x * safeScaleX + offsetX,
            size.height * point.y * safeScaleY + offsetY
        )

        // Strokes are matched on their tool value: a clear marker draws nothing, text draws at its
        // first point, and any other tool needs at least two points, so a single-point stroke is
        // not drawn.
        fun drawStroke(stroke: BoardStroke) {
            if (stroke.tool == BoardTool.CLEAR.value) return
            if (stroke.tool == BoardTool.TEXT.value) {
                // Whitespace is trimmed before drawing, and a text stroke with blank text or no
                // points is skipped.
                val text = stroke.text?.trim().orEmpty()
                val origin = stroke.points.firstOrNull()
                if (text.isEmpty() || origin == null) return
                val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                    color = colorFromHex(stroke.color).toArgb()
                    // The text size comes from boardTextSize of the stored width and then follows
                    // the zoom through strokeScale.
                    textSize = boardTextSize(stroke.width) * strokeScale
                    typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                }
                // With a 1000 by 500 canvas, point (0.2, 0.4), scale 2 and offset (10, -20),
                // screenPoint gives (1000*0.2*2+10, 500*0.4*2-20) = (410, 380).
                val position = screenPoint(origin)
                // Android drawText takes y as the baseline, so adding the text size puts the top
                // of the text near the tapped point instead of above it.
                drawContext.canvas.nativeCanvas.drawText(text, position.x, position.y + paint.textSize, paint)
            } else if (stroke.points.size > 1) {
                val path = Path()
                val start = screenPoint(stroke.points.first())
                path.moveTo(start.x, start.y)
                // Points are joined by straight segments; the round caps and joins below smooth
                // the corners between them.
                for (point in stroke.points.drop(1)) {
                    val next = screenPoint(point)
                    path.lineTo(next.x, next.y)
                }
                // Highlighter strokes are drawn at 35 percent opacity so earlier strokes show
                // through.
                val alpha = if (stroke.tool == BoardTool.HIGHLIGHTER.value) 0.35f else 1f
                // The eraser is a white stroke over earlier ones, so it only hides what comes
                // before it in drawing order.
                drawPath(
                    path = path,
                    color = if (stroke.tool == BoardTool.ERASER.value) Color.White
                    else colorFromHex(stroke.color).copy(alpha = alpha),
                    style = Stroke(
                        width = stroke.width * strokeScale,
                        cap = StrokeCap.Round,
                        join = StrokeJoin.Round
                    )
                )
            }
        }

        // Committed strokes draw in list order, then the in-progress stroke on top, so later
        // strokes cover earlier ones.
        for (stroke in strokes) drawStroke(stroke)
        if (currentStroke != null) drawStroke(currentStroke)
    }
}

/**
 * Screen for one live session or one local draft. It collects the view model's flows for drawing
 * and keeps dialogs, the open style sheet and the view's zoom and offset as local state. Touch
 * positions become board points here before they reach the view model.
 */
@Composable
fun BoardSessionScreen(
    sessionId: Long? = null,
    record: BoardDraftRecord? = null,
    safeId: String? = null,
    env: ServerEnv? = null,
    onClose: () -> Unit,
    onDone: (Long) -> Unit = {}
) {
    // Exactly one of sessionId and record must be given; passing both or neither throws
    // IllegalArgumentException.
    require((sessionId == null) != (record == null)) { "白板畫面必須只指定會話或草稿" }
    // A draft also needs a non-blank owner id and an environment, which the draft factory below
    // reads through requireNotNull.
    if (record != null) require(!safeId.isNullOrBlank() && env != null) { "白板草稿必須指定擁有者與環境" }
    // The key is passed to viewModel, so a different session or draft gets its own view model
    // instance instead of reusing one from the store.
    val key = boardViewModelKey(AuthMgr.session, sessionId, record?.id)
    val factory = record?.let { BoardSessionVM.factory(it, requireNotNull(safeId), requireNotNull(env)) }
        ?: BoardSessionVM.factory(requireNotNull(sessionId))
    val vm = viewModel<BoardSessionVM>(key = key, factory = factory)
    val state by vm.state.collectAsState()
    val members by vm.members.collectAsState()
    val strokes by vm.strokes.collectAsState()
    val redoStack by vm.redoStack.collectAsState()
    val currentStroke by vm.currStroke.collectAsState()
    val inputMode by vm.inputMode.collectAsState()
    val selectedShape by vm.selectedShape.collectAsState()
    val selectedRectFilled by vm.selectedRectFilled.collectAsState()

    val drafts by BoardSessionMgr.drafts.collectAsState()
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Non-null while the style sheet for that tool is open.
    var styleTool by remember { mutableStateOf<BoardStyleTool?>(null) }
    var draftMenuExpanded by remember { mutableStateOf(false) }
    var boardsMenuExpanded by remember { mutableStateOf(false) }
    val touchSlop = LocalViewConfiguration.current.touchSlop

    // The platform touch slop is handed to the view model, and handed again whenever it changes.
    LaunchedEffect(touchSlop) { vm.minDragThreshold = touchSlop }

    val selectedColor by vm.selectedColor.collectAsState()
    val selectedWidth by vm.selectedWidth.collectAsState()
    val notice by vm.notice.collectAsState()
    val keyIssue by vm.keyIssue.collectAsState()
    val keyRetryReady by vm.keyRetryReady.collectAsState()
    val compatibility by vm.compatibility.collectAsState()
    val isSharing by vm.isSharing.collectAsState()
    val clearRequest by vm.clearRequest.collectAsState()
    // Updated by onSizeChanged on the canvas and read by toBoardPoint when touches are converted.
    var canvasSize by remember { mutableStateOf(IntSize.Zero) }
    var showClearConfirm by remember { mutableStateOf(false) }
    var showTextDialog by remember { mutableStateOf(false) }
    var showShareTargets by remember { mutableStateOf(false) }
    var showDeleteDraftConfirm by remember { mutableStateOf(false) }
    var textDraft by remember { mutableStateOf("") }
    var pendingTextPoint by remember { mutableStateOf<Offset?>(null) }
    // The canvas size captured at the moment of the text tap, so the dialog converts the point
    // with the size the tap was made on.
    var pendingTextCanvasSize by remember { mutableStateOf(IntSize.Zero) }
    val incomingPromptActive = LocalIncomingPromptActive.current

    // An incoming prompt closes every open sheet and dialog of the board.
    LaunchedEffect(incomingPromptActive) {
        // Only a change to active does any work. It also drops the typed text and pending point,
        // and declines any open clear request so that request is not left waiting.
        if (incomingPromptActive) {
            styleTool = null
            draftMenuExpanded = false
            boardsMenuExpanded = false
            showClearConfirm = false
            showTextDialog = false
            showShareTargets = false
            showDeleteDraftConfirm = false
            textDraft = ""
            pendingTextPoint = null
            if (clearRequest != null) vm.respondClearRequest(false)
        }
    }

    // Mode, scale and offsets are local view state, kept per screen and never passed to the view
    // model.
    var mode by remember { mutableStateOf(BoardMode.DRAW) }
    var scale by remember { mutableStateOf(1f) }
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    // Gesture callbacks are built once per pointerInput key set, so they read zoom and offsets
    // through these holders to see values from the latest recomposition.
    val scaleState = rememberUpdatedState(scale)
    val offsetXState = rememberUpdatedState(offsetX)
    val offsetYState = rememberUpdatedState(offsetY)

    // Runs once per view model instance; it also reloads the draft list the whiteboards menu shows.
    LaunchedEffect(vm) {
        vm.start()
        BoardSessionMgr.loadDrafts()
    }

    // The view model is disposed when the screen leaves composition or when a different view model
    // replaces it.
    DisposableEffect(vm) {
        onDispose { vm.stop() }
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // A draft always counts as joined, so drawing and clearing work without a live session.
        val isJoined = vm.isDraft || state is BoardSessionState.Joined

        // Converts a position on the canvas to the canvas-relative board coordinates.
        fun toBoardPoint(position: Offset): Offset = Offset(
            (position.x - offsetXState.value) / scaleState.value,
            (position.y - offsetYState.value) / scaleState.value
        )

        Column(Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = onClose) { Text(localized("Close")) }
                Text(text = "${members.size}", modifier = Modifier.weight(1f))
                // The whiteboards menu (another version's top bar: ComposableSingletonsBoardViewsKt's
                // layers icon): the local drafts, each opened by openDraftAction, and a new draft
                // (ScreenTapLambda kind 0: createDraftAction); a live session's presentation is
                // closed first (kind 1: closeActiveSession), or it would stay over the draft; the
                // view model's scope outlives the screen that the close takes away.
                Box {
                    IconButton(onClick = { boardsMenuExpanded = true }) {
                        Icon(Icons.Outlined.Layers, contentDescription = localized("Whiteboards"))
                    }
                    DropdownMenu(expanded = boardsMenuExpanded, onDismissRequest = { boardsMenuExpanded = false }) {
                        drafts.forEachIndexed { index, item ->
                            DropdownMenuItem(
                                text = { `BoardViewsKt$BoardSessionScreen$8$1$1$1$2$3$1$1`(index)() },
                                onClick = {
                                    boardsMenuExpanded = false
                                    vm.viewModelScope.launch {
                                        if (!vm.isDraft) BoardSessionMgr.closeSessionAwait()
                                        openDraftAction(vm, item)
                                    }
                                }
                            )
                        }
                        DropdownMenuItem(
                            text = { Text(localized("New whiteboard draft")) },
                            leadingIcon = { Icon(Icons.Filled.Add, contentDescription = null) },
                            onClick = {
                                boardsMenuExpanded = false
                                vm.viewModelScope.launch {
                                    if (!vm.isDraft) BoardSessionMgr.closeSessionAwait()
                                    createDraftAction(vm)
                                }
                            }
                        )
                    }
                }
                if (vm.isDraft) {
                    Box {
                        TextButton(onClick = { draftMenuExpanded = true }) { Text(localized("Draft")) }
                        DropdownMenu(
                            expanded = draftMenuExpanded,
                            onDismissRequest = { draftMenuExpanded = false }
                        ) {
                            // Share is disabled while a share is in progress; both items close the
                            // menu before opening their dialog.
                            DropdownMenuItem(
                                text = { Text(localized("Share")) },
                                enabled = !isSharing,
                                onClick = {
                                    draftMenuExpanded = false
                                    showShareTargets = true
                                }
                            )
                            DropdownMenuItem(
                                text = { Text(localized("Delete")) },
                                onClick = {
                                    draftMenuExpanded = false
                                    showDeleteDraftConfirm = true
                                }
                            )
                        }
                    }
                }
                // Clear only opens a confirmation here; clearBoard runs from that dialog's confirm
                // button.
                TextButton(onClick = { showClearConfirm = true }, enabled = isJoined) { Text(localized("Clear")) }
            }
            notice?.let { Text(it, modifier = Modifier.padding(horizontal = 8.dp)) }
            keyIssue?.let { issue ->
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(issue.message, modifier = Modifier.weight(1f))
                    // Retry appears only when the view model reports that a retry is ready.
                    if (keyRetryReady) {
                        TextButton(onClick = { vm.retryKeys() }) { Text(localized("Retry")) }
                    }
                }
            }
            // Only scaleX is passed, so scaleY defaults to it and the board zooms uniformly. The
            // pan and zoom callback keeps the board point under the fingers fixed: from scale 1
            // and offset 0, a centroid moving from (100, 100) to (110, 100) with zoom 2 gives
            // scale 2 and offset (-90, -100), and (110 + 90) / 2 = 100 maps back to the same
            // point.
            BoardCanvas(
                strokes = strokes,
                currentStroke = currentStroke,
                scaleX = scale,
                offsetX = offsetX,
                offsetY = offsetY,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth()
                    .onSizeChanged { canvasSize = it }
                    .pointerInput(mode, inputMode, isJoined) {
                        // A change of mode, input mode or join state restarts this detector, which
                        // also forgets any pending first tap. toBoardPoint inverts screenPoint:
                        // with scale 2, offset (10, -20) and a 1000 by 500 canvas, a touch at
                        // (410, 380) becomes (400/2000, 400/1000) = (0.2, 0.4).
                        detectBoardInputGestures(
                            mode = mode,
                            inputMode = inputMode,
                            isJoined = isJoined,
                            onDrawStart = { vm.begin(toBoardPoint(it), it, canvasSize, scaleState.value) },
                            onDrawMove = { vm.move(toBoardPoint(it), it, canvasSize, scaleState.value) },
                            onDrawEnd = { vm.end(toBoardPoint(it), it, canvasSize, scaleState.value) },
                            onDrawCancel = { vm.cancelCurrentStroke() },
                            onTextTap = {
                                pendingTextPoint = it
                                pendingTextCanvasSize = canvasSize
                                showTextDialog = true
                            },
                            onTransform = { previousCentroid, currentCentroid, zoom ->
                                scale = scaleState.value * zoom
                                offsetX = currentCentroid.x - (previousCentroid.x - offsetXState.value) * zoom
                                offsetY = currentCentroid.y - (previousCentroid.y - offsetYState.value) * zoom
                            },
                            onReset = {
                                scale = 1f
                                offsetX = 0f
                                offsetY = 0f
                            }
                        )
                    }
            )
            // The eleven buttons are wider than a phone: the row scrolls instead of squeezing them.
            Row(
                modifier = Modifier.fillMaxWidth().horizontalScroll(rememberScrollState()),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Toggles between drawing and navigation; the label shows the enum name.
                TextButton(onClick = {
                    mode = if (mode == BoardMode.DRAW) BoardMode.NAV else BoardMode.DRAW
                }) { Text(mode.name) }
                // Undo is enabled while any stroke exists, and redo while the redo stack is
                // non-empty.
                TextButton(onClick = { vm.undoLastStroke() }, enabled = strokes.isNotEmpty()) { Text(localized("Undo")) }
                TextButton(onClick = { vm.redoLastStroke() }, enabled = redoStack.isNotEmpty()) { Text(localized("Redo")) }
                // One button per style tool, each opening the style sheet for that tool.
                BoardStyleTool.entries.forEach { tool ->
                    TextButton(onClick = { styleTool = tool }) { Text(tool.name) }
                }
            }
        }

        if (showTextDialog) {
            AlertDialog(
                onDismissRequest = {
                    showTextDialog = false
                    textDraft = ""
                    pendingTextPoint = null
                },
                confirmButton = {
                    TextButton(onClick = {
                        val point = pendingTextPoint
                        val size = pendingTextCanvasSize
                        if (point != null && textDraft.isNotBlank() && size.width > 0 && size.height > 0) {
                            // Text is added only with a tapped point, non-blank text and a
                            // non-zero canvas size, which keeps toBoardPoint from dividing by
                            // zero; every exit from the dialog resets the same three fields.
                            vm.addText(textDraft, toBoardPoint(point), size)
                        }
                        showTextDialog = false
                        textDraft = ""
                        pendingTextPoint = null
                    }) { Text(localized("Add")) }
                },
                dismissButton = {
                    TextButton(onClick = {
                        showTextDialog = false
                        textDraft = ""
                        pendingTextPoint = null
                    }) { Text("取消") }
                },
                text = {
                    OutlinedTextField(
                        value = textDraft,
                        onValueChange = { textDraft = it },
                        modifier = Modifier.padding(horizontal = TEXT_ENTRY_PADDING_H, vertical = TEXT_ENTRY_PADDING_V)
                    )
                }
            )
        }
    }

    // The sheet gets the current colour, width and fill state plus the tool's style history; the
    // flag passed to the apply callback decides whether the sheet closes after applying.
    styleTool?.let { tool ->
        BoardToolStyleSheet(
            tool,
            BoardToolStyle(selectedColor, selectedWidth, selectedRectFilled),
            vm.styleHistory(tool),
            { styleTool = null },
            { style, close ->
                vm.applyStyle(tool, style)
                if (close) styleTool = null
            }
        )
    }

    // The warning differs for drafts, which clear only locally, and for sessions, which clear for
    // everyone.
    if (showClearConfirm) {
        AlertDialog(
            onDismissRequest = { showClearConfirm = false },
            title = { Text("清除白板") },
            text = {
                Text(
                    localized(
                        if (vm.isDraft) "This clears the local draft."
                        else "This clears the canvas for everyone in this session."
                    )
                )
            },
            confirmButton = {
                Button(onClick = {
                    showClearConfirm = false
                    vm.clearBoard()
                }) { Text("清除") }
            },
            dismissButton = {
                TextButton(onClick = { showClearConfirm = false }) { Text("取消") }
            }
        )
    }

    if (showDeleteDraftConfirm) {
        AlertDialog(
            onDismissRequest = { showDeleteDraftConfirm = false },
            title = { Text("刪除草稿") },
            text = { Text("刪除後無法復原。") },
            confirmButton = {
                Button(
                    onClick = {
                        showDeleteDraftConfirm = false
                        scope.launch {
                            // onClose runs in the same coroutine, only after deleteDraft returns.
                            vm.discardDraft()
                            onClose()
                        }
                    }
                ) { Text("刪除") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDraftConfirm = false }) { Text("取消") }
            }
        )
    }

    // Shown while the view model holds a clear request; dismissing the dialog counts as a refusal.
    clearRequest?.let {
        AlertDialog(
            onDismissRequest = { vm.respondClearRequest(false) },
            title = { Text("清除白板") },
            text = { Text("同意後本地會立即清除，其他成員會依照協定同步。") },
            confirmButton = {
                Button(onClick = { vm.respondClearRequest(true) }) { Text("同意") }
            },
            dismissButton = {
                TextButton(onClick = { vm.respondClearRequest(false) }) { Text("拒絕") }
            }
        )
    }

    // A share target comes back either as an id or as an index. Each path closes the dialog before
    // calling shareDraft with onDone.
    if (showShareTargets) {
        BoardShareTargetDialog(
            { showShareTargets = false },
            { safeId ->
                showShareTargets = false
                vm.shareDraft(safeId, null, onShared = onDone)
            },
            { index ->
                showShareTargets = false
                vm.shareDraft(null, index, onShared = onDone)
            }
        )
    }
}

/**
 * Fetches one read-only snapshot of a session and shows it with pan and zoom only; a failed fetch
 * shows an error panel whose retry fetches again.
 */
@Composable
fun BoardSnapshotScreen(sessionId: Long, onClose: () -> Unit) {
    var snapshot by remember { mutableStateOf<BoardSnapshot?>(null) }
    var snapshotError by remember { mutableStateOf<UiError?>(null) }
    // Incrementing attempt re-runs the fetch effect below, which is how retry works.
    var attempt by remember { mutableStateOf(0) }
    var canvasSize by remember { mutableStateOf(IntSize.Zero) }
    var scale by remember { mutableStateOf(1f) }
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    val scaleState = rememberUpdatedState(scale)
    val offsetXState = rememberUpdatedState(offsetX)
    val offsetYState = rememberUpdatedState(offsetY)

    // The previous error is cleared before each fetch, but an older snapshot stays until a new one
    // arrives.
    LaunchedEffect(sessionId, attempt) {
        snapshotError = null
        when (val result = BoardApi.snapshot(sessionId)) {
            is ApiResult.Success -> snapshot = result.data.snapshot
            is ApiResult.Error -> snapshotError = boardUiError(result.code)
        }
    }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Scaffold(
            topBar = {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    TextButton(onClick = onClose) { Text(localized("Close")) }
                    Text("白板快照")
                }
            }
        ) { padding ->
            val shot = snapshot
            val error = snapshotError
            Box(Modifier.fillMaxSize().padding(padding)) {
                // An error takes precedence over a loaded snapshot, so a failed retry shows the
                // panel even if a snapshot was shown before.
                when {
                    error != null -> boardErrorPanel(error = error, onRetry = { attempt += 1 })
                    shot == null -> emptyState("正在讀取快照…")
                    else -> BoardCanvas(
                        shot.strokes,
                        null,
                        scaleX = scale,
                        offsetX = offsetX,
                        offsetY = offsetY,
                        modifier = Modifier
                            .fillMaxSize()
                            .onSizeChanged { canvasSize = it }
                            .pointerInput(Unit) {
                                // Forcing navigation mode with isJoined false means only pan, zoom
                                // and double-tap reset reach this canvas, and the drawing and text
                                // callbacks are never called. The Unit key keeps the detector
                                // running for the life of the canvas.
                                detectBoardInputGestures(
                                    mode = BoardMode.NAV,
                                    inputMode = BoardInputMode.PEN,
                                    isJoined = false,
                                    onDrawStart = {},
                                    onDrawMove = {},
                                    onDrawEnd = {},
                                    onDrawCancel = {},
                                    onTextTap = {},
                                    onTransform = { previousCentroid, currentCentroid, zoom ->
                                        scale = scaleState.value * zoom
                                        offsetX = currentCentroid.x - (previousCentroid.x - offsetXState.value) * zoom
                                        offsetY = currentCentroid.y - (previousCentroid.y - offsetYState.value) * zoom
                                    },
                                    onReset = {
                                        scale = 1f
                                        offsetX = 0f
                                        offsetY = 0f
                                    }
                                )
                            }
                    )
                }
            }
        }
    }
}

/**
 * Handles one gesture per loop until the pointer input is cancelled. In drawing mode, a single
 * finger draws from the first down; in text mode, a still tap is reported on release. In
 * navigation mode, one or more fingers pan and zoom. A second finger during drawing cancels the
 * stroke and turns the rest of that gesture into pan and zoom.
 */
private suspend fun PointerInputScope.detectBoardInputGestures(
    mode: BoardMode,
    inputMode: BoardInputMode,
    isJoined: Boolean,
    onDrawStart: (Offset) -> Unit,
    onDrawMove: (Offset) -> Unit,
    onDrawEnd: (Offset) -> Unit,
    onDrawCancel: () -> Unit,
    onTextTap: (Offset) -> Unit,
    onTransform: (Offset, Offset, Float) -> Unit,
    onReset: () -> Unit
) {
    // Kept across gestures so that a quick second tap in navigation mode resets the view.
    var lastNavTapAt = 0L
    // The down position of the previous still navigation tap, or null after a reset.
    var lastNavTapPos: Offset? = null
    awaitEachGesture {
        val down = awaitFirstDown()
        // A text tap is armed only in draw mode with text input while joined, and multi-touch
        // disarms it.
        var textTap = mode == BoardMode.DRAW && inputMode == BoardInputMode.TEXT && isJoined
        var lastPosition = down.position
        var drawing = false
        var moved = false
        var multiTouch = false
        // Drawing starts at the first down without waiting for touch slop, so even a short drag
        // produces a stroke.
        if (mode == BoardMode.DRAW && inputMode != BoardInputMode.TEXT && isJoined) {
            onDrawStart(down.position)
            drawing = true
        }
        while (true) {
            val event = awaitPointerEvent()
            val pressed = event.changes.filter { it.pressed }
            // No pressed pointer left means the gesture has ended; the first change supplies the
            // release position and time.
            if (pressed.isEmpty()) {
                val release = event.changes.firstOrNull()
                if (mode == BoardMode.NAV && !moved && !multiTouch) {
                    val previous = lastNavTapPos
                    val upAt = release?.uptimeMillis ?: 0L
                    // Two still taps form a double tap when their releases are 1 to 320 ms apart
                    // and their down positions are within 80 px. Releases at 1000 and 1250 ms
                    // reset the view; releases at 1000 and 1400 ms make the second tap the new
                    // first tap.
                    if (previous != null &&
                        (upAt - lastNavTapAt) in 1L..BOARD_DOUBLE_TAP_TIMEOUT_MS &&
                        (down.position - previous).getDistance() <= BOARD_DOUBLE_TAP_SLOP_PX
                    ) {
                        onReset()
                        // Both fields are cleared after a reset so a third tap cannot chain into
                        // another reset.
                        lastNavTapAt = 0L
                        lastNavTapPos = null
                    } else {
                        lastNavTapAt = upAt
                        lastNavTapPos = down.position
                    }
                }
                // A text tap fires only if the gesture never moved past touch slop and never had a
                // second finger.
                if (textTap && !moved && !multiTouch) {
                    onTextTap(down.position)
                }
                if (drawing) {
                    // The stroke ends at the release position, or at the last seen position if the
                    // event has no change.
                    onDrawEnd(release?.position ?: lastPosition)
                }
                return@awaitEachGesture
            }
            // Single-finger handling outside navigation: movement past touch slop from the down
            // point marks the gesture as moved, which cancels a pending text tap.
            if (mode != BoardMode.NAV && pressed.size < 2 && !multiTouch) {
                val change = pressed.first()
                if ((change.position - down.position).getDistance() > viewConfiguration.touchSlop) {
                    moved = true
                }
                if (drawing) {
                    lastPosition = change.position
                    onDrawMove(change.position)
                    // Only drawing consumes the change, so moves in text mode pass through
                    // unconsumed.
                    change.consume()
                }
            } else {
                // A second finger while drawing turns the gesture into pan and zoom.
                if (mode == BoardMode.DRAW && pressed.size >= 2 && !multiTouch) {
                    if (drawing) {
                        onDrawCancel()
                        drawing = false
                    }
                    // Once set, multiTouch stays set until every finger lifts.
                    textTap = false
                    multiTouch = true
                }
                // After multi-touch in draw mode, a finger left alone is swallowed, so it neither
                // draws nor pans.
                if (mode == BoardMode.DRAW && multiTouch && pressed.size < 2) {
                    event.changes.forEach { it.consume() }
                } else {
                    val previousCentroid = pointerCentroid(pressed, true)
                    val currentCentroid = pointerCentroid(pressed, false)
                    val previousDistance = pointerAverageDistance(pressed, previousCentroid, true)
                    val currentDistance = pointerAverageDistance(pressed, currentCentroid, false)
                    // Zoom is the ratio of the average finger distances to the centroid: 50 px
                    // before and 75 px now gives 1.5. A single finger keeps zoom 1 and only pans.
                    val zoom = if (pressed.size >= 2 && previousDistance > 0f) {
                        currentDistance / previousDistance
                    } else {
                        1f
                    }
                    // Centroid shifts under 0.01 px and zoom changes under 0.001 are ignored. Any
                    // reported transform marks the gesture as moved, so it no longer counts as a
                    // tap.
                    if ((currentCentroid - previousCentroid).getDistance() > 0.01f || abs(zoom - 1f) > 0.001f) {
                        onTransform(previousCentroid, currentCentroid, zoom)
                        moved = true
                    }
                    event.changes.forEach { it.consume() }
                }
            }
        }
    }
}

/**
 * Returns 0 for fewer than two pointers, which the caller treats as no zoom.
 */
private fun pointerAverageDistance(changes: List<PointerInputChange>, center: Offset, previous: Boolean): Float {
    if (changes.size < 2) return 0f
    var total = 0f
    for (change in changes) {
        total += ((if (previous) change.previousPosition else change.position) - center).getDistance()
    }
    return total / changes.size
}

/**
 * Averages the previous or the current positions of the given pointers; an empty list gives the
 * origin.
 */
private fun pointerCentroid(changes: List<PointerInputChange>, previous: Boolean): Offset {
    if (changes.isEmpty()) return Offset.Zero
    var sumX = 0f
    var sumY = 0f
    for (change in changes) {
        val position = if (previous) change.previousPosition else change.position
        sumX += position.x
        sumY += position.y
    }
    return Offset(sumX / changes.size, sumY / changes.size)
}
