/*
 * Draws a UiError as one row: a text column on the left, then any extra content the caller passes,
 * then an optional retry button. The column always shows the error text. Below it, it adds a hint
 * when the error class is WAIT and a note line when the error carries a note. The retry button
 * appears only when the error is retryable and a callback is given.
 */
package app.quabedex.ui

import app.error.ErrorClass
import app.error.UiError
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quabedex.R

@Composable
fun showError(
    error: UiError,
    onRetry: (() -> Unit)?,
    modifier: Modifier = Modifier,
    extra: (@Composable () -> Unit)? = null,
) {
    // ICON_SIZE (8.dp) is used here as the gap between the text column, the extra content and the
    // retry button.
    Row(
        modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(ICON_SIZE),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Weight 1f gives the text column only the width left over after the extra content and
        // button are measured, so long messages wrap instead of pushing the button out of the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(SPACING),
        ) {
            Text(
                text = error.text,
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodyMedium,
            )
            if (error.cls == ErrorClass.WAIT) {
                Text(
                    text = stringResource(R.string.error_WAIT),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            error.note?.let { note ->
                Text(
                    text = stringResource(R.string.error_note_suffix, note),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }

        extra?.invoke()
        // A null onRetry hides the button even for a retryable error.
        if (error.isRetryable && onRetry != null) {
            RetryButton(onClick = onRetry)
        }
    }
}

val ICON_SIZE = 8.dp
val SPACING = 2.dp
