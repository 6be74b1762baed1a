/*
 * Sets the alpha of the graphics layer scope to the stored value; both index branches assign the
 * same alpha.
 */
package app.exit

import graphics.GraphicsLayerScope

/** Graphics layer block that applies [alpha]. */
class AlphaLayerBlock(
    private val alpha: Float,
    private val index: Int,
) : Function1<GraphicsLayerScope, Unit> {
    override fun invoke(p0: GraphicsLayerScope) {
        when (index) {
            0 -> p0.alpha = this.alpha
            else -> p0.alpha = this.alpha
        }
    }
}
