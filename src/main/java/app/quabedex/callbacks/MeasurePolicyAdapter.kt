/*
 * Implements a measure policy whose measure call branches on kind, with data carrying the extra
 * state a kind needs. Kind 0 sizes itself from the constraints through i1.a_2 and leaves placement
 * to A.I_2. Kind 1 lays out a slider. It measures the thumb first so that the thumb's extent can
 * shape the track's constraints, places the thumb along the axis from the state's fraction, and
 * writes the outer size back into the state. Every other kind measures an optional child with
 * layout id "text" and grows to at least a minimum height.
 */
package app.quabedex.callbacks

import R.G3_2
import R.U3
import R.Y3_2
import R.b4_2
import R.w4_2
import R.x4_2
import kotlin.jvm.internal.Ref
import kotlin.math.max

/**
 * Measure policy shared by several layouts.
 * Dispatches the [j] measure call based on [kind].
 */
class MeasurePolicyAdapter(
    @JvmField val kind: Int,
    @JvmField val data: Any?
) : J0.Q_2 {
    override fun j(scope: J0.T_2, measurables: List<J0.P>, constraints: Long): J0.S_2 {
        return when (kind) {
            0 -> {
                val width = i1.a_2.i(constraints)
                val height = i1.a_2.h(constraints)
                val placement = A.I_2(measurables, this, 1)
                scope.Q(width, height, Y3.w_2.d, placement)
            }
            1 -> {
                // first throws NoSuchElementException if no child carries the THUMB id; the same
                // holds for TRACK below.
                val thumbMeasurable = measurables.first { J0.x_2.h(it) == G3_2.THUMB }
                val thumbPlaceable = thumbMeasurable.d(constraints)
                val trackMeasurable = measurables.first { J0.x_2.h(it) == G3_2.TRACK }
                val state = data as b4_2
                val useVertical = state.p == q.C0_2.Vertical
                val trackPlaceable = if (useVertical) {
                    // The track's constraints come from the incoming ones together with the
                    // negated thumb extent along the slider axis: the thumb's height when vertical
                    // and its width otherwise.
                    val trackConstraint = i1.b_2.j(0, -thumbPlaceable.e, 1, constraints)
                    trackMeasurable.d(i1.a_2.b(trackConstraint, 0, 0, 0, 0, 14))
                } else {
                    val trackConstraint = i1.b_2.j(-thumbPlaceable.d, 0, 2, constraints)
                    trackMeasurable.d(i1.a_2.b(trackConstraint, 0, 0, 0, 0, 11))
                }
                val offsetRef = Ref.IntRef()
                val offset = state.b()
                val stops = state.j
                // true when the value sits on the first or last stop
                val atEndStop = offset == Y3.l_2.j0(stops) || offset == Y3.l_2.o0(stops)
                // A missing alignment line is reported as Integer.MIN_VALUE and is treated as an
                // inset of 0.
                val trackInset = trackPlaceable.l0(Y3_2.f).let { if (it == Integer.MIN_VALUE) 0 else it }
                val orientation = state.p
                val gap = state.d
                var outerWidth: Int
                var outerHeight: Int
                var trackXOffset: Int
                var trackYOffset: Int
                var thumbXOffset: Int
                if (orientation == q.C0_2.Vertical) {
                    // In vertical layout, the width is the wider child, and the height sums both
                    // heights. The track starts half a thumb height down, and both children are
                    // centred horizontally. For example, a track 4 wide and a thumb 20 wide give
                    // an outer width of 20, a track x of 8 and a thumb x of 0.
                    outerWidth = max(trackPlaceable.d, thumbPlaceable.d)
                    val tp_e = thumbPlaceable.e
                    val tr_e = trackPlaceable.e
                    outerHeight = tp_e + tr_e
                    trackXOffset = (outerWidth - trackPlaceable.d) / 2
                    trackYOffset = tp_e / 2
                    thumbXOffset = (outerWidth - thumbPlaceable.d) / 2
                    // With a positive gap and no end stop, the thumb travels only between the
                    // insets. Track 200, inset 10 and offset 0.5 pass 180 × 0.5 = 90 to n4.a_2.z
                    // and add 10; otherwise 200 × 0.5 is passed directly.
                    offsetRef.element = if (gap > 0 && !atEndStop) {
                        n4.a_2.z((tr_e - trackInset * 2) * offset) + trackInset
                    } else {
                        n4.a_2.z(tr_e * offset)
                    }
                } else {
                    // Here offsetRef holds the thumb's vertical centring and thumbXOffset holds
                    // the position along the axis, the reverse of the vertical case.
                    outerWidth = trackPlaceable.d + thumbPlaceable.d
                    outerHeight = max(trackPlaceable.e, thumbPlaceable.e)
                    trackXOffset = thumbPlaceable.d / 2
                    trackYOffset = (outerHeight - trackPlaceable.e) / 2
                    thumbXOffset = if (gap > 0 && !atEndStop) {
                        n4.a_2.z((trackPlaceable.d - trackInset * 2) * offset) + trackInset
                    } else {
                        n4.a_2.z(trackPlaceable.d * offset)
                    }
                    offsetRef.element = (outerHeight - thumbPlaceable.e) / 2
                }
                // The outer size is written into state.k and state.l on every measure, before
                // placement.
                state.k.h(outerWidth)
                state.l.h(outerHeight)
                val r = U3(trackPlaceable, trackXOffset, trackYOffset, thumbPlaceable, thumbXOffset, offsetRef)
                scope.Q(outerWidth, outerHeight, Y3.w_2.d, r)
            }
            else -> {
                // data is only checked for null. When it is non-null, a child with id "text" must
                // exist; when it is null, nothing is measured and the width is 0.
                val textPlaceable = if ((data as f0.e_2?) != null) {
                    val textMeasurable = measurables.first { J0.x_2.h(it) == "text" }
                    textMeasurable.d(i1.a_2.b(constraints, 0, 0, 0, 0, 11))
                } else null
                val contentWidth = max(textPlaceable?.d ?: 0, 0)
                val minHeightPx = scope.T(x4_2.a)
                val labelHeight = (textPlaceable?.e ?: 0)
                // The height is the larger of the minimum and the label height plus spacing. For
                // example, a minimum of 48, a label of 20 and spacing of 16 give 48.
                val totalHeight = max(minHeightPx, labelHeight + scope.G(x4_2.e))
                // Both alignment lines stay null without a label and are handed to w4_2 as they
                // are.
                val alignmentLineA = textPlaceable?.l0(J0.d_2.a)
                val alignmentLineB = textPlaceable?.l0(J0.d_2.b)
                val lambda = w4_2(textPlaceable, null, scope, contentWidth, totalHeight, alignmentLineA, alignmentLineB)
                scope.Q(contentWidth, totalHeight, Y3.w_2.d, lambda)
            }
        }
    }
}
