package app.quabedex.board

import androidx.compose.ui.unit.IntSize
import app.quabedex.models.serverRowsBySafeId
import app.quabedex.services.ApiResult
import app.quabedex.services.Logger
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sin

/**
 * Only the values 1 and 2 are recognised by boardCanvasProtocol; every other value yields null.
 */
const val BOARD_CANVAS_PROTO_CURRENT = 2

const val BOARD_CANVAS_PROTO_LEGACY = 1

/**
 * Coerces a loosely typed wire value: any Number converts, a numeric String is parsed, and a
 * missing key, unparsable String or other type gives null.
 */
fun Map<String, Any?>.boardFloat(key: String): Float? = this[key]?.let { value ->
    when (value) {
        is Float -> value
        is Double -> value.toFloat()
        is Int -> value.toFloat()
        is Long -> value.toFloat()
        is Number -> value.toFloat()
        is String -> value.toFloatOrNull()
        else -> null
    }
}

fun Map<String, Any?>.boardDouble(key: String): Double? = this[key]?.let { value ->
    when (value) {
        is Double -> value
        is Float -> value.toDouble()
        is Int -> value.toDouble()
        is Long -> value.toDouble()
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull()
        else -> null
    }
}

/**
 * Double and Float values truncate toward zero, so 3.9 becomes 3, and a Long outside Int range
 * wraps through toInt.
 */
fun Map<String, Any?>.boardInt(key: String): Int? = this[key]?.let { value ->
    when (value) {
        is Int -> value
        is Long -> value.toInt()
        is Double -> value.toInt()
        is Float -> value.toInt()
        is Number -> value.toInt()
        is String -> value.toIntOrNull()
        else -> null
    }
}

/**
 * Fractional values truncate toward zero, as in boardInt.
 */
fun Map<String, Any?>.boardLong(key: String): Long? = this[key]?.let { value ->
    when (value) {
        is Long -> value
        is Int -> value.toLong()
        is Double -> value.toLong()
        is Float -> value.toLong()
        is Number -> value.toLong()
        is String -> value.toLongOrNull()
        else -> null
    }
}

/**
 * A non-String value gives null rather than its toString.
 */
fun Map<String, Any?>.boardString(key: String): String? = this[key] as? String

/**
 * A non-map value gives null, and only String keys survive.
 */
fun Map<String, Any?>.boardMap(key: String): Map<String, Any?>? = asBoardMap(this[key])

/**
 * Accepts any Number whose double value is exactly 1.0 or 2.0, so 2, 2L and 2.0f all give 2, while
 * 2.5, the String "2" or null give null.
 */
fun boardCanvasProtocol(value: Any?): Int? = when (value) {
    is Number -> when (value.toDouble()) {
        1.0 -> 1
        2.0 -> 2
        else -> null
    }
    else -> null
}

/**
 * True only for protocol 1; protocol 2 or an unrecognised value gives false.
 */
fun boardSnapshotAllowsLegacyPlaintext(value: Any?): Boolean = boardCanvasProtocol(value) == BOARD_CANVAS_PROTO_LEGACY

/**
 * Angle of each arrowhead barb off the shaft, used by the ARROW branch of boardShapePoints.
 */
const val BOARD_ARROW_BARB_DEGREES: Double = 28.0

/**
 * Barb length as a fraction of the zoomed shaft length, before clamping to the MIN..MAX range.
 */
const val BOARD_ARROW_BARB_RATIO: Double = 0.18

const val BOARD_ARROW_BARB_MIN: Double = 12.0

const val BOARD_ARROW_BARB_MAX: Double = 48.0

/**
 * The clamped barb is further capped at this fraction of the zoomed shaft, so a short arrow never
 * gets a head longer than half its shaft.
 */
const val BOARD_ARROW_BARB_AXIS_CAP: Double = 0.5

const val BOARD_DEFAULT_DRAG_THRESHOLD: Float = 8f

const val BOARD_WORLD_COORDINATE_LIMIT: Float = 1_000_000f

/**
 * Ellipse outlines use this many vertices plus a closing copy of the first.
 */
const val BOARD_SHAPE_ELLIPSE_SEGMENTS: Int = 64

/** Upper bound on points emitted when filling a rectangle. */
const val BOARD_FILLED_RECT_MAX_POINTS = 512

