package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import app.quabedex.contacts.PagesViewModel
import app.quabedex.models.Group
import app.quabedex.services.GroupSecurityRoute
import app.quabedex.services.PageRefreshRequest
import kotlinx.coroutines.CoroutineScope

/**
 * GroupScreen's page sheet: the group variant of the send sheet ([GroupPageSendSheet]) with a
 * draft kept while the sheet is open for this group. A sent page closes the sheet and reloads the
 * group's pages; the recovery banner opens the group's security screen for the failed send's login.
 */
@Composable
internal fun SendPageSheet(
    currentGroup: Group,
    pagesVm: PagesViewModel,
    deliveryModeHolder: DeliveryModeState,
    stateTick: MutableIntState,
    deliveryMode: State<DeliveryModeState>,
    scope: CoroutineScope,
    expandedAction: MutableState<Any?>,
    pageRefreshRequest: PageRefreshRequest,
    group: Group,
    composeSheetVisible: MutableState<Boolean>,
    loadingPages: MutableState<Boolean>,
    pagesState: MutableState<List<Any>>,
    loadError: MutableState<String?>,
) {
    val draft = remember(group.id) { PageGroupName { composeSheetVisible.value } }
    GroupPageSendSheet(
        currentGroup.id,
        currentGroup.name,
        currentGroup.mode,
        pagesVm,
        currentGroup.includeLocation,
        draft,
        onGroupSecurity = {
            composeSheetVisible.value = false
            pagesVm.recoveryFlow.value?.let { GroupSecurityRoute.open(group.id.toLong(), it.login) }
        },
        onSent = {
            composeSheetVisible.value = false
            reloadPages(loadingPages, expandedAction, pagesState, group, pageRefreshRequest, scope, loadError)
        },
        onDismiss = { composeSheetVisible.value = false },
    )
}
