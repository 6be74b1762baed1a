/*
 * A mutable float box is combined with others by containment and union. Any inverted box counts as
 * empty, so an empty box is neutral in both operations.
 */
package app.quabedex.board

/**
 * Axis-aligned bounding box. A box whose minimum lies above its maximum is empty.
 */
data class BoardBBox(
    var minX: Float, var minY: Float,
    var maxX: Float, var maxY: Float
) {
    companion object {
        /**
         * Inverted on both axes so that isEmpty holds.
         */
        val EMPTY = BoardBBox(1f, 1f, 0f, 0f)
    }

    val isEmpty: Boolean get() = minX > maxX || minY > maxY

    fun contains(other: BoardBBox): Boolean {
        if (other.isEmpty) return true
        if (isEmpty) return false
        return other.minX >= minX && other.maxX <= maxX && other.minY >= minY && other.maxY <= maxY
    }

    fun union(other: BoardBBox): BoardBBox {
        if (other.isEmpty) return this
        // The copy keeps the result from sharing other's mutable fields, whereas an empty other
        // returns this itself.
        if (isEmpty) return other.copy()
        return BoardBBox(
            minOf(minX, other.minX), minOf(minY, other.minY),
            maxOf(maxX, other.maxX), maxOf(maxY, other.maxY)
        )
    }
}
