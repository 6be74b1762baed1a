/*
 * Coroutine body that drops a selected contact id once it no longer points at anything. The caller
 * supplies four state holders: the selected id, the resolved selected contact, a clear-if-missing
 * flag and the current contact list. create copies these into a fresh instance, and invoke runs
 * that instance's invokeSuspend once against the values held at that moment.
 */
package app.quabedex.ui2;

import app.quabedex.models.Contact;

import java.util.ArrayList;
import java.util.List;

public final class ClearStaleSelection extends d4.i_2 implements l4.e_2 {

    public final V.d0_2 clearIfMissing$delegate;
    public final V.d0_2 contactList$delegate;
    public final V.d0_2 selectedId$delegate;
    public final V.d0_2 selectedContact$delegate;

    /**
     * Parameters arrive in a different order from the field declarations: selected id, selected
     * contact, flag, list. create passes the fields back in this constructor order.
     */
    public ClearStaleSelection(V.d0_2 mutableState, V.d0_2 mutableState2, V.d0_2 mutableState3, V.d0_2 mutableState4, b4.c_2 continuation) {
        super(2, continuation);
        this.selectedId$delegate = mutableState;
        this.selectedContact$delegate = mutableState2;
        this.clearIfMissing$delegate = mutableState3;
        this.contactList$delegate = mutableState4;
    }

    @Override
    public final b4.c_2 create(Object obj, b4.c_2 continuation) {
        return new ClearStaleSelection(this.selectedId$delegate, this.selectedContact$delegate, this.clearIfMissing$delegate, this.contactList$delegate, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ClearStaleSelection) create((v4.y_2) obj, (b4.c_2) obj2)).invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String str;
        c4.a_2 coroutineSingletons = c4.a_2.COROUTINE_SUSPENDED;
        X2.c_2.I(obj);
        int flags = ContactScreensKt.NoStyleFlag;
        str = (String) this.selectedId$delegate.getValue();
        // With no selected id there is nothing to clear, so the list is not read at all.
        if (str != null) {
            int hasContact = (Contact) this.selectedContact$delegate.getValue() != null ? 1 : 0;
            boolean booleanValue = ((Boolean) this.clearIfMissing$delegate.getValue()).booleanValue();
            List<Contact> list = (List) this.contactList$delegate.getValue();
            // Collects each contact's safe id so the selection can be matched by value. Example:
            // with ids ["a","b"], selection "c", no resolved contact and the flag true, the
            // selection becomes null. Selection "b" is kept.
            ArrayList safeIds = new ArrayList<>(Y3.o_2.Q(list));
            for (Contact contact : list) {
                safeIds.add(contact.getSafeId());
            }
            // Clear the selection when nothing matches it and the contact list no longer holds it
            if (hasContact == 0 && booleanValue && !safeIds.contains(str)) {
                this.selectedId$delegate.setValue(null);
            }
        }
        return X3.p_2.a;
    }
}
