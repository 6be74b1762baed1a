/*
 * Tracks a scroll offset and its upper bound, and moves the offset so an item's rectangle becomes
 * visible. updateSize recomputes the bound from the container and item sizes and scrolls only when
 * the rectangle's start corner moved. It then always passes the offset through q.m0_2.f with 0 and
 * the bound. ActionLambda kind 1 applies scroll deltas to the same offset.
 */
package app.main

class ScrollSizeState(layoutDirection: q.G0_2, startOffset: Float) {
    @JvmField
    val offset: V.i0_2 = V.i0_2(startOffset)

    @JvmField
    val maxOffset: V.i0_2 = V.i0_2(0f)

    @JvmField
    val lastItemCount: V.j0_2 = V.j0_2(0)

    @JvmField
    var lastRect: r0.d_2 = r0.d_2.e

    @JvmField
    var lastSelection: Long = W0.O.b

    @JvmField
    val layoutState = V.m0_2(layoutDirection, V.d_2.j)

    fun updateSize(
        layoutDirection: q.G0_2,
        itemCoordinates: r0.d_2,
        viewportItemSize: Int,
        viewportContainerSize: Int,
    ) {
        // Example: a container of 500 and an item size of 100 give a bound of 400.
        val maxOffset = (viewportContainerSize - viewportItemSize).toFloat()
        this.maxOffset.h(maxOffset)

        val previous = lastRect
        if (itemCoordinates.a != previous.a || itemCoordinates.b != previous.b) {
            val vertical = layoutDirection == q.G0_2.Vertical
            val start = if (vertical) itemCoordinates.b else itemCoordinates.a
            val end = if (vertical) itemCoordinates.d else itemCoordinates.c
            val current = offset.g()
            val size = viewportItemSize.toFloat()
            val visibleEnd = current + size
            // Scroll just enough to bring the item's span into the visible window
            val delta = when {
                // Example with offset 0 and size 100: a span from 150 to 180 ends past 100, so
                // delta is 80 and the window becomes 80 to 180. With offset 200, the same span
                // starts before 200 and fits, so delta is -50.
                end > visibleEnd || (start < current && end - start > size) -> end - visibleEnd
                start < current && end - start <= size -> start - current
                else -> 0f
            }
            offset.h(offset.g() + delta)
            lastRect = itemCoordinates
        }
        offset.h(q.m0_2.f(offset.g(), 0f, maxOffset))
        lastItemCount.h(viewportItemSize)
    }

    companion object {
        @JvmField
        val SAVER = run {
            val save = SaveLambda(0)
            val restore = RestoreLambda(9)
            val wrapped = WrappingLambda(26, save)
            Z2.l_2(wrapped, restore, 5)
        }
    }
}
