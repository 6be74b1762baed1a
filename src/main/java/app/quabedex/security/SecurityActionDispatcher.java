/*
 * Wraps six zero-argument actions that each take four captured values, with kind choosing among
 * them. The actions are a key-share card action, contact key acceptance, trust-store access, LAN
 * service resolution, own-key holder registration and a four-buffer SodiumCrypto call. The four
 * fields are untyped, so invoke casts them per case. A mismatch between kind and constructor
 * arguments fails only when invoke runs.
 */
package app.quabedex.security;

import android.net.nsd.NsdServiceInfo;

import app.quabedex.services.AuthSession;
import app.quabedex.services.SecureStore;
import app.quabedex.services.ServerEnv;

import java.util.UUID;

public final class SecurityActionDispatcher implements kotlin.jvm.functions.Function0 {

    public SecurityActionDispatcher(
            java.lang.Object first,
            java.lang.Object second,
            java.lang.Object third,
            java.lang.Object fourth,
            int i) {
        this.kind = i;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @java.lang.Override
    public final java.lang.Object invoke() {
        // Kinds 0 to 4 have cases. Any other kind runs the four-buffer SodiumCrypto call, which
        // needs all four fields to be byte arrays.
        switch (kind) {
            case 0:
            return KeyShareCardKt$KeyShareCard$7.eMatch((app.quabedex.security.KeyShareRequest) this.first, (app.quabedex.security.KeyShareVM) this.second, (w4.y_2) this.third, (V.d0_2) this.fourth);
            case 1:
            return app.quabedex.security.ContactAcceptance.acceptKey((app.quabedex.security.ContactAcceptance) this.first, (AuthSession) this.second, (app.quabedex.security.IdentityPublicKey) this.third, (java.lang.String) this.fourth);
            case 2:
            return app.quabedex.security.ContactKeyTrustStore.access((SecureStore) this.first, (AuthSession) this.second, (java.lang.String) this.third, (java.lang.String) this.fourth);
            case 3:
            // second and third are both NsdServiceInfo values and fourth is a UUID. Which service
            // info lands in which slot is decided by the constructor call.
            return NearbyLanTransport$_resolveNext$1.onResolved((app.quabedex.security.NearbyLanTransport) this.first, (NsdServiceInfo) this.second, (NsdServiceInfo) this.third, (UUID) this.fourth);
            case 4:
            return app.quabedex.security.OwnKeyHolderRegistration.registerHolder((app.quabedex.security.OwnKeyHolderRegistration) this.first, (ServerEnv) this.second, (java.lang.String) this.third, (java.lang.String) this.fourth);
            default:
            return app.quabedex.security.SodiumCrypto.invokeOnFourBuffers((byte[]) this.first, (byte[]) this.second, (byte[]) this.third, (byte[]) this.fourth);
        }
    }

    public final int kind;
    /**
     * Positional slots with no fixed meaning; each case assigns their types. For kind 2, for
     * example, first must be a SecureStore and second an AuthSession.
     */
    public final java.lang.Object first;
    public final java.lang.Object second;
    public final java.lang.Object third;
    public final java.lang.Object fourth;
}
