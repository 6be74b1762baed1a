/*
 * Draws a circular button of at least 96 dp and can stack a centered coloured ring behind it
 * inside one Box. The caller's modifier is applied after size, clip and background, so it affects
 * only the inner circle and not the ring.
 */
package app.quabedex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

val LargeRoundButtonShape = CircleShape
val LargeRoundButtonMinSize = 96.dp

@Composable
fun LargeRoundButton(size: Dp, backgroundColor: Color,
                     ringSize: Dp?, ringColor: Color,
                     modifier: Modifier,
                     content: @Composable BoxScope.() -> Unit) {
    // A size below LargeRoundButtonMinSize throws IllegalArgumentException during composition.
    require(size >= LargeRoundButtonMinSize) { "large round button below minimum size" }
    Box(
        contentAlignment = Alignment.Center
    ) {
        // Optional ring drawn behind the button
        if (ringSize != null) {
            // A ringSize no larger than size is fully covered by the button.
            Box(modifier = Modifier.size(ringSize).clip(LargeRoundButtonShape).background(ringColor))
        }
        Box(
            modifier = Modifier.size(size).clip(LargeRoundButtonShape).background(backgroundColor).then(modifier),
            contentAlignment = Alignment.Center,
            content = content
        )
    }
}
