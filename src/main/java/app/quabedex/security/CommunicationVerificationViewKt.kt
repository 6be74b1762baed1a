/*
 * Builds a full-screen key verification screen from a CommunicationVerification.Prompt, with all
 * state passed in by the caller and user actions sent back through the two callbacks. A header row
 * shows the prompt's nickname and peerID beside a cancel button. The shared identity-key
 * verification content sits below it, and an optional subtitle comes last.
 */
package app.quabedex.security

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quabedex.R

@Composable
internal fun CommunicationVerificationView(
    prompt: CommunicationVerification.Prompt,
    confirming: Boolean,
    failed: Boolean,
    subtitle: String?,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.surface),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 24.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1f gives this text column the width the button leaves over, which keeps the
            // cancel button at the row's end.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = prompt.nickname,
                    style = MaterialTheme.typography.titleLarge,
                )

                Text(
                    text = prompt.peerID,
                    style = MaterialTheme.typography.labelSmall,
                )
            }

            Button(
                onClick = onCancel,
                content = {
                    Text(text = stringResource(R.string.board_action_cancel))
                },
            )
        }

        // Weight 1f stretches this content over the height between the header and the subtitle.
        // The confirming flag becomes its busy state, and alreadyVerified is always false here.
        ContactIdentityKeyVerificationContent(
            key = prompt.key,
            status = prompt.status,
            busy = confirming,
            alreadyVerified = false,
            modifier = Modifier.weight(1f),
            onConfirm = onConfirm,
        )

        // Nothing is drawn when subtitle is null; a non-null subtitle shows in the error color.
        subtitle?.let {
            Text(
                text = it,
                modifier = Modifier.padding(24.dp),
                color = MaterialTheme.colorScheme.error,
            )
        }
    }
}
