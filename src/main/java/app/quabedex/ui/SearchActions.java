/*
 * An action whose variant picks one of five search steps on the contacts view model and the shared
 * query state. Variant 0 sets the query to null and reloads contacts; variants 1 and 3 search with
 * the current query; variant 2 and all other values set the query to an empty string and reset the
 * view model.
 */
package app.quabedex.ui;

import app.quabedex.contacts.ContactsViewModel;

public final class SearchActions implements l4.a_2 {
    public final int variant;
    public final ContactsViewModel contactsViewModel;
    public final V.d0_2 queryState;

    public SearchActions(ContactsViewModel contactsViewModel, V.d0_2 queryState, int variant) {
        this.variant = variant;
        this.contactsViewModel = contactsViewModel;
        this.queryState = queryState;
    }

    @Override
    public final Object invoke() {
        X3.p_2 unit = X3.p_2.a;
        ContactsViewModel controller = this.contactsViewModel;
        V.d0_2 queryState = this.queryState;
        switch (this.variant) {
            case 0: {
                int i = ContactCardScreens.value;
                // Set to null here, unlike the empty string in variant 2, so later readers that
                // cast the query to String get null.
                queryState.setValue(null);
                controller.loadContacts();
                return unit;
            }
            case 1: {
                int i2 = ContactCardScreens.value;
                controller.searchContact((String) queryState.getValue());
                return unit;
            }
            case 2: {
                int i3 = ContactCardScreens.value;
                queryState.setValue("");
                controller.resetState();
                return unit;
            }
            case 3: {
                controller.searchContact((String) queryState.getValue());
                return unit;
            }
            // Same effect as variant 2, for any value other than 0 to 3.
            default: {
                queryState.setValue("");
                controller.resetState();
                return unit;
            }
        }
    }
}
