/*
 * Graphics layer block that calls scope.c with scale; mode 0 and any other mode make the same
 * call.
 */
package app.quabedex.pages

import androidx.compose.ui.graphics.GraphicsLayerScope

class GraphicsLayerScale(
    val scale: Float,
    val mode: Int,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        when (mode) {
            0 -> scope.c(scale)
            else -> scope.c(scale)
        }
    }
}
