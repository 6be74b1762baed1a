/*
 * Holds a token's saved style per tool name and its per-tool style history.
 */
package app.quabedex.board

internal data class BoardToolStylePreferences(
    val styles: Map<String, BoardToolStyle>? = emptyMap(),
    val history: Map<String, List<BoardToolStyle>>? = emptyMap(),
)
