/*
 * Creates a TextStyleNode for its style. On update, it resolves the style against the node's
 * layout direction, stores it on the node with a looked-up value, and forwards it to the node's
 * size state, which must already be set or an exception is thrown. Equality and hashCode use only
 * the style.
 */
package app.main

internal class TextStyleElement(@JvmField val style: W0.P) : L0.b0_2<l0.p_2>() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextStyleElement) return false
        return style == other.style
    }

    override fun g(): l0.p_2 = TextStyleNode(style)

    override fun h(node: l0.p_2) {
        val n = node as TextStyleNode
        val layoutDirection = L0.l_2.x(n).C
        val newStyle = W0.F_2.i(style, layoutDirection)
        n.setStyle(newStyle, L0.l_2.h(n, M0.r0_2.k) as a1.d_2)
        val currentState = n.sizeState ?: throw k2.c_2.v("Min size state is not set.")
        PendingState.updateIfChanged(currentState, null, null, newStyle, 23)
        L0.l_2.n(n)
    }

    override fun hashCode(): Int = style.hashCode()
}
