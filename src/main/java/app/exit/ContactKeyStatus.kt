/*
 * Renders a column describing a contact's key snapshot. A Valid snapshot gets a small localized
 * label followed by its text, forced to lay out left to right. NoKey and Unavailable each get a
 * single localized message in the error color.
 */
package app.exit

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.unit.LayoutDirection
import app.feedback.Haptics
import app.quabedex.security.ContactKeySnapshot

/** Shows whether the contact has a usable encryption code. */
object ContactKeyStatus {
    @JvmStatic
    @Composable
    fun renderKeyStatus(snapshot: ContactKeySnapshot) {
        Column {
            when (snapshot) {
                is ContactKeySnapshot.Valid -> {
                    Text(text = Haptics.localizeComposable("Encryption code"), style = MaterialTheme.typography.labelSmall)
                    // The code is always laid out left to right.
                    CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
                        // The shown text is whatever the snapshot's toString returns, so its
                        // format depends on ContactKeySnapshot.
                        Text(text = snapshot.toString())
                    }
                }
                // NoKey and Unavailable are matched as single objects by equality, unlike Valid,
                // which is matched by type.
                ContactKeySnapshot.NoKey -> {
                    Text(text = Haptics.localizeComposable("This contact has no valid encryption code. Communication is blocked."), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                ContactKeySnapshot.Unavailable -> {
                    Text(text = Haptics.localizeComposable("Server returned invalid data"), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
