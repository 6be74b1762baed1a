/*
 * Shows a page in a full-screen dialog that fills the window instead of using the platform's
 * default width. The window's own dim is cleared after each composition, and a black backdrop
 * draws the dim instead, darker for CallMode.PENDING_PAGE. Back dismissal calls onBack, while taps
 * outside the page do nothing. LocalPageStack lets a registry be handed down to the pages.
 */
package app.quabedex.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.compose.ui.window.DialogWindowProvider
import app.quabedex.ui2.CallMode

/**
 * Hosts a page in a full-screen dialog over a dimmed backdrop.
 */
object PageStackHost {
    /**
     * Static local with a null default, so any reader outside a provider gets null and must handle
     * it.
     */
    val LocalPageStack = staticCompositionLocalOf<PageStackRegistry?> { null }

    /**
     * Shows [content] centered in a full-screen dialog; the backdrop is darker
     * while [top] is [CallMode.PENDING_PAGE].
     */
    @Composable
    fun PageStack(
        top: CallMode,
        onBack: () -> Unit,
        content: @Composable () -> Unit,
    ) {
        // The platform width is turned off so the content can fill the screen.
        Dialog(
            onDismissRequest = onBack,
            properties = DialogProperties(
                dismissOnClickOutside = false,
                usePlatformDefaultWidth = false,
                decorFitsSystemWindows = false,
            ),
        ) {
            // The dialog's window is reached through the parent of the current view.
            val window = (LocalView.current.parent as DialogWindowProvider).window
            // The backdrop below draws its own dim.
            val clearDim: () -> Unit = remember(window) { { window.setDimAmount(0f) } }
            // SideEffect reruns after each successful composition, so the zero dim is applied
            // again whenever the dialog recomposes.
            SideEffect(clearDim)
            ContentTheme {
                // The backdrop alpha is 0.85 when top is PENDING_PAGE and 0.38 for any other mode.
                Box(
                    modifier = Modifier
                        .fillMaxSize()
                        .background(Color.Black.copy(alpha = if (top == CallMode.PENDING_PAGE) 0.85f else 0.38f)),
                    contentAlignment = Alignment.Center,
                ) {
                    // Drawn first so the page content is laid over it.
                    PageBackdrop()
                    content()
                }
            }
        }
    }
}
