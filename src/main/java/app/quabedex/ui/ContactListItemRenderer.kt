/*
 * Draws one row of a lazy list. The integer kind selects the row type, and the untyped constructor
 * fields are cast to match it. Kind 0 builds a contact row from a list held in a MutableState.
 * Kind 1 builds a pending request card wired to a ContactsViewModel. Any other kind builds a
 * selectable item row followed by a divider.
 */
package app.quabedex.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.quabedex.models.PendingContact
import app.quabedex.models.TixItem
import kotlinx.coroutines.CoroutineScope
import rows.XContactRow
import app.quabedex.contacts.ContactsViewModel

class ContactListItemRenderer(
    private val items: Any?,
    private val extra: Any?,
    private val target: Any?,
    private val kind: Int
) {
    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (kind) {
            0 -> {
                val s = target as MutableState<*>
                // The list is read from the state on every call, so index must fit its current
                // contents; a field of the wrong type throws ClassCastException.
                val contact = (s.value as List<*>)[index] as ContactEntry
                XContactRow(contact, ContactRowAction(items as CoroutineScope, contact, extra as String, s))
            }
            1 -> {
                val request = (items as List<*>)[index] as PendingContact
                ContactRequestCard(
                    request,
                    { (extra as ContactsViewModel).confirmIdentity(request.safeId, request.identityKey) },
                    { (extra as ContactsViewModel).removePendingRequest(request.safeId) },
                    { (target as MutableState<PendingContact?>).value = request }
                )
            }
            else -> {
                val tix = (items as List<*>)[index] as TixItem
                // Membership is tested with the lowercased uuid, so only lowercase ids in the set
                // mark a row as selected.
                val selected = (extra as Set<*>).contains(tix.uuid.lowercase())
                TixItemRow(tix, selected) { (target as (TixItem) -> Unit)(tix) }
                HorizontalDivider()
            }
        }
    }
}
