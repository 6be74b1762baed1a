/*
 * Renders the user's own identity key card: a title, a message chosen from the current
 * IdentityKeyState, then a button chosen from the banner model's action. State comes through State
 * holders, so reading their values during composition recomposes the card whenever they change.
 * The two choices are independent; the message follows the key state, the button follows
 * model?.action. Retry and update act immediately. Reset only sets the shared showResetDelegate
 * flag, so any confirmation happens wherever that flag is observed.
 */
package app.quabedex.security

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.quabedex.R
import app.quabedex.services.AuthMgr
import app.api.errors.StringResolver
import theme.ThemeColors
import ui.ActionButton

/** Card body showing the user's own identity key state and the matching action. */
internal class IdentityOwnKeyCardContent(
    private val model: OwnIdentityBannerModel?,
    private val context: Context,
    private val stateDelegate: State<IdentityKeyState>,
    private val keyDelegate: State<IdentityPublicKey?>,
    private val holderDelegate: State<OwnKeyHolder>,
    private val showResetDelegate: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = StringResolver.localized("Peer-to-Peer Encryption"),
                style = MaterialTheme.typography.titleMedium,
            )
            // Every state other than LOADING, READY and SIGNED_OUT falls to the else branch. There
            // a message appears only when a model exists.
            when (stateDelegate.value) {
                IdentityKeyState.LOADING -> {
                    Text(
                        text = StringResolver.localized("Preparing peer-to-peer encryption\u2026"),
                    )
                }

                IdentityKeyState.READY -> {
                    // READY with a null key still shows the positive status line, just without key
                    // material.
                    val key = keyDelegate.value
                    if (key != null) {
                        KeyMaterial(key)
                    }
                    Status(
                        StringResolver.localized("Private keys are shared only with your approval."),
                        ThemeColors.positive,
                        O4.d_2.u(),
                    )
                    // The holder's autoResetNotice adds a second positive line under the approval
                    // message. It is shown only in READY.
                    if (holderDelegate.value.autoResetNotice) {
                        Status(
                            stringResource(R.string.identity_key_storage_rebuilt),
                            ThemeColors.positive,
                            R2.c_2.s(),
                        )
                    }
                }

                // SIGNED_OUT shows only the title here, though the action block below may still
                // add a button from the model.
                IdentityKeyState.SIGNED_OUT -> {}

                else -> {
                    // The body text comes from the model. MISMATCH alone uses Y2.c_2.v(); every
                    // other error state uses Y2.c_2.n().
                    if (model != null) {
                        Status(
                            ownIdentityBannerBody(model),
                            MaterialTheme.colorScheme.error,
                            if (stateDelegate.value == IdentityKeyState.MISMATCH) Y2.c_2.v() else Y2.c_2.n(),
                        )
                    }
                }
            }
            // The button ignores stateDelegate. For example, state LOADING with model action RETRY
            // shows both the loading text and a Retry button. A null model shows no button.
            when (model?.action) {
                OwnBannerAction.RETRY -> {
                    // AuthMgr.safeId is read when the button is clicked, not during composition,
                    // so a retry uses the id current at that moment.
                    ActionButton(
                        onClick = { IdentityKeyMgr.startRetry(AuthMgr.safeId) },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    ) {
                        Text(text = StringResolver.localized("Retry"))
                    }
                }

                OwnBannerAction.RESET -> {
                    ActionButton(
                        onClick = { showResetDelegate.value = true },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = MaterialTheme.colorScheme.error,
                            contentColor = MaterialTheme.colorScheme.onError,
                        ),
                    ) {
                        Text(text = StringResolver.localized("Reset"))
                    }
                }

                OwnBannerAction.UPDATE -> {
                    ActionButton(
                        onClick = { openAppUpdate(context) },
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                    ) {
                        Text(text = StringResolver.localized("Open update"))
                    }
                }

                OwnBannerAction.NONE, null -> {}
            }
        }
    }
}
