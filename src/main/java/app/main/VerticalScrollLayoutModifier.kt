/*
 * Measures text content at unbounded height, limits the height it reports, and hands placement to
 * a CaseDispatchLambda of kind 0, which shifts the content by scrollerPosition's offset around the
 * cursor. Value equality over the four constructor fields makes an unchanged modifier compare
 * equal.
 */
package app.main

// ── Layout Modifiers ──

class VerticalScrollLayoutModifier(
    val scrollerPosition: ScrollSizeState,
    val cursorOffset: Int,
    val transformedText: b1.C_2,
    val textLayoutResultProvider: () -> TextLayoutResultHolder?,
) : J0.A_2 {
    // Measures with unbounded height and places the content shifted by the scroll offset.
    override fun d(scope: J0.T_2, measurable: J0.P, constraints: Long): J0.S_2 {
        val placeable = measurable.d(i1.a_2.b(constraints, 0, 0, 0, Int.MAX_VALUE, 7))
        // The reported height is the smaller of the content height and the bound i1.a_2.h reads
        // from constraints: 900 of content under a bound of 400 reports 400.
        val height = kotlin.math.min(placeable.e, i1.a_2.h(constraints))
        // height travels as the callback's index, which kind 0 passes to updateSize as the
        // viewport size.
        return scope.t(placeable.d, height, Z3.w_2.d, CaseDispatchLambda(this, placeable, height, 0))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is VerticalScrollLayoutModifier) return false
        if (scrollerPosition != other.scrollerPosition) return false
        if (cursorOffset != other.cursorOffset) return false
        if (transformedText != other.transformedText) return false
        if (textLayoutResultProvider != other.textLayoutResultProvider) return false
        return true
    }

    /**
     * Mixes the same four fields as equals, so equal modifiers hash alike.
     */
    override fun hashCode(): Int {
        var result = scrollerPosition.hashCode()
        result = 31 * result + cursorOffset
        result = 31 * result + transformedText.hashCode()
        result = 31 * result + textLayoutResultProvider.hashCode()
        return result
    }

    override fun toString(): String =
        "VerticalScrollLayoutModifier(scrollerPosition=$scrollerPosition, cursorOffset=$cursorOffset, " +
            "transformedText=$transformedText, textLayoutResultProvider=$textLayoutResultProvider)"
}