/**
 * Non-shape modes always pass. Lines and arrows need their straight-line drag length to reach the
 * threshold, while rectangles and ellipses need both axis extents to reach it; e.g. with threshold
 * 8, a drag of (20, 3) passes for LINE (length about 20.2) but fails for RECT because 3 < 8.
 */
fun boardPassesDragThreshold(
    inputMode: BoardInputMode,
    shape: BoardShape,
    localDx: Float,
    localDy: Float,
    threshold: Float,
): Boolean =
    if (inputMode != BoardInputMode.SHAPE) {
        true
    } else {
        when (shape) {
            BoardShape.LINE,
            BoardShape.ARROW, -> kotlin.math.hypot(localDx.toDouble(), localDy.toDouble()) >= threshold
            BoardShape.RECT,
            BoardShape.ELLIPSE, -> kotlin.math.abs(localDx) >= threshold && kotlin.math.abs(localDy) >= threshold
        }
    }

/**
 * Turns an anchor and a current point in normalised coordinates into a polyline for the shape.
 * scaleX and scaleY convert normalised units to local pixels, and scale is the view zoom. A
 * non-finite coordinate, or a non-positive or non-finite axis scale, yields an empty list.
 */
fun boardShapePoints(
    kind: BoardShape,
    from: BoardPoint,
    to: BoardPoint,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    rectFilled: Boolean = false,
    lineWidth: Float = 4f,
): List<BoardPoint> {
    val empty = emptyList<BoardPoint>()
    if (!boardFinite(from.x) || !boardFinite(from.y) || !boardFinite(to.x) || !boardFinite(to.y)) {
        return empty
    }
    if (!(scaleX > 0f && boardFinite(scaleX)) || !(scaleY > 0f && boardFinite(scaleY))) {
        return empty
    }
    val fx = from.x
    val fy = from.y
    val tx = to.x
    val ty = to.y
    // The zoom only affects filled-rect density and arrowhead size, so a bad zoom degrades to 1
    // instead of rejecting the shape.
    val scaleSafe = if (boardFinite(scale) && scale > 0f) scale else 1f
    val lw = lineWidth
    return when (kind) {
        BoardShape.LINE -> {
            if (fx == tx && fy == ty) return empty
            listOf(BoardPoint(fx, fy), BoardPoint(tx, ty))
        }
        BoardShape.RECT -> {
            // A rectangle collapsed on either axis produces nothing.
            if (fx == tx || fy == ty) return empty
            if (rectFilled) {
                // Rows run from the anchor y toward the current y, which may lie above it; only
                // the absolute height sets the row count.
                val minY = fy
                val maxY = ty
                val scaledHeight = kotlin.math.abs(maxY - minY) * scaleY * scaleSafe
                val segmentSpacing = maxOf(0.8f * lw, 1f)
                // Rows sit about 0.8 line widths apart on screen, at least one pixel apart, with
                // at least two rows and at most half the point cap. For example, a 100 px tall
                // fill with width 4 gives spacing 3.2, so ceil(31.25) + 1 = 33 rows and 66 points.
                val steps =
                    minOf(
                        BOARD_FILLED_RECT_MAX_POINTS / 2,
                        maxOf(2, kotlin.math.ceil(scaledHeight / segmentSpacing).toInt() + 1),
                    )
                // Zig-zag rows so the fill can be drawn as one continuous polyline.
                buildList(steps * 2) {
                    for (i in 0 until steps) {
                        // Maps row i onto 0..1 inclusive, so the first and last rows land exactly
                        // on the two horizontal edges.
                        val t = i.toFloat() / maxOf(steps - 1, 1)
                        val y = minY + t * (maxY - minY)
                        // Even rows run from the anchor x to the current x, and odd rows run back
                        // the other way.
                        if (i % 2 == 0) {
                            add(BoardPoint(fx, y))
                            add(BoardPoint(tx, y))
                        } else {
                            add(BoardPoint(tx, y))
                            add(BoardPoint(fx, y))
                        }
                    }
                }
            } else {
                // The outline is closed by repeating the first corner.
                listOf(
                    BoardPoint(fx, fy),
                    BoardPoint(tx, fy),
                    BoardPoint(tx, ty),
                    BoardPoint(fx, ty),
                    BoardPoint(fx, fy),
                )
            }
        }
        BoardShape.ELLIPSE -> {
            if (fx == tx || fy == ty) return empty
            val cx = (fx + tx) / 2f
            val cy = (fy + ty) / 2f
            val rx = kotlin.math.abs(tx - fx) / 2f
            val ry = kotlin.math.abs(ty - fy) / 2f
            // Vertices are spaced evenly by angle around the centre, starting at angle 0, which
            // lies at +rx along x.
            buildList(BOARD_SHAPE_ELLIPSE_SEGMENTS + 1) {
                for (i in 0 until BOARD_SHAPE_ELLIPSE_SEGMENTS) {
                    val a = 2.0 * PI * i / BOARD_SHAPE_ELLIPSE_SEGMENTS
                    add(
                        BoardPoint(
                            cx + cos(a).toFloat() * rx,
                            cy + sin(a).toFloat() * ry,
                        ),
                    )
                }
                // Repeats the first vertex so the loop closes.
                if (isNotEmpty()) add(first())
            }
        }
        BoardShape.ARROW -> {
            // The shaft direction is measured in local pixels, so unequal scaleX and scaleY still
            // give a symmetric head on screen.
            val axDx = (tx - fx) * scaleX
            val axDy = (ty - fy) * scaleY
            val mag = hypot(axDx.toDouble(), axDy.toDouble())
            if (mag <= 0.0) return empty
            val scaledHead = mag * scaleSafe
            // For example, a 100 px shaft at zoom 1 gives 18, which is inside 12..48 and under
            // half the shaft (50), so the head is 18. A 10 px shaft is clamped up to 12 and then
            // capped to 5.
            val rawBarb =
                (scaledHead * BOARD_ARROW_BARB_RATIO).coerceIn(BOARD_ARROW_BARB_MIN, BOARD_ARROW_BARB_MAX)
            val headLength = minOf(rawBarb, scaledHead * BOARD_ARROW_BARB_AXIS_CAP)
            if (headLength <= 0.0 || !headLength.isFinite()) return empty
            val barb = Math.toRadians(BOARD_ARROW_BARB_DEGREES)
            val ca = cos(barb)
            val sa = sin(barb)
            // Unit vector pointing from the tip back along the shaft.
            val backX = (-axDx) / mag
            val backY = (-axDy) / mag
            // Removes the zoom from the head length, leaving local pixels; the divisions by scaleX
            // and scaleY below return to normalised units.
            val nudgeX = headLength / scaleSafe
            // Each barb is the back vector rotated by plus or minus the barb angle and offset from
            // the tip.
            var h1X = tx + (nudgeX * (backX * ca - backY * sa) / scaleX).toFloat()
            var h1Y = ty + (nudgeX * (backX * sa + backY * ca) / scaleY).toFloat()
            val h2X = tx + (nudgeX * (backX * ca + backY * sa) / scaleX).toFloat()
            val h2Y = ty + (nudgeX * (-backX * sa + backY * ca) / scaleY).toFloat()
            if (!boardFinite(h1X) || !boardFinite(h1Y) || !boardFinite(h2X) || !boardFinite(h2Y)) {
                return empty
            }
            // The order runs shaft, out to one barb, back to the tip, then out to the other barb,
            // so a single polyline draws the whole arrow.
            listOf(
                BoardPoint(fx, fy),
                BoardPoint(tx, ty),
                BoardPoint(h1X, h1Y),
                BoardPoint(tx, ty),
                BoardPoint(h2X, h2Y),
            )
        }
    }
}

