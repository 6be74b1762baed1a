/*
 * Renders the first sign-in step as a stateless column, where the parent owns the typed text and
 * the loading flag and gets every action back through its callbacks. While isLoading is true the
 * field and both buttons are disabled, so no second request can be made until the parent clears
 * it.
 */
package app.quabedex.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString

/** First sign-in step: the phone number or email a code is sent to, or KeyLockr sign-in. */
@Composable
fun InputIdStep(
    inputId: String,
    onInputChange: (String) -> Unit,
    onSendCode: (String) -> Unit,
    onKeyLockr: () -> Unit,
    isLoading: Boolean,
) {
    Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
        OutlinedTextField(
            value = inputId,
            onValueChange = onInputChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(localizedString("Phone number or email")) },
            singleLine = true,
            enabled = !isLoading,
        )
        Spacer(Modifier.height(16.dp))
        // The value is trimmed only when it is sent, so the field keeps what was typed. The button
        // stays disabled for whitespace-only input, so onSendCode never receives an empty string.
        Button(
            onClick = { onSendCode(inputId.trim()) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading && inputId.isNotBlank(),
        ) { Text(localizedString("Send code")) }
        Spacer(Modifier.height(16.dp))
        Text(localizedString("or"), color = MaterialTheme.colorScheme.onSurfaceVariant)
        Spacer(Modifier.height(16.dp))
        // Leaves the step through onKeyLockr alone and passes on no text.
        OutlinedButton(onClick = onKeyLockr, modifier = Modifier.fillMaxWidth(), enabled = !isLoading) {
            Text(localizedString("Sign in with KeyLockr"))
        }
    }
}
