/*
 * Builds and updates a StyledTextNode from a text style and line bounds. g makes a fresh node
 * whose heights start at -1, meaning no height bound until it measures. h copies changed values,
 * merges the style with layout direction, sets needsResolve and calls L0.l_2.n. equals and
 * hashCode use the same three fields.
 */
package app.layout

// Modifier element carrying a text style and the minimum and maximum number of lines.
internal class StyleNodeElement(
    val style: W0.O,
    val minLines: Int,
    val maxLines: Int,
) : L0.b0_2() {

    override fun g(): l0.p_2 =
        StyledTextNode().apply {
            declaredStyle = style
            this.minLines = this@StyleNodeElement.minLines
            this.maxLines = this@StyleNodeElement.maxLines
            minHeight = -1
            maxHeight = -1
        }

    override fun h(node: l0.p_2) {
        val n = node as StyledTextNode
        // Returns early when all three values match, so an unchanged element triggers no
        // re-measure.
        if (n.declaredStyle == style &&
            n.minLines == minLines &&
            n.maxLines == maxLines
        ) return

        n.declaredStyle = style
        n.minLines = minLines
        n.maxLines = maxLines
        // Merge the new style with the node's layout direction.
        n.resolvedStyle = W0.E_2.i(style, L0.l_2.x(n).C)
        n.needsResolve = true
        L0.l_2.n(n)
    }

    override fun equals(other: Any?): Boolean =
        if (this === other) true
        else other is StyleNodeElement &&
                style == other.style &&
                minLines == other.minLines &&
                maxLines == other.maxLines

    override fun hashCode(): Int {
        var r = style.hashCode()
        r = 31 * r + minLines
        r = 31 * r + maxLines
        return r
    }
}
