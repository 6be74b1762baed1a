/*
 * Renders the registration step as a stateless column: the parent supplies the offered numbers,
 * the current selection and the nickname, and applies every change through the callbacks. One
 * radio row is drawn for each entry in numbers. While isLoading is true the rows, the field and
 * the button are all disabled.
 */
package app.quabedex.login

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString

/** Registration step of a new account: one of the offered numbers and a nickname. */
@Composable
fun SelectNumberStep(
    numbers: List<String>,
    selectedNumber: String,
    nickname: String,
    onSelectNumber: (String) -> Unit,
    onNicknameChange: (String) -> Unit,
    onComplete: () -> Unit,
    isLoading: Boolean,
) {
    Column(Modifier.fillMaxWidth()) {
        Text(localizedString("Choose your Yino number"), style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        numbers.forEach { number ->
            Row(
                Modifier.fillMaxWidth().selectable(selected = number == selectedNumber, enabled = !isLoading) { onSelectNumber(number) },
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The row handles the click, so the radio button gets a null onClick and only
                // shows the state.
                RadioButton(selected = number == selectedNumber, onClick = null)
                Text(number, style = MaterialTheme.typography.bodyLarge)
            }
        }
        Spacer(Modifier.height(16.dp))
        OutlinedTextField(
            value = nickname,
            onValueChange = onNicknameChange,
            modifier = Modifier.fillMaxWidth(),
            label = { Text(localizedString("Nickname")) },
            singleLine = true,
            enabled = !isLoading,
        )
        Spacer(Modifier.height(16.dp))
        // Account creation needs a chosen number and a nickname that is not blank. The nickname is
        // not trimmed here, so surrounding spaces reach the parent unchanged.
        Button(
            onClick = onComplete,
            modifier = Modifier.fillMaxWidth(),
            enabled = !isLoading && selectedNumber.isNotEmpty() && nickname.isNotBlank(),
        ) { Text(localizedString("Create account")) }
    }
}
