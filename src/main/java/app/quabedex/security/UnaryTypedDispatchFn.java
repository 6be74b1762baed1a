/*
 * Dispatches one input to one of thirty static calls selected by kind. Many branches take a
 * NearbyBluetoothTransport.Link, a NearbyLanTransport.Link or a NearbyLinkRouter type. Each branch
 * casts the input to its own type first, so an instance must always get inputs of the type its
 * kind expects, or a ClassCastException is thrown.
 */
package app.quabedex.security;

/** One-argument function whose target call is chosen by {@code kind}. */
public final class UnaryTypedDispatchFn implements m4.c_2 {
    /**
     * Kinds 0 to 28 each have a branch. Kind 29 and every other value fall to
     * GroupRosterPageEnvelope.formatByteHex, which casts the input to Byte.
     */
    public final int kind;

    public UnaryTypedDispatchFn(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke(Object input) {
        switch (kind) {
            case 0: {
                // Kinds 0 and 15 both take an IdentityPublicKey and send it to observeKey or to
                // ContactAcceptance.acceptFor.
                return E2EEEnvelope$observePeers$3.observeKey((IdentityPublicKey) input);
            }
            case 1: {
                // Casting to java.lang.Boolean keeps a null input as null instead of unboxing it.
                return IdentityKeyViewsKt$IdentityResetDialog$1.showUnavailableMessage((java.lang.Boolean) input);
            }
            case 2: {
                // Kinds 2 to 7 take a NearbyBluetoothTransport object. Every one takes a Link
                // except kind 5, which takes a Discovery, so passing a Link to kind 5 throws
                // ClassCastException.
                return NearbyBluetoothTransport.isLinkClosed((NearbyBluetoothTransport.Link) input);
            }
            case 3: {
                return NearbyBluetoothTransport.outboxOf((NearbyBluetoothTransport.Link) input);
            }
            case 4: {
                return NearbyBluetoothTransport.linkHandshakeOf((NearbyBluetoothTransport.Link) input);
            }
            case 5: {
                return NearbyBluetoothTransport.discoveryWeight((NearbyBluetoothTransport.Discovery) input);
            }
            case 6: {
                return NearbyBluetoothTransport.handshakeOf((NearbyBluetoothTransport.Link) input);
            }
            case 7: {
                return NearbyBluetoothTransport$_clientCallbacks$1.onClientLink((NearbyBluetoothTransport.Link) input);
            }
            case 8: {
                // Kinds 8 to 11 match the Bluetooth link branches for NearbyLanTransport.Link but
                // are numbered differently: isLinkClosed is kind 2 for Bluetooth and kind 9 for
                // LAN.
                return NearbyLanTransport.peerHandshake((NearbyLanTransport.Link) input);
            }
            case 9: {
                return NearbyLanTransport.isLinkClosed((NearbyLanTransport.Link) input);
            }
            case 10: {
                return NearbyLanTransport.outboxOf((NearbyLanTransport.Link) input);
            }
            case 11: {
                return NearbyLanTransport.handshakeFor((NearbyLanTransport.Link) input);
            }
            case 12: {
                return NearbyLinkRouter.mediaKind((NearbyLinkRouter.Media) input);
            }
            case 13: {
                return NearbyLinkRouter.mediaRoute((NearbyLinkRouter.Media) input);
            }
            case 14: {
                return NearbyLinkRouter.deliveryRoute((NearbyLinkRouter.Delivery) input);
            }
            case 15: {
                return ContactAcceptance.acceptFor((IdentityPublicKey) input);
            }
            case 16: {
                return ContactAcceptance.acceptanceNoticeFor((String) input);
            }
            case 17: {
                return ContactAcceptance.normalizeAlias((String) input);
            }
            case 18: {
                return ContactAcceptanceStore.readAcceptance((String) input);
            }
            case 19: {
                // The input here is itself an m4.a_2 value, passed to runAcceptance unchanged.
                return ContactAcceptanceStore.runAcceptance((m4.a_2) input);
            }
            case 20: {
                return DelegationResignDeps.encodeSignature((byte[]) input);
            }
            case 21: {
                return DelegationResignDeps.parseKey((String) input);
            }
            case 22: {
                return DelegationResignDeps.parseIdentity((String) input);
            }
            case 23: {
                return E2EEEnvelope.signBytes((byte[]) input);
            }
            case 24: {
                return E2EEEnvelope.logOpenError((String) input);
            }
            case 25: {
                // Kind 25, kind 27 and the default all take a boxed Byte, and each forwards it to
                // a method on a different class.
                return GroupRoster.hexOf((Byte) input);
            }
            case 26: {
                return GroupRosterCoordinator.Hooks.memberRecord((GroupRoster.Member) input);
            }
            case 27: {
                return GroupRosterCoordinator.Signing.Companion.signingByte((Byte) input);
            }
            case 28: {
                return GroupRosterHistory.historyOf((GroupRoster) input);
            }
            default: {
                return GroupRosterPageEnvelope.formatByteHex((Byte) input);
            }
        }
    }
}
