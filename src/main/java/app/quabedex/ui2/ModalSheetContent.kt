/*
 * ModalSheetContent of app/quabedex/ui2/RegistrationSheetContent.kt (first commit), moved out of that
 * built file unchanged: nothing calls it, and the sheet it hands the group to (GroupEditSheet, with
 * GroupEditModel and the GroupsViewModel actions dismissGroupSheet, saveGroup and removeGroup) is
 * defined nowhere in the first commit.
 */
package app.quabedex.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.quabedex.contacts.GroupEditModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.Group
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/** Bottom sheet body that edits a single group. */
@Composable
fun ColumnScope.ModalSheetContent(
    group: Group,
    editModel: GroupEditModel,
    groupsViewModel: GroupsViewModel,
    sheetVisible: MutableState<Boolean>,
    sheetPage: MutableIntState,
    saveError: MutableState<String?>,
    scope: CoroutineScope,
    isSaving: MutableState<Boolean>,
    refreshRequest: PageRefreshRequest,
    originalGroup: Group,
    saveMessage: MutableState<String?>,
    pendingName: MutableState<String>,
) {
    // The arguments are positional, so their order must match GroupEditSheet's parameter list: id,
    // name, mode, edit model, includeLocation, view model, then the dismiss, save and remove
    // lambdas. The displayed fields come from group, while the save lambda passes originalGroup;
    // the caller supplies both.
    GroupEditSheet(
        group.id,
        group.name,
        group.mode,
        editModel,
        group.includeLocation,
        groupsViewModel,
        { groupsViewModel.dismissGroupSheet(sheetVisible, sheetPage) },
        {
            // Saving runs in the caller's scope. The holders for visibility, error, saving flag,
            // message and pending name are passed whole, so any value the view model writes to
            // them triggers recomposition of whatever reads them.
            groupsViewModel.saveGroup(
                scope,
                originalGroup,
                refreshRequest,
                sheetVisible,
                saveError,
                isSaving,
                saveMessage,
                pendingName,
            )
        },
        { groupsViewModel.removeGroup(sheetVisible) },
    )
}
