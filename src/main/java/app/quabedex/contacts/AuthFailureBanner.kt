/*
 * Shows the sign-in failure held in [failure] as an error card, and shows nothing while it is
 * null. Reading the state inside the composable means a new value redraws the card or removes it.
 * Dismiss only clears the state. The second button clears the state and then asks the view model
 * to sign in again.
 */
package app.quabedex.contacts

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.locale.localizedString

/** The sign-in screen's failure: its text, a dismiss button and, where asked for, sign in again. */
@Composable
fun AuthFailureBanner(failure: MutableState<AuthFailure?>, viewModel: LoginViewModel) {
    // A null failure returns before any layout is emitted, so no space is taken.
    val current = failure.value ?: return
    Surface(
        modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
        shape = RoundedCornerShape(12.dp),
        color = MaterialTheme.colorScheme.errorContainer,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(current.error.text, color = MaterialTheme.colorScheme.onErrorContainer)
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                TextButton(onClick = { failure.value = null }) { Text(localizedString("Dismiss")) }
                // Either flag is enough to offer the retry, so a KeyLockr failure gets it even
                // without signInAgain.
                if (current.signInAgain || current.keyLockr) {
                    // The banner is cleared before signInAgain runs, so it does not stay on screen
                    // while the new attempt starts.
                    Button(onClick = { failure.value = null; viewModel.signInAgain() }) { Text(localizedString("Sign in again")) }
                }
            }
        }
    }
}
