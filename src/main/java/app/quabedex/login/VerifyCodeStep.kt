/*
 * Renders the second sign-in step as a stateless column. The caller owns the code text and the
 * loading flag, gets each edit through onCodeChange and gets the trimmed code through onVerify
 * when the button is pressed. While isLoading is true, both the field and the button are disabled.
 */
package app.quabedex.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.quabedex.locale.localizedString

/** Second sign-in step: the code sent to [inputId]. */
@Composable
fun VerifyCodeStep(
    inputId: String,
    inputCode: String,
    onCodeChange: (String) -> Unit,
    onVerify: (String) -> Unit,
    isLoading: Boolean,
) {
    Column(Modifier.fillMaxWidth()) {
        Text(
            StringResources.formatStringResource("Code sent to %s", arrayOf(inputId)),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        Spacer(Modifier.height(16.dp))
        // The number keyboard is only an input hint. The text is not filtered, so onCodeChange can
        // receive any characters.
        OutlinedTextField(
            value = inputCode,
            onValueChange = onCodeChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(localizedString("Verification code")) },
            singleLine = true,
            enabled = !isLoading,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
        )
        Spacer(Modifier.height(16.dp))
        // The button stays disabled for empty or whitespace-only input. The value sent is trimmed,
        // so " 123 " arrives as "123".
        Button(
            onClick = { onVerify(inputCode.trim()) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading && inputCode.isNotBlank(),
        ) { Text(localizedString("Verify")) }
    }
}
