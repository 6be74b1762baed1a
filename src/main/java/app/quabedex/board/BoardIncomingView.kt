/*
 * Shows an incoming whiteboard invite as a centered card, optionally over a dimmed full-screen
 * backdrop. The card always shows the sender's display line and any non-blank group name. After
 * that it takes one of two paths chosen by `call.block`. A blocked invite renders an error screen
 * whose decline, verify and retry actions go straight to `BoardSessionMgr` by session id, plus a
 * close button. A readable invite shows cancel and accept buttons that call the caller's
 * `onDismiss` and `onAccept`.
 */
package app.quabedex.board

import app.quabedex.R
import app.quabedex.services.ContactVerificationRoute
import app.api.errors.StringResolver
import contacts.Codec
import resources.AppResources
import theme.AppColors
import ui.AppButtons
import app.quabedex.pages.ErrorComposables
import ui.ErrorSnackbars
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * 邀请卡：需用户点击同意；
 * 无法读取的邀请仅显示拒绝卡。
 */
@Composable
fun BoardIncomingOverlay(
    call: BoardIncomingCall,
    onAccept: () -> Unit,
    onDismiss: () -> Unit,
    scrim: Boolean = true,
) {
    // With `scrim` true the whole screen is tinted black at 38% alpha behind the card; with
    // `scrim` false the area around the card stays transparent.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .then(if (scrim) Modifier.background(Color.Black.copy(alpha = 0.38f)) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Card(
            Modifier.fillMaxWidth().padding(28.dp),
            shape = RoundedCornerShape(28.dp),
            colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surface),
        ) {
            Column(
                Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Icon(
                    AppResources.boardIcon(),
                    contentDescription = null,
                    modifier = Modifier.size(42.dp),
                    tint = AppColors.accent,
                )
                Text(
                    StringResolver.resolve("Incoming whiteboard"),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleLarge
                )
                // Computed once so the same sender text is used in the title, the error screen and
                // the key-changed notice.
                val senderLine = Codec.displayName(call.fromSafeId, call.payloadNickname)
                Text(
                    senderLine,
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.headlineSmall
                )
                // A null, empty or whitespace-only group name adds no row, so no empty line is
                // left in the column.
                call.groupName?.takeUnless { it.isBlank() }?.let {
                    Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                // Copied into a local so the null check smart-casts and `block.reason` can be read
                // without `!!`.
                val block = call.block
                if (block != null) {
                    // The `declining` flag and the decline `error` from `call.decline` go in next
                    // to the three actions, so the error screen can reflect an in-flight or failed
                    // decline.
                    ErrorComposables.showErrorScreen(
                        block.reason,
                        senderLine,
                        AppResources.string(R.string.board_incoming_decline_hint),
                        call.decline.declining,
                        call.decline.error,
                        { BoardSessionMgr.declineBlocked(call.sessionId) },
                        {
                            // The blocked invite is hidden for this session before the
                            // verification screen for the same sender is opened.
                            BoardSessionMgr.hideBlocked(call.sessionId)
                            ContactVerificationRoute.open(call.fromSafeId)
                        },
                        { BoardSessionMgr.retryBlocked(call.sessionId) },
                    )
                    // Added after the error screen, so a blocked card can still be closed through
                    // `onDismiss` even when declining fails.
                    AppButtons.outlined(onDismiss, Modifier.fillMaxWidth()) {
                        Text(AppResources.string(R.string.action_close))
                    }
                } else {
                    // Only a notice: the accept and cancel buttons stay available when the key has
                    // changed. Both optional arguments are passed as null.
                    if (call.keyChanged) {
                        ErrorComposables.showKeyChangedNotice(senderLine, null, null)
                    }
                    // The snackbar's dismiss action is the same `onDismiss` used by the cancel
                    // button.
                    call.decline.error?.let { error ->
                        ErrorSnackbars.showErrorSnackbar(error, onDismiss)
                    }
                    // Both buttons are disabled while `decline.declining` is true, so an invite
                    // cannot be accepted or cancelled again during a decline.
                    Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                        AppButtons.outlined(
                            onClick = onDismiss,
                            enabled = !call.decline.declining,
                        ) { Text(AppResources.string(R.string.action_cancel)) }
                        AppButtons.filled(
                            onClick = onAccept,
                            enabled = !call.decline.declining,
                            colors = ButtonDefaults.buttonColors(containerColor = AppColors.accent),
                        ) {
                            Text(AppResources.string(R.string.board_incoming_accept))
                        }
                    }
                }
            }
        }
    }
}
