/*
 * Holds the shared sizes and colour for a floating action button and works out how much vertical
 * space one takes once it has been laid out.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

object ActionButtonDefaults {
  val ButtonSize = 56.dp
  val ButtonPadding = 16.dp
  val ButtonSpacing = 8.dp
  val ButtonColor = Color(0xFFFF9800)
  val IconSize = 28.dp
  val IconInset = 22.dp
  val BorderWidth = 2.dp

  /** Tracks the measured size and returns a modifier with the space it needs plus padding and spacing. */
  @Composable
  fun rememberButtonSize(): ButtonSpace {
    val measured = remember { mutableIntStateOf(0) }
    val height = with(LocalDensity.current) { measured.intValue.toDp() }
    // Before the first layout pass the measured height is 0, so the depth is 0 + 16 + 8 = 24dp. A
    // 56dp button gives 80dp.
    val depth = height + ButtonPadding + ButtonSpacing
    // The depth only updates if this modifier is attached to the measured element. Writing the
    // state triggers recomposition with the new height.
    val modifier = Modifier.onSizeChanged { measured.intValue = it.height }
    return ButtonSpace(modifier, depth)
  }

  @Composable
  fun ActionButton(onClick: () -> Unit, modifier: Modifier = Modifier, enabled: Boolean = false) {
    val shape = modifier.size(ButtonSize)
    TintedButton(onClick, shape, ButtonColor, Color.White, null) {}
  }
}
