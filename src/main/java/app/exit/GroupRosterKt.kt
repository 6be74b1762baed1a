/*
 * Renders a group roster as lazy-list rows: rosterMemberList emits one MemberRow per member keyed
 * by safe ID. Each row shows an optional nickname from the local contacts list, the selectable
 * safe ID, a localized role name, priority and key version, and an encryption code built from the
 * member's signing and encryption public keys. SectionTitle is a separate padded full-width
 * heading.
 */
package app.exit

import app.error.StringResources
import app.quabedex.security.IdentityPublicKey
import app.quabedex.models.GroupMember
import app.quabedex.models.GroupRole
import app.quabedex.security.GroupRoster
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp

@Composable
internal fun MemberRow(member: GroupRoster.Member, contacts: List<GroupMember>) {
    // Contacts are scanned linearly each time the row recomposes, so the cost grows with contact
    // count times roster size.
    val nick = lookupNickname(member, contacts)
    // The test tag appends the safe ID, so each row gets a distinct tag as long as safe IDs are
    // distinct.
    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp).testTag("group.roster.member." + member.safeId),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        if (nick != null) {
            Text(nick, style = MaterialTheme.typography.titleSmall)
        }

        SelectionContainer {
            Text(member.safeId, style = MaterialTheme.typography.bodyMedium)
        }

        Text(
            when (member.role) {
                // The role is a Long, so the GroupRole values are widened with toLong() to
                // compare; any other value, including unknown ones, is shown as Member.
                GroupRole.OWNER.value.toLong() -> StringResources.localizeComposable("Owner")
                GroupRole.ADMIN.value.toLong() -> StringResources.localizeComposable("Admin")
                else -> StringResources.localizeComposable("Member")
            },
        )

        Text(
            StringResources.localizeFormatComposable("Priority: %s · Key version: %s", member.priority.toString(), member.keyVersion.toString()),
            style = MaterialTheme.typography.bodySmall
        )

        Text(
            StringResources.localizeComposable("Encryption code"),
            style = MaterialTheme.typography.labelMedium
        )

        // Always laid out left to right.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The encryption code: the fingerprint of the member's two public keys, in groups of
            // four (as app/exit/MemberFingerprintContent.java shows it).
            Text(IdentityPublicKey.fingerprint("yino-key-v1:" + member.signPK + ":" + member.encPK), style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
internal fun SectionTitle(text: String) {
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
    )
}

internal fun LazyListScope.rosterMemberList(members: List<GroupRoster.Member>, contacts: List<GroupMember>) {
    // Compose lazy lists require unique keys, so two members with the same safe ID in one list
    // would make the list throw.
    items(members, key = { it.safeId }) { member ->
        MemberRow(member, contacts)
    }
}

/**
 * Look up a nickname for a roster member from the local group members cache. Matches by exact
 * safe ID. Returns null when there is no match or the nickname is empty.
 */
internal fun lookupNickname(member: GroupRoster.Member, contacts: List<GroupMember>): String? {
    // If several contacts share the safe ID, the first one in list order supplies the nickname.
    return contacts.firstOrNull { it.safeId == member.safeId }?.nickname?.takeUnless { it.isEmpty() }
}
