package app.exit

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The lock toggle of an unreadable message (LockToggle), with the caller's modifier if any. */
@Composable
fun UnreadableStatusIcon(state: UnreadableState, modifier: Modifier?) = LockToggle(state, modifier ?: Modifier)

/** The unreadable message's actions (UnreadableActions): retry by enrolling the key, accept once, or the group's security. */
@Composable
fun showUnreadableMessage(state: UnreadableState, onEnrollKey: () -> Unit, onAcceptOnce: (() -> Unit)?, onDismiss: () -> Unit) =
    UnreadableActions(state, onRetry = onEnrollKey, onVerify = onAcceptOnce, onGroupSecurity = onDismiss)
