/*
 * Converts between screen pixels, where a pan offset and zoom place the board, and normalized
 * board coordinates in which one unit spans the viewport at zoom 1, and draws a minimap from them.
 * Every helper clamps zoom through _clampScale first. The offset helpers keep the current offset
 * when the viewport is empty or the result is not finite. BoardMinimap frames itself with
 * _visibleRect and _boardOverviewBounds and hands taps back to the caller in board coordinates.
 */
package app.quabedex.board

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString
import kotlin.math.abs

// Visible area of the viewport in normalized board coordinates.
internal fun _visibleRect(
    viewportSize: IntSize,
    zoom: Float,
    offsetX: Float,
    offsetY: Float,
): BoardBBox {
    // An unmeasured viewport has no visible area, so an empty box is returned rather than dividing
    // by zero.
    if (viewportSize.width <= 0 || viewportSize.height <= 0) return BoardBBox.EMPTY
    val scale = _clampScale(zoom)
    // The offset is in pixels, so dividing by the scaled size gives the board coordinate at the
    // left edge; width 1000, zoom 2 and offsetX -500 give 0.25, and maxX is 0.25 + 1/2 = 0.75.
    val minX = -offsetX / (viewportSize.width * scale)
    val minY = -offsetY / (viewportSize.height * scale)
    return BoardBBox(
        minX = minX.toFloat(),
        minY = minY.toFloat(),
        maxX = (minX + 1f / scale).toFloat(),
        maxY = (minY + 1f / scale).toFloat(),
    )
}

internal fun _boardOverviewBounds(
    content: BoardBBox,
    visible: BoardBBox,
): BoardBBox {
    val base = content.union(visible)
    // With no content and no visible area the minimap falls back to the unit square.
    if (base.isEmpty) return BoardBBox(0f, 0f, 1f, 1f)

    // Padding is 8% of each side but at least 0.08, so a tiny box still gets a margin; a base from
    // 0 to 2 becomes -0.16 to 2.16.
    val padX = maxOf(base.maxX - base.minX, 1f) * BOARD_MINIMAP_PADDING_RATIO
    val padY = maxOf(base.maxY - base.minY, 1f) * BOARD_MINIMAP_PADDING_RATIO

    return BoardBBox(
        minX = base.minX - padX,
        minY = base.minY - padY,
        maxX = base.maxX + padX,
        maxY = base.maxY + padY,
    )
}

internal fun _clampScale(scale: Float): Float {
    // NaN maps to the neutral zoom 1, and infinities are caught before coerceIn so they land on
    // the matching limit; 100 becomes 64 and 0.001 becomes 0.02.
    if (scale.isNaN()) return 1f
    if (scale == Float.POSITIVE_INFINITY) return BOARD_SCALE_MAX
    if (scale == Float.NEGATIVE_INFINITY) return BOARD_SCALE_MIN
    return scale.coerceIn(BOARD_SCALE_MIN, BOARD_SCALE_MAX)
}

internal fun _toLogicalOffset(
    sampledPointBoardSpace: Offset,
    viewportSize: IntSize,
    zoom: Float,
    offsetX: Float,
    offsetY: Float,
): Offset {
    // Sizes are raised to at least 1 pixel so the divisions below cannot hit zero.
    val safeSize = IntSize(
        width = viewportSize.width.coerceAtLeast(1),
        height = viewportSize.height.coerceAtLeast(1),
    )
    val scale = _clampScale(zoom)
    return sampledPointBoardSpace.copy(
        x = ((sampledPointBoardSpace.x - offsetX) / (safeSize.width * scale)).coerceIn(-1e6f, 1e6f) * safeSize.width,
        y = ((sampledPointBoardSpace.y - offsetY) / (scale * safeSize.height)).coerceIn(-1e6f, 1e6f) * safeSize.height,
    )
}

