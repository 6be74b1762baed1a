package app.quabedex.board

/**
 * An in-progress gesture, with the stroke identifier already allocated for it.
 */
data class BoardGestureDraft(
    val strokeId: String,
    val inputMode: BoardInputMode,
    val shape: BoardShape,
    val rectFilled: Boolean = false,
    val anchorNorm: BoardPoint,
    val anchorScreenX: Float,
    val anchorScreenY: Float,
    val authorId: String?,
    val points: List<BoardPoint>,
)
