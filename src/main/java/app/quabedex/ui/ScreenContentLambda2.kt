/*
 * Holds ready-made composable lambdas, stored as vals on a singleton, that screens pass in as slot
 * content. The RowScope lambdas fill button rows with a label, some with an 18dp icon and an 8dp
 * gap before it. The LazyItemScope lambdas draw list headers, empty states, a loading bar, an
 * error row with a retry and a trailing spacer. Every visible string goes through
 * Haptics.localizeComposable when the lambda composes, and the lambdas hold no state of their own.
 * Only the error item reaches outside the UI, by passing FindMeSessionMgr::retryPingHistory on to
 * CloseUtil.retryMessage.
 */
package app.quabedex.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.feedback.Haptics
import app.quabedex.findme.FindMeSessionMgr
import glyphs.ContactIcons
import illustrations.NoContacts
import notices.CloseUtil
import symbols.IconLibrary

// Content lambdas for the Yino buttons and lazy list items of the screen.
object ScreenContentLambda2 {

    /**
     * The RowScope receiver lets this lambda sit in any Row-based content slot, such as a
     * Material3 button.
     */
    val allowButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Allow"))
    }

    /**
     * The fixed 12.sp size makes this label smaller than the theme default that the other button
     * labels use.
     */
    val unblockButton: @Composable RowScope.() -> Unit = {
        Text(
            text = Haptics.localizeComposable("Unblock"),
            fontSize = 12.sp
        )
    }

    val cancelButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Cancel"))
    }

    /**
     * This has the same content as cancelButton, but it is a separate value, so editing one Cancel
     * label leaves the others as they are.
     */
    val cancelDialogButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Cancel"))
    }

    /**
     * The retry function is passed as a reference and is not called here; CloseUtil.retryMessage
     * decides when it runs.
     */
    val secureStorageErrorItem: @Composable LazyItemScope.() -> Unit = {
        val s = Haptics.localizeComposable("Secure storage is unavailable. Try again.")
        CloseUtil.retryMessage(s, FindMeSessionMgr::retryPingHistory)
    }

    /**
     * Modifier.animateItem is only available in LazyItemScope, so this lambda must keep that
     * receiver for the item to animate when it is placed or removed.
     */
    val emptyHistoryItem: @Composable LazyItemScope.() -> Unit = {
        Box(
            modifier = Modifier.animateItem().fillMaxWidth(1f).padding(horizontal = 24.dp),
            contentAlignment = Alignment.Center
        ) {
            // The string is resolved into a local before use, and the Text below only reads it.
            val s = Haptics.localizeComposable("No page history")
            // The onSurfaceVariant color makes this empty-state text look muted next to the normal
            // list text.
            Text(text = s, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }

    /**
     * This item only adds 80dp of blank space at the end of the list and has no content.
     */
    val bottomSpacerItem: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(80.dp))
    }

    /**
     * The icon's contentDescription is null, so accessibility services read only the Text label
     * for this button.
     */
    val blockUserButton: @Composable RowScope.() -> Unit = {
        Icon(IconLibrary.blockUser(), contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(text = Haptics.localizeComposable("Block User"))
    }

    val saveButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Save"))
    }

    val blockButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Block"))
    }

    /**
     * With no progress value passed, the bar is indeterminate and stretches across the full item
     * width.
     */
    val loadingItem: @Composable LazyItemScope.() -> Unit = {
        LinearProgressIndicator(Modifier.fillMaxWidth(1f))
    }

    val deleteButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Delete"))
    }

    /**
     * This uses the same icon, spacer and text layout as blockUserButton, so keep the two in step
     * when changing either one.
     */
    val deleteContactButton: @Composable RowScope.() -> Unit = {
        Icon(ContactIcons.deleteContact(), contentDescription = null, modifier = Modifier.size(18.dp))
        Spacer(Modifier.width(8.dp))
        Text(text = Haptics.localizeComposable("Delete Contact"))
    }

    /**
     * The theme error color marks this as a destructive action, unlike the plain labels on the
     * other buttons.
     */
    val clearHistoryButton: @Composable RowScope.() -> Unit = {
        val s = Haptics.localizeComposable("Clear History")
        Text(text = s, color = MaterialTheme.colorScheme.error)
    }

    val cancelTextButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Cancel"))
    }

    val keepButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Keep"))
    }

    /**
     * The label is longer than on the plain Cancel buttons, because it names the request being
     * cancelled.
     */
    val cancelRequestButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Cancel Request"))
    }

    /**
     * The error color and the labelLarge style set this apart from the muted headers that share
     * its 16dp and 8dp padding.
     */
    val verifyEncryptionItem: @Composable LazyItemScope.() -> Unit = {
        val s = Haptics.localizeComposable("Verify encryption code")
        Text(
            text = s,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.labelLarge
        )
    }

    val blockConfirmButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Block"))
    }

    /**
     * It lays out an illustration, a title and a hint in a column, all centered across the full
     * width inside 32dp of padding.
     */
    val emptyContactsItem: @Composable LazyItemScope.() -> Unit = {
        Column(
            modifier = Modifier.fillMaxWidth(1f).padding(32.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The 64dp illustration takes the same muted tint as the hint text below it.
            Icon(
                NoContacts.icon(),
                contentDescription = null,
                modifier = Modifier.size(64.dp),
                tint = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // The spacers set the gaps in the column: 16dp between the icon and the title, then
            // 8dp between the title and the hint.
            Spacer(Modifier.height(16.dp))
            Text(text = Haptics.localizeComposable("No Contacts"), style = MaterialTheme.typography.titleLarge)
            Spacer(Modifier.height(8.dp))
            Text(
                text = Haptics.localizeComposable("Add contacts to start paging"),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
    }

    /**
     * Unlike the other headers, this one sets no color or style, so it uses the default Text
     * appearance.
     */
    val pendingPagesHeader: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = Haptics.localizeComposable("Pending Pages"),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)
        )
    }

    /**
     * This item has the same layout as friendRequestsHeader, addFromContactsItem and
     * membersHeader: labelLarge style, onSurfaceVariant color and 16 by 8 dp padding.
     */
    val sentRequestsHeader: @Composable LazyItemScope.() -> Unit = {
        val s = Haptics.localizeComposable("Sent Requests")
        Text(
            text = s,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
    }

    val friendRequestsHeader: @Composable LazyItemScope.() -> Unit = {
        val s = Haptics.localizeComposable("Friend Requests")
        Text(
            text = s,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * There are several Cancel lambdas with identical bodies, and each call site picks one by
     * name.
     */
    val cancelSheetButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Cancel"))
    }

    val cancelRequestSheetButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Cancel"))
    }

    val deleteSheetButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Delete"))
    }

    val cancelPromptButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Cancel"))
    }

    val leaveButton: @Composable RowScope.() -> Unit = {
        Text(text = Haptics.localizeComposable("Leave"))
    }

    /**
     * This item is drawn like a header, even though its text reads like an action.
     */
    val addFromContactsItem: @Composable LazyItemScope.() -> Unit = {
        val s = Haptics.localizeComposable("Add from Contacts")
        Text(
            text = s,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
    }

    /**
     * This is the last of the shared-style headers, so changes to their look must be made in each
     * of the four lambdas.
     */
    val membersHeader: @Composable LazyItemScope.() -> Unit = {
        val s = Haptics.localizeComposable("Members")
        Text(
            text = s,
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge
        )
    }
}
