/*
 * Lets a caller pass a Kotlin one-argument function that forwards its argument, along with three
 * values captured at construction, to one of two static methods. Index 0 builds a key share
 * payload from a selected recipient list. Every other index reports a routing outcome to the link
 * router.
 */
package app.quabedex.security;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import kotlin.jvm.functions.Function1;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class BoundArgMapper implements Function1 {
    /**
     * These are typed only when invoke casts them, so the required types depend on caseIndex.
     * Index 0 needs a KeyShareRequest, an IdentitySecretRecord and a List; any other index needs
     * an AtomicBoolean, a NearbyLinkRouter and a Function1.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final int caseIndex;

    public BoundArgMapper(Object obj, Object obj2, Object obj3, int i) {
        this.caseIndex = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                List selectedRecipients = (List) obj;
                // The captured values go first and the selected recipients last.
                return IdentityKeyMgr.buildSharePayload((KeyShareRequest) this.first, (IdentitySecretRecord) this.second, (List) this.third, selectedRecipients);
            // Any index other than 0, including a negative one, lands here.
            default:
                // Unboxing means a null argument throws NullPointerException here and never
                // reaches onRouted.
                boolean viaLan = (Boolean) obj;
                return NearbyLinkRouter.onRouted((AtomicBoolean) this.first, (NearbyLinkRouter) this.second, (Function1) this.third, viaLan);
        }
    }
}