internal fun _viewportOffsetAfterResize(
    offsetX: Float,
    offsetY: Float,
    oldSize: IntSize,
    newSize: IntSize,
): Offset {
    val currentOffset = Offset(offsetX, offsetY)
    // A non-positive size would make the ratio zero, infinite or NaN, so the offset is kept as is.
    if (oldSize.width <= 0 || oldSize.height <= 0 || newSize.width <= 0 || newSize.height <= 0) {
        return currentOffset
    }
    // The offset scales with the viewport so the same board region stays in view; offsetX 100 with
    // width going from 800 to 400 becomes 50.
    val scaledOffset = Offset(
        x = currentOffset.x * newSize.width / oldSize.width,
        y = currentOffset.y * newSize.height / oldSize.height,
    )
    return scaledOffset.takeIf {
        it.x.isFinite() && it.y.isFinite() &&
            abs(it.x.toDouble()) <= Float.MAX_VALUE.toDouble() &&
            abs(it.y.toDouble()) <= Float.MAX_VALUE.toDouble()
    } ?: currentOffset
}

internal fun _viewportOffsetAfterTransform(
    offsetX: Float,
    offsetY: Float,
    viewportSize: IntSize,
    oldZoom: Float,
    newZoom: Float,
    centroid: Offset,
    nextCentroid: Offset,
): Offset {
    val currentOffset = Offset(offsetX, offsetY)
    if (viewportSize.width <= 0 || viewportSize.height <= 0) return currentOffset
    // The board point under the old centroid is found at the old zoom, then the offset is chosen
    // so that point sits under the new centroid at the new zoom; offset 0, zoom 1 and centroid 100
    // give point 100, and zoom 2 with centroid 100 gives offset 100 - 200 = -100.
    val worldCentroid = Offset(
        x = (centroid.x - currentOffset.x) / _clampScale(oldZoom),
        y = (centroid.y - currentOffset.y) / _clampScale(oldZoom),
    )
    val nextOffset = Offset(
        x = nextCentroid.x - _clampScale(newZoom) * worldCentroid.x,
        y = nextCentroid.y - _clampScale(newZoom) * worldCentroid.y,
    )
    // Overflowing or NaN results are replaced by the current offset, so a degenerate gesture
    // leaves the view where it was.
    return nextOffset.takeIf {
        it.x.isFinite() && it.y.isFinite() &&
            abs(it.x.toDouble()) <= Float.MAX_VALUE.toDouble() &&
            abs(it.y.toDouble()) <= Float.MAX_VALUE.toDouble()
    } ?: currentOffset
}

internal fun _jumpViewportOffset(
    pointBoardSpace: Offset,
    viewportSize: IntSize,
    zoom: Float,
): Pair<Float, Float> {
    val scale = _clampScale(zoom)
    // Solves _visibleRect for an offset that centres the point: width 1000, zoom 1 and x 0.25 give
    // 500 - 250 = 250, whose visible range -0.25 to 0.75 is centred on 0.25.
    return Pair(
        first = viewportSize.width / 2f - pointBoardSpace.x * viewportSize.width * scale,
        second = viewportSize.height / 2f - pointBoardSpace.y * viewportSize.height * scale,
    )
}

