/*
 * Renders one item of a lazy list of contacts: from the item scope, the item index, the composer
 * and the change flags, it looks up the contact at that index and draws a contact row with the
 * shared selected flag and a click action. The click action wraps the onClick function together
 * with the contact. It is kept in the composer's remembered slot, so a new one is built only when
 * the function or the contact changes, or when nothing has been remembered yet.
 */
package app.quabedex.ui;

import actions.CallbackAction;
import app.quabedex.models.Contact;
import functions.Action;
import functions.ComposableFunction;
import functions.FourArgAction;
import lazy.LazyItemScope;
import runtime.Composer;
import runtime.ComposerCompanion;
import runtime.ComposerImpl;
import units.UnitValue;

import java.util.List;

public final class ContactRowContent implements FourArgAction {
    public final List contacts;
    public final ComposableFunction onClick;
    public final boolean selected;

    public ContactRowContent(List list, boolean z, ComposableFunction function) {
        this.contacts = list;
        this.selected = z;
        this.onClick = function;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        LazyItemScope lazyItemScope = (LazyItemScope) obj;
        int intValue = ((Number) obj2).intValue();
        Composer composer = (Composer) obj3;
        int changedFlags = ((Number) obj4).intValue();
        int i;
        // Bits under mask 6 describe the scope argument; when the caller left them unset, the
        // composer is asked and 4 (changed) or 2 (unchanged) is recorded.
        if ((changedFlags & 6) == 0) {
            i = (((ComposerImpl) composer).changed(lazyItemScope) ? 4 : 2) | changedFlags;
        } else {
            i = changedFlags;
        }
        // Mask 48 covers the index the same way: 32 if it differs from the last composition, 16 if
        // not.
        if ((changedFlags & 48) == 0) {
            i |= ((ComposerImpl) composer).changedInt(intValue) ? 32 : 16;
        }
        // Mask 147 keeps bit 1 and the "unchanged" bits 2, 16 and 128. The result equals 146 only
        // when scope and index are both unchanged, bit 128 is set and bit 1 is clear, and only
        // then may the body be skipped.
        boolean shouldCompose = (i & 147) != 146;
        ComposerImpl composerImpl = (ComposerImpl) composer;
        if (composerImpl.shouldExecute(i & 1, shouldCompose)) {
            // The index comes from the lazy list, so it must lie within contacts, or get throws.
            Contact contact = (Contact) this.contacts.get(intValue);
            composerImpl.startGroup(1755301704);
            composerImpl.startGroup(-1633490746);
            ComposableFunction onClickFn = this.onClick;
            boolean changedContact = composerImpl.changed(onClickFn) | composerImpl.changedInstance(contact);
            Object rememberedValue = composerImpl.rememberedValue();
            // The empty marker means this slot has not been filled yet, as on first composition.
            if (changedContact || rememberedValue == ComposerCompanion.empty) {
                rememberedValue = new CallbackAction(onClickFn, contact, 4);
                composerImpl.updateRememberedValue(rememberedValue);
            }
            Action onClickAction = (Action) rememberedValue;
            // Closes the inner group opened for the remembered callback before the row is emitted;
            // each startGroup needs its matching end.
            composerImpl.end(false);
            GroupScreens.contactRow(contact, this.selected, onClickAction, composer, 0);
            composerImpl.end(false);
        } else {
            composerImpl.skipToGroupEnd();
        }
        return UnitValue.instance;
    }
}
