/*
 * Renders one row of a lazy list from the item scope, index, composer and change flags passed to
 * invoke. Kind 0 treats the list as PendingContact entries, and any other kind treats it as
 * Contact entries. Each row's click handlers are stored in the composer, and a new one is built
 * only when its inputs changed or no value is stored yet. The shared state object is cast
 * differently by kind: l_2 for pending rows and ContactsViewModel for contacts.
 */
package app.quabedex.ui

import app.actions.ContactActionRunner
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.models.Contact
import app.quabedex.models.PendingContact
import q0.l_2
import V.Composer
import V.ComposerImpl
import V.MutableState
import v.LazyItemScope

class ContactListItemContent(
    private val contacts: List<Any>,
    private val state: Any,
    private val selectedContact: MutableState<Any?>,
    private val onSelect: MutableState<Any?>,
    private val kind: Int,
) : (Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any {
        val itemScope = p1 as LazyItemScope
        val index = (p2 as Number).toInt()
        val composer = p3 as ComposerImpl
        val changed = (p4 as Number).toInt()
        // The bits under mask 6 track the item scope and those under 0x30 track the index; they
        // are filled in only when the caller left them as zero.
        var dirty: Int = if ((changed and 6) == 0) {
            changed or (if (composer.g(itemScope)) 4 else 2)
        } else {
            changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if (composer.e(index)) 32 else 16)
        }
        // With changed = 0 and unchanged scope and index, dirty becomes 2 or 16, which is 18; 18
        // and 0x93 gives 18, not 146, so shouldRender is true.
        val shouldRender = (dirty and 0x93) != 146
        val forceFlag = dirty and 1
        if (composer.T(forceFlag, shouldRender)) {
            if (kind == 0) pendingItem(index, composer) else contactItem(index, composer)
        } else {
            composer.W()
        }
        return Unit
    }

    private fun pendingItem(index: Int, composer: ComposerImpl) {
        val contact = contacts[index] as PendingContact
        composer.c0(1829522844)
        val stableFlag = ContactCardScreens.stableFlag
        // In pending mode the selection state holds a Boolean, and the card is enabled only while
        // it is false; any other value makes the cast throw.
        val enabled = !(selectedContact.value as Boolean)
        composer.c0(-1746271574)
        val store = state as l_2
        val changedInputs = composer.i(store) or composer.i(contact)
        var onClick = composer.Q()
        // The slot value is compared with Composer.Empty, so a handler is created the first time
        // and rebuilt only when the store or contact changes.
        if (changedInputs || onClick == Composer.Empty) {
            onClick = MultiActionRunner(store, contact, onSelect, 1)
            composer.n0(onClick)
        }
        val clickAction = onClick as () -> Unit
        composer.q(false)
        ContactCardScreens.pendingContactCard(contact, enabled, clickAction, composer, 0)
        composer.q(false)
    }

    private fun contactItem(index: Int, composer: ComposerImpl) {
        val contact = contacts[index] as Contact
        composer.c0(-136779326)
        val stableFlag = ContactCardScreens.stableFlag
        val current = selectedContact.value as Contact?
        val selected = (current?.safeId == contact.safeId)
        composer.c0(-1746271574)
        val contactChanged = composer.i(contact)
        var onClick = composer.Q()
        // Only the contact is checked here, because the two states captured by the handler are
        // MutableState holders that keep the same identity.
        if (contactChanged || onClick == Composer.Empty) {
            onClick = ContactSelectAction(contact, selectedContact, onSelect, 0)
            composer.n0(onClick)
        }
        val clickAction = onClick as () -> Unit
        composer.q(false)
        composer.c0(-1633490746)
        val viewModel = state as ContactsViewModel
        val changedInputs = composer.i(viewModel) or composer.i(contact)
        var onAction = composer.Q()
        // A separate action handler is cached for the view model and the contact, independent of
        // the click handler above.
        if (changedInputs || onAction == Composer.Empty) {
            onAction = ContactActionRunner(viewModel, contact, 2)
            composer.n0(onAction)
        }
        val action = onAction as () -> Unit
        composer.q(false)
        ContactCardScreens.contactCard(contact, selected, clickAction, action, composer, 0)
        composer.q(false)
    }
}
