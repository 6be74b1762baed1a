/*
 * Renders one lazy-list row, casting its untyped captured values according to kind. Its click
 * callbacks are remembered per item, so recomposition reuses them.
 */
package app.quabedex.pages2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.feedback.ContactsViewModel
import app.quabedex.actions.ContactActionCallback
import app.quabedex.blocked.ContactRow
import R.DeferredAction
import app.quabedex.models.PendingContact
import app.quabedex.models.TixItem
import kotlinx.coroutines.CoroutineScope

/**
 * Lazy list item content, selected by [kind]: 0 renders a blocked contact,
 * 1 a pending contact request, anything else a ticket followed by a divider.
 */
private class ContactListItemContent(
  private val kind: Int,
  private val captured1: Any,
  private val captured2: Any,
  private val captured3: Any,
) {
  @Suppress("UNCHECKED_CAST")
  @Composable
  operator fun invoke(
      scope: LazyItemScope,
      index: Int,
  ) {
    when (kind) {
      0 -> {
        // The casts assume the captured values match kind: a mismatch throws ClassCastException,
        // and an index past the list throws IndexOutOfBoundsException.
        val contacts = captured3 as MutableState<List<BlockedContact>>
        val contact = contacts.value[index]
        val coroutineScope = captured1 as CoroutineScope
        val message = captured2 as String
        val action =
            remember(coroutineScope, contact, message) {
              DeferredAction(coroutineScope, contact, message, contacts, 7)
            }
        ContactRow(contact, action)
      }
      1 -> {
        val contact = (captured1 as List<PendingContact>)[index]
        val viewModel = captured2 as ContactsViewModel
        val onInvite = remember(viewModel, contact) { ContactAction(viewModel, contact, 0) }
        val onAccept = remember(viewModel, contact) { ContactAction(viewModel, contact, 1) }
        val onReject = remember(contact) { ContactActionCallback(contact, captured3, 3) }
        ContactActions(
            contact = contact,
            onInvite = onInvite,
            onAccept = onAccept,
            onReject = onReject,
        )
      }
      else -> {
        val item = (captured1 as List<TixItem>)[index]
        // The uuid is lowercased before the lookup, so the set must hold lowercase ids; for
        // example, item "AB12" matches the entry "ab12".
        val touchTriggered = item.uuid.lowercase() in (captured2 as Set<String>)
        val onClick = remember(captured3, item) { ContactActionCallback(captured3, item, 6) }
        TixItemRow(
            item = item,
            touchTriggered = touchTriggered,
            onClick = onClick,
        )
        // Only ticket rows get a divider after them.
        HorizontalDivider()
      }
    }
  }
}
