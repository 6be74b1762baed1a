/*
 * Supplies the fixed content blocks for buttons and list rows in one class that acts as a
 * three-argument function and picks its body by caseIndex. Each companion instance fixes one
 * index, so a caller passes a ready-made slot instead of writing a new lambda. The first argument
 * is the receiver scope that branch expects, RowScope for button content or LazyItemScope for list
 * items, and the second is the active Composer. Every branch emits its text, icons or layout and
 * returns Unit.
 */
package app.quabedex.ui2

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
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.quabedex.findme.FindMeSessionMgr
import app.quabedex.models.GroupMember
import app.quabedex.ui.ErrorRetry
import glyphs.blockIcon
import icons.contactsIcon
import icons.deleteIcon
import localization.stringResource
import resources.RememberLauncher

/**
 * caseIndex alone picks the branch. The companion uses 0 through 29, and any value without a
 * branch of its own, including 29, goes to the else branch.
 */
class FindMeContentSlots(@JvmField val caseIndex: Int) : Function3<Any?, Any?, Any?, Any> {
  /**
   * Each branch first casts p1 to the scope it expects, so handing a button slot to a lazy list,
   * or the reverse, throws ClassCastException before anything is drawn.
   */
  override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
    return when (caseIndex) {
      0 -> {
        p1 as RowScope
        val composer = p2 as Composer
        // This label is read through RememberLauncher by numeric resource id instead of a literal
        // key, and is drawn in the theme's error colour to mark a destructive action.
        Text(text = RememberLauncher.resourceString(composer, 2131493038), color = MaterialTheme.colorScheme.error)
        Unit
      }
      1 -> {
        p1 as RowScope
        val composer = p2 as Composer
        // stringResource takes the composer explicitly and looks the label up by its English
        // literal, so changing the literal changes the lookup key.
        Text(text = stringResource("Cancel", composer))
        Unit
      }
      2 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Allow", composer))
        Unit
      }
      3 -> {
        p1 as RowScope
        val composer = p2 as Composer
        // A fixed 12.sp size is used instead of a typography style, so this label does not follow
        // theme text scaling.
        Text(text = stringResource("Unblock", composer), fontSize = 12.sp)
        Unit
      }
      4 -> {
        p1 as LazyItemScope
        val composer = p2 as Composer
        val message = stringResource("Secure storage is unavailable. Try again.", composer)
        val sessionMgr = FindMeSessionMgr
        // Remembers the retry callback for as long as the session manager instance stays the same
        composer.startReplaceGroup(5004770)
        // changedInstance compares by identity with the object recorded in the last composition,
        // so a new session manager object forces a new callback.
        val changed = composer.changedInstance(sessionMgr)
        var onRetry = composer.rememberedValue()
        // Composer.Empty means nothing is stored yet. On first composition the reference is
        // created and stored, and on later recompositions with the same manager the stored
        // reference is read back unchanged.
        if (changed || onRetry === Composer.Empty) {
          onRetry = sessionMgr::retryPingHistory
          composer.updateRememberedValue(onRetry)
        }
        composer.endReplaceGroup()
        @Suppress("UNCHECKED_CAST")
        ErrorRetry.errorMessage(message, onRetry as () -> Unit, composer, 0)
        Unit
      }
      5 -> {
        p1 as LazyItemScope
        // This branch draws the full-width progress bar without reading p2, so only the receiver
        // cast applies.
        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        Unit
      }
      6 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Clear History", composer), color = MaterialTheme.colorScheme.error)
        Unit
      }
      7 -> {
        p1 as RowScope
        val composer = p2 as Composer
        // Cases 1, 7, 8, 12, 22, 23 and 26 all draw the same Cancel label. Each has its own index,
        // so editing one branch changes only the slot bound to that index.
        Text(text = stringResource("Cancel", composer))
        Unit
      }
      8 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Cancel", composer))
        Unit
      }
      9 -> {
        p1 as RowScope
        val composer = p2 as Composer
        // Icon, fixed gap and label are laid out left to right in the button row, with the sizes
        // taken from ButtonMetrics so icon buttons stay aligned with each other.
        Icon(imageVector = blockIcon(), contentDescription = null, modifier = Modifier.size(ButtonMetrics.IconSize))
        Spacer(modifier = Modifier.width(ButtonMetrics.IconSpacing))
        Text(text = stringResource("Block User", composer))
        Unit
      }
      10 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Icon(imageVector = deleteIcon(), contentDescription = null, modifier = Modifier.size(ButtonMetrics.IconSize))
        Spacer(modifier = Modifier.width(ButtonMetrics.IconSpacing))
        Text(text = stringResource("Delete Contact", composer))
        Unit
      }
      11 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Delete", composer))
        Unit
      }
      12 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Cancel", composer))
        Unit
      }
      13 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Block", composer))
        Unit
      }
      14 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Keep", composer))
        Unit
      }
      15 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Cancel Request", composer))
        Unit
      }
      16 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Block", composer))
        Unit
      }
      17 -> {
        p1 as LazyItemScope
        val composer = p2 as Composer
        // The empty-state block is centred with 32dp padding and stacks a 64dp icon, a 16dp gap,
        // the title, an 8dp gap and then the body text.
        Column(
          modifier = Modifier.fillMaxWidth().padding(32.dp),
          horizontalAlignment = Alignment.CenterHorizontally
        ) {
          Icon(
            imageVector = contactsIcon(),
            contentDescription = null,
            modifier = Modifier.size(64.dp),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
          )
          Spacer(modifier = Modifier.height(16.dp))
          Text(text = stringResource("No Contacts", composer), style = MaterialTheme.typography.titleLarge)
          Spacer(modifier = Modifier.height(8.dp))
          Text(
            text = stringResource("Add contacts to start paging", composer),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium
          )
        }
        Unit
      }
      18 -> {
        p1 as LazyItemScope
        val composer = p2 as Composer
        // List section headers share 16dp horizontal and 8dp vertical padding. This one uses the
        // error colour, while the header branches that set a colour use onSurfaceVariant.
        Text(text = stringResource("Verify encryption code", composer), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelLarge)
        Unit
      }
      19 -> {
        p1 as LazyItemScope
        val composer = p2 as Composer
        // This header sets no colour or style, so it takes the inherited text defaults.
        Text(text = stringResource("Pending Pages", composer), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
        Unit
      }
      20 -> {
        p1 as LazyItemScope
        val composer = p2 as Composer
        Text(text = stringResource("Sent Requests", composer), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
        Unit
      }
      21 -> {
        p1 as LazyItemScope
        val composer = p2 as Composer
        Text(text = stringResource("Friend Requests", composer), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
        Unit
      }
      22 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Cancel", composer))
        Unit
      }
      23 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Cancel", composer))
        Unit
      }
      24 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Leave", composer))
        Unit
      }
      25 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Delete", composer))
        Unit
      }
      26 -> {
        p1 as RowScope
        val composer = p2 as Composer
        Text(text = stringResource("Cancel", composer))
        Unit
      }
      27 -> {
        p1 as LazyItemScope
        val composer = p2 as Composer
        Text(text = stringResource("Add from Contacts", composer), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
        Unit
      }
      28 -> {
        p1 as LazyItemScope
        val composer = p2 as Composer
        Text(text = stringResource("Members", composer), modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelLarge)
        Unit
      }
      else -> {
        p1 as GroupMember
        Unit
      }
    }
  }

  companion object {
    @JvmField
    val resourceTextButton: FindMeContentSlots = FindMeContentSlots(0)

    @JvmField
    val cancelTextButton: FindMeContentSlots = FindMeContentSlots(1)

    @JvmField
    val allowOutlinedButton: FindMeContentSlots = FindMeContentSlots(2)

    @JvmField
    val unblockButton: FindMeContentSlots = FindMeContentSlots(3)

    /**
     * Must be used as a lazy list item, since branch 4 casts its receiver to LazyItemScope and
     * shows the retry message.
     */
    @JvmField
    val secureStorageItem: FindMeContentSlots = FindMeContentSlots(4)

    /**
     * Also a list item: branch 5 draws only the progress bar.
     */
    @JvmField
    val progressItem: FindMeContentSlots = FindMeContentSlots(5)

    @JvmField
    val clearHistoryButton: FindMeContentSlots = FindMeContentSlots(6)

    @JvmField
    val cancelDialogButton: FindMeContentSlots = FindMeContentSlots(7)

    @JvmField
    val cancelActionButton: FindMeContentSlots = FindMeContentSlots(8)

    @JvmField
    val blockUserButton: FindMeContentSlots = FindMeContentSlots(9)

    @JvmField
    val deleteContactButton: FindMeContentSlots = FindMeContentSlots(10)

    @JvmField
    val deleteTextButton: FindMeContentSlots = FindMeContentSlots(11)

    @JvmField
    val cancelFooterButton: FindMeContentSlots = FindMeContentSlots(12)

    @JvmField
    val blockTextButton: FindMeContentSlots = FindMeContentSlots(13)

    @JvmField
    val keepTextButton: FindMeContentSlots = FindMeContentSlots(14)

    @JvmField
    val cancelRequestButton: FindMeContentSlots = FindMeContentSlots(15)

    @JvmField
    val blockConfirmButton: FindMeContentSlots = FindMeContentSlots(16)

    /**
     * Index 17 selects the centred empty-contacts block, which also needs a LazyItemScope
     * receiver.
     */
    @JvmField
    val emptyContactsItem: FindMeContentSlots = FindMeContentSlots(17)

    @JvmField
    val verifyEncryptionItem: FindMeContentSlots = FindMeContentSlots(18)

    @JvmField
    val pendingPagesItem: FindMeContentSlots = FindMeContentSlots(19)

    @JvmField
    val sentRequestsItem: FindMeContentSlots = FindMeContentSlots(20)

    @JvmField
    val friendRequestsItem: FindMeContentSlots = FindMeContentSlots(21)

    @JvmField
    val cancelSecondaryButton: FindMeContentSlots = FindMeContentSlots(22)

    @JvmField
    val cancelOutlineButton: FindMeContentSlots = FindMeContentSlots(23)

    @JvmField
    val leaveTextButton: FindMeContentSlots = FindMeContentSlots(24)

    @JvmField
    val deleteHistoryButton: FindMeContentSlots = FindMeContentSlots(25)

    @JvmField
    val cancelLinkButton: FindMeContentSlots = FindMeContentSlots(26)

    @JvmField
    val addFromContactsItem: FindMeContentSlots = FindMeContentSlots(27)

    @JvmField
    val membersItem: FindMeContentSlots = FindMeContentSlots(28)

    /**
     * Index 29 has no branch of its own and falls to the else branch, so the receiver passed must
     * be a GroupMember.
     */
    @JvmField
    val memberRowItem: FindMeContentSlots = FindMeContentSlots(29)
  }
}
