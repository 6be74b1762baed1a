/*
 * Draws one of two footer entries for a group list inside a lazy list item. Kind 0 draws a divider
 * and a clickable "Join group" row. Any other kind draws a full-width "Create group" button
 * between two spacers. Each click only forwards to GroupsViewModel.
 */
package app.quabedex.ui2

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.ListItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.quabedex.contacts.GroupsViewModel
import app.quabedex.i18n.tr
import app.quabedex.ui.components.AppButton

/**
 * kind is compared only with 0, so every other value, such as 1 or -1, draws the create button.
 */
class ContactItemContent(private val viewModel: GroupsViewModel, private val kind: Int) {
    @Composable
    operator fun LazyItemScope.invoke() {
        if (kind == 0) {
            HorizontalDivider()
            ListItem(
                headlineContent = { Text(tr("Join group")) },
                modifier = Modifier.clickable { viewModel.showJoinGroup() },
                supportingContent = { Text(tr("Enter an invite code")) },
            )
        } else {
            Spacer(Modifier.height(GroupButtonTopSpacing))
            AppButton(
                onClick = { viewModel.showCreateGroup() },
                modifier = Modifier.fillMaxWidth(),
            ) {
                Text(tr("Create group"))
            }
            Spacer(Modifier.height(GroupButtonBottomSpacing))
        }
    }
}
