/*
 * Binds a session, a login ticket and a send callback to one identity handshake step, then runs
 * that step for the peer string given to invoke. Variants 0 and 1 cast subject to a string, for
 * the legacy-peer check and for recording the peer respectively. The default branch instead casts
 * subject to a Function1 and passes it to peerSignPublicKey.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;
import app.quabedex.services.LoginTicket;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Runs an identity handshake step for a peer. */
public final class HandshakeStep implements Function1 {
    public final int variant;
    public final Object subject;
    public final AuthSession session;
    public final LoginTicket ticket;
    public final Function0 callback;
    /**
     * Parameter names differ from the fields they fill: ticket becomes session, rid becomes
     * ticket, and send becomes callback.
     */
    public HandshakeStep(Object payload, AuthSession ticket, LoginTicket rid, Function0 send, int variant) {
        this.variant = variant;
        this.subject = payload;
        this.session = ticket;
        this.ticket = rid;
        this.callback = send;
    }

    @Override
    public final Object invoke(Object key) {
        switch (variant) {
            case 0: { Function0 send = callback; String peer = (String) key; AuthSession ticket = session; LoginTicket rid = this.ticket; return NearbyIdentityHandshake.allowsLegacyPeer((String) subject, ticket, rid, send, peer); }
            case 1: { Function0 send = callback; String peer = (String) key; AuthSession ticket = session; LoginTicket rid = this.ticket; return NearbyIdentityHandshake.recordPeer((String) subject, ticket, rid, send, peer); }
            default: { Function0 send = callback; String peer = (String) key; AuthSession ticket = session; LoginTicket rid = this.ticket; return NearbyIdentityHandshake.peerSignPublicKey((Function1) subject, ticket, rid, send, peer); }
        }
    }
}
