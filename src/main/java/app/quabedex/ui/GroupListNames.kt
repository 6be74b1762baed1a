package app.quabedex.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.quabedex.models.Group
import app.quabedex.models.PendingGroupInvite

// The names the groups list (GroupScreens.kt) reads a group and an invite under.
val Group.safeId: Int get() = id
val Group.member_count: Int get() = memberCount
/** Shown for a group without a name. */
val Group.avatar: String get() = "#$id"
/** The invited group as far as the invite tells it (its owner is the inviter). */
val PendingGroupInvite.group: Group get() = Group(groupId, groupName, inviterId)
val PendingGroupInvite.invited_by: String get() = inviterNickname.ifBlank { inviterId }

/** The groups list's text colours, from the app theme. */
internal object colors {
    val textWhite: Color @Composable get() = MaterialTheme.colorScheme.onSurface
    val textLight: Color @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant
    val textMuted: Color @Composable get() = MaterialTheme.colorScheme.outline
    val danger: Color @Composable get() = MaterialTheme.colorScheme.error
}
