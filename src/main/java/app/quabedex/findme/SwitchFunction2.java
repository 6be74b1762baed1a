/*
 * Stateless two-argument callback. Kind 0 records peer activity from a String and a
 * ContactActivityTicket, and any other kind builds a consent pair from two Strings.
 */
package app.quabedex.findme;

import app.quabedex.services.ContactActivityTicket;

import functions.BinaryFunction;

public final class SwitchFunction2 implements BinaryFunction {
    public final int kind;

    public SwitchFunction2(int i) {
        this.kind = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // The arguments are passed on in the order received, and only the casts check their types.
        switch (this.kind) {
            case 0:
                return FindMeMapVM.recordPeerActivity((String) obj, (ContactActivityTicket) obj2);
            default:
                return LocationConsent.consentPair((String) obj, (String) obj2);
        }
    }
}
