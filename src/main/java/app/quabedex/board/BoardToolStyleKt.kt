/*
 * Keeps a most-recent-first history of committed tool styles and maps the input mode and shape to
 * the tool whose style applies.
 */
@file:JvmName("BoardToolStyleKt")

package app.quabedex.board

/**
 * The history holds at most six distinct styles: committing an existing style moves it to the
 * front, and a new style pushes out the oldest.
 */
internal fun boardStyleHistoryAfterCommit(
    style: BoardToolStyle,
    current: List<BoardToolStyle>,
): List<BoardToolStyle> = (listOf(style) + current.filterNot { it == style }).take(6)

internal fun boardStyleTool(mode: BoardInputMode, shape: BoardShape): BoardStyleTool = when (mode) {
    BoardInputMode.PEN -> BoardStyleTool.PEN
    BoardInputMode.HIGHLIGHTER -> BoardStyleTool.HIGHLIGHTER
    BoardInputMode.ERASER -> BoardStyleTool.ERASER
    BoardInputMode.TEXT -> BoardStyleTool.TEXT
    BoardInputMode.SHAPE -> when (shape) {
        BoardShape.LINE -> BoardStyleTool.LINE
        BoardShape.RECT -> BoardStyleTool.RECT
        BoardShape.ELLIPSE -> BoardStyleTool.ELLIPSE
        BoardShape.ARROW -> BoardStyleTool.ARROW
    }
}
