/*
 * Base class for renderable nodes with a fixed width and height that default to 0. Subclasses must
 * implement render. createBinding returns null unless a subclass overrides it.
 */
package app.ui.base

import runtime.RenderScope
import node.Binding
import node.Constraints
import measure.MeasureSpec

abstract class BaseNode(
    val width: Int = 0,
    val height: Int = 0
) {
    open fun createBinding(
        environmentManager: AudioFocusRequestFactory
    ): Binding? = null

    abstract fun render(
        environmentManager: AudioFocusRequestFactory,
        renderScope: RenderScope,
        canvas: Constraints,
        bounds: MeasureSpec,
        dims: RenderState
    )

    /**
     * Returns the simple class name, or an empty string when the class has none, such as an
     * anonymous class.
     */
    final override fun toString(): String {
        return this::class.simpleName ?: ""
    }
}
