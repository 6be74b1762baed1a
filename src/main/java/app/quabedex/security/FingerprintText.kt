/*
 * Shows the fingerprint that IdentityPublicKey.fingerprint derives from the given string as a
 * small monospace label, so every character takes the same width.
 */
package app.quabedex.security

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

internal class FingerprintText(private val it: String) {
    @Composable
    operator fun invoke() {
        Text(
            text = IdentityPublicKey.fingerprint(it),
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
