/*
 * Draw lambda that draws the content first and then fills the whole bounds with color, but only
 * when active is true and either pulseState or enabled is true.
 */
package app.quabedex.pages

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

class PulseDrawLambda(
    val enabled: Boolean,
    val active: Boolean,
    val color: Color,
    val pulseState: State<Boolean>
) : (ContentDrawScope) -> Unit {
    override fun invoke(cds: ContentDrawScope) { cds.drawContent()
        if (pulseState.value || enabled) if (active) cds.drawRect(color = color) } }
