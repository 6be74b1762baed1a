/*
 * Leading-margin span that reserves no margin and acts only while drawing.
 */
package app.ui.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import icons.IconLibrary
import textlayout.LayoutHelpers

class EllipsisMarginSpan : LeadingMarginSpan {
    override fun getLeadingMargin(first: Boolean) = 0
    override fun drawLeadingMargin(
        c: Canvas?,
        p: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
        // Acts only on the layout's last line, and only when that line is ellipsized. Every other
        // line, and any call with a null layout or paint, returns without drawing.
        if (layout == null || p == null) return
        val line = layout.getLineForOffset(start)
        if (line != layout.lineCount - 1) return
        val threadLocal = LayoutHelpers.threadLocal
        if (layout.getEllipsisCount(line) <= 0) return
        // The offset is the measured start plus the ellipsis width. For example, a start of 40 and
        // a width of 12 translate by 52. A sum of exactly 0 leaves the canvas untouched, and any
        // translation shifts later drawing on that canvas.
        val leftX = IconLibrary.measureStart(layout, line, p)
        val width = IconLibrary.measureEllipsis(layout, line, p)

        val ellipsisX = leftX + width
        if (ellipsisX == .0f) return
        c!!.translate(ellipsisX, 0f)
    }
}
