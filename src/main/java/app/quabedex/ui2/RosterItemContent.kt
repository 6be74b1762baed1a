/*
 * Renders one row of a lazy list for one of two screens, chosen by which constructor built the
 * instance: contact rows or page rows. Compose calls invoke with the item scope, index, composer
 * and change flags. invoke reads the item at that index and skips work when the inputs are
 * reported unchanged. Otherwise it builds and remembers the row's click callbacks and hands them
 * to ContactItem or PageContent. The MutableState fields come from the screen that creates the
 * instance; they are passed into callbacks, read for lookups or compared as remember keys.
 */
package app.quabedex.ui2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import app.quabedex.actions.ContactAction
import app.quabedex.contacts.ContactsViewModel
import app.quabedex.models.Contact
import app.quabedex.models.Page
import app.quabedex.pages.ContactStateAction
import app.quabedex.scope.ScopeAction
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

internal class RosterItemContent : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * Set to 0 by the contact-list constructor and 1 by the page-list constructor; invoke switches
     * on it, so the casts of items, target and owner must match the constructor that set it.
     */
    private val branch: Int
    private val items: List<*>
    /**
     * The currently selected Contact, possibly null, for branch 0, or the CoroutineScope given to
     * the back callback for branch 1.
     */
    private val target: Any?
    private val contactsState: MutableState<*>
    private val selectedState: MutableState<*>
    private val pendingState: MutableState<*>
    /**
     * A ContactsViewModel for branch 0, used by the remove callback; a MutableState for branch 1,
     * passed to the open callback.
     */
    private val owner: Any?

    constructor(items: List<*>, target: Contact?, contactsState: MutableState<*>, selectedState: MutableState<*>, owner: ContactsViewModel, pendingState: MutableState<*>) {
        branch = 0
        this.items = items
        this.target = target
        this.contactsState = contactsState
        this.selectedState = selectedState
        this.owner = owner
        this.pendingState = pendingState
    }

    constructor(items: ArrayList<*>, target: CoroutineScope, contactsState: MutableState<*>, selectedState: MutableState<*>, pendingState: MutableState<*>, owner: MutableState<*>) {
        branch = 1
        this.items = items
        this.target = target
        this.contactsState = contactsState
        this.selectedState = selectedState
        this.pendingState = pendingState
        this.owner = owner
    }

    override fun invoke(lazyItems: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val itemScope = lazyItems as LazyItemScope
        val index = (index as Number).toInt()
        val composerValue = composer as Composer
        val changedFlags = (changed as Number).toInt()
        // Recomposition flags for the item scope and the index.
        var dirty = changedFlags
        // Mask 6 holds the scope's bits and 0x30 the index's; when the caller left them zero, the
        // composer compares the value itself and records 4 or 32 for changed, 2 or 16 for
        // unchanged.
        if ((changedFlags and 6) == 0) {
            dirty = changedFlags or (if (composerValue.changed(itemScope)) 4 else 2)
        }
        if ((changedFlags and 0x30) == 0) {
            dirty = dirty or (if (composerValue.changed(index)) 32 else 16)
        }
        // The row body is skipped, keeping the previous output, only when the flags mark the
        // inputs unchanged and the composer permits skipping.
        if (!composerValue.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            composerValue.skipToGroupEnd()
            return Unit
        }
        when (branch) {
            0 -> {
                // The lazy list supplies the index, so it must be in range of items, and the
                // element must be a Contact or the cast throws ClassCastException.
                val contact = items[index] as Contact
                composerValue.startReplaceGroup(-1594588389)
                val current = target as Contact?
                val selected = current?.safeId == contact.safeId
                composerValue.startReplaceGroup(-1224400529)
                // The select callback is recreated when the target, contactsState, selectedState
                // or the contact differs from the last composition; pendingState is passed in but
                // is not a key. Remembering keeps the same lambda instance across recompositions,
                // so ContactItem gets a stable parameter.
                val selectChanged = composerValue.changedInstance(current) or composerValue.changed(contactsState) or
                    composerValue.changed(selectedState) or composerValue.changedInstance(contact)
                // rememberedValue returns the slot at the current position, so these remember
                // blocks must run in the same order on every composition; Composer.Empty marks the
                // first pass.
                var onSelect = composerValue.rememberedValue()
                if (selectChanged || onSelect == Composer.Empty) {
                    onSelect = ContactSelectAction(current, contact, contactsState, pendingState, selectedState, 0)
                    composerValue.updateRememberedValue(onSelect)
                }
                composerValue.endReplaceGroup()
                composerValue.startReplaceGroup(-1633490746)
                val viewModel = owner as ContactsViewModel
                // The remove callback depends only on the view model instance and the contact.
                val removeChanged = composerValue.changedInstance(viewModel) or composerValue.changedInstance(contact)
                var onRemove = composerValue.rememberedValue()
                if (removeChanged || onRemove == Composer.Empty) {
                    onRemove = ContactAction(viewModel, contact, 2)
                    composerValue.updateRememberedValue(onRemove)
                }
                composerValue.endReplaceGroup()
                ContactItem(contact, selected, onSelect as () -> Unit, onRemove as () -> Unit, composerValue, 0)
                composerValue.endReplaceGroup()
            }
            else -> {
                val page = items[index] as Page
                composerValue.startReplaceGroup(1803083453)
                // The sender is looked up in the current contacts list by matching safeId to the
                // page's fromId; firstOrNull takes the first match, or null when there is none.
                val cachedContact = (contactsState.value as List<Contact>).firstOrNull { interactionItem ->
                    interactionItem.safeId == page.fromId
                }
                // Example: a contact whose display name is "Ann" gives "Ann"; a blank or null
                // display name, or no matching contact, falls back to the raw fromId.
                val name = cachedContact?.displayName?.takeUnless { it.isBlank() } ?: page.fromId
                composerValue.startReplaceGroup(5004770)
                val scope = target as CoroutineScope
                val scopeChanged = composerValue.changedInstance(scope)
                var onBack = composerValue.rememberedValue()
                if (scopeChanged || onBack == Composer.Empty) {
                    // The back callback is rebuilt only when a different scope instance arrives.
                    onBack = ScopeAction(2, scope)
                    composerValue.updateRememberedValue(onBack)
                }
                composerValue.endReplaceGroup()
                // This outer group wraps the conditional, so entering the inner remember group for
                // a known sender, or skipping it for an unknown one, does not shift the slots of
                // the groups after it.
                composerValue.startReplaceGroup(-218920112)
                // Pages from senders not in the contacts list get a null open action.
                val onOpen = if (cachedContact == null) {
                    null
                } else {
                    composerValue.startReplaceGroup(-1224400529)
                    val openChanged = composerValue.changed(selectedState) or composerValue.changed(pendingState) or
                        composerValue.changedInstance(cachedContact)
                    var action = composerValue.rememberedValue()
                    if (openChanged || action == Composer.Empty) {
                        // owner must be a MutableState here, which the page-list constructor
                        // guarantees.
                        action = ContactStateAction(cachedContact, selectedState, owner as MutableState<*>, pendingState, 1)
                        composerValue.updateRememberedValue(action)
                    }
                    composerValue.endReplaceGroup()
                    action as () -> Unit
                }
                composerValue.endReplaceGroup()
                PageContent(page, name, onBack as () -> Unit, onOpen, composerValue, 0)
                composerValue.endReplaceGroup()
            }
        }
        return Unit
    }
}
