/*
 * Draws a 64 dp circular swatch that previews how the chosen board tool and style will look, on a
 * background split into a light half and a dark half. The composable builds accessibility text
 * from the style's color name, hex value and width. The Canvas then draws either a text sample or
 * a tool-specific path, using the style's color, alpha and width. Nothing is kept between calls,
 * so every recomposition redraws from the two arguments.
 */
package app.quabedex.board

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import i18n.localizedString

// ---------------------------------------------------------------------------
// Live preview
// ---------------------------------------------------------------------------
@Composable
fun BoardStyleLivePreview(
    tool: BoardStyleTool,
    style: BoardToolStyle
) {
    val previewDesc = localizedString("Preview")
    // The readable color name is captured outside the semantics block so that both branches below
    // can reuse it.
    val colorDesc = BoardToolStyleStore.colorName(style.color)

    Canvas(
        modifier = Modifier
            .size(64.dp)
            .clip(CircleShape)
            .testTag("board.style.live-preview")
            .semantics {
                contentDescription = previewDesc
                // A filled rectangle is painted without a stroke, so its description gives only
                // the color name and leaves out the hex value and width.
                if (tool == BoardStyleTool.RECT && style.filled) {
                    stateDescription = colorDesc
                } else {
                    // The width is formatted with the default locale, so a width of 3 reads as
                    // "3.0" in some locales and as "3,0" in others.
                    stateDescription = "$colorDesc (${style.color}), ${String.format("%.1f", style.width)}"
                }
            }
    ) {
        val w = size.width
        val h = size.height
        // The light color fills the whole canvas first, and the dark rectangle then covers only
        // the right half.
        drawRect(color = Color(0xFFF3F4F6))
        // right half is dark so the style can be judged on both backgrounds
        drawRect(color = Color(0xFF374151), topLeft = Offset(w / 2f, 0f), size = Size(w / 2f, h))

        val previewColor = colorFromHex(style.color)
        // The highlighter draws at 35% alpha so its translucency shows on both halves, while every
        // other tool draws fully opaque.
        val drawColor = previewColor.copy(alpha = if (tool == BoardStyleTool.HIGHLIGHTER) 0.35f else 1f)

        if (tool == BoardStyleTool.TEXT) {
            val paint = android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG).apply {
                this.color = drawColor.toArgb()
                // The text size is width × 2.5 in dp, with a floor of 12 dp. For example, a width
                // of 4 gives 10, which is raised to 12, and a width of 8 gives 20 dp.
                textSize = run { val sp = style.width * 2.5f; if (sp < 12f) 12f else sp }.dp.toPx()
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                textAlign = android.graphics.Paint.Align.CENTER
            }
            // Subtracting half of (descent + ascent) moves the baseline so the glyphs sit centred
            // vertically on h / 2.
            drawContext.canvas.nativeCanvas.drawText(
                "Aa", w / 2f, h / 2f - (paint.descent() + paint.ascent()) / 2f, paint
            )
        } else {
            val path = Path()
            val inset = 16.dp.toPx()
            val right = w - inset
            // Despite its name, bottom is the vertical middle, and lines and arrows are drawn
            // along it.
            val bottom = h / 2f

            when (tool) {
                BoardStyleTool.LINE, BoardStyleTool.ARROW -> {
                    path.moveTo(inset, bottom)
                    path.lineTo(right, bottom)
                    if (tool == BoardStyleTool.ARROW) {
                        val headLen = 10f
                        val headW = 8f
                        // The two head strokes start 10 dp back from the tip and 8 dp to either
                        // side of it, so they meet at the line's end.
                        path.moveTo(right - headLen.dp.toPx(), bottom - headW.dp.toPx())
                        path.lineTo(right, bottom)
                        path.lineTo(right - headLen.dp.toPx(), bottom + headW.dp.toPx())
                    }
                }
                BoardStyleTool.RECT -> {
                    path.addRect(Rect(inset, inset, right, h - inset))
                }
                BoardStyleTool.ELLIPSE -> {
                    path.addOval(Rect(inset, inset, right, h - inset))
                }
                else -> { // freehand curve
                    // Any other tool gets an S-shaped cubic curve that runs from 65% of the height
                    // on the left to 35% on the right.
                    path.moveTo(inset, h * 0.65f)
                    path.cubicTo(w * 0.35f, h * 0.25f, w * 0.65f, h * 0.75f, right, h * 0.35f)
                }
            }
            // Only a filled rectangle is drawn as a solid fill. Every other shape is stroked at
            // the style's width in dp, with round caps and joins.
            if (tool == BoardStyleTool.RECT && style.filled) {
                drawPath(path, color = drawColor)
            } else {
                drawPath(
                    path,
                    color = drawColor,
                    style = Stroke(width = style.width.dp.toPx(), cap = StrokeCap.Round, join = StrokeJoin.Round)
                )
            }
        }
    }
}
