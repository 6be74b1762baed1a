/*
 * Builds a scrollable page for editing one contact and routes each control to the
 * ContactsViewModel. The remark and quick-settings editors are view-model-wide state flows, so an
 * edit counts as active on this page only when matchesTarget(contact.safeId) holds, and any active
 * save disables every input. Delete and block each go through a local confirmation dialog kept in
 * a remembered flag; confirming calls the view model and then onDeleted. The identity card shows
 * busy while this contact's safeId is in the view model's selectedIds.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.findme.FindMePolicyPicker
import app.quabedex.history.ClearHistoryButton
import app.quabedex.i18n.tr
import app.quabedex.models.Contact
import app.quabedex.models.PageQuickSettings
import app.quabedex.security.ContactIdentityKeyCard
import app.quabedex.security.IdentityPublicKey
import app.quabedex.ui.components.AppButton
import app.quabedex.ui.components.EditActionsBar
import app.quabedex.ui.EditableField
import app.quabedex.ui.components.PageQuickSettingsEditor

/**
 * ScreenPadding pads the whole column, and SectionSpacing below is set from it, so changing this
 * value also changes the gap between sections.
 */
val ScreenPadding = 16.dp
val SectionSpacing = ScreenPadding
val HeaderSpacing = 24.dp
val FieldSpacing = 8.dp
val CompactSpacing = 18.dp
val BottomSpacing = 32.dp

/**
 * onHistoryCleared receives this contact's safeId, and onDeleted is called after either a delete
 * or a block is confirmed.
 */
