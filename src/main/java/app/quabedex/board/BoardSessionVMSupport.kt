/*
 * Pure helpers and one suspend helper used by the board view model. They normalize touch offsets
 * into board coordinates and rebuild the visible strokes from a log. They also map style tools to
 * input modes, delete stored drafts with retries on the IO dispatcher, and update member lists
 * immutably.
 */
package app.quabedex.board

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize
import app.quabedex.services.LogPrivacyFormatter
import app.quabedex.services.Logger
import app.quabedex.services.ServerEnv
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

private const val DRAFT_DELETE_ATTEMPTS = 3

/**
 * The wait between attempts grows linearly. With three attempts, the waits are 120 ms and then 240
 * ms, with no wait after the last attempt.
 */
private const val DRAFT_DELETE_RETRY_BASE_MS = 120L

/**
 * Each dimension is raised to at least 1 to avoid dividing by zero. For example, x = 50 on a width
 * of 200 gives 0.25. Timestamps are in fractional seconds.
 */
internal fun boardNormalize(offset: Offset, size: IntSize): BoardPoint =
    BoardPoint(
        x = (offset.x / size.width.coerceAtLeast(1)).coerceIn(-1_000_000f, 1_000_000f),
        y = (offset.y / size.height.coerceAtLeast(1)).coerceIn(-1_000_000f, 1_000_000f),
        t = System.currentTimeMillis() / 1000.0
    )

/**
 * A CLEAR stroke drops everything drawn before it, so the log [A, CLEAR, B] replays as [B].
 */
internal fun boardReplay(log: List<BoardStroke>): List<BoardStroke> = buildList {
    for (stroke in log) if (stroke.tool == BoardTool.CLEAR.value) clear() else add(stroke)
}

/**
 * Only the shape tools carry a BoardShape, and all other tools pair with null.
 */
internal fun boardStyleActivation(tool: BoardStyleTool): Pair<BoardInputMode, BoardShape?> = when (tool) {
    BoardStyleTool.PEN -> Pair(BoardInputMode.PEN, null)
    BoardStyleTool.HIGHLIGHTER -> Pair(BoardInputMode.HIGHLIGHTER, null)
    BoardStyleTool.ERASER -> Pair(BoardInputMode.ERASER, null)
    BoardStyleTool.TEXT -> Pair(BoardInputMode.TEXT, null)
    BoardStyleTool.LINE -> Pair(BoardInputMode.SHAPE, BoardShape.LINE)
    BoardStyleTool.RECT -> Pair(BoardInputMode.SHAPE, BoardShape.RECT)
    BoardStyleTool.ELLIPSE -> Pair(BoardInputMode.SHAPE, BoardShape.ELLIPSE)
    BoardStyleTool.ARROW -> Pair(BoardInputMode.SHAPE, BoardShape.ARROW)
}

internal suspend fun deleteBoardDraftWithRetry(ownerId: String, env: ServerEnv, id: String): Boolean {
    repeat(DRAFT_DELETE_ATTEMPTS) { attempt ->
        val deleted = withContext(Dispatchers.IO) {
            // A thrown exception is logged with its attempt number and counted as a failed
            // attempt.
            runCatching { BoardDraftStore.delete(ownerId, env, id) }
                .onFailure {
                    Logger.warning(LogPrivacyFormatter.throwable(
                        "Local whiteboard draft deletion failed attempt=${attempt + 1}", it), "BoardSessionVM")
                }
                .getOrDefault(false)
        }
        if (deleted) return true
        if (attempt < DRAFT_DELETE_ATTEMPTS - 1) delay(DRAFT_DELETE_RETRY_BASE_MS * (attempt + 1))
    }
    return false
}

internal fun List<BoardMember>.upserting(member: BoardMember): List<BoardMember> {
    val index = indexOfFirst { it.safeId == member.safeId }
    // A member with a matching safeId is replaced in its current position, and any other member is
    // appended to the end.
    return if (index >= 0) toMutableList().also { it[index] = member } else this + member
}

/**
 * Only entries whose safeId matches are copied with the new online flag.
 */
internal fun List<BoardMember>.withOnline(safeId: String, online: Boolean): List<BoardMember> =
    map { if (it.safeId == safeId) it.copy(online = online) else it }
