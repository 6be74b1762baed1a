/*
 * Immutable layout result: an Int value for each alert section, plus an upper budget and the
 * compact-top-bar and overflow flags.
 */
package app.quabedex.pages

data class AlertLayoutSpec(
    val topBar: Int,
    val upper: Int,
    val cancelZone: Int,
    val button: Int,
    val reasons: Int,
    val upperBudget: LayoutBudget,
    val compactTopBar: Boolean,
    val overflow: Boolean,
)