/**
 * Builds the in-progress stroke for the current pointer position from a gesture draft, or returns
 * null when nothing is drawable yet. In shape mode, the drag threshold is checked in local screen
 * units from the anchor before the shape is generated from the normalised anchor. Freehand modes
 * append the current point unless it repeats the last one.
 */
fun buildStroke(
    draft: BoardGestureDraft,
    currentNorm: BoardPoint,
    localX: Float,
    localY: Float,
    scaleX: Float,
    scaleY: Float,
    scale: Float,
    shapeDragThreshold: Float,
    color: String,
    brushPx: Float,
): BoardStroke? {
    val drawPoints =
        if (draft.inputMode == BoardInputMode.SHAPE) {
            val shape = draft.shape
            if (!boardPassesDragThreshold(
                    draft.inputMode,
                    shape,
                    localX - draft.anchorScreenX,
                    localY - draft.anchorScreenY,
                    shapeDragThreshold,
                )
            ) {
                return null
            }
            boardShapePoints(
                shape,
                draft.anchorNorm,
                currentNorm,
                scaleX,
                scaleY,
                scale,
                rectFilled = shape == BoardShape.RECT && draft.rectFilled,
                lineWidth = brushPx,
            )
        } else {
            val last = draft.points.lastOrNull()
            // Skips an exact repeat so a stationary pointer does not grow the list; the draft's
            // own list is left untouched, and a new list is returned.
            if (last == null || last.x != currentNorm.x || last.y != currentNorm.y) {
                draft.points + currentNorm
            } else {
                draft.points
            }
        }
    // A single point, or a set where every point is identical, is not drawable, so no stroke is
    // produced yet.
    if (drawPoints.size <= 1) return null
    if (drawPoints.all { it.x == drawPoints.last().x && it.y == drawPoints.last().y }) return null
    // Shape mode maps to the pen tool, so shapes go out as ordinary pen polylines.
    val tool = draft.inputMode.wireTool()
    // Eraser strokes always get a fixed colour regardless of the chosen one.
    return BoardStroke(
        id = draft.strokeId,
        points = drawPoints,
        color = if (tool == BoardTool.ERASER) "#FFFFFF" else color,
        width = brushPx,
        tool = tool.value,
        author_id = draft.authorId,
    )
}

