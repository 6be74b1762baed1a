package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.contacts.PagesViewModel
import app.quabedex.services.GroupSecurityNavigation

/**
 * Tab 1 of the main screen: the groups list with its invites, and the group opened from it or by
 * [navigationRequest] (handed back through [onNavigationConsumed]). A new [selectedTab] closes the
 * open group; while [isReadOnly] a navigation request waits.
 */
@Composable
fun GroupsTab(
    groupsViewModel: GroupsViewModel,
    contactViewModel: ContactsViewModel,
    pagesViewModel: PagesViewModel,
    selectedTab: Int,
    modifier: Modifier,
    navigationRequest: GroupSecurityNavigation.Request?,
    onNavigationConsumed: (GroupSecurityNavigation.Request) -> Any?,
    isReadOnly: Boolean,
) {
    GroupSecurityContent(
        groupsViewModel, contactViewModel, pagesViewModel, selectedTab, modifier,
        navigationRequest, { onNavigationConsumed(it) }, !isReadOnly,
    )
}
