/*
 * Buttons and a dialog for contact requests and contact search, all drawn with the shared
 * ColorButton and PlainButton components. ActionButton is the common square button behind accept,
 * reject and add. It shows either an icon or a spinner and carries its label only as an
 * accessibility description. The search action picks its widget from a status string. The cancel
 * button and the confirm dialog identify a pending contact through contactLabel. The add button
 * toggles an expanded flag owned by the caller and clears focus and the keyboard when it
 * collapses.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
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
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.models.PendingContact
import components.AddButtonSize
import components.ColorButton
import components.PlainButton
import i18n.stringResource
import theme.ThemeColors

/**
 * Used as the side length of the square buttons in this file, not as padding.
 */
val contentPadding = 48.dp

@Composable
fun RequestActions(
    canAccept: Boolean,
    onAccept: () -> Unit,
    onReject: () -> Unit,
) {
    // Reject is always enabled and gray. Accept is disabled whenever canAccept is false. Both draw
    // 18 dp icons with a 16 dp gap between them.
    Row {
        ActionButton(
            label = stringResource("Reject"),
            testTag = "contact.request.reject",
            icon = x3.b_2.q(),
            onClick = onReject,
            color = Color.Gray,
            size = 18
        )
        Spacer(Modifier.width(16.dp))
        ActionButton(
            label = stringResource("Accept"),
            testTag = "contact.request.accept",
            icon = Q2.c_2.m(),
            onClick = onAccept,
            size = 18,
            enabled = canAccept
        )
    }
}

@Composable
fun SearchResultAction(
    status: String?,
    busy: Boolean,
    onAdd: () -> Unit,
    onAccept: () -> Unit,
) {
    // Only "accepted", "pending_out" and "blocked" show plain text, and "pending_in" shows an
    // accept button. Any other value, including null, falls through to the add button, so an
    // unknown status still offers Add Contact.
    when (status) {
        "accepted" -> Text(
            stringResource("Already friends"),
            fontSize = 12.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        "pending_out" -> Text(
            stringResource("Request sent"),
            fontSize = 12.sp,
            color = Color(0xFFFF9800),
        )
        "pending_in" -> ActionButton(
            label = stringResource("Accept"),
            testTag = "contact.search.accept",
            icon = Q2.c_2.m(),
            onClick = onAccept,
            enabled = !busy,
            loading = busy,
        )
        "blocked" -> Text(
            stringResource("Blocked"),
            fontSize = 12.sp,
            color = Color(0xFFF44336),
        )
        else -> ActionButton(
            label = stringResource("Add Contact"),
            testTag = "contact.search.add",
            icon = N4.l_2.n(),
            onClick = onAdd,
            enabled = !busy,
            loading = busy,
        )
    }
}

@Composable
fun AddContactButton(
    expanded: Boolean,
    focusRequester: FocusRequester,
    onExpandedChange: (Boolean) -> Unit,
) {
    // The controller can be null, which is why hide is called with a safe call.
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current
    PlainButton(
        onClick = {
            // Collapsing drops focus and hides the keyboard before toggling
            if (expanded) {
                focusRequester.freeFocus()
                focusManager.clearFocus()
                keyboardController?.hide()
            }
            onExpandedChange(!expanded)
        },
        modifier = Modifier
            .size(AddButtonSize)
            .testTag("contacts.add"),
    ) {
        // The expanded icon is the same one the reject and cancel buttons use; the collapsed icon
        // is the add icon.
        Icon(
            imageVector = if (expanded) x3.b_2.q() else N4.l_2.n(),
            contentDescription = null,
        )
    }
}

@Composable
fun LookupContactButton(
    enabled: Boolean,
    loading: Boolean,
    onClick: () -> Unit,
) {
    val colors = ButtonDefaults.buttonColors(containerColor = ThemeColors.Accent, contentColor = Color.White)
    // loading only swaps the icon for a spinner. Taps are blocked only when the caller also passes
    // enabled as false.
    ColorButton(
        onClick = onClick,
        modifier = Modifier
            .size(contentPadding)
            .testTag("contacts.lookup"),
        enabled = enabled,
        colors = colors,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                imageVector = Icons.Default.Search,
                contentDescription = null,
            )
        }
    }
}

@Composable
fun CancelRequestButton(
    request: PendingContact,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    PlainButton(
        onClick = onClick,
        modifier = Modifier
            .size(contentPadding)
            .testTag("contact.request.cancel.${request.safeId}"),
        enabled = enabled,
    ) {
        Icon(
            imageVector = x3.b_2.q(),
            contentDescription = contactLabel(request),
        )
    }
}

@Composable
fun ConfirmKeepDialog(
    contact: PendingContact?,
    onConfirm: () -> Unit,
    onKeep: () -> Unit,
) {
    // Dismissing from outside calls onKeep, the same as pressing Keep, so only the Confirm button
    // runs onConfirm.
    AlertDialog(
        onDismissRequest = onKeep,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(stringResource("Confirm"))
            }
        },
        dismissButton = {
            TextButton(onClick = onKeep) {
                Text(stringResource("Keep"))
            }
        },
        title = { Text(stringResource("Cancel request?")) },
        text = { contact?.let { Text(contactLabel(it)) } }
    )
}

@Composable
fun ActionButton(
    label: String,
    testTag: String,
    icon: ImageVector,
    onClick: () -> Unit,
    enabled: Boolean = true,
    loading: Boolean = false,
    color: Color = ThemeColors.Accent,
    size: Int = 24,
) {
    val colors = ButtonDefaults.buttonColors(containerColor = color, contentColor = Color.White)
    // The button is always contentPadding square. size changes only the icon or spinner inside it.
    ColorButton(
        onClick = onClick,
        modifier = Modifier
            .size(contentPadding)
            .testTag(testTag)
            .semantics { contentDescription = label },
        enabled = enabled,
        colors = colors,
    ) {
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.size(size.dp),
                color = Color.White,
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier.size(size.dp)
            )
        }
    }
}

/**
 * The nickname is trimmed and dropped if blank. Example: "  kit  " with safeId "a1" gives "kit
 * (a1)", while a nickname of only spaces gives "a1".
 */
fun contactLabel(request: PendingContact): String {
    val nickname = request.nickname.trim().takeIf { it.isNotEmpty() }
    if (nickname != null) return "$nickname (${request.safeId})"
    return request.safeId
}