/**
 * Normalised axis-aligned bounding box of the stroke for the given canvas size.
 * Empty strokes return [BoardBBox.EMPTY].
 */
fun BoardStroke.bbox(canvasSize: IntSize): BoardBBox {
    val w = canvasSize.width
    val h = canvasSize.height
    // A zero-size canvas would make the text box division meaningless, so it gives an empty box.
    if (w <= 0 || h <= 0) return BoardBBox.EMPTY
    if (points.isEmpty()) return BoardBBox.EMPTY

    if (tool == BoardTool.CLEAR.value) return BoardBBox.EMPTY
    // Text size is estimated from the trimmed label: the font is 2.5 times the stroke width but at
    // least 12 px, each character is 1.2 fonts wide, and the line is 1.2 fonts tall. For example,
    // width 4 and five characters on a 1000×500 canvas give a 72×14.4 px box, or 0.072×0.0288
    // normalised, extending right and down from the first point.
    if (tool == BoardTool.TEXT.value) {
        val label = text?.trim().orEmpty()
        if (label.isEmpty()) return BoardBBox.EMPTY
        val anchor = points.first()
        val fontPx = max(width * 2.5f, 12f).toDouble()
        val labelWPx = label.length * fontPx * 1.2
        val labelHPx = fontPx * 1.2
        val wNorm = (labelWPx / w.toDouble()).toFloat()
        val hNorm = (labelHPx / h.toDouble()).toFloat()
        return BoardBBox(anchor.x, anchor.y, anchor.x + wNorm, anchor.y + hNorm)
    }

    // A plain min/max scan over every point; pen width is not added to the box.
    var minX = points[0].x
    var minY = points[0].y
    var maxX = points[0].x
    var maxY = points[0].y
    for (point in points) {
        if (point.x < minX) minX = point.x
        if (point.x > maxX) maxX = point.x
        if (point.y < minY) minY = point.y
        if (point.y > maxY) maxY = point.y
    }
    return BoardBBox(minX, minY, maxX, maxY)
}

/**
 * Every input mode has a wire tool, and SHAPE shares the pen's.
 */
fun BoardInputMode.wireTool(): BoardTool =
    when (this) {
        BoardInputMode.PEN -> BoardTool.PEN
        BoardInputMode.HIGHLIGHTER -> BoardTool.HIGHLIGHTER
        BoardInputMode.ERASER -> BoardTool.ERASER
        BoardInputMode.SHAPE -> BoardTool.PEN
        BoardInputMode.TEXT -> BoardTool.TEXT
    }

private const val BOARD_CANVAS_PROTO_KEY = "canvas_proto"

/**
 * Push payloads may carry the protocol as a String; only "1" and "2" are translated to their Int
 * values.
 */
private val BOARD_PUSH_CANVAS_PROTO =
    mapOf("1" to BOARD_CANVAS_PROTO_LEGACY, "2" to BOARD_CANVAS_PROTO_CURRENT)

