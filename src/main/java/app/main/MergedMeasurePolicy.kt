/*
 * Measures and places children for one of three layouts chosen by kind, and each layout ends in
 * measureScope.t with two sizes and a placement block. Case 0 takes both sizes from the
 * constraints j and hands the children to a PlacementBlock. Case 1 measures the children tagged
 * THUMB and TRACK for the captured l4_2, fits the track around the thumb along the orientation,
 * and positions the thumb from the current fraction. It also stores the two sizes into that l4_2
 * before placing. The last case measures a child tagged "text" only when payload is non-null and
 * sizes the layout around it.
 */
package app.main

import R.E4_2
import R.F4_2
import R.Q3
import R.e4_2
import R.i4_2
import R.l4_2

/**
 * Measure policies selected by [kind]; [payload] is the reference the chosen
 * case captured.
 */
class MergedMeasurePolicy(@JvmField val kind: Int, @JvmField val payload: Any?) : J0.Q_2 {
    override fun e(
        measureScope: J0.T_2,
        list: List<J0.P>,
        j: Long
    ): J0.S_2 {
        return when (kind) {
            0 -> {
                measureScope.t(i1.a_2.i(j), i1.a_2.h(j), Z3.w_2.d, PlacementBlock(list, this, 1))
            }

            1 -> {
                // `payload` here is the captured `l4_2`.
                val slider = payload as l4_2
                // first throws NoSuchElementException if no child carries the tag, so both a THUMB
                // child and a TRACK child must be present.
                val thumbMeasured = list.first { J0.x_2.i(it) == Q3.THUMB }.d(j)
                val yavinPlayable = list.first { J0.x_2.i(it) == Q3.TRACK }
                // The track is measured with constraints built from j and the negated thumb height
                // when Vertical, or the negated thumb width otherwise.
                val trackPlaceable: J0.h0_2 = if (slider.p === q.G0_2.Vertical) {
                    yavinPlayable.d(i1.a_2.b(i1.b_2.j(0, -thumbMeasured.e, 1, j), 0, 0, 0, 0, 14))
                } else {
                    yavinPlayable.d(i1.a_2.b(i1.b_2.j(-thumbMeasured.d, 0, 2, j), 0, 0, 0, 0, 11))
                }
                // Each branch below sets field d of this object, and the object is then passed to
                // e4_2.
                val thumbOffsetY = kotlin.jvm.internal.t_2()
                val fraction = slider.b()
                val tickFractions = slider.j
                // At the first or last tick the thumb is not inset.
                val atTickEnd = fraction == Z3.l_2.Z(tickFractions) || fraction == Z3.l_2.e0(tickFractions)
                // A k0 result of Int.MIN_VALUE is treated as 0, so minorAxis stays usable in the
                // inset arithmetic below.
                val minorAxis = trackPlaceable.k0(i4_2.f)
                    .let { if (it != Int.MIN_VALUE) it else 0 }
                val steps = slider.d
                val leftGapWidth: Int
                val rightGapWidth: Int
                val trackOffsetX: Int
                val trackOffsetY: Int
                val thumbOffsetX: Int
                if (slider.p === q.G0_2.Vertical) {
                    // Across the track, the size is the larger of track and thumb, and both are
                    // centred by halving the difference. For example, a track 4 wide and a thumb
                    // 20 wide give a width of 20, a track x of 8 and a thumb x of 0.
                    leftGapWidth = maxOf(trackPlaceable.d, thumbMeasured.d)
                    // The full thumb height is added to the track height, and the track is shifted
                    // by half the thumb height. This leaves half a thumb of room at each end of
                    // the track.
                    rightGapWidth = thumbMeasured.e + trackPlaceable.e
                    trackOffsetX = (leftGapWidth - trackPlaceable.d) / 2
                    trackOffsetY = thumbMeasured.e / 2
                    thumbOffsetX = (leftGapWidth - thumbMeasured.d) / 2
                    // With steps and not at a tick end, minorAxis is inset at both ends. For a
                    // track of 200, minorAxis 10 and fraction 0.25, the inset form computes H(180
                    // * 0.25) + 10 = H(45) + 10, while the plain form computes H(50).
                    thumbOffsetY.d = if (steps > 0 && !atTickEnd) {
                        o4.a_2.H((trackPlaceable.e - minorAxis * 2) * fraction) + minorAxis
                    } else {
                        o4.a_2.H(trackPlaceable.e * fraction)
                    }
                } else {
                    leftGapWidth = thumbMeasured.d + trackPlaceable.d
                    rightGapWidth = maxOf(trackPlaceable.e, thumbMeasured.e)
                    trackOffsetX = thumbMeasured.d / 2
                    trackOffsetY = (rightGapWidth - trackPlaceable.e) / 2
                    thumbOffsetX = if (steps > 0 && !atTickEnd) {
                        o4.a_2.H((trackPlaceable.d - minorAxis * 2) * fraction) + minorAxis
                    } else {
                        o4.a_2.H(trackPlaceable.d * fraction)
                    }
                    thumbOffsetY.d = (rightGapWidth - thumbMeasured.e) / 2
                }

                // The same two values passed to measureScope.t are written to slider.k and
                // slider.l during measurement.
                slider.k.h(leftGapWidth)
                slider.l.h(rightGapWidth)

                measureScope.t(
                    leftGapWidth,
                    rightGapWidth,
                    Z3.w_2.d,
                    e4_2(trackPlaceable, trackOffsetX, trackOffsetY, thumbMeasured, thumbOffsetX, thumbOffsetY)
                )
            }

            else -> {
                // Only whether payload is null matters here; its value is not otherwise read.
                val singleLine = payload != null
                val indicatorPlaceable =
                    if (singleLine) {
                        list.first {
                            J0.x_2.i(it) == "text"
                        }.d(i1.a_2.b(j, 0, 0, 0, 0, 11))
                    } else null

                val labelWidth = 0
                // With no text child, both label sizes are 0, so the width is 0 and the height is
                // the larger of U(F4_2.a) and I(F4_2.e).
                val labelHeight = 0 + (indicatorPlaceable?.e ?: 0)

                val yOffset = measureScope.U(F4_2.a)
                val maxWidth = maxOf(indicatorPlaceable?.d ?: 0, labelWidth)
                val maxHeight = maxOf(yOffset, measureScope.I(F4_2.e) + labelHeight)

                measureScope.t(
                    maxWidth,
                    maxHeight,
                    Z3.w_2.d,
                    E4_2(
                        indicatorPlaceable,
                        null,
                        measureScope,
                        maxWidth,
                        maxHeight,
                        indicatorPlaceable?.k0(J0.d_2.a),
                        indicatorPlaceable?.k0(J0.d_2.b),
                    ),
                )
            }
        }
    }
}
