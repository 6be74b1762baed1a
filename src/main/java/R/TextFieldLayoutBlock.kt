/*
 * Placement step of a text field layout: it positions the measured parts captured at construction
 * on the J0.g0_2 receiver. inputField goes first at the origin, and placeholder is always placed.
 * Icons, prefix, suffix, label, indicator and the measurable label are placed only when non-null.
 * One coordinate runs along height, with leading content counted from 0 and trailing content
 * counted back from height. The other runs along width minus the indicator's e, and the indicator
 * sits just past that span. Prefix, placeholder, label and suffix all get their second coordinate
 * from TextFieldSpec.verticalPosition with the same actionWidth, topPadding and measurable label.
 */
package R

import kotlin.jvm.internal.Ref

/**
 * Places the parts of a text field: container, icons, label, prefix, text, placeholder,
 * suffix and the content below the field.
 */
class TextFieldLayoutBlock(
    val rowSpec: TextFieldSpec,
    val width: Int,
    val height: Int,
    val leadingIcon: J0.h0_2?,
    val trailingIcon: J0.h0_2?,
    val prefix: J0.h0_2?,
    val suffix: J0.h0_2?,
    val placeholder: J0.h0_2,
    val measurable: Ref.ObjectRef<J0.h0_2?>,
    val label: J0.h0_2?,
    val inputField: J0.h0_2,
    val indicator: J0.h0_2?,
    val density: J0.T_2,
    val bias: Float
) : (J0.g0_2) -> Unit {
    override fun invoke(layout: J0.g0_2) {
        val labelPlaceable = measurable.element
        // This scale multiplies every padding value taken from contentPadding below.
        val scale = density.b()
        val layoutDirection = density.layoutDirection
        val horizontalIconPadding = density.v(rowSpec.horizontalIconPadding)
        J0.g0_2.i(layout, inputField, 0, 0)
        val indicatorWidth = indicator?.e ?: 0
        // A null indicator counts as 0. For example, width 72 and indicator e 16 give 56.
        val actionWidth = width - indicatorWidth
        val contentPaddingEnd = rowSpec.contentPadding
        // For example, contentPadding.b 8 at scale 2 gives 16 before rounding with G.
        val topPadding = n4.a_2.G(contentPaddingEnd.b * scale)
        val leading = leadingIcon
        if (leading != null) {
            // The icon is centred in actionWidth. For example, (56 - 24) / 2 = 16.0, which is
            // passed through k_2.c with 0.0f.
            J0.g0_2.l(layout, leading, 0, kotlin.jvm.internal.k_2.c(1, 0.0f, (actionWidth - leading.e) / 2.0f))
        }
        val trailing = trailingIcon
        if (labelPlaceable != null) {
            // A single-line field centres the label the same way as the icons. Otherwise the label
            // starts at topPadding.
            val labelPosition = if (rowSpec.singleLine) {
                kotlin.jvm.internal.k_2.c(1, 0.0f, (actionWidth - labelPlaceable.e) / 2.0f)
            } else {
                topPadding
            }
            // This uses integer division, so an e of 15 gives -7.
            val topPosition = -(labelPlaceable.e / 2)
            val textFieldPosition = R2.c_2.C(bias, labelPosition, topPosition)
            val alignment = rowSpec.labelPosition
            val textPaddingStart = t.d_2.k(contentPaddingEnd, layoutDirection) * scale
            val textPaddingEnd = t.d_2.j(contentPaddingEnd, layoutDirection) * scale
            // An icon absorbs the icon padding. For example, leading.d 48, textPaddingStart 32 and
            // icon padding 24 give 48 + 8 = 56. A textPaddingStart of 16 is clamped to 0 and gives
            // 48.
            val horizontalStartPadding =
                if (leading == null) textPaddingStart else leading.d + (textPaddingStart - horizontalIconPadding).coerceAtLeast(
                    0f
                )
            val horizontalEndPadding =
                if (trailing == null) textPaddingEnd else trailing.d + (textPaddingEnd - horizontalIconPadding).coerceAtLeast(
                    0f
                )
            val paddingTop =
                if (layoutDirection == i1.m_2.Ltr) textPaddingStart else textPaddingEnd
            val paddingBottom =
                if (layoutDirection == i1.m_2.Ltr) horizontalStartPadding else horizontalEndPadding
            // The expanded alignment gets height minus the rounded sum of both icon-adjusted
            // paddings. The start-side value chosen for the layout direction is then added.
            val topHorizontalPadding =
                alignment.expandedAlignment.a(
                    labelPlaceable.d,
                    height - n4.a_2.G(horizontalStartPadding + horizontalEndPadding),
                    layoutDirection
                ) + paddingBottom
            val minimizedAlignment = S.w0_2.d(alignment)
            // The minimized alignment works the same way but uses only the text paddings, without
            // the icon widths.
            val actionAlignment =
                (minimizedAlignment as l0.g_2).a(
                    labelPlaceable.d,
                    height - n4.a_2.G(textPaddingStart + textPaddingEnd),
                    layoutDirection
                ) + paddingTop
            // R2.c_2.B blends the two alignment results by bias, and the result is rounded before
            // placement.
            val calculatedX = R2.c_2.B(
                topHorizontalPadding,
                actionAlignment,
                bias
            )
            layout.h(
                labelPlaceable,
                n4.a_2.G(calculatedX),
                textFieldPosition,
                0f
            )
        }
        val prefixPlaceable = prefix
        if (prefixPlaceable != null) {
            J0.g0_2.l(
                layout,
                prefixPlaceable,
                leading?.d ?: 0,
                TextFieldSpec.verticalPosition(
                    0,
                    rowSpec,
                    actionWidth,
                    topPadding,
                    labelPlaceable,
                    prefixPlaceable
                )
            )
        }
        // For example, leading.d 48 and prefix.d 20 put the placeholder and label at 68.
        val inputLeft =
            (leading?.d ?: 0) + (prefixPlaceable?.d ?: 0)
        J0.g0_2.l(
            layout,
            placeholder,
            inputLeft,
            TextFieldSpec.verticalPosition(
                0,
                rowSpec,
                actionWidth,
                topPadding,
                labelPlaceable,
                placeholder
            )
        )
        val labelText = label
        if (labelText != null) {
            J0.g0_2.l(
                layout,
                labelText,
                inputLeft,
                TextFieldSpec.verticalPosition(
                    0,
                    rowSpec,
                    actionWidth,
                    topPadding,
                    labelPlaceable,
                    labelText
                )
            )
        }
        val suffixPlaceable = suffix
        if (suffixPlaceable != null) {
            J0.g0_2.l(
                layout,
                suffixPlaceable,
                height - (trailing?.d ?: 0) - suffixPlaceable.d,
                TextFieldSpec.verticalPosition(
                    0,
                    rowSpec,
                    actionWidth,
                    topPadding,
                    labelPlaceable,
                    suffixPlaceable
                )
            )
        }
        if (trailing != null) {
            // The trailing icon is aligned to the far end at height - d and centred vertically
            // like the leading one.
            val trailingLeft = height - trailing.d
            val trailingTop = kotlin.jvm.internal.k_2.c(1, 0.0f, (actionWidth - trailing.e) / 2.0f)
            J0.g0_2.l(layout, trailing, trailingLeft, trailingTop)
        }
        val indicatorPlaceable = indicator
        if (indicatorPlaceable != null) {
            // The indicator starts right after actionWidth, in the space that was taken off width
            // at the top.
            J0.g0_2.l(layout, indicatorPlaceable, 0, actionWidth)
        }
    }
}
