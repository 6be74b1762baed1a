/*
 * Replacement span that draws nothing and reports a width taken from its getSize measurement.
 * getSize must run before getAscent or getWidth, since laidOut gates both.
 */
package app.ui.text

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan
import checks.Checks
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

class PlaceholderSpan : ReplacementSpan() {
    /**
     * Set on the first getSize call. Until then, getAscent and getWidth throw
     * IllegalStateException.
     */
    private var laidOut = false

    private lateinit var fontMetrics: Paint.FontMetricsInt
    val fontMetricsInt: Paint.FontMetricsInt
        get() = fontMetrics
    private var width: Int = 0
    private var ascent: Int = 0

    fun getAscent(): Int {
        if (!laidOut) {
            Checks.throwIllegalState("PlaceholderSpan is not laid out yet.")
        }
        return ascent
    }

    fun getWidth(): Int {
        if (!laidOut) {
            Checks.throwIllegalState("PlaceholderSpan is not laid out yet.")
        }
        return width
    }

    /**
     * Intentionally empty, so the span occupies space without painting anything.
     */
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Copies the paint's font metrics and rejects any line whose descent is not greater than
        // its ascent.
        laidOut = true
        paint.textSize
        this.fontMetrics = paint.fontMetricsInt
        if (fontMetrics.descent <= fontMetrics.ascent) {
            Checks.throwIllegalArgument("Invalid fontMetrics: line height can not be negative.")
        }
        // The ceiling of 0 is 0, so the width and the reserved ascent both come out as 0.
        width = ceil(0f.toDouble()).toInt()
        ascent = ceil(0f.toDouble()).toInt()
        if (fm != null) {
            fm.ascent = fontMetrics.ascent
            fm.descent = fontMetrics.descent
            fm.leading = fontMetrics.leading
            // Raises the caller's ascent to at most -getAscent(), which here is 0. A font ascent
            // of -12 is already below 0 and stays -12. top and bottom then widen to cover the
            // adjusted ascent and descent.
            if (fm.ascent > -getAscent()) fm.ascent = -getAscent()
            fm.top = min(fontMetrics.top, fm.ascent)
            fm.bottom = max(fontMetrics.bottom, fm.descent)
        }
        // Returns the width, which is 0, as the span's advance.
        return getWidth()
    }
}
