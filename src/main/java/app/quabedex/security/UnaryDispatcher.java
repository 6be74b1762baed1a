/*
 * Provides stateless one-argument functions for thirty bodies chosen by index. They mix accessors
 * on nearby transport links and router objects with contact acceptance, delegation signing,
 * envelope and roster helpers. Each case casts the argument to its target's type and returns the
 * target's result unchanged, so the index fixes both the expected input and the meaning of the
 * output.
 */
package app.quabedex.security;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** Shared lambda class; {@code caseIndex} selects which body runs. */
public final class UnaryDispatcher implements Function1 {
    /**
     * Bluetooth and LAN links are distinct types. The accessors at 2, 3 and 5 look like those at
     * 10, 11 and 8, but each set accepts only its own transport's Link.
     */
    public final int caseIndex;

    public UnaryDispatcher(int i) {
        this.caseIndex = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return E2EEEnvelope$observePeers$3.observeTrustedKey((IdentityPublicKey) obj);
            case 1:
                return IdentityKeyViewsKt$IdentityResetDialog$1.onToggle((Boolean) obj);
            case 2:
                // Indices 2 to 7 read values from NearbyBluetoothTransport objects; index 6 takes
                // a Discovery instead of a Link.
                return NearbyBluetoothTransport.outbox((NearbyBluetoothTransport.Link) obj);
            case 3:
                return NearbyBluetoothTransport.isHandshakeReady((NearbyBluetoothTransport.Link) obj);
            case 4:
                return NearbyBluetoothTransport.sessionOf((NearbyBluetoothTransport.Link) obj);
            case 5:
                return NearbyBluetoothTransport.isMediaHandshakeReady((NearbyBluetoothTransport.Link) obj);
            case 6:
                return NearbyBluetoothTransport.rssiOf((NearbyBluetoothTransport.Discovery) obj);
            case 7:
                NearbyBluetoothTransport.Link link = (NearbyBluetoothTransport.Link) obj;
                return NearbyBluetoothTransport$_clientCallbacks$1.onConnected(link);
            case 8:
                return NearbyLanTransport.isMediaHandshakeReady((NearbyLanTransport.Link) obj);
            case 9:
                return NearbyLanTransport.isClosed((NearbyLanTransport.Link) obj);
            case 10:
                return NearbyLanTransport.outbox((NearbyLanTransport.Link) obj);
            case 11:
                return NearbyLanTransport.isHandshakeReady((NearbyLanTransport.Link) obj);
            case 12:
                // Indices 12 and 13 read the key and peer of a router Media, while 14 reads the
                // peer of a Delivery.
                return NearbyLinkRouter.keyOfMedia((NearbyLinkRouter.Media) obj);
            case 13:
                return NearbyLinkRouter.peerOfMedia((NearbyLinkRouter.Media) obj);
            case 14:
                return NearbyLinkRouter.peerOfDelivery((NearbyLinkRouter.Delivery) obj);
            case 15:
                return CommunicationVerification.displayName((String) obj);
            case 16:
                return ContactAcceptance.acceptKey((IdentityPublicKey) obj);
            case 17:
                String userId = (String) obj;
                return ContactAcceptance.loadForUser(userId);
            case 18:
                String userId2 = (String) obj;
                return ContactAcceptance.isStorageUnavailable(userId2);
            case 19:
                String message = (String) obj;
                return ContactAcceptanceStore.log(message);
            case 20:
                Function0 block = (Function0) obj;
                // The block is not invoked here; withSessionLock alone decides what happens to it.
                return ContactAcceptanceStore.withSessionLock(block);
            case 21:
                // Indices 21 to 23 serve delegation re-signing: signing raw bytes, decoding a key
                // string and logging a warning.
                return DelegationResignDeps.signIdentityBytes((byte[]) obj);
            case 22:
                String raw = (String) obj;
                return DelegationResignDeps.decodeIdentityKey(raw);
            case 23:
                String msg = (String) obj;
                return DelegationResignDeps.logWarning(msg);
            case 24:
                byte[] bytes = (byte[]) obj;
                // Index 24 signs through E2EEEnvelope, separately from index 21, which signs
                // through DelegationResignDeps.
                return E2EEEnvelope.sign(bytes);
            case 25:
                String msg2 = (String) obj;
                return E2EEEnvelope.logError(msg2);
            case 26:
                return GroupRoster.rotateByte((Byte) obj);
            case 27:
                GroupRoster.Member member = (GroupRoster.Member) obj;
                return GroupRosterCoordinator.Hooks.isSameKeyAccepted(member);
            case 28:
                return ((GroupRosterCoordinator.Signing.Companion) null).formatByte((Byte) obj);
            // Index 29 and any index outside 0 to 28 read a version from a GroupRoster.
            default:
                GroupRoster roster = (GroupRoster) obj;
                return GroupRosterHistory.versionOf(roster);
        }
    }
}
