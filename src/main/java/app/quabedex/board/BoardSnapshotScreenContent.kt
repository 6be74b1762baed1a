/*
 * Shows one of three states for a board snapshot: the replayed strokes on a pannable, zoomable
 * canvas, an error panel whose retry bumps an attempt counter, or a spinner. All view state lives
 * in holders owned by the caller, so this composable reads and writes them through delegated vars
 * and recomposes when they change. Gesture and resize callbacks read the latest offsets and scale
 * through the separate State parameters, then write back through the holders.
 */
package app.quabedex.board

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import badges.LegacyUnencryptedBadge
import components.ErrorPanel
import app.api.errors.UiError
import theme.AccentColor

// Content of the snapshot screen: the replayed board with its minimap, an error with retry, or a spinner.
@Composable
internal fun BoardSnapshotScreenContent(
    padding: PaddingValues,
    snapshotHolder: MutableState<BoardSnapshot?>,
    offsetXState: State<Float>,
    offsetYState: State<Float>,
    scaleState: State<Float>,
    scaleHolder: MutableState<Float>,
    offsetXHolder: MutableState<Float>,
    offsetYHolder: MutableState<Float>,
    canvasSizeHolder: MutableState<IntSize>,
    snapshotErrorHolder: MutableState<UiError?>,
    attemptHolder: MutableState<Int>,
) {
    // Assigning to these vars writes into the caller's holders, which is how gestures, resizes and
    // minimap taps move the shared viewport.
    var scale by scaleHolder
    var offsetX by offsetXHolder
    var offsetY by offsetYHolder
    var canvasSize by canvasSizeHolder
    val snapshotError by snapshotErrorHolder
    var attempt by attemptHolder

    Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) {
        val snapshot = snapshotHolder.value
        if (snapshot != null) {
            // Keyed on the stroke list, so the replay runs again only when the snapshot's strokes
            // change, not on every pan or zoom recomposition.
            val strokes = remember(snapshot.strokes) { replayBoardLog(snapshot.strokes) }
            Box(Modifier.fillMaxSize()) {
                BoardCanvas(
                    strokes,
                    null,
                    scale,
                    scale,
                    offsetX,
                    offsetY,
                    Modifier.fillMaxSize()
                        .onSizeChanged { newSize ->
                            // Keep the viewport in place when the canvas gets a new size.
                            val offset = viewportOffsetAfterResize(
                                offsetXState.value,
                                offsetYState.value,
                                canvasSize,
                                newSize,
                            )
                            // Offsets are computed before canvasSize is reassigned, so
                            // viewportOffsetAfterResize still receives the previous size alongside
                            // the new one.
                            offsetX = offset.x
                            offsetY = offset.y
                            canvasSize = newSize
                        }
                        .pointerInput(snapshot.session_id, canvasSize) {
                            // The detector restarts when the session or canvas size changes. It
                            // reads the State parameters instead of the captured locals, which
                            // could hold stale values while the gesture continues. Zoom multiplies
                            // the scale before the clamp, so a scale of 2 and a pinch zoom of 1.5
                            // give 3, and the board point under the pinch stays under the fingers.
                            detectTransformGestures { centroid, pan, zoom, _ ->
                                val newScale = _clampScale(scaleState.value * zoom)
                                val offset = _viewportOffsetAfterTransform(
                                    offsetXState.value, offsetYState.value, canvasSize,
                                    scaleState.value, newScale, centroid, centroid + pan,
                                )
                                scale = newScale
                                offsetX = offset.x
                                offsetY = offset.y
                            }
                        },
                )
                LegacyUnencryptedBadge(
                    snapshot.legacyUnencrypted,
                    Modifier.align(Alignment.TopStart).padding(12.dp),
                )
                // Starts from the empty box and unions each stroke's box for the current canvas
                // size. With no strokes the result stays empty, which keeps the minimap hidden.
                val box = remember(strokes, canvasSize) {
                    var bounds = BoardBBox.EMPTY
                    for (stroke in strokes) {
                        bounds = bounds.union(stroke.bbox(canvasSize))
                    }
                    bounds
                }
                // Recomputed on every recomposition from the current scale and offsets, so the
                // minimap check follows each pan or zoom.
                val visible = visibleRect(canvasSize, scale, offsetX, offsetY)
                // The minimap is only shown while part of the drawing lies outside the viewport.
                if (!box.isEmpty() && !visible.contains(box)) {
                    Box(Modifier.align(Alignment.BottomEnd).padding(12.dp)) {
                        BoardMinimap(strokes, null, canvasSize, scale, offsetX, offsetY, box) { point ->
                            val target = jumpViewportOffset(point, canvasSize, scale)
                            offsetX = target.first
                            offsetY = target.second
                        }
                    }
                }
            }
        } else if (snapshotError != null) {
            snapshotError?.let { error ->
                ErrorPanel(error, { attempt++ }, Modifier.padding(horizontal = 24.dp))
            }
        } else {
            // Reached only while there is neither a snapshot nor an error.
            CircularProgressIndicator(color = AccentColor)
        }
    }
}