/** Entries whose key is not a String are skipped. */
internal fun asBoardMap(value: Any?): Map<String, Any?>? {
    // Returns a new map. A non-map value gives null, and entries with non-String keys are dropped.
    val map = value as? Map<*, *> ?: return null
    return map.entries.mapNotNull { (key, entryValue) -> (key as? String)?.let { it to entryValue } }.toMap()
}

internal fun boardPushPayload(data: Map<String, Any?>): Map<String, Any?> {
    val raw = data[BOARD_CANVAS_PROTO_KEY]
    // A non-String or unrecognised value returns the payload unchanged. A recognised String is
    // replaced by its Int in a new map, leaving the input unmodified.
    val canonical = (raw as? String)?.let(BOARD_PUSH_CANVAS_PROTO::get) ?: return data
    return data + (BOARD_CANVAS_PROTO_KEY to canonical)
}

/** Rejects the whole active list when any row carries an unrecognized `canvas_proto`. */
internal fun boardActiveListChecked(
    result: ApiResult<BoardListActiveResponse>,
    log: (String) -> Unit = { Logger.warning(it, "BoardApi") },
): ApiResult<BoardListActiveResponse> {
    // Errors pass straight through, and an empty list is accepted as is.
    if (result !is ApiResult.Success) return result
    val sessions = result.data.sessions
    if (sessions.isEmpty()) return result
    // Fail closed: one malformed row invalidates the whole batch.
    val malformed = sessions.any { boardCanvasProtocol(it.canvas_proto) == null }
    return if (malformed) {
        log("Board active list contains invalid canvas_proto; keeping previous state")
        ApiResult.Error("malformed", "Server returned invalid data")
    } else {
        result
    }
}

private val BOARD_HEX_CHARS = "0123456789abcdefABCDEF".toSet()

/**
 * Normalises a hex colour to `#RRGGBB`; bad wire values fall back to the board default.
 */
internal fun boardCanonicalHex(raw: String): String {
    // Trims whitespace, strips any number of leading or trailing '#', doubles each digit of
    // 3-digit shorthand and keeps the first six of eight digits. For example, " #abc" becomes
    // "#AABBCC" and "11223344" becomes "#112233"; any other length or a non-hex character yields
    // the fallback.
    var value = raw.trim()
    while (value.startsWith("#")) value = value.removePrefix("#")
    while (value.endsWith("#")) value = value.removeSuffix("#")
    if (value.length == 3) {
        value = value.map { character -> "$character$character" }.joinToString("")
    }
    if (value.length == 8) value = value.take(6)
    if (value.length != 6) return "#10B981"
    if (value.any { it !in BOARD_HEX_CHARS }) return "#10B981"
    return "#${value.uppercase()}"
}

private fun boardFinite(value: Float): Boolean = !value.isNaN() && !value.isInfinite()

internal fun boardMembersFromServer(members: List<BoardMember>): List<BoardMember> =
    members.serverRowsBySafeId { it.safeId }

/**
 * Parses a wire stroke. A missing id or tool gives null, while a point lacking x or y is dropped
 * on its own, and a missing points list gives an empty stroke.
 */
fun boardStrokeFromAny(value: Any?): BoardStroke? {
    val map = asBoardMap(value) ?: return null
    val id = map.boardString("id") ?: return null
    val tool = map.boardString("tool") ?: return null
    val points =
        (map["points"] as? List<*>)?.mapNotNull { point ->
            val pointMap = asBoardMap(point) ?: return@mapNotNull null
            BoardPoint(
                x = pointMap.boardFloat("x") ?: return@mapNotNull null,
                y = pointMap.boardFloat("y") ?: return@mapNotNull null,
                pressure = pointMap.boardFloat("pressure"),
                t = pointMap.boardDouble("t"),
            )
        } ?: emptyList()
    // Colour is taken as sent, without boardCanonicalHex. Colour and width fall back to defaults,
    // while pressure, t, text, author and ts stay null when absent.
    return BoardStroke(
        id = id,
        points = points,
        color = map.boardString("color") ?: "#10B981",
        width = map.boardFloat("width") ?: 4f,
        tool = tool,
        text = map.boardString("text"),
        author_id = map.boardString("author_id"),
        ts = map.boardLong("ts"),
    )
}
