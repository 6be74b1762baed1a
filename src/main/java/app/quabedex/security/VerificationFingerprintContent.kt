/*
 * Shows the fingerprint derived from the given string in small monospace text, always laid out
 * left to right.
 */
package app.quabedex.security

import androidx.compose.runtime.Composable
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.text.font.FontFamily

internal class VerificationFingerprintContent(
    private val it: String
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Not remembered, so it is recomputed on each recomposition.
        val fingerprint = IdentityPublicKey.fingerprint(it)
        // Forcing left-to-right keeps the character order fixed under right-to-left locales.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            Text(fingerprint, style = MaterialTheme.typography.labelSmall, fontFamily = FontFamily.Monospace)
        }
    }
}
