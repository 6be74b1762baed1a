/*
 * Defers a four-operand call until invoke, with the selector deciding which target receives the
 * captured operands. Five targets are reachable, and the last is also the fallback for any
 * unmatched selector.
 */
package app.quabedex.security;

import android.net.nsd.NsdServiceInfo;

import app.quabedex.services.AuthSession;
import app.quabedex.services.SecureStore;

import java.util.List;
import java.util.UUID;

public final class QuadArgSupplier implements l4.a_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    // Always binds the trust-store read (kind 1).
    public QuadArgSupplier(SecureStore first, AuthSession second, String fourth, String third) {
        // Parameters arrive as fourth, then third, and the kind 1 branch of invoke passes them on
        // in that same order. The two Strings therefore reach the target in the order the caller
        // gave them.
        this.kind = 1;
        this.first = first;
        this.second = second;
        this.fourth = fourth;
        this.third = third;
    }

    public QuadArgSupplier(Object first, Object second, Object third, Object fourth, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ContactAcceptance.isIntentReconciled((ContactAcceptance) first, (AuthSession) second, (IdentityPublicKey) third, (String) fourth);
            case 1:
                return ContactKeyTrustStore.sharePinsArchiveRead((SecureStore) first, (AuthSession) second, (String) fourth, (String) third);
            case 2:
                return GroupRosterStore.commitLocked((GroupRosterStore) first, (GroupRosterCheckpoint) second, (List) third, (GroupRosterCheckpoint) fourth);
            case 3:
                return NearbyLanTransport$_resolveNext$1.serviceResolved((NearbyLanTransport) first, (NsdServiceInfo) second, (NsdServiceInfo) third, (UUID) fourth);
            // Any kind other than 0 to 3 reaches here and treats all four operands as byte arrays.
            // A non-array operand fails the cast.
            default:
                return SodiumCrypto.xchachaSealRaw((byte[]) first, (byte[]) second, (byte[]) third, (byte[]) fourth);
        }
    }
}
