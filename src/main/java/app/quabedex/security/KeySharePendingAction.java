/*
 * Stores four untyped arguments and a kind, and invoke picks one of six static methods by kind.
 * Each slot is cast to the type at the same position in that method's signature, with no
 * reordering, and the method's result is returned. The targets range from the key-share card
 * handler, contact checks and trust storage to LAN service resolution, key-holder saving and a
 * byte-array Sodium task.
 */
package app.quabedex.security;

import V.d0_2;

import android.net.nsd.NsdServiceInfo;

import app.quabedex.services.AuthSession;
import app.quabedex.services.SecureStore;
import app.quabedex.services.ServerEnv;

import java.util.UUID;

public final class KeySharePendingAction implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    /**
     * kind comes last, after the four arguments.
     */
    public KeySharePendingAction(Object obj, Object obj2, Object obj3, Object obj4, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
        this.fourth = obj4;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                result = KeyShareCardKt$KeyShareCard$7.KeyShareCard$lambda$7$lambda$13$lambda$12((KeyShareRequest) this.first, (KeyShareVM) this.second, (v4.y_2) this.third, (d0_2) this.fourth);
                break;
            case 1:
                result = ContactAcceptance.isIntentCurrent((ContactAcceptance) this.first, (AuthSession) this.second, (IdentityPublicKey) this.third, (String) this.fourth);
                break;
            case 2:
                result = ContactKeyTrustStore.trustTask((SecureStore) this.first, (AuthSession) this.second, (String) this.third, (String) this.fourth);
                break;
            // The second and third slots are both cast to NsdServiceInfo. Swapping them at
            // construction raises no error but hands the two services over in the other order.
            case 3:
                result = NearbyLanTransport$_resolveNext$1.resolvedService((NearbyLanTransport) this.first, (NsdServiceInfo) this.second, (NsdServiceInfo) this.third, (UUID) this.fourth);
                break;
            case 4:
                result = OwnKeyHolderRegistration.saveWith$lambda$1$lambda$0((OwnKeyHolderRegistration) this.first, (ServerEnv) this.second, (String) this.third, (String) this.fourth);
                break;
            // Kinds outside 0 to 4 treat all four slots as byte arrays. A slot holding anything
            // else throws ClassCastException here.
            default:
                result = SodiumCrypto.fourArraysTask((byte[]) this.first, (byte[]) this.second, (byte[]) this.third, (byte[]) this.fourth);
                break;
        }
        return result;
    }
}
