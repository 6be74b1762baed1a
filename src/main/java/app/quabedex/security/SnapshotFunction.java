/*
 * One-argument callback with three captured operands. Kind 0 checks a sender against a trust
 * snapshot for the key passed in. Any other kind passes a Boolean, together with a captured
 * AtomicBoolean, router and callback, to the router's postOnce.
 */
package app.quabedex.security;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public final class SnapshotFunction implements l4.c_2 {
    public final int kind;
    /**
     * Typed Serializable so it can hold either the String sender or the AtomicBoolean, since both
     * implement Serializable.
     */
    public final Serializable sender;
    public final Object first;
    public final Object second;

    public SnapshotFunction(int kind, Serializable sender, Object first, Object second) {
        this.kind = kind;
        this.sender = sender;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            case 0:
                return E2EEEnvelope.isTrustedSender((String) sender, (String) first, (SenderTrustSnapshot) second, (IdentityPublicKey) it);
            default:
                // The argument is unboxed, so passing null throws NullPointerException before the
                // target runs.
                return NearbyLinkRouter.postOnce((AtomicBoolean) sender, (NearbyLinkRouter) first, (l4.c_2) second, ((Boolean) it).booleanValue());
        }
    }
}
