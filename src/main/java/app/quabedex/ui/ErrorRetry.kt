/*
 * Provides two error views with a retry action that share one padding value. The UiError overload
 * hands off to ErrorPanel, while the string overload shows the resolved message in the theme's
 * error colour above a RetryButton.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.error.UiError

/**
 * Both overloads use this value, so their outer padding stays the same.
 */
val ErrorViewPadding = 16.dp

@Composable
fun ErrorView(error: UiError?, onRetry: () -> Unit) {
    ErrorPanel(error = error, onRetry = onRetry, modifier = Modifier.padding(ErrorViewPadding))
}

@Composable
fun ErrorView(message: String, onRetry: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxWidth(1.0f).padding(ErrorViewPadding),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = StringResources.stringResource(message),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodyMedium
        )
        // It comes after the text in the column, so it sits 8 dp below the message.
        RetryButton(onRetry = onRetry)
    }
}
