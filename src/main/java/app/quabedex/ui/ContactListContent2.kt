/*
 * Builds the rows of a lazy contact list from fixed lists and Compose state. In order, it emits an
 * optional error row, then a header and rows for each of these sections: pages with a content
 * error, pending invites, member roles and admin entries. After those come an empty placeholder
 * and one card per group member. The class is itself a function of LazyListScope, so an instance
 * can be handed directly to a lazy list as its content. State values are read only when invoke
 * runs, so changes appear only once the list content is built again.
 */
package app.quabedex.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.models.Page
import app.quabedex.models.PendingContact
import kotlinx.coroutines.CoroutineScope

/**
 * The plain lists stay fixed for the life of an instance, while each MutableState is read afresh
 * on every invoke.
 */
class ContactListContent2(
  private val pendingInvites: List<Any>,
  private val activeContacts: List<Any>,
  private val groupMembers: List<Any>,
  private val contactErrorState: MutableState<String?>,
  private val contactActions: ContactsViewModel,
  private val pageListState: MutableState<List<Page>>,
  private val coroutineScope: CoroutineScope,
  private val selectedPageState: MutableState<Any?>,
  private val listSelectionState: MutableState<Any?>,
  private val expandedState: MutableState<Any?>,
  private val removalState: MutableState<Any?>,
  private val memberRolesState: MutableState<List<Any>>,
  private val roleActions: MutableState<Any?>,
  private val adminListState: MutableState<List<Any>>,
  private val adminActions: FocusManager,
  private val adminSelectionState: MutableState<Any?>,
  private val adminExpandState: MutableState<Any?>,
  private val pendingContactState: MutableState<PendingContact?>
) : (LazyListScope) -> Unit {
  override fun invoke(lazyListScope: LazyListScope) {
    with(lazyListScope) {
      val error = contactErrorState.value
      if (error != null) {
        // The fixed key allows at most one error row, and that row keeps its identity across
        // rebuilds for as long as an error stays set.
        item(key = "contact_error") {
          ContactRowLambda(
            error = error,
            actions = contactActions,
          )
        }
      }
      // Only pages whose contentError is non-null get a row. For example, three pages with one
      // error give one header and one row, and a list with no errors gives no header at all.
      val pagesWithErrors = pageListState.value.filter { it.contentError != null }
      if (pagesWithErrors.isNotEmpty()) {
        item { PageIssuesHeader() }
        items(
          items = pagesWithErrors,
          key = { page -> "problem-${page.id}" },
          itemContent = { page -> PageIssueRowLambda(
            page = page,
            scope = coroutineScope,
            selPage = selectedPageState,
            selMode = listSelectionState,
            swEdit = expandedState,
          ) },
        )
      }
      if (pendingInvites.isNotEmpty()) {
        item { PendingInvitesHeader() }
        items(
          items = pendingInvites,
          key = { invite -> "pending-$invite" },
          itemContent = { invite -> PendingInviteRowLambda(
            invite = invite,
            actions = contactActions,
            shPages = removalState,
            swEdit = expandedState,
            selMode = listSelectionState,
          ) },
        )
      }
      val roles = memberRolesState.value
      if (roles.isNotEmpty()) {
        item { MemberRolesHeader() }
        items(
          items = roles,
          key = { role -> "role-$role" },
          itemContent = { role -> MemberRoleRowLambda(
            role = role,
            actions = contactActions,
            roleActions = roleActions,
          ) },
        )
      }
      // This snapshot is reused in the empty check below, so both places see the same admin list.
      val admin = adminListState.value
      if (admin.isNotEmpty()) {
        item { AdminListHeader() }
        items(
          items = admin,
          key = { entry -> "admin-$entry" },
          itemContent = { entry -> AdminRowLambda(
            entry = entry,
            focusManager = adminActions,
            selection = adminSelectionState,
            expand = adminExpandState,
          ) },
        )
      }
      // The placeholder ignores pending invites, page issues and group members. For example, with
      // two pending invites and everything else empty, both the invites section and the
      // placeholder appear.
      val showEmpty = activeContacts.isEmpty() && memberRolesState.value.isEmpty() && admin.isEmpty() && pendingContactState.value == null
      if (showEmpty) {
        item { EmptyContactsContainer() }
      }
      // Group member cards are always added last, after any placeholder, and an empty groupMembers
      // list adds nothing.
      items(
        items = groupMembers,
        key = { member -> "active-$member" },
        itemContent = { member -> ContactCard(
          member = member,
          actions = contactActions,
          swEdit = expandedState,
          selMode = listSelectionState,
        ) },
      )
    }
  }
}
