package app.quabedex.contacts

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.quabedex.models.Group
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/** The group edit sheet's actions on the groups view model. */
fun GroupsViewModel.dismissGroupSheet(sheetVisible: MutableState<Boolean>, sheetPage: MutableIntState) {
    sheetVisible.value = false
    sheetPage.intValue = 0
}

/** Saves [group] under the pending name; the sheet closes once the server took it. */
@Suppress("UNUSED_PARAMETER")
internal fun GroupsViewModel.saveGroup(
    scope: CoroutineScope,
    group: Group,
    refreshRequest: PageRefreshRequest,
    sheetVisible: MutableState<Boolean>,
    saveError: MutableState<String?>,
    isSaving: MutableState<Boolean>,
    saveMessage: MutableState<String?>,
    pendingName: MutableState<String>,
) {
    isSaving.value = true
    saveError.value = null
    updateGroup(group.id, pendingName.value.ifBlank { group.name }, group.mode.value, group.pageSettings) {
        isSaving.value = false
        sheetVisible.value = false
    }
}

/** Deletes the group the view model has selected and closes the sheet. */
fun GroupsViewModel.removeGroup(sheetVisible: MutableState<Boolean>) {
    membersHolder.f?.let { deleteGroup(it) }
    sheetVisible.value = false
}
