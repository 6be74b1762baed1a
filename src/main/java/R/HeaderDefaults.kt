/*
 * Supplies header constants and a composable that anchors a text popup to content supplied by the
 * caller. SettingsHeader loads a string resource as the label and turns the shared spacing into
 * pixels for the position provider. It wraps the label in a kind 0 ContentSlot and passes the
 * provider, popup content and popup state to anchoredPopup, with the caller's content as the
 * anchor.
 */
package R

import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource

object HeaderDefaults {
    val IndicatorSize = 22f
    val AnimationSpec = tween<Float>(durationMillis = 300, easing = m.y_2.a)

    /** Wraps [content] in an anchored popup that shows a text label. */
    @Composable
    fun SettingsHeader(
        content: @Composable () -> Unit,
    ) {
        val label = stringResource(2131493333)
        Box(t.G_2(l0.b_2.q)) {
            val spacingPx = with(LocalDensity.current) { ChatScreens.Spacing.roundToPx() }
            // Remembered by the pixel spacing, so a change in density builds a new provider.
            val positionProvider = remember(spacingPx) { SpacedPositionProvider(spacingPx) }
            val popupContent = f0.j_2.d(2059851063, ContentSlot(label, 0), currentComposer)
            val mutex = S.y_2.a
            val popupState = remember(false, mutex) { PopupState(mutex) }
            ChatScreens.anchoredPopup(positionProvider, popupContent, popupState, null, false, content)
        }
    }
}
