package app.quabedex.ui

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import app.quabedex.locale.localizedString

/** The retry action ui/ErrorPanel.kt (showError) places after an error's text. */
@Composable
fun RetryButton(onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(localizedString("Retry")) }
}
