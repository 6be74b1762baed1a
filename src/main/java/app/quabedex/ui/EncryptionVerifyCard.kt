/*
 * Builds the content of a column card: a title, a line of explanation and a row of two equal-width
 * buttons. One button calls PttSessionMgr's dismissUnverifiedPrompt. The other runs an
 * EncryptionConfirmAction built from the call parameters and the two state holders. Both click
 * handlers are remembered, so recomposition reuses the same instances until their keys change.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.quabedex.ptt.PttIncomingCall
import app.quabedex.ptt.PttSessionMgr
import androidx.compose.material3.OutlinedButton
import app.quabedex.components.PrimaryButton
import app.quabedex.locale.localizedString

/** Card content asking the user to verify the contact's encryption code. */
fun encryptionVerifyCard(
    showPrompt: Boolean,
    incomingCall: PttIncomingCall?,
    sessionId: Int,
    verifiedState: MutableState<Boolean?>,
    scrollState: MutableIntState,
): @Composable ColumnScope.() -> Unit = {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            localizedString("Peer-to-Peer Encryption"),
            style = MaterialTheme.typography.titleMedium,
        )
        Text(localizedString("Verify this contact's encryption code before communicating."))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The key is the PttSessionMgr object itself, which never changes, so the bound
            // function reference is created once and kept for this position in the composition.
            val onEraseSession = remember(PttSessionMgr) {
                PttSessionMgr::dismissUnverifiedPrompt
            }
            // Both buttons use weight(1f), so they split the row's width evenly.
            OutlinedButton(
                onEraseSession,
                Modifier.weight(1f),
                content = EncryptionCardLabels.Dismiss,
            )
            // The action is rebuilt only when showPrompt, incomingCall or sessionId changes.
            // verifiedState and scrollState are not keys, so a new holder passed with the same
            // three key values leaves the action bound to the earlier holder.
            val onSafetyCheck = remember(
                showPrompt,
                incomingCall,
                sessionId,
            ) {
                EncryptionConfirmAction(
                    showPrompt,
                    incomingCall,
                    sessionId,
                    verifiedState,
                    scrollState
                )
            }
            PrimaryButton(
                onSafetyCheck,
                Modifier.weight(1f),
                content = EncryptionCardLabels.Confirm,
            )
        }
    }
}
