/*
 * Holds a contact id and, by mode, either opens the contact verification route (mode 0) or shows a
 * warning toast with that id (any other mode). Both paths return the same Y3.p_2.a value.
 */
package app.quabedex.pages;

import app.quabedex.services.ContactVerificationRoute;

public final class ContactRouteOpener implements m4.a_2 {
    public final String contactId;
    public final int mode;

    public ContactRouteOpener(String contactId, int mode) {
        this.mode = mode;
        this.contactId = contactId;
    }

    @Override
    public final Object invoke() {
        switch (mode) {
            case 0: {
                ContactVerificationRoute.INSTANCE.open(contactId);
                return Y3.p_2.a;
            }
            default: {
                ToastController.INSTANCE.showWarning(contactId);
                return Y3.p_2.a;
            }
        }
    }
}
