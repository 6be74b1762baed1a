package app.exit

import drawing.DrawScope
import graphics.Colors
import graphics.withAlpha

/** Draws a translucent bar along the left edge when [elevation] is positive. */
class DrawBehindGlow(
    private val elevation: Int,
) : Function1<DrawScope, Unit> {
    override fun invoke(p0: DrawScope) {
        // Zero or negative elevation draws nothing.
        if (this.elevation > 0) {
            val color = withAlpha(0.35f, Colors.White)
            val size = p0.size
            val barWidth = p0.toPx(accentBarWidth)
            // Only the low 32 bits are read, which hold the height; the bar spans the full height.
            val height = Float.fromBits((size and 0xffffffffL).toInt())
            // The size is packed as width in the high 32 bits and height in the low 32 bits.
            DrawScope.drawRect(
                p0, color, 0L,
                (barWidth.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xffffffffL),
                0f, null, 122
            )
        }
    }
}
