/*
 * Hosts screen content in a dialog that spans the full width and draws behind the system bars;
 * dismissing it calls onBack.
 */
package app.exit

import app.navigation.TopScreen
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

/**
 * Readers get null when no provider supplies a handler.
 */
val LocalBackHandler = staticCompositionLocalOf<(() -> Unit)?> { null }

@Composable
fun NavScaffold(
    top: TopScreen,
    onBack: () -> Unit,
    content: @Composable () -> Unit
) {
    Dialog(
        onDismissRequest = onBack,
        properties = DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)
    ) {
        content()
    }
}
