/*
 * Casts its first argument to a String key and pairs it with the second. Kind 0 records peer
 * activity with a ContactActivityTicket, and any other kind builds a consent key from two Strings.
 */
package app.quabedex.findme;

import app.quabedex.services.ContactActivityTicket;

public final class StringPairFunction2 implements l4.e_2 {
    public final int kind;

    public StringPairFunction2(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object keyValue, Object limitValue) {
        int requestKind = this.kind;
        // The key cast runs before the switch, so a non-String first argument fails for both
        // kinds.
        String key = (String) keyValue;
        switch (requestKind) {
            case 0:
                return FindMeMapVM.recordPeerActivity(key, (ContactActivityTicket) limitValue);
            default:
                return LocationConsent.consentKey(key, (String) limitValue);
        }
    }
}
