/*
 * The board's cards in a page history: a live board of the contact or group (BoardActiveCard), and
 * the snapshot page an ended board left (BoardSnapshotCard), whose menu deletes the record after a
 * confirmation (the texts of BoardHistoryCardsComposables.kt).
 */
package app.quabedex.board

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.error.StringResources
import app.quabedex.locale.localizedString
import app.quabedex.models.Page
import icons.boardIcon

/** A live board: who started it and how many have joined; a tap hands it to [callback]. */
@Composable
fun BoardActiveCard(session: BoardActiveSession, callback: () -> Unit, modifier: Modifier = Modifier) {
    // Padding sits before clickable in the modifier chain, so the 12 dp side and 4 dp vertical
    // margins stay outside the tap area. A tap anywhere inside the card runs callback.
    ElevatedCard(modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp).clickable(onClick = callback)) {
        Row(Modifier.padding(12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(boardIcon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
            // weight(1f) gives the text column all the width left after the icon and the count, so
            // the count stays at the card's end edge.
            Column(Modifier.weight(1f)) {
                Text(localizedString("Whiteboard"), style = MaterialTheme.typography.titleSmall)
                // A blank nickname falls back to the safe id. For example, a nickname of "  "
                // shows fromSafeId instead.
                Text(session.fromNickname.ifBlank { session.fromSafeId }, style = MaterialTheme.typography.bodySmall)
            }
            // Joined over total as plain numbers: 2 joined of 5 shows "2/5".
            Text("${session.joinedCount}/${session.totalCount}", style = MaterialTheme.typography.labelLarge)
        }
    }
}

/**
 * The snapshot page of an ended board: a tap views it; with [showDecrypt] its menu offers Delete,
 * which asks first and then runs [onDecryptSnapshot].
 */
@Composable
fun BoardSnapshotCard(
    page: Page,
    modifier: Modifier = Modifier,
    showDecrypt: Boolean,
    onViewSnapshot: () -> Unit,
    onDecryptSnapshot: () -> Unit,
) {
    // Whether the overflow menu is open. It is remembered, so it survives recomposition but resets
    // when the card leaves composition.
    var menu by remember { mutableStateOf(false) }
    // Whether the delete confirmation is showing. Choosing Delete in the menu sets it; nothing is
    // deleted until the dialog is confirmed.
    var confirm by remember { mutableStateOf(false) }
    // The same outer margin stays outside the tap area. A tap on the card body opens the snapshot
    // through onViewSnapshot.
    ElevatedCard(modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp).clickable(onClick = onViewSnapshot)) {
        // The row has no end padding, so the menu button sits against the card's end edge.
        Row(Modifier.padding(start = 12.dp, top = 4.dp, bottom = 4.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(boardIcon, contentDescription = null)
            Column(Modifier.weight(1f).padding(vertical = 8.dp)) {
                Text(localizedString("Whiteboard"), style = MaterialTheme.typography.titleSmall)
                // The page's tsA time, formatted to the minute by
                // StringResources.formatDateMinutes.
                Text(StringResources.formatDateMinutes(page.tsA), style = MaterialTheme.typography.bodySmall)
            }
            // Without showDecrypt there is no menu, so the card can only be viewed.
            if (showDecrypt) {
                Box {
                    // The overflow icon's content description is the localized "Delete", so
                    // accessibility services announce the button as the delete action.
                    IconButton(onClick = { menu = true }) { Icon(Icons.Filled.MoreVert, contentDescription = localizedString("Delete")) }
                    DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                        // Selecting the item closes the menu and raises the confirmation in the
                        // same click.
                        DropdownMenuItem(text = { Text(localizedString("Delete")) }, onClick = { menu = false; confirm = true })
                    }
                }
            }
        }
    }
    // The dialog is emitted beside the card, not inside it. Dismissing it or pressing Cancel only
    // clears confirm; the confirm button clears confirm first and then runs onDecryptSnapshot.
    if (confirm) {
        AlertDialog(
            onDismissRequest = { confirm = false },
            text = { Text(localizedString("Delete this whiteboard record?")) },
            confirmButton = { TextButton(onClick = { confirm = false; onDecryptSnapshot() }) { Text(localizedString("Delete")) } },
            dismissButton = { TextButton(onClick = { confirm = false }) { Text(localizedString("Cancel")) } },
        )
    }
}
