/*
 * Packs thirty stateless one-argument callbacks into one class. The int chosen at construction
 * picks which static target receives the argument, so an instance always forwards to the same
 * target. Each call casts the argument to the type that target expects and returns the target's
 * result unchanged.
 */
package app.quabedex.security;

public final class DispatchFunction implements l4.c_2 {
    /**
     * Fixed selector for invoke. Values 0 to 28 pick a named case, and every other value,
     * including negatives, falls to the last branch.
     */
    public final int kind;

    public DispatchFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object it) {
        // The cast runs before the target does, so an argument of the wrong type throws
        // ClassCastException here. For example, kind 4 needs a Discovery, and a Link passed to it
        // fails on the cast.
        switch (kind) {
            case 0:
                return E2EEEnvelope$requireTrustedPeers$3.observeKey((IdentityPublicKey) it);
            case 1:
                return NearbyBluetoothTransport.isLinkClosed((NearbyBluetoothTransport.Link) it);
            case 2:
                return NearbyBluetoothTransport.outboxOf((NearbyBluetoothTransport.Link) it);
            case 3:
                return NearbyBluetoothTransport.handshakeOf((NearbyBluetoothTransport.Link) it);
            case 4:
                return NearbyBluetoothTransport.discoveryWeight((NearbyBluetoothTransport.Discovery) it);
            case 5:
                return NearbyBluetoothTransport.linkHandshake((NearbyBluetoothTransport.Link) it);
            case 6:
                return NearbyBluetoothTransport$_clientCallbacks$1.characteristicChangedStep((NearbyBluetoothTransport.Link) it);
            case 7:
                return NearbyLanTransport.routerHandshake((NearbyLanTransport.Link) it);
            case 8:
                return NearbyLanTransport.isLinkClosed((NearbyLanTransport.Link) it);
            case 9:
                return NearbyLanTransport.outboxOf((NearbyLanTransport.Link) it);
            case 10:
                return NearbyLanTransport.handshakeOfLink((NearbyLanTransport.Link) it);
            case 11:
                return NearbyLinkRouter.rejectSend((NearbyLinkRouter.Media) it);
            case 12:
                return NearbyLinkRouter.mediaLength((NearbyLinkRouter.Media) it);
            case 13:
                return NearbyLinkRouter.deliveryLength((NearbyLinkRouter.Delivery) it);
            case 14:
                return CommunicationVerification.findDisplayName((String) it);
            case 15:
                return ContactAcceptance.observeKey((IdentityPublicKey) it);
            case 16:
                return ContactAcceptance.loadCurrentKey((String) it);
            case 17:
                return ContactAcceptance.isStorageUnavailable((String) it);
            case 18:
                return ContactAcceptanceStore.logAcceptanceError((String) it);
            case 19:
                return ContactAcceptanceStore.withSessionPinLock((l4.a_2) it);
            case 20:
                return E2EEEnvelope.signWithIdentity((byte[]) it);
            case 21:
                return E2EEEnvelope.logOpenError((String) it);
            case 22:
                // Kinds 22 through 25 and the default all take a boxed Byte. A null argument
                // passes the cast and reaches the target as null.
                return GroupRoster.formatHexByte((Byte) it);
            case 23:
                return GroupRosterCoordinator.Signing.Companion.formatHexByte((Byte) it);
            case 24:
                return GroupRosterPageEnvelope.toHexByte((Byte) it);
            case 25:
                return GroupRosterProof.Companion.toHexByte((Byte) it);
            case 26:
                return IdentityKeyDeps.logInfo((String) it);
            case 27:
                return IdentityKeyDeps.logFailure((String) it);
            case 28:
                return IdentityKeyMgr.logMessage((String) it);
            // Reached for kind 29 and for any value outside 0 to 28, such as -1 or 100.
            default:
                return IdentityPublicKey.Companion.formatHexByte((Byte) it);
        }
    }
}
