/*
 * Click handler that launches a session coroutine for a contact on the stored scope. Variant 0
 * launches StartContactSessionCoroutine and any other variant launches
 * StartPttSessionContinuation. Both paths first raise the shared counter by one. They then launch
 * only when busyState is false and ContactKeyTrustStore reports that the contact's id requires
 * communication. busyState is set to true before the launch and is passed to the coroutine.
 */
package app.quabedex.ui;

import app.quabedex.models.Contact;
import app.quabedex.security.ContactKeyTrustStore;

public final class ContactTrustAction implements l4.a_2 {
    public final int variant;
    public final Contact contact;
    public final v4.y_2 scope;
    public final V.c0_2 counterState;
    public final V.d0_2 busyState;

    public ContactTrustAction(Contact contact, v4.y_2 scope, V.c0_2 counterState, V.d0_2 busyState, int i) {
        this.variant = i;
        this.contact = contact;
        this.scope = scope;
        this.counterState = counterState;
        this.busyState = busyState;
    }

    @Override
    public final Object invoke() {
        X3.p_2 unitValue = X3.p_2.a;
        v4.y_2 scope = this.scope;
        Contact contact = this.contact;
        V.d0_2 busyState = this.busyState;
        V.c0_2 counterState = this.counterState;
        switch (this.variant) {
            case 0:
                float f = ContactDetailScreenKt.HeaderHeight;
                ContactDetailScreenKt.setCounter(counterState, ((V.j0_2) counterState).g() + 1);
                // busyState is checked before the trust store, so no store lookup happens while it
                // is true.
                if (!((Boolean) busyState.getValue()).booleanValue() && ContactKeyTrustStore.INSTANCE.requireCommunication(contact.getSafeId())) {
                    // Set before x(...) is called, so a second click that arrives before the
                    // coroutine runs already sees true and launches nothing.
                    busyState.setValue(Boolean.TRUE);
                    v4.A_2.x(scope, null, null, new StartContactSessionCoroutine(contact, busyState, null), 3);
                }
                return unitValue;
            default:
                // Same guard and counter update as variant 0; only the launched coroutine class
                // differs.
                float f2 = ContactDetailScreenKt.HeaderHeight;
                ContactDetailScreenKt.setCounter(counterState, ((V.j0_2) counterState).g() + 1);
                if (!((Boolean) busyState.getValue()).booleanValue() && ContactKeyTrustStore.INSTANCE.requireCommunication(contact.getSafeId())) {
                    busyState.setValue(Boolean.TRUE);
                    v4.A_2.x(scope, null, null, new StartPttSessionContinuation(contact, busyState, null), 3);
                }
                return unitValue;
        }
    }
}
