/*
 * Supplies the per-member dropdown entries and the list container for a group screen.
 * GroupMemberMenuContent shows up to three items, chosen from whether the viewer is owner, the
 * member's role and the group mode. Every item sets menu to false before running its callback,
 * which closes the menu first. GroupListRefreshContent fills its box with a LazyColumn bound to
 * the given state and hands row building to groupListItems.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupMode
import app.quabedex.models.GroupRole

@Composable
fun GroupMemberMenuContent(
  amOwner: Boolean,
  mem: GroupMember,
  menu: MutableState<Boolean>,
  onTap: (Boolean) -> Unit,
  mode: GroupMode,
  askRem: () -> Unit,
  askOwner: () -> Unit,
) {
  // An owner gets this item for any non-owner member. isAdmin tells both the label and onTap which
  // way the role currently stands, for example true for an admin.
  if (amOwner && mem.role != GroupRole.OWNER) {
    val isAdmin = mem.role == GroupRole.ADMIN
    DropdownMenuItem(
      text = { MemberRoleMenuText(isAdmin) },
      onClick = {
        menu.value = false
        onTap(isAdmin)
      },
      leadingIcon = { MemberRoleMenuIcon(isAdmin) },
    )
  }
  // This item depends only on the mode, not on roles.
  if (mode == GroupMode.HUNTING) {
    DropdownMenuItem(
      text = { HuntingMenuText() },
      onClick = {
        menu.value = false
        askRem()
      },
      leadingIcon = { HuntingMenuIcon() },
    )
  }
  // Because && binds tighter than ||, an owner sees this item for every non-owner, while a
  // non-owner sees it only for plain MEMBER rows.
  if (amOwner && mem.role != GroupRole.OWNER || !amOwner && mem.role == GroupRole.MEMBER) {
    DropdownMenuItem(
      text = { MemberActionMenuText() },
      onClick = {
        menu.value = false
        askOwner()
      },
      leadingIcon = { MemberActionMenuIcon() },
    )
  }
}

@Composable
fun BoxScope.GroupListRefreshContent(
  listState: LazyListState,
  amOwner: Boolean,
  rowState: MutableState<Any?>,
  viewModel: GroupsViewModel,
  detailState: MutableState<Any?>,
  members: List<Any>,
  actions: GroupScreenActions,
) {
  LazyColumn(modifier = Modifier.fillMaxSize(), state = listState) {
    groupListItems(amOwner, members, viewModel, rowState, detailState, actions)
  }
}
