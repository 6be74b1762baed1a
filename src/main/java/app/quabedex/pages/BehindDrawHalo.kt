/*
 * Draw lambda whose expression body yields Unit whether or not it draws.
 */
package app.quabedex.pages

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope

/** strength > 0 時在左側繪製整高的半透明邊條 */
class BehindDrawHalo(val strength: Int) : (DrawScope) -> Unit {
    override fun invoke(p: DrawScope) =

        if (strength <= 0) Unit else {
            val haloColor = Color.d.copy(alpha = 0.35f)
            val s = p.size
            // EdgeBarWidth is converted to pixels with the DrawScope's density. The rect starts at
            // the top-left origin and spans the full height.
            val x = with(p) { EdgeBarWidth.toPx() }
            p.drawRect(haloColor, size = Size(x, s.height))
        }
}
