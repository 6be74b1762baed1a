/*
 * Fetches a board snapshot by id and shows it in a modal bottom sheet as a spinner, as an error
 * panel with retry, or as a canvas you can zoom and pan. A LaunchedEffect keyed on the board id
 * and an attempt counter stores either the snapshot or a UI error in remembered state. The body
 * chooses what to show from those two values. The viewport is a scale plus x and y offsets.
 * Resizes, transform gestures, the reset callback and minimap jumps all write these same three
 * values, which then feed the canvas, the visible-rect check and the minimap.
 */
package app.quabedex.board

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.quabedex.services.ApiResult

/**
 * Read-only viewer for a board snapshot with zoom, pan and a minimap.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BoardSnapshotScreen(boardId: String, onClose: () -> Unit) {
    // Stays null until a fetch succeeds. Once it is set, the canvas is shown even if a later error
    // is also set.
    var snapshot by remember { mutableStateOf<BoardSnapshot?>(null) }
    var snapshotError by remember { mutableStateOf<UiError?>(null) }
    // Starts at 0, and the error panel's retry callback is its only writer here.
    var attempt by remember { mutableStateOf(0) }
    // Holds IntSize.Zero until the first onSizeChanged call. It is passed to the resize helper as
    // the previous size, and it is a pointerInput key, so the gesture handler restarts whenever
    // the size changes.
    var canvasSize by remember { mutableStateOf(IntSize.Zero) }
    // Zoom factor, where 1f means unscaled. Every gesture update goes through _clampScale before
    // it is stored here.
    var scale by remember { mutableStateOf(1f) }
    var offsetX by remember { mutableStateOf(0f) }
    var offsetY by remember { mutableStateOf(0f) }
    // Gesture callbacks outlive a recomposition, so they read the latest viewport through these
    val scaleState = rememberUpdatedState(scale)
    val offsetXState = rememberUpdatedState(offsetX)
    val offsetYState = rememberUpdatedState(offsetY)

    // Incrementing attempt re-runs this fetch, which is how retry works.
    LaunchedEffect(boardId, attempt) {
        // Cleared before the request, so a retry with no snapshot loaded shows the spinner instead
        // of the old error while the call runs.
        snapshotError = null
        // The board id arrives as a String and is converted with toLong for the API call. The
        // result is then matched as either Success or Error.
        when (val result = BoardApi.snapshot(boardId.toLong())) {
            is ApiResult.Success -> snapshot = result.data.snapshot
            is ApiResult.Error -> snapshotError = boardUiError(result.code)
        }
    }

    ModalBottomSheet(onDismissRequest = onClose) {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Snapshot") },
                    navigationIcon = {
                        IconButton(onClick = onClose) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                        }
                    },
                )
            },
        ) { padding ->
            Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
                val current = snapshot
                if (current != null) {
                    // The replay is keyed on the strokes list, so it reruns only when a new
                    // snapshot arrives, not on every zoom or pan recomposition.
                    val strokes = remember(current.strokes) { replayBoardLog(current.strokes) }
                    Box(Modifier.fillMaxSize()) {
                        BoardCanvas(
                            strokes, null, scale, scale, offsetX, offsetY,
                            Modifier.fillMaxSize()
                                .onSizeChanged { size ->
                                    val offset = _viewportOffsetAfterResize(
                                        offsetXState.value, offsetYState.value, canvasSize, size,
                                    )
                                    // The offset is computed before canvasSize is overwritten, so
                                    // the helper receives the old size and the new size. Swapping
                                    // these steps would pass the new size twice.
                                    offsetX = offset.x
                                    offsetY = offset.y
                                    canvasSize = size
                                }
                                .pointerInput(current.session_id, canvasSize) {
                                    // Runs in navigation mode with pen input and the flag set to
                                    // false. The five empty lambdas make the other input callbacks
                                    // no-ops, which leaves only the transform and reset handlers
                                    // doing anything.
                                    _detectBoardInputGestures(
                                        BoardMode.NAV, BoardInputMode.PEN, false,
                                        {}, {}, {}, {}, {},
                                        { centroid, pan, zoom ->
                                            val oldScale = scaleState.value
                                            // For example, at scale 2 with a pinch zoom of 1.5 the
                                            // raw value is 3, which _clampScale may lower before
                                            // it is used.
                                            val newScale = _clampScale(oldScale * zoom)
                                            // The helper gets both the old and new scale along
                                            // with the centroid and pan, so the new offsets follow
                                            // both the scale change and the drag.
                                            val offset = _viewportOffsetAfterTransform(
                                                offsetXState.value, offsetYState.value, canvasSize,
                                                oldScale, newScale, centroid, pan,
                                            )
                                            scale = newScale
                                            offsetX = offset.x
                                            offsetY = offset.y
                                        },
                                        {
                                            // Resets zoom and pan
                                            scale = 1f
                                            offsetX = 0f
                                            offsetY = 0f
                                        },
                                    )
                                },
                        )
                        EncryptionBadge(current.legacyUnencrypted, Modifier.align(Alignment.TopStart).padding(12.dp))
                        // Union of every stroke's bounding box, starting from BoardBBox.EMPTY so
                        // an empty stroke list gives an empty box. It is keyed on canvasSize as
                        // well because bbox takes the canvas size.
                        val contentBounds = remember(strokes, canvasSize) {
                            var bounds = BoardBBox.EMPTY
                            for (stroke in strokes) {
                                bounds = bounds.union(stroke.bbox(canvasSize))
                            }
                            bounds
                        }
                        // Recomputed on every recomposition because it depends on the current
                        // scale and offsets, which the keyed remember above does not track.
                        val visible = _visibleRect(canvasSize, scale, offsetX, offsetY)
                        // Minimap only while part of the drawing lies outside the viewport
                        if (!contentBounds.isEmpty() && !visible.contains(contentBounds)) {
                            Box(Modifier.align(Alignment.BottomEnd).padding(12.dp)) {
                                // A tap on the minimap yields a target that _jumpViewportOffset
                                // turns into new offsets at the current scale. Only the offsets
                                // change; the zoom level stays as it is.
                                BoardMinimap(strokes, null, canvasSize, scale, offsetX, offsetY) { target ->
                                    val (x, y) = _jumpViewportOffset(target, canvasSize, scale)
                                    offsetX = x
                                    offsetY = y
                                }
                            }
                        }
                    }
                } else if (snapshotError != null) {
                    // Copied to a local because snapshotError is a delegated var, and Kotlin
                    // cannot smart-cast it after the null check above.
                    val error = snapshotError
                    if (error != null) {
                        ErrorPanel(error, { attempt++ }, Modifier.padding(horizontal = 24.dp))
                    }
                } else {
                    // Shown while neither a snapshot nor an error is set, which covers the first
                    // fetch and any retry before a snapshot has loaded.
                    CircularProgressIndicator()
                }
            }
        }
    }
}
