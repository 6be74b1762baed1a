/*
 * Handles a contact choice: only when contact is null does it set flagState to true and hand
 * otherContact, together with the loading and error holders, to
 * ContactScreensKt.setSelectedContact. A non-null contact makes invoke do nothing and return Unit.
 */
package app.quabedex.ui2;

import app.quabedex.models.Contact;

public final class ContactSelectionAction implements l4.a_2 {
    public final int index;
    public final Contact contact;
    public final Contact otherContact;
    public final V.d0_2 flagState;
    public final V.d0_2 loadingState;
    public final V.d0_2 errorState;

    public ContactSelectionAction(Contact contact, Contact otherContact, V.d0_2 flagState, V.d0_2 loadingState, V.d0_2 errorState, int index) { this.contact = contact; this.otherContact = otherContact; this.flagState = flagState; this.loadingState = loadingState; this.errorState = errorState; this.index = index; }
    
    @Override public Object invoke() {
        X3.p_2 unitValue = X3.p_2.a;
        Contact other = this.otherContact;
        V.d0_2 loading = this.loadingState;
        Contact current = this.contact;
        V.d0_2 flag = this.flagState;
        V.d0_2 error = this.errorState;
        // Both branches run the same code, so the index value does not change the outcome.
        switch (index) {
            case 0:
                if (current == null) {
                    int i = ContactScreensKt.NoStyleFlag;
                    // The flag is set before selection, so it already reads true while
                    // setSelectedContact runs.
                    flag.setValue(Boolean.TRUE);
                    ContactScreensKt.setSelectedContact(loading, error, other);
                }
                return unitValue;
            default:
                if (current == null) {
                    int i = ContactScreensKt.NoStyleFlag;
                    flag.setValue(Boolean.TRUE);
                    ContactScreensKt.setSelectedContact(loading, error, other);
                }
                return unitValue;
        }
    }
}
