/*
 * Wraps FingerprintText in a layout-direction override that applies only to that subtree. The
 * string is passed through unchanged, and surrounding content keeps the ambient direction.
 */
package app.quabedex.security

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection

internal class VerificationLayout(private val it: String) {
    @Composable
    operator fun invoke() {
        // The fingerprint is always laid out left to right, whatever the locale.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            FingerprintText(it)()
        }
    }
}
