/*
 * Builds toggle composables. ToggleWithState wraps an optional label, lays it out with
 * LabeledContent and hands it to ToggleContent. ToggleContent makes a bounded ripple and nests
 * ToggleBody inside ColorTransition, so the body and its label read an animated content color
 * rather than a fixed one. That color moves between the active and inactive colors as checked
 * changes, with a separate motion spec for each direction.
 */
package R

import androidx.compose.animation.animateColor
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

object ComponentDefaults {
    // Sizing & spacing
    val IconSize = U.M.e
    val LargePadding = 16.dp
    val TextSize = 14.dp
    val SmallSpacing = 6.dp

    val TextOffset = 20.sp

    @Composable
    fun ToggleContent(
        checked: Boolean,
        onClick: () -> Unit,
        modifier: Modifier,
        enabled: Boolean,
        activeColor: Color,
        inactiveColor: Color,
        content: @Composable () -> Unit
    ) {
        // The ripple always takes activeColor, even while the content color is still animating
        // toward inactiveColor.
        val indication = rippleIndication(bounded = true, color = activeColor)
        ColorTransition(
            activeColor = activeColor,
            inactiveColor = inactiveColor,
            checked = checked
        ) {
            ToggleBody(modifier, checked, indication, enabled, onClick, content)
        }
    }

    /**
     * If inactiveColor is left at its default it equals activeColor, so the transition has nothing
     * to animate between.
     */
    @Composable
    fun ToggleWithState(
        checked: Boolean,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        content: (@Composable () -> Unit)?,
        activeColor: Color = LocalContentColor.current,
        inactiveColor: Color = activeColor
    ) {
        // A null label stays null, so LabeledContent emits no child; any other label is rewrapped
        // in a new lambda.
        val styledContent: (@Composable () -> Unit)? = if (content == null) null else { { content() } }
        ToggleContent(
            checked = checked,
            onClick = onClick,
            modifier = J0.x_2.j(modifier, ToggleMeasure(0)),
            enabled = enabled,
            activeColor = activeColor,
            inactiveColor = inactiveColor,
        ) {
            LabeledContent(styledContent)
        }
    }

    @Composable
    fun LabeledContent(content: (@Composable () -> Unit)?) {
        // Keyed on the content lambda, so the measure policy is rebuilt whenever a different
        // lambda instance arrives.
        val measurePolicy = remember(content) { labelMeasurePolicy(content) }
        Layout(
            content = {
                if (content != null) {
                    // The child is tagged with the layout id text and padded by LargePadding,
                    // which is 16 dp, on each side.
                    Box(Modifier.layoutId("text").padding(horizontal = LargePadding)) {
                        content()
                    }
                }
            },
            measurePolicy = measurePolicy
        )
    }

    /** Animates the provided content color between [activeColor] and [inactiveColor]. */
    @Composable
    fun ColorTransition(
        activeColor: Color,
        inactiveColor: Color,
        checked: Boolean,
        content: @Composable () -> Unit
    ) {
        val transition = updateTransition(checked)
        val color by transition.animateColor(
            transitionSpec = {
                if (false isTransitioningTo true) {
                    motionSpec(U.D_2.DefaultEffects)
                } else {
                    motionSpec(U.D_2.FastEffects)
                }
            }
        ) { if (it) activeColor else inactiveColor }
        CompositionLocalProvider(LocalContentColor provides color, content = content)
    }
}
