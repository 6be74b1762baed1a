/*
 * Measures a row of equal-width items along with their footers and indicators. It publishes each
 * item's position and content width to the shared ItemsState, then returns a layout as wide as the
 * max-width constraint and as tall as the tallest item.
 */
package R

import measure.Measurable
import measure.MeasureResult
import measure.MeasureScope
import measure.MultiContentMeasurePolicy
import unit.ConstraintsUtils
import unit.FloatHolder
import kotlin.jvm.internal.Ref

/** MeasurePolicy for items */
class ItemsMeasurePolicy(@JvmField val state: ItemsState) : MultiContentMeasurePolicy {
    override fun measure(
        scope: MeasureScope,
        measurables: List<List<Measurable>>,
        constraints: Long
    ): MeasureResult {
        // Content groups arrive in the order items, footers, indicators. The cast expects an
        // ArrayList holding at least three groups.
        val groups = measurables as ArrayList<*>
        val headerMeasurables = groups[0] as List<*>
        val footerMeasurables = groups[1] as List<*>
        val indicatorMeasurables = groups[2] as List<*>

        val widthConstraints = ConstraintsUtils.maxWidth(constraints)
        val itemMeasurablesSize = headerMeasurables.size
        // each item gets an equal share of the available width
        val boxWidth = Ref.IntRef()
        // With no items the width stays 0 and no division happens. Otherwise integer division
        // drops the remainder, e.g. 1081 / 4 = 270.
        if (itemMeasurablesSize > 0) {
            boxWidth.element = widthConstraints / itemMeasurablesSize
        }
        // height is the tallest intrinsic height at the item width
        var maxHeight = 0
        val headerMeasurablesSize = headerMeasurables.size
        for (i in 0 until headerMeasurablesSize) {
            val currentHeader = headerMeasurables[i] as Measurable
            maxHeight = Math.max(
                currentHeader.maxIntrinsicHeight(boxWidth.element),
                maxHeight
            )
        }

        // item positions, content width at least 24
        val lazyListMeasuredItems = ArrayList<MeasuredItem>(itemMeasurablesSize)
        // Example: a 270 px box at density 2 is 135 dp. An item needing 100 px gives 50 dp minus
        // twice the padding, and the result is raised to 24 if it is smaller.
        for (i in 0 until itemMeasurablesSize) {
            val t = scope.toDp(
                Math.min((headerMeasurables[i] as Measurable).maxIntrinsicWidth(maxHeight), boxWidth.element)
            ) - 2 * ItemMetrics.padding
            var max = FloatHolder(t)
            val minT = FloatHolder(24f)
            if (max < minT) {
                max = minT
            }
            lazyListMeasuredItems.add(
                MeasuredItem(
                    scope.toDp(boxWidth.element) * i,
                    scope.toDp(boxWidth.element),
                    max.value
                )
            )
        }
        // Replaces the whole published list on every measure pass.
        state.items.value = lazyListMeasuredItems

        // Items are measured at exactly the box width and the shared height.
        val headerPlaceables = headerMeasurables.map {
            val width = boxWidth.element
            (it as Measurable).measure(
                ConstraintsUtils.create(width, width, maxHeight, maxHeight)
            )
        }
        val footerPlaceables = footerMeasurables.map {
            (it as Measurable).measure(ConstraintsUtils.copyWithDefaults(constraints, 0, 0, 0, 0, 11))
        }
        // Indicators get exactly the box width and any height up to the tallest item.
        val indicatorPlaceables = indicatorMeasurables.map {
            val width = boxWidth.element
            (it as Measurable).measure(
                ConstraintsUtils.create(width, width, 0, maxHeight)
            )
        }
        // The placement action receives the shared width ref and the height so it can position all
        // three groups.
        return scope.layout(
            widthConstraints,
            maxHeight,
            emptyMap(),
            FrameLayoutAction(
                headerPlaceables,
                footerPlaceables,
                indicatorPlaceables,
                boxWidth,
                maxHeight
            )
        )
    }
}
