/*
 * Measures a child that may be wider than the space it sits in. When the child's h0 result for
 * h(constraints) reaches i(constraints), it is measured with constraints rebuilt by b, and the
 * reported width is capped at i(constraints). A.p0_2 receives this modifier, the scope, the
 * placeable and that width for placement.
 */
package app.layout

data class HorizontalScrollLayoutModifier(
    val scrollerPosition: A.g1_2,
    val cursorOffset: Int,
    val transformedText: b1.D_2,
    val textLayoutResultProvider: Function0<Any?>
) : J0.A_2 {
    @Override
    override fun d(
        scope: J0.T_2,
        measurable: J0.P,
        constraints: Long
    ): J0.S_2 {
        // Text wider than the field is measured without a width limit so it can scroll.
        var childConstraints: Long
        if (measurable.h0(i1.a_2.h(constraints)) < i1.a_2.i(constraints)) {
            childConstraints = constraints
        } else {
            childConstraints = i1.a_2.b(constraints, 0, Int.MAX_VALUE, 0, 0, 13)
        }
        val placeable = measurable.d(childConstraints)
        // For example, a placeable 300 wide with i(constraints) at 200 reports a width of 200.
        val width = minOf(placeable.d, i1.a_2.i(constraints))
        val height = placeable.e
        val placement: A.p0_2 = A.p0_2(this, scope, placeable, width, 0)
        return scope.R(width, height, Y3.w_2.d, placement)
    }
}
