package app.quabedex.security;

import app.quabedex.services.ServerEnv;

/**
 * Runs one of eight zero-argument actions on a single captured value, with kind choosing the
 * action. The actions include closing a transport link's channel, validating envelope inputs and
 * reading stored entries.
 */
public final class SecurityValueSupplier implements kotlin.jvm.functions.Function0 {

    public SecurityValueSupplier(int i, java.lang.Object value) {
        this.kind = i;
        this.value = value;
    }

    @java.lang.Override
    public final java.lang.Object invoke() {
        switch (kind) {
            case 0:
            return app.quabedex.security.NearbyBluetoothTransport.closeOwnChannel((app.quabedex.security.NearbyBluetoothTransport.Link) value);
            case 1:
            return app.quabedex.security.NearbyLanTransport.closeChannel((app.quabedex.security.NearbyLanTransport.Link) value);
            case 2:
            return app.quabedex.security.E2EEEnvelope.validateWitnessKey((app.quabedex.security.IdentityPublicKey) value);
            case 3:
            return app.quabedex.security.E2EEEnvelope.validateBoardAuthor((app.quabedex.security.VerificationSession) value);
            case 4:
            return ((app.quabedex.security.KeyShareRefusalLedger.Companion) null).readEntries((app.quabedex.security.NoArgFactoryDispatchFn) value);
            case 5:
            return app.quabedex.security.PeerKeyObserver.call((ServerEnv) value);
            case 6:
            return app.quabedex.security.SessionRosterKeys.execute((app.quabedex.security.SessionRosterKeys) value);
            default:
            return ((app.quabedex.security.WebSignInDismissals.Companion) null).entries((app.quabedex.security.DismissalsSource) value);
        }
    }

    public final int kind;
    /**
     * Its runtime type follows kind: a transport Link for 0 and 1, an IdentityPublicKey for 2, a
     * VerificationSession for 3 and a ServerEnv for 5.
     */
    public final java.lang.Object value;
}
