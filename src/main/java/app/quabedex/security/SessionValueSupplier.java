/*
 * Wraps one untyped target, and invoke casts it to the single parameter type of one of six static
 * methods chosen by kind. The cast happens only when invoke runs, so a target of the wrong type
 * fails there rather than at construction.
 */
package app.quabedex.security;

import app.quabedex.services.ServerEnv;

public final class SessionValueSupplier implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    public final Object target;

    /**
     * kind is the first parameter here and target the second.
     */
    public SessionValueSupplier(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                result = NearbyBluetoothTransport.linkDescription((NearbyBluetoothTransport.Link) this.target);
                break;
            case 1:
                result = NearbyLanTransport.linkDescription((NearbyLanTransport.Link) this.target);
                break;
            case 2:
                result = E2EEEnvelope.isCurrentKeyUsable$lambda$2((IdentityPublicKey) this.target);
                break;
            case 3:
                result = E2EEEnvelope.isSessionLive$lambda$0((VerificationSession) this.target);
                break;
            case 4:
                result = ((KeyShareRefusalLedger.Companion) null).loadedPreferences$lambda$3$lambda$2((NoArgDispatcher) this.target);
                break;
            // Every kind outside 0 to 4 treats target as a ServerEnv.
            default:
                result = PeerKeyObserver.watch$lambda$0((ServerEnv) this.target);
                break;
        }
        return result;
    }
}
