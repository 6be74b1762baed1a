/*
 * Tests an inbox item against a captured target, using either the unregister matcher or the offer
 * matcher of NearbyDeviceInbox as chosen by variant.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function1;

/** Matches an inbox item against a captured target. */
public final class InboxItemHandler implements Function1 {
    public final int variant;
    public final Object target;
    public InboxItemHandler(int variant, Object payload) {
        this.variant = variant;
        this.target = payload;
    }

    @Override
    public final Object invoke(Object item) {
        switch (variant) {
            case 0:  return NearbyDeviceInbox.unregisterMatchesConnection(target, (NearbyDeviceInbox.Item) item);
            default: return NearbyDeviceInbox.offerMatchesConnection(target, (NearbyDeviceInbox.Item) item);
        }
    }
}
