/*
 * Runs one of four group actions picked by kind: reload a group, open the rename dialog with its
 * current name and id, submit a rename, or submit edited page settings. Both submits go through
 * DialogActions.submit in the view model scope, each paired with a second action built for the
 * view model.
 */
package app.quabedex.ui2

import androidx.lifecycle.viewModelScope
import app.error.AppContextHolder
import app.error.StringResources
import app.quabedex.contacts.DialogActions
import app.quabedex.contacts.GroupSettingsDraft
import app.quabedex.contacts.GroupSettingsSaveAction
import app.quabedex.contacts.GroupSettingsSavedAction
import app.quabedex.contacts.GroupUpdateAction
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.models.PageQuickSettings
import app.quabedex.screens.GroupSuspendLambda
import app.quabedex.ui.MessageBanner

class GroupActionHandler(
    val viewModel: GroupsViewModel,
    val group: Group,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        viewModel.run {
            when (kind) {
                0 -> { viewModel.loadGroup(group.id) }
                1 -> { viewModel.stateStore.setTarget(group.name, group.id.toString()) }
                2 -> {
                    val dialog = viewModel.stateStore
                    // Nothing happens while the dialog has no input, and a blank name shows a
                    // warning instead of submitting.
                    val name = dialog.current().input as String?
                    if (name != null) {
                        if (name.isBlank()) {
                            val context = AppContextHolder.context
                            // The message is localized only when an app context is available;
                            // otherwise the literal text is shown.
                            MessageBanner.showWarning(if (context != null) StringResources.localize(context, "Please enter group name") else "Please enter group name")
                        } else {
                            DialogActions.submit(dialog, viewModel.viewModelScope, "GroupsVM", GroupSuspendLambda(group, null, 3),
                                GroupUpdateAction(viewModel, group, name, null))
                        }
                    }
                }
                else -> {
                    val dialog = viewModel.settingsDialog
                    val draft = dialog.current().input as GroupSettingsDraft?
                    if (draft != null) {
                        val edited: PageQuickSettings = draft.pageSettings
                        // Settings equal to the group's current ones are not sent again.
                        val changed: PageQuickSettings? = if (edited.normalized() == group.pageSettings.normalized()) null else edited
                        val settings = changed?.normalized()
                        // Both actions receive the draft along with settings, which may be null.
                        DialogActions.submit(dialog, viewModel.viewModelScope, "GroupsVM", GroupSettingsSaveAction(group, draft, settings, null),
                            GroupSettingsSavedAction(viewModel, group, draft, settings, null))
                    }
                }
            }
        }
    }
}
