/*
 * Composable parts for the contact request and contact search screens: accept and reject pairs, a
 * search-result action chosen by relation, add and cancel buttons, and a dialog that asks whether
 * to keep a contact. Most buttons go through the private ActionButton. It fixes a square
 * buttonSpacing size, a test tag, a spoken label and white content, and it swaps the icon for a
 * spinner while loading. displayName formats a request for the dialog body and for icon
 * descriptions.
 */
package app.quabedex.ui

import app.quabedex.models.PendingContact
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import app.error.StringResources.stringResource as localize
import app.quabedex.components.ColoredButton
import app.quabedex.components.TonalButton
import app.quabedex.theme.ActionColor

@Composable
internal fun RequestActions(
    enabled: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit
) {
    // Reject keeps ActionButton's default enabled state, so only Accept follows the enabled flag.
    // Both buttons use the smaller 18 dp icon.
    Row {
        ActionButton(
            label = localize("Reject"),
            tag = "contact.request.reject",
            icon = Icons.Filled.Close,
            onClick = onReject,
            background = Color.Gray,
            iconSize = 18
        )
        Spacer(Modifier.width(16.dp))
        ActionButton(
            label = localize("Accept"),
            tag = "contact.request.accept",
            icon = Icons.Filled.Check,
            onClick = onAccept,
            enabled = enabled,
            iconSize = 18
        )
    }
}

/**
 * While actionRunning is true, the Accept and Add buttons are disabled and show a spinner in place
 * of their icon.
 */
@Composable
internal fun SearchResultAction(
    relation: String?,
    actionRunning: Boolean,
    onAdd: () -> Unit,
    onAccept: () -> Unit
) {
    // Only "pending_in" offers Accept. A null relation, or any value not listed here, falls
    // through to the Add Contact button.
    when (relation) {
        "accepted" -> Text(
            localize("Already friends"),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            fontSize = 12.sp
        )
        "blocked" -> Text(localize("Blocked"), color = Color(0xFFF44336), fontSize = 12.sp)
        "pending_out" -> Text(localize("Request sent"), color = Color(0xFFFF9800), fontSize = 12.sp)
        "pending_in" -> ActionButton(
            label = localize("Accept"),
            tag = "contact.search.accept",
            icon = Icons.Filled.Check,
            onClick = onAccept,
            enabled = actionRunning.not(),
            loading = actionRunning
        )
        else -> ActionButton(
            label = localize("Add Contact"),
            tag = "contact.search.add",
            icon = Icons.Filled.Add,
            onClick = onAdd,
            enabled = actionRunning.not(),
            loading = actionRunning
        )
    }
}

/**
 * A tap only moves focus to whatever is attached to focusRequester and asks for the soft keyboard.
 * It must be attached to a composable, or requestFocus throws.
 */
@Composable
internal fun AddContactButton(focusRequester: FocusRequester) {
    // The controller can be null; the safe call below then skips showing the keyboard and only
    // focus moves.
    val keyboard = LocalSoftwareKeyboardController.current
    ColoredButton(
        onClick = {
            focusRequester.requestFocus()
            keyboard?.show()
        },
        modifier = Modifier
            .size(buttonSpacing)
            .testTag("contacts.add")
    ) { Icon(Icons.Filled.Add, contentDescription = null) }
}

@Composable
internal fun CancelRequestButton(
    request: PendingContact,
    busy: Boolean,
    onClick: () -> Unit
) {
    // The test tag includes the request's safeId, so each row's cancel button gets its own tag.
    // busy disables the button, and the icon is described by the display name.
    ColoredButton(
        onClick = onClick,
        modifier = Modifier
            .size(buttonSpacing)
            .testTag("contact.request.cancel.${request.safeId}"),
        enabled = !busy
    ) { Icon(Icons.Filled.Close, contentDescription = displayName(request)) }
}

@Composable
internal fun ConfirmKeepDialog(
    contact: PendingContact?,
    onConfirm: () -> Unit,
    onKeep: () -> Unit
) {
    // Dismissing the dialog from outside calls onKeep, the same as the Keep button. A null contact
    // leaves the body empty.
    AlertDialog(
        onDismissRequest = onKeep,
        confirmButton = {
            TextButton(onClick = onConfirm) { Text(localize("Confirm")) }
        },
        dismissButton = {
            TextButton(onClick = onKeep) { Text(localize("Keep")) }
        },
        title = { Text(localize("Keep contact?")) },
        text = { contact?.let { Text(displayName(it)) } }
    )
}

/**
 * With its defaults it is an enabled, non-loading button in ActionColor with a 24 dp icon.
 */
@Composable
private fun ActionButton(
    label: String,
    tag: String,
    icon: ImageVector,
    onClick: () -> Unit,
    enabled: Boolean = true,
    loading: Boolean = false,
    background: Color = ActionColor,
    iconSize: Int = 24
) {
    // Only the container color varies between callers; content is always white, matching the white
    // spinner below.
    val colors = ButtonDefaults.buttonColors(containerColor = background, contentColor = Color.White)
    TonalButton(
        onClick = onClick,
        modifier = Modifier
            .size(buttonSpacing)
            .testTag(tag)
            .semantics { contentDescription = label },
        enabled = enabled,
        colors = colors
    ) {
        // While an action runs, a spinner replaces the icon
        if (loading) {
            // The spinner takes the icon's size, so the button content stays the same size while
            // loading.
            CircularProgressIndicator(Modifier.size(iconSize.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            // No description is set here because the label is already on the button's semantics.
            Icon(icon, contentDescription = null, modifier = Modifier.size(iconSize.dp))
        }
    }
}

/**
 * The nickname is trimmed, and a blank one yields just safeId. For example, nickname " work " with
 * safeId "q42" gives "work (q42)", while nickname "  " gives "q42".
 */
internal fun displayName(request: PendingContact): String {
    val alias = request.nickname.trim().takeIf { it.isNotEmpty() }
    return alias?.let { "$it (${request.safeId})" } ?: request.safeId
}

/**
 * Side length of every square button in this file, applied through Modifier.size.
 */
val buttonSpacing = 48.dp