@Composable
internal fun BoardMinimap(
    strokes: List<BoardStroke>,
    currentStroke: BoardStroke?,
    viewportSize: IntSize,
    zoom: Float,
    offsetX: Float,
    offsetY: Float,
    contentBounds: BoardBBox,
    onTap: (Offset) -> Unit,
) {
    if (viewportSize.width <= 0 || viewportSize.height <= 0) return

    val density = LocalDensity.current
    val viewportWidth = viewportSize.width.toFloat()
    // The map is at most 120 dp wide and never more than a quarter of the viewport, and its height
    // keeps the viewport aspect ratio; a 1000 by 2000 viewport at density 3 gets 250 by 500
    // pixels.
    val mapWidthPx = minOf(with(density) { 120.dp.toPx() }, viewportWidth * 0.25f)
    val mapHeightPx = mapWidthPx / (viewportWidth / viewportSize.height)
    val mapWidth = with(density) { mapWidthPx.toDp() }
    val mapHeight = with(density) { mapHeightPx.toDp() }
    val visibleBounds = _visibleRect(viewportSize, zoom, offsetX, offsetY)
    val overviewBounds = _boardOverviewBounds(contentBounds, visibleBounds)
    val bboxWidth = overviewBounds.maxX - overviewBounds.minX
    val bboxHeight = overviewBounds.maxY - overviewBounds.minY
    val scaleX = 1f / bboxWidth
    val scaleY = 1f / bboxHeight
    val tapLabel = localizedString("Tap to jump viewport")

    Box(
        modifier = Modifier
            .size(mapWidth, mapHeight)
            .background(Color.White.copy(alpha = 0.85f), RectangleShape)
            .border(width = 1.dp, color = Color.Black.copy(alpha = 0.4f), shape = RectangleShape)
            .semantics {
                contentDescription = tapLabel
            }
            .pointerInput(viewportSize, zoom, offsetX, offsetY, overviewBounds) {
                detectTapGestures { tapOffset ->
                    // Map the tap back into board coordinates.
                    val sampledX = overviewBounds.minX + (tapOffset.x / mapWidthPx * bboxWidth)
                    val sampledY = overviewBounds.minY + (tapOffset.y / mapHeightPx * bboxHeight)
                    onTap(Offset(sampledX, sampledY))
                }
            },
    ) {
        BoardCanvas(
            strokes,
            currentStroke,
            scaleX,
            scaleY,
            -overviewBounds.minX * mapWidthPx * scaleX,
            -overviewBounds.minY * mapHeightPx * scaleY,
            Modifier.fillMaxSize(),
        )
        Canvas(modifier = Modifier.fillMaxSize()) {
            // The visible rectangle is placed by its fraction of the overview bounds, so it
            // follows the same frame as the stroke thumbnail at any map size.
            val viewportLeft = ((visibleBounds.minX - overviewBounds.minX) / bboxWidth) * size.width
            val viewportTop = ((visibleBounds.minY - overviewBounds.minY) / bboxHeight) * size.height
            val viewportWidthOnMap = ((visibleBounds.maxX - visibleBounds.minX) / bboxWidth) * size.width
            val viewportHeightOnMap = ((visibleBounds.maxY - visibleBounds.minY) / bboxHeight) * size.height
            drawRect(
                color = YinoTokens.invert,
                topLeft = Offset(viewportLeft, viewportTop),
                size = Size(viewportWidthOnMap, viewportHeightOnMap),
                style = Stroke(width = 2.dp.toPx()),
            )
        }
    }
}

// Replays the stroke log, dropping everything drawn before the latest clear.
internal fun replayBoardLog(log: List<BoardStroke>): List<BoardStroke> {
    // Clear strokes themselves are not kept; a log A, B, CLEAR, C replays to just C.
    val result = mutableListOf<BoardStroke>()
    log.forEach { stroke ->
        if (stroke.tool == BoardTool.CLEAR.value) {
            result.clear()
        } else {
            result += stroke
        }
    }
    return result
}

/**
 * Text is 2.5 times the stroke size with a 12 pixel floor, so size 4 gives 12 and size 8 gives 20.
 */
internal fun boardTextSize(sizePx: Float): Float = maxOf(sizePx * 2.5f, 12f)

internal fun colorFromHex(hex: String): Color {
    // Unparseable input falls back to a fixed default; only the low 24 bits are read as red, green
    // and blue, and alpha is always 1.
    val argb = boardCanonicalHex(hex).removePrefix("#").toLongOrNull(16) ?: 0x10B981L
    val r = ((argb shr 16) and 0xFF) / 255f
    val g = ((argb shr 8) and 0xFF) / 255f
    val b = (argb and 0xFF) / 255f
    return Color(r, g, b, 1f)
}

private const val BOARD_MINIMAP_PADDING_RATIO = 0.08f
private const val BOARD_SCALE_MIN = 0.02f
private const val BOARD_SCALE_MAX = 64f
