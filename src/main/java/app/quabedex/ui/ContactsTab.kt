package app.quabedex.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.contacts.PagesViewModel

/**
 * Tab 0 of the main screen: the contacts list. [selectedTab] is the contacts sub-tab index (a new
 * index scrolls back to the top), [searchQuery] the SafeID of a contact to open, and
 * [onSearchChange] clears it once used.
 */
@Composable
fun ContactsTab(
    contactViewModel: ContactsViewModel,
    pagesViewModel: PagesViewModel,
    selectedTab: Int,
    searchQuery: String,
    onSearchChange: () -> Unit,
    modifier: Modifier,
) {
    ContactListContent(contactViewModel, pagesViewModel, selectedTab, searchQuery, onSearchChange, modifier)
}
