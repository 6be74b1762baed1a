/*
 * Positions up to nine measured children inside a width-by-height box, using config for padding
 * and alignment and density for scaling. invoke places contentItem at the origin, then the start
 * item, then the shared slot taken from sharedRef. The middle, bottom and extra items go after the
 * start item, the trailing and end items are measured back from height, and the leading item goes
 * past contentWidth. Each coordinate of the shared slot is computed at two extremes and then
 * combined using verticalBias, while most other items take their second coordinate from R2_2.i.
 */
package R

import androidx.compose.ui.unit.LayoutDirection

/**
 * Places the measured slots of the layout.
 */
class ItemPlacement(

    val config: R2_2,

    val width: Int,

    val height: Int,

    val startItem: J0.h0_2?,

    val endItem: J0.h0_2?,

    val middleItem: J0.h0_2?,

    val trailingItem: J0.h0_2?,

    val bottomItem: J0.h0_2,

    val sharedRef: kotlin.jvm.internal.v_2<*>,

    val extraItem: J0.h0_2?,

    val contentItem: J0.h0_2,

    val leadingItem: J0.h0_2?,

    val density: J0.T_2,

    // Fraction used to interpolate the position of the shared slot.
    val verticalBias: Float,

) : (J0.g0_2) -> Unit {

    override fun invoke(

        scope: J0.g0_2

    ) {

        // The shared slot comes from a mutable reference and may be null; in that case its block
        // is skipped and null is passed to R2_2.i.
        val slot1 = sharedRef.d as J0.h0_2?

        val f = density.b()

        val layoutDirection = density.layoutDirection

        val minPaddingStart =
        density.v(
            config.f
        )

        J0.g0_2.i(

            scope,
            contentItem,
            0,
            0
        )

        val leadingWidth: Int = leadingItem?.e ?: 0

        // Space left after the leading item's e extent is removed; with no leading item this is
        // the full width.
        val contentWidth = width - leadingWidth

        val padding = config.e

        val verticalPadding = n4.a_2.z(

            padding.b * f

        )

        if (startItem != null) {

            // (contentWidth - e) / 2 is the gap that centers an extent e in contentWidth:
            // contentWidth 100 and e 40 give 30.
            J0.g0_2.l(

                scope,
                startItem,
                0,

                l.h0_2.c(

                    1,

                    0f,

                    (contentWidth - startItem.e) / 2f

                )
            )
        }

        if (slot1 != null) {

            // config.b picks the centered start position, computed as above; otherwise the scaled
            // top padding is used.
            val startY =
                if (config.b) {
                    l.h0_2.c(
                        1,
                        0f,
                        (contentWidth - slot1.e) / 2f,
                    )
                } else {
                    verticalPadding
                }

            // Integer division: an e of 41 gives -20.
            val stopY = -(slot1.e / 2)

            val y = a.a_2.v(verticalBias, startY, stopY)

            val alignment = config.c

            val slot1PartPaddingStart =
                t.c_2.h(padding, layoutDirection) * f

            val slot1PartPaddingEnd =
                t.c_2.g(padding, layoutDirection) * f

            val startSpaceFromParent =

                when {
                    // Only padding beyond minPaddingStart adds to an existing start item:
                    // startItem.d 40 with padding 24 and minimum 16 gives 48, while padding 12
                    // gives 40.
                    startItem == null -> slot1PartPaddingStart

                    else ->
                        startItem.d +

                        (slot1PartPaddingStart - minPaddingStart)
                        .coerceAtLeast(

                            minimumValue = 0f
                        )
                }

            val endSpaceFromParent =

            when {

                endItem == null ->
                    slot1PartPaddingEnd

                else ->

                    endItem.d +

                    (

                    slot1PartPaddingEnd -
                    minPaddingStart

                    ).coerceAtLeast(

                        minimumValue = 0f
                    )
            }

            // In left-to-right layouts the start padding is on the leading edge; in right-to-left
            // layouts the end padding is.
            val extremityOffset = when {

                layoutDirection ==
                LayoutDirection.Ltr
                    -> slot1PartPaddingStart


                else -> slot1PartPaddingEnd
            }

            val startItemAlignmentOffset =

            when {

                layoutDirection == LayoutDirection.Ltr ->

                    startSpaceFromParent

                else -> endSpaceFromParent
            }

            // First extreme: slot1 is aligned in the span left between the start and end items,
            // then shifted past the space on the leading side.
            val startX =
                alignment.b.a(

                    slot1.d,

                    height -

                    n4.a_2.z(

                        startSpaceFromParent + endSpaceFromParent

                    ),

                    layoutDirection
                ) + startItemAlignmentOffset

            val parentAlignment = S.w0_2.d(alignment)

            // Second extreme: alignment within the span between the two paddings alone, ignoring
            // the side items.
            val slot1Offset =

                (parentAlignment as l0.g_2)

                .a(

                    slot1.d,

                    height -

                    n4.a_2.z(

                        slot1PartPaddingStart + slot1PartPaddingEnd

                    ),
                    layoutDirection
                ) + extremityOffset

            // Both x extremes are combined with the same verticalBias that is used for y.
            scope.h(

                slot1,

                n4.a_2.z(

                    a.a_2.u(

                        startX,

                        slot1Offset,

                        verticalBias
                    )
                ),

                y,

                0f,

            )

        }

        middleItem?.run {

            J0.g0_2.l(

                scope,

                this,

                startItem?.d ?: 0,

                R2_2.i(

                    0,
                    config,
                    contentWidth,
                    verticalPadding,
                    slot1,
                    this
                )
            )
        }

        // Bottom and extra items start after the combined d extents of the start and middle items,
        // with missing items counting as 0.
        val leadingMaxWidth = (startItem?.d ?: 0) +
                (middleItem?.d ?: 0)

        J0.g0_2.l(

            scope,
            bottomItem,
            leadingMaxWidth,
            R2_2.i(0, config, contentWidth, verticalPadding, slot1, bottomItem),
        )

        extraItem?.run {

            J0.g0_2.l(

                scope,

                this,

                leadingMaxWidth,

                R2_2.i(0, config, contentWidth, verticalPadding, slot1, this),

            )

        }

        // Sits just before the end item: height 360, end item d 48 and trailing d 40 give 272.
        trailingItem?.let { item ->

            J0.g0_2.l(

                scope,

                item,

                height - (endItem?.d ?: 0) - item.d,

                R2_2.i(0, config, contentWidth, verticalPadding, slot1, item),

            ) }

        endItem?.let { item ->

            J0.g0_2.l(

                scope,
                item,
                height - item.d,

                l.h0_2.c(

                    1,
                    0f,
                    (contentWidth - item.e) / 2f

                ),
            )

        }

        // Placed at contentWidth, where the leading item's extent was reserved.
        leadingItem?.let { item ->

            J0.g0_2.l(

                scope,
                item,
                0,
                contentWidth,

            )

        }

    }
}
