/*
 * Forwards the single argument, cast per kind, to one of ten static targets. The selector is fixed
 * at construction, and the instance holds no other state.
 */
package app.quabedex.security;

import java.util.Map;

public final class StringFunction implements l4.c_2 {
    public final int kind;

    public StringFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            case 0:
                return IntegrationRosterAuthorization.Companion.hexByte((Byte) it);
            case 1:
                return KeyShareRequest.toHexByte((Byte) it);
            case 2:
                return KeyShareVM.logWarning((String) it);
            case 3:
                // Kind 3 expects an Exception, not a String, and kind 6 expects a Map.Entry.
                return NearbyAccessNoticeKt.logFailure((Exception) it);
            case 4:
                return NearbyBluetoothTransport.logAdmissionDiag((String) it);
            case 5:
                return NearbyLanTransport.logAdmission((String) it);
            case 6:
                return NearbyLanTransport$start$1$tick$1.isExpiredEntry((Map.Entry) it);
            case 7:
                // Kind 7 passes the argument uncast, so any object, including null, reaches the
                // target.
                return NearbyMailbox.discard(it);
            case 8:
                return PageBindingStore.warnDiagnostic((String) it);
            default:
                return SodiumCrypto.runtimeUnavailable((String) it);
        }
    }
}
