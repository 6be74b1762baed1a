/*
 * Runs one of four group actions, chosen by a fixed integer, when invoked as a no-argument lambda.
 * Selecting and opening the editor call the view model directly. The two submit actions read a
 * pending value from an editor holder: throttleA holds the name and throttleB the appearance
 * draft. They pass that value to EditorActions.submit with a request step and an apply step, on
 * the view model's scope, tagged "GroupsVM".
 */
package app.quabedex.pages2

import app.quabedex.pages.Toasts
import androidx.lifecycle.viewModelScope
import app.quabedex.models.Group
import app.feedback.AppearanceApplyStep
import app.feedback.AppearanceDraft
import app.feedback.AppearanceRequestStep
import app.feedback.EditorActions
import app.feedback.GroupViewModel
import app.feedback.RenameGroupStep
import app.api.errors.AppContextHolder
import app.api.errors.I18n

/**
 * Group action handler lambda.
 *
 * 0 selects the group, 1 opens the rename editor, 2 submits the entered name,
 * anything else submits the edited appearance settings.
 */
class GroupActionHandler(
    private val viewModel: GroupViewModel,
    private val group: Group,
    private val action: Int
) : () -> Unit {
    override fun invoke() {
        when (action) {
            0 -> viewModel.selectGroup(group.id)
            1 -> viewModel.throttleA.open(group.name, group.id.toString())
            2 -> {
                val sharedGroups = viewModel.throttleA
                // With no pending value there is nothing to submit, so the call returns without
                // any feedback.
                val newName = sharedGroups.current().value as String? ?: return
                if (newName.isBlank()) {
                    // Falls back to the untranslated message when no context is held.
                    val context = AppContextHolder.context
                    Toasts.show(
                        if (context != null) I18n.translate(context, "Please enter group name")
                        else "Please enter group name"
                    )
                } else {
                    EditorActions.submit(
                        sharedGroups,
                        viewModel.viewModelScope,
                        "GroupsVM",
                        S.GroupRequest(group, null, 3),
                        RenameGroupStep(viewModel, group, newName, null)
                    )
                }
            }
            else -> {
                val pendingAppearance = viewModel.throttleB
                val results = pendingAppearance.current().value as AppearanceDraft? ?: return
                // Unchanged settings are sent as null.
                val nextSettings = results.pageSettings
                    .let { if (it.normalized() == group.pageSettings.normalized()) null else it }
                    ?.normalized()
                // Both sides are normalized before they are compared, so any difference that
                // normalization removes counts as unchanged. A changed value is sent in its
                // normalized form.
                EditorActions.submit(
                    pendingAppearance,
                    viewModel.viewModelScope,
                    "GroupsVM",
                    AppearanceRequestStep(group, results, nextSettings, null),
                    AppearanceApplyStep(viewModel, group, results, nextSettings, null)
                )
            }
        }
    }
}
