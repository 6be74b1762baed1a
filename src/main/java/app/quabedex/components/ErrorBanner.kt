/*
 * Shows a UiError's message in the theme's error colour, on a full-width row with an optional
 * Retry button at the far end. With no onRetry there is only the text.
 */
package app.quabedex.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.error.StringResources
import app.error.UiError

/** An error's text in the error colour, with a retry action when [onRetry] is given. */
@Composable
fun ErrorBanner(error: UiError, onRetry: (() -> Unit)?, modifier: Modifier = Modifier) {
    Row(modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
        // weight(1f) lets a long message wrap within the remaining width instead of pushing Retry
        // off the row.
        Text(error.message, Modifier.weight(1f), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        // The label comes from StringResources.stringResource, not localizedString.
        if (onRetry != null) TextButton(onClick = onRetry) { Text(StringResources.stringResource("Retry")) }
    }
}
