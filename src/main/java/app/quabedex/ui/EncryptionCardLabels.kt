package app.quabedex.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.quabedex.locale.localizedString
import app.quabedex.ptt.PttIncomingCall
import app.quabedex.ptt.PttSessionMgr

/** The two buttons of the unverified-caller card (EncryptionVerifyCard.kt). */
object EncryptionCardLabels {
    val Dismiss: @Composable RowScope.() -> Unit = { Text(localizedString("Dismiss")) }
    val Confirm: @Composable RowScope.() -> Unit = { Text(localizedString("Verify")) }
}

/**
 * The card's confirm: the caller's key goes to the communication verification prompt
 * (PttSessionMgr.verifyUnverifiedIncoming); once it is confirmed there, the call rings.
 */
class EncryptionConfirmAction(
    private val showPrompt: Boolean,
    private val incomingCall: PttIncomingCall?,
    private val sessionId: Int,
    private val verifiedState: MutableState<Boolean?>,
    private val scrollState: MutableIntState,
) : () -> Unit {
    override fun invoke() {
        if (incomingCall == null) return
        PttSessionMgr.verifyUnverifiedIncoming()
    }
}
