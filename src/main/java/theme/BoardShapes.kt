package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.unit.dp

/** The rounded square of the board's style cells (presets, history, eraser widths). */
val CellShape = RoundedCornerShape(8.dp)

/** The board toolbar's cells: the style cells' shape. */
val BoardCellShape = CellShape
