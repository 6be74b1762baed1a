/*
 * Captures three values and, on invoke, passes them together with the input to one of three static
 * calls chosen by kind. What each slot holds depends on kind, so the constructor arguments must
 * follow the order in which the intended branch casts them.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;
import app.quabedex.services.LoginTicket;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** One-argument function over three captured values; {@code kind} chooses the target call. */
public final class LinkedUnaryDispatchFn implements m4.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public LinkedUnaryDispatchFn(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                List challenge = (List) input;
                return IdentityKeyMgr.buildIdentity((KeyShareRequest) this.first, (IdentitySecretRecord) this.second, (List) this.third, challenge);
            }
            case 1: {
                // onFail is read from the third slot and passed third of four arguments: after the
                // session and ticket, before the challenge bytes.
                m4.a_2 onFail = (m4.a_2) this.third;
                byte[] challenge = (byte[]) input;
                return NearbyIdentityHandshake.signMessage((AuthSession) this.first, (LoginTicket) this.second, onFail, challenge);
            }
            default: {
                // Unboxing means a null input throws NullPointerException before routeIfEnabled is
                // called.
                boolean fromSelf = ((java.lang.Boolean) input);
                return NearbyLinkRouter.routeIfEnabled((AtomicBoolean) this.first, (NearbyLinkRouter) this.second, (m4.c_2) this.third, fromSelf);
            }
        }
    }
}
