/*
 * One class serves eight composable bodies, chosen by kind. It casts primary, secondary and, for
 * kind 0 only, the receiver to the types that body expects, so a mismatched pair throws
 * ClassCastException during composition. The bodies cover an identity row, an option list, top-bar
 * actions with a pending badge, an error row with a dismiss dialog, a menu item, two
 * error-or-retry views and a clickable list row.
 */
package app.exit

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.ListItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.feedback.Haptics
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.ui.ComposableLambdas2
import app.quabedex.ui.ListRowLambdas
import app.quabedex.ui.PendingColors
import app.quabedex.ui.TopBarActions
import common.CloseUtil

/** Composable bodies for the contact, pending-page and group screens; [kind] selects which one runs. */
class ContactScreenContent(val primary: Any?, val secondary: Any?, val kind: Int) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(receiver: Any?) {
        when (kind) {
            0 -> {
                // The receiver is read only in this case and must be a Modifier; the other kinds
                // ignore it.
                val detailsModifier = receiver as Modifier
                Row(
                    modifier = detailsModifier,
                    horizontalArrangement = Arrangement.spacedBy(IdentityDimens.rowSpacing),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    val nickname = primary as String
                    // weight(1f, fill = false) lets nickname and remark share the row and shrink
                    // only when space runs out, each ellipsized to one line. An empty nickname is
                    // skipped, so nickname "" with remark "x" shows only "(x)".
                    if (nickname.isNotEmpty()) Text(text = nickname, modifier = Modifier.weight(1f, fill = false).testTag("contact.identity.nickname"), color = MaterialTheme.colorScheme.onSurface, fontSize = IdentityText.nicknameSize, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    // The remark may be null; both null and an empty string hide it.
                    val remark = secondary as String?
                    if (!remark.isNullOrEmpty())
                        Text(text = "($remark)", modifier = Modifier.weight(1f, fill = false).testTag("contact.identity.remark"), color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                }
            }
        1 -> {
            // Every row calls this same callback with no argument, so the callback receives no
            // information about which option was tapped.
            val onSelect = primary as () -> Unit
            val secondaryList = secondary as List<Any?>
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                contentPadding = PaddingValues(start = 24.dp, end = 24.dp, bottom = 40.dp),
                verticalArrangement = Arrangement.spacedBy(20.dp),
            ) {
                // Each option is shown through toString, so a null entry renders as "null".
                items(secondaryList) { option -> Text(text = option.toString(), modifier = Modifier.clickable(onClick = onSelect)) }
            }
        }
            2 -> {
                TopBarActions(primary as q0.u_2)
                // Reading the state's value during composition makes this recompose when the
                // pending list changes. The badge appears only while the list is non-empty.
                if ((secondary as State<List<*>>).value.isNotEmpty()) {
                    Box(Modifier.padding(end = 12.dp)) {
                        Icon(CloseUtil.pendingIcon(), contentDescription = Haptics.localizeComposable("Pending Pages"), tint = PendingColors.iconTint)
                        // A 10 dp circle pinned to the icon's top-end corner serves as the badge
                        // dot.
                        Box(Modifier.size(10.dp).align(Alignment.TopEnd).background(PendingColors.badge, CircleShape))
                    }
                }
            }
            3 -> {
                Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(text = primary as String, modifier = Modifier.weight(1f).padding(vertical = 16.dp), color = MaterialTheme.colorScheme.error)
                    // Dismissing the dialog calls clearError on the view model, which is expected
                    // to clear the error message shown in this row.
                    val s: ContactsViewModel = secondary as ContactsViewModel; ConfirmDialog(onDismiss = s::clearError, content = ComposableLambdas2.dismissLabel)
                }
            }
            4 -> {
                val onClick = primary as () -> Unit
                val expanded = secondary as MutableState<Boolean>
                // The menu is collapsed before the caller's onClick runs, so the item always
                // closes the dropdown even if onClick changes other state.
                DropdownMenuItem(text = ComposableLambdas2.menuItemText, onClick = { expanded.value = false; onClick() }, leadingIcon = ComposableLambdas2.menuItemIcon)
            }
            5 -> CloseUtil.ErrorRetry(primary as String, secondary as () -> Unit)
            // A non-null error string shows a retry view that reloads groups through the view
            // model. Null means no error, and an indeterminate progress bar is shown instead.
            6 -> if ((secondary as State<String?>).value != null) {
                val vm = primary as GroupsViewModel
                CloseUtil.ErrorRetry(secondary.value!!, vm::loadGroups)
            } else (LinearProgressIndicator(modifier = Modifier.fillMaxWidth()))
            else -> {
                // This branch runs for any kind outside 0–6, including negative values, and
                // tapping the row sets the dialog flag to true.
                val dialogShown = primary as MutableState<Boolean>
                val trailingValue = secondary as State<Any?>
                ListItem(
                    headlineContent = ListRowLambdas.headline,
                    modifier = Modifier.clickable { dialogShown.value = true },
                    leadingContent = ListRowLambdas.leading,
                    trailingContent = { Text(text = trailingValue.value.toString()) },
                )
            }
        }
    }
}
