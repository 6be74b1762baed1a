/*
 * One-argument callback with two captured operands. The selector decides how the operands and the
 * call-time argument are cast and which of five targets receives them.
 */
package app.quabedex.security;

import app.quabedex.services.AuthSession;

import java.util.List;

import l4.e_2;

public final class ViewFunction implements l4.c_2 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ViewFunction(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object it) {
        switch (kind) {
            case 0:
                return GroupRosterPageEnvelope.openWithBox((e_2) first, (IdentityPublicKey) second, (SodiumBox) it);
            case 1:
                return IdentityKeyMgr.buildSharePayload((KeyShareRequest) first, (IdentitySecretRecord) second, (List) it);
            case 2:
                // Kinds 2 and 3 take a V.C_2 supplied at call time. In kind 3 the second operand
                // must be an array of requests.
                return KeyShareCardKt.onDisposeEffect((KeyShareVM) first, (V.d0_2) second, (V.C_2) it);
            case 3:
                return NearbyAccessNoticeKt.createDisposable((NearbyAccessRequest) first, (NearbyAccessRequest[]) second, (V.C_2) it);
            default:
                // This branch passes second before first, so for this kind the session must be the
                // second constructor argument and the callback the first.
                return NearbyIdentityHandshake.peerSigningKey((AuthSession) second, (l4.c_2) first, (String) it);
        }
    }
}
