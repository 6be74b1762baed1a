/*
 * Builds the dropdown actions for one group member from the viewer's manage right, the member's
 * role and the group mode. Each item closes the menu by clearing menuState before running its
 * callback.
 */
package app.quabedex.ui2

import app.quabedex.models.GroupMember
import app.quabedex.models.GroupMode
import app.quabedex.models.GroupRole
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

@Composable
fun ColumnScope.GroupMemberMenuContent(
    canManage: Boolean,
    member: GroupMember,
    onChangeRole: (GroupRole) -> Unit,
    mode: GroupMode,
    onRemove: () -> Unit,
    onTransfer: () -> Unit,
    menuState: MutableState<Boolean>,
) {
    // Only for non-owners: the item toggles the role, demoting an admin to member and promoting
    // anyone else to admin.
    if (canManage && member.role != GroupRole.OWNER) {
        val isAdmin = member.role == GroupRole.ADMIN
        DropdownMenuItem(
            text = { RoleMenuItemText(isAdmin = isAdmin) },
            onClick = {
                menuState.value = false
                onChangeRole(if (isAdmin) GroupRole.MEMBER else GroupRole.ADMIN)
            },
            leadingIcon = { RoleMenuItemIcon(isAdmin = isAdmin) },
        )
    }
    // This item depends only on the mode, so it shows even when the viewer cannot manage.
    if (mode == GroupMode.HUNTING) {
        DropdownMenuItem(
            text = { HuntingMenuItemText() },
            onClick = {
                menuState.value = false
                onRemove()
            },
            leadingIcon = { HuntingMenuItemIcon() },
        )
    }
    // && binds tighter than ||. A manager sees this for any non-owner, and a non-manager sees it
    // only for a plain member, not for an admin or the owner.
    if (canManage && member.role != GroupRole.OWNER || !canManage && member.role == GroupRole.MEMBER) {
        DropdownMenuItem(
            text = { TransferMenuItemText() },
            onClick = {
                menuState.value = false
                onTransfer()
            },
            leadingIcon = { TransferMenuItemIcon() },
        )
    }
}
