/*
 * Wraps dialog content in a full-screen themed scrim and turns off the dialog window's own
 * dimming, so only this scrim darkens the screen.
 */
package app.quabedex.pages

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.DialogWindowProvider
import screens.PendingPageState
import shared.OverlayIndicator
import theme.AppTheme

@Composable
fun bindLayout(
    pageState: PendingPageState,
    content: @Composable () -> Unit,
) {
    // Requires being composed inside a dialog window; any other parent view fails this cast.
    val currentWindow = (LocalView.current.parent as DialogWindowProvider).window
    // SideEffect reapplies zero dim after each successful composition, so the window never adds
    // its own dimming on top of the Box background.
    SideEffect { currentWindow.setDimAmount(0f) }
    AppTheme {
        // 待处理页面使用更深的遮罩。
        val isPreview = pageState == PendingPageState.PENDING_PAGE
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .background(Color.Black.copy(alpha = if (isPreview) 0.85f else 0.38f), RectangleShape),
            contentAlignment = Alignment.Center,
        ) {
            // Later Box children draw on top, so content covers the indicator where they overlap.
            OverlayIndicator()
            content()
        }
    }
}
