/*
 * Click handler for one contact. Each invoke raises the shared counter state by one. Then, unless
 * skipRequest is set, it asks ContactKeyTrustStore whether the contact's id requires
 * communication, and if so it fires the nearby access request.
 */
package app.quabedex.ui;

import app.quabedex.models.Contact;
import app.quabedex.security.ContactKeyTrustStore;
import app.quabedex.security.NearbyAccessRequest;

public final class ContactRequestAction implements l4.a_2 {
    public final boolean skipRequest;
    public final Contact contact;
    public final NearbyAccessRequest nearbyAccessRequest;
    public final V.c0_2 counterState;

    public ContactRequestAction(boolean z, Contact contact, NearbyAccessRequest nearbyAccessRequest, V.c0_2 counterState) {
        this.skipRequest = z;
        this.contact = contact;
        this.nearbyAccessRequest = nearbyAccessRequest;
        this.counterState = counterState;
    }

    @Override
    public final Object invoke() {
        float f = ContactDetailScreenKt.HeaderHeight;
        V.c0_2 counterState = this.counterState;
        // The counter rises even when the request is skipped or refused, for example from 4 to 5.
        ContactDetailScreenKt.setCounter(counterState, ((V.j0_2) counterState).g() + 1);
        boolean z = this.skipRequest;
        Contact contact = this.contact;
        // skipRequest is checked first, so the trust store is not queried at all when it is true.
        if (!z && ContactKeyTrustStore.INSTANCE.requireCommunication(contact.getSafeId())) {
            this.nearbyAccessRequest.request();
        }
        return X3.p_2.a;
    }
}
