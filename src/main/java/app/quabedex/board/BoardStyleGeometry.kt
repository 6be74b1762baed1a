package app.quabedex.board

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** Fixed sizes for the style editor layout (the source of BoardStyleGeometry.java's getters). */
object BoardStyleGeometry {
    /** Colors per row in the palette grid. */
    const val COLOR_COLUMNS = 4
    /** Square touch target per color cell. */
    val hitSize = 48.dp
    val rowGap = 4.dp
    val inset = 16.dp
    val compactInset = 6.dp
    val headingHeight = 20.dp
    val strokeLength = 28.dp
    val whiteOutline = 1.dp

    /** Heading plus one row (hit size and gap) per palette color. */
    val matrixHeight: Dp get() = headingHeight + (hitSize + rowGap) * BoardToolStyleStore.colors.size
}
