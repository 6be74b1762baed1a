/*
 * Shows the contact's encryption status in one column: a label and the code digits for a valid key
 * snapshot, a muted notice when the contact has no key, or an error-coloured message when the key
 * data from the server could not be used.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.quabedex.R
import app.quabedex.i18n.translated
import app.quabedex.res.strings
import app.quabedex.security.ContactKeySnapshot

@Composable
fun showEncryptionCode(snapshot: ContactKeySnapshot) {
    Column {
        // Valid is matched by type because it carries the key data, while NoKey and Unavailable
        // are matched by equality.
        when (snapshot) {
            is ContactKeySnapshot.Valid -> {
                Text(
                    text = translated("Encryption code"),
                    style = MaterialTheme.typography.labelSmall,
                )
                // The code itself is always laid out left to right.
                CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                    EncryptionCodeDigits(snapshot)
                }
            }
            ContactKeySnapshot.NoKey -> Text(
                text = strings(R.string.no_encryption_key),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // The error colour, unlike the muted NoKey notice, keeps a failed lookup apart from a
            // contact that simply has no key.
            ContactKeySnapshot.Unavailable -> Text(
                text = translated("Server returned invalid data"),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}
