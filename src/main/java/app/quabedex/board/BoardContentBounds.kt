/*
 * Caches the union of per-stroke bounding boxes for a stroke list drawn at a given size. When the
 * new list starts with the cached stroke ids in order and the size is the same, only the added
 * strokes are measured. Otherwise the cache is reset and the whole list is rescanned. The
 * fullScans and appended counters record which path each call took.
 */
package app.quabedex.board

import androidx.compose.ui.unit.IntSize

/**
 * Append-fast memo of content-derived whiteboard bounds.
 *
 * A prefix mismatch falls back to a full scan instead of
 * assuming every new stroke can be appended.
 */
class BoardContentBounds {
    /**
     * Stroke ids already folded into bounds, in list order.
     */
    private var ids: List<String> = emptyList()
    private var size: IntSize = IntSize.Zero
    private var bounds: BoardBBox = BoardBBox.EMPTY
    internal var fullScans: Int = 0
        private set
    internal var appended: Int = 0
        private set

    fun of(strokes: List<BoardStroke>, size: IntSize): BoardBBox {
        // A zero or negative size returns EMPTY and leaves the cache untouched.
        if (size.width <= 0 || size.height <= 0) return BoardBBox.EMPTY
        var offset = ids.size
        // The size check runs before the prefix check, and the length check runs before indexing,
        // so a shorter list never indexes past its end. For example, cached [a,b] and new [a,b,c]
        // appends only c, while new [a,c] forces a full rescan.
        var canAppend = size == this.size &&
            strokes.size >= offset &&
            (0 until offset).all { strokes[it].id == ids[it] }
        if (!canAppend) {
            fullScans++
            offset = 0
            bounds = BoardBBox.EMPTY
            ids = emptyList()
            this.size = size
        }
        // When no strokes were added, the cached bounds are returned without any work.
        if (offset < strokes.size) {
            var next = bounds
            for (index in offset until strokes.size) {
                next = next.union(bbox(strokes[index], size))
            }
            // Counts only strokes added on the incremental path, not strokes rescanned after a
            // reset.
            if (canAppend) appended += strokes.size - offset
            bounds = next
            ids = strokes.map { it.id }
        }
        return bounds
    }
}
