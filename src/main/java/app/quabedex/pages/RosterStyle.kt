/*
 * Shared sizes and accent colour for roster action buttons, plus a helper that measures a laid-out
 * element and gives an offset just past it.
 */
package app.quabedex.pages

import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val actionButtonMinHeight: Dp = 56.dp

val actionButtonHorizontalPadding: Dp = 16.dp

val actionButtonSpacing: Dp = 8.dp

val actionButtonAccent = Color(0xFFFF9800)

val actionLabelSize: Dp = 28.dp

val actionLabelMinSize: Dp = 22.dp

val securityActionBorder: Dp = 2.dp

@Composable
fun ActionButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = false,
) {
    // enabled reaches only the label; the button always gets onClick.
    ColoredButton(
        onClick,
        modifier.height(actionButtonMinHeight),
        actionButtonAccent,
        Color.White,
        null,
    ) {
        showActionLabel(enabled = enabled)
    }
}

// 记录按钮宽度，并返回按钮宽度加边距后的偏移量。
@Composable
fun labelWidthModifier(): LabelOffset {
    // Starts at 0 before the first measure, so the first pass gives 0 + 16 + 8 = 24dp.
    val width = remember { mutableIntStateOf(0) }
    val start = with(LocalDensity.current) { width.intValue.toDp() } + actionButtonHorizontalPadding + actionButtonSpacing
    // Each new size updates the state and triggers recomposition; a width of 100px at density 2
    // then gives 50 + 24 = 74dp.
    val modifier = Modifier.onSizeChanged { size -> width.intValue = size.width }
    return LabelOffset(modifier, start)
}
