/*
 * Composable that shows an identity key's fingerprint in monospace labelSmall text. Each
 * composition reads fingerprint, which rehashes the bundle.
 */
package app.quabedex.security

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily

internal class KeyMaterialLambda(
    private val key: IdentityPublicKey,
) {
    @Composable
    operator fun invoke(): Unit {
        Text(
            text = key.fingerprint,
            fontFamily = FontFamily.Monospace,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