@Composable
fun EditContactScreen(
    contact: Contact,
    key: IdentityPublicKey,
    viewModel: ContactsViewModel,
    onHistoryCleared: (String) -> Unit,
    onDeleted: () -> Unit,
    modifier: Modifier,
) {
    // collectAsState recomposes the page on every editor state change, including changes made
    // while another contact is being edited.
    val remarkEdit by viewModel.remarkEditor.state.collectAsState()
    val quickEdit by viewModel.quickSettingsEditor.state.collectAsState()
    // These flags are held with remember, so they survive recomposition but reset when the screen
    // leaves composition.
    val showDeleteDialog = remember { mutableStateOf(false) }
    val showBlockDialog = remember { mutableStateOf(false) }
    // Both checks also feed the saving flag below, so a save in progress for another contact does
    // not disable this page.
    val editingRemark = remarkEdit.matchesTarget(contact.safeId)
    val editingQuick = quickEdit.matchesTarget(contact.safeId)
    // While either edit is being saved, the other inputs are disabled
    val saving = editingRemark && remarkEdit.saving || editingQuick && quickEdit.saving

    // verticalScroll comes before padding, so the padding lies inside the scrolled area and moves
    // with the content.
    Column(modifier.verticalScroll(rememberScrollState()).padding(ScreenPadding)) {
        Text(
            tr("Edit Contact"),
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleLarge,
        )
        Spacer(Modifier.height(HeaderSpacing))
        Text(tr("Remark"), style = MaterialTheme.typography.labelLarge)
        // The draft is read as a nullable String and shown as empty when null. Edits go to
        // remarkEditor.updateDraft, saving goes to saveRemark for this contact, and
        // remarkEditor.reset is passed as the last callback.
        EditableField(
            "contact.remark",
            tr("Remark"),
            tr("Edit Remark"),
            editingRemark,
            remarkEdit.draft as String? ?: "",
            remarkEdit.saving,
            remarkEdit.error,
            !saving,
            { viewModel.startRemarkEdit(contact) },
            viewModel.remarkEditor::updateDraft,
            { viewModel.saveRemark(contact) },
            viewModel.remarkEditor::reset,
        ) {
            // The read-only content under the Remark label shows contact.displayName.
            Text(contact.displayName)
        }
        Spacer(Modifier.height(SectionSpacing))
        // The draft is used only for this contact's active edit, and only if it is non-null. If
        // the quick edit targets another contact, or the draft is null, the contact's stored
        // pageSettings are shown.
        val pageSettings = (if (editingQuick) quickEdit.draft as PageQuickSettings? else null) ?: contact.pageSettings
        // Every change goes to editQuickSettings with this contact. The save bar below appears
        // only once the quick-settings state matches this contact.
        PageQuickSettingsEditor(
            pageSettings,
            { viewModel.editQuickSettings(contact, it) },
            null,
            !saving,
        )
        // The bar offers saveQuickSettings for this contact and quickSettingsEditor.reset. Like
        // the other inputs, it is disabled while either edit is saving.
        if (editingQuick) {
            Spacer(Modifier.height(FieldSpacing))
            EditActionsBar(
                "contact.quick",
                quickEdit.saving,
                !saving,
                { viewModel.saveQuickSettings(contact) },
                viewModel.quickSettingsEditor::reset,
                null,
            )
        }
        Spacer(Modifier.height(SectionSpacing))
        Text(tr("Can see my location"), style = MaterialTheme.typography.labelLarge)
        Spacer(Modifier.height(FieldSpacing))
        // The picker gets only the safeId, so its state does not come from this view model.
        FindMePolicyPicker(contact.safeId)
        Spacer(Modifier.height(HeaderSpacing))
        // Verification runs for this safeId (ContactsViewModel.confirmIdentity); the card is busy
        // while it does.
        val verifyingIds by viewModel.selectedIds.collectAsState()
        // The card's verify argument is passed on with this safeId and an empty completion
        // callback. The card therefore leaves busy only when selectedIds changes.
        ContactIdentityKeyCard(
            contact.safeId,
            key,
            displayName = contact.displayName,
            busy = verifyingIds.contains(contact.safeId),
            onVerify = { viewModel.confirmIdentity(it, contact.safeId) {} },
        )
        Spacer(Modifier.height(HeaderSpacing))
        // The button's callback forwards this contact's safeId to onHistoryCleared.
        ClearHistoryButton(contact.safeId) { onHistoryCleared(contact.safeId) }
        Spacer(Modifier.height(FieldSpacing))
        // Tapping only raises the delete flag. The actual delete happens in the confirmation
        // dialog below.
        AppButton(
            onClick = { showDeleteDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
        ) {
            Text(tr("Delete Contact"))
        }
        Spacer(Modifier.height(FieldSpacing))
        AppButton(
            onClick = { showBlockDialog.value = true },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.outlinedButtonColors(contentColor = MaterialTheme.colorScheme.error),
        ) {
            Text(tr("Block Contact"))
        }
        Spacer(Modifier.height(BottomSpacing))
    }
    // The dialogs sit outside the scrolled column. Confirming clears the flag first and calls
    // deleteContact. onDeleted then runs as soon as that call returns, without waiting for any
    // result.
    if (showDeleteDialog.value) {
        AlertDialog(
            onDismissRequest = { showDeleteDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteDialog.value = false
                    viewModel.deleteContact(contact)
                    onDeleted()
                }) {
                    Text(tr("Delete"))
                }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteDialog.value = false }) {
                    Text(tr("Cancel"))
                }
            },
            title = { Text(tr("Delete Contact")) },
            text = { Text(tr("This contact will be removed.")) },
        )
    }
    // Confirming a block also calls onDeleted, so the caller leaves the page the same way as for a
    // delete.
    if (showBlockDialog.value) {
        AlertDialog(
            onDismissRequest = { showBlockDialog.value = false },
            confirmButton = {
                TextButton(onClick = {
                    showBlockDialog.value = false
                    viewModel.blockContact(contact)
                    onDeleted()
                }) {
                    Text(tr("Block"))
                }
            },
            dismissButton = {
                TextButton(onClick = { showBlockDialog.value = false }) {
                    Text(tr("Cancel"))
                }
            },
            title = { Text(tr("Block Contact")) },
            text = { Text(tr("This contact will be blocked.")) },
        )
    }
}
