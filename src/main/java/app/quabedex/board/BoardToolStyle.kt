/*
 * Holds a drawing tool's color, stroke width and fill flag.
 */
package app.quabedex.board

data class BoardToolStyle(
    val color: String,
    val width: Float,
    val filled: Boolean = false,
)
