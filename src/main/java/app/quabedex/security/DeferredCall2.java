/*
 * Defers one of nineteen calls as a no-argument function, each taking three captured values;
 * variant picks the call and fixes how owner, arg1 and arg2 are cast. The calls cover contact key
 * saving, join checks, Bluetooth and LAN link handling, roster storage, key-holder registration,
 * sealed-box crypto and web sign-in dismissal. Every branch casts without checking, so each
 * construction must pair its variant with values of the matching types, or invoke throws
 * ClassCastException.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;
import app.quabedex.services.AuthSession;
import app.quabedex.services.GroupRosterLogin;
import app.quabedex.services.ServerEnv;
import app.quabedex.services.SessionCleanupOwner;
import app.quabedex.services.WebSignInSession;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.UUID;

/** Deferred calls over three captured values, chosen by variant. */
public final class DeferredCall2 implements Function0 {
    public final int variant;
    public final Object owner;
    public final Object arg1;
    public final Object arg2;
    /**
     * Stores arguments in order: ticket into owner, payload into arg1, gap into arg2.
     */
    public DeferredCall2(Object ticket, Object payload, Object gap, int variant) {
        this.variant = variant;
        this.owner = ticket;
        this.arg1 = payload;
        this.arg2 = gap;
    }
    /**
     * Stores the second and third arguments swapped, with owner landing in arg2 and ticket in
     * arg1. This is how variant 1 receives its AuthSession from the third parameter.
     */
    public DeferredCall2(Function0 send, Object owner, Object ticket, int variant) {
        this.variant = variant;
        this.owner = send;
        this.arg2 = owner;
        this.arg1 = ticket;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            // In variant 0, owner is the ContactAcceptance, arg1 is the session, and arg2 is the
            // key to save.
            case 0: { IdentityPublicKey gap = (IdentityPublicKey) arg2; return ContactAcceptance$verify$saved$1.saveKey((ContactAcceptance) owner, (AuthSession) arg1, gap); }
            case 1: { AuthSession owner = (AuthSession) arg1; return JoinVerificationKt$verifyBeforeJoin$4.continueJoin((Function0) this.owner, (Function0) arg2, owner); }
            // The Bluetooth variants 2, 3 and 9 to 12 take the transport from owner or arg1
            // depending on the call. The local names shadow the fields, so read the casts rather
            // than the names.
            case 2: { NearbyBluetoothTransport owner = (NearbyBluetoothTransport) arg1; NearbyBluetoothTransport.Incoming gap = (NearbyBluetoothTransport.Incoming) arg2; return NearbyBluetoothTransport.admitDispatch((NearbyDeviceInbox.Dispatch) this.owner, owner, gap); }
            case 3: { NearbyBluetoothTransport.Link owner = (NearbyBluetoothTransport.Link) arg1; Exception gap = (Exception) arg2; return NearbyBluetoothTransport.dropLink((NearbyBluetoothTransport) this.owner, owner, gap); }
            case 4: { NearbyLanTransport.Link owner = (NearbyLanTransport.Link) arg1; Exception gap = (Exception) arg2; return NearbyLanTransport.dropLink((NearbyLanTransport) this.owner, owner, gap); }
            case 5: { GroupRosterLogin payload = (GroupRosterLogin) arg2; return SessionRosterKeys$Companion$load$2.loadKeys((w4.e0_2) owner, (Function0) arg1, payload); }
            case 6: { String owner = (String) arg1; String gap = (String) arg2; return ContactAcceptanceStore.writeEntry((ContactAcceptanceStore) this.owner, owner, gap); }
            case 7: { GroupRosterCheckpoint payload = (GroupRosterCheckpoint) arg2; return GroupRosterStore.replaceCheckpoint((GroupRosterStore) this.owner, (GroupRosterCheckpoint) arg1, payload); }
            case 8: { Function0 payload = (Function0) arg2; return JoinedSessionFlowKt.isJoinable((SessionCleanupOwner) this.owner, (w4.e0_2) arg1, payload); }
            case 9: { NearbyBluetoothTransport payload = (NearbyBluetoothTransport) arg2; return NearbyBluetoothTransport.postServerRequest((Function0) this.owner, (BluetoothDevice) arg1, payload); }
            // Variant 10 casts arg2 to Function1 rather than Function0, unlike the other deferred
            // sends.
            case 10: return NearbyBluetoothTransport.postClientRequest((NearbyBluetoothTransport) this.owner, (BluetoothGatt) arg1, (Function1) arg2);
            case 11: { NearbyBluetoothTransport.Config payload = (NearbyBluetoothTransport.Config) arg1; Context env = (Context) arg2; return NearbyBluetoothTransport.startWithConfig((NearbyBluetoothTransport) this.owner, payload, env); }
            // Variant 12 keeps a UUID in owner and passes it first to postIfCurrent, ahead of the
            // transport and send.
            case 12: { NearbyBluetoothTransport payload = (NearbyBluetoothTransport) arg1; Function0 send = (Function0) arg2; return NearbyBluetoothTransport.postIfCurrent((UUID) this.owner, payload, send); }
            case 13: { NearbyLanTransport.Config owner = (NearbyLanTransport.Config) arg1; Context gap = (Context) arg2; return NearbyLanTransport.startWith((NearbyLanTransport) this.owner, owner, gap); }
            case 14: { Network owner = (Network) arg1; LinkProperties gap = (LinkProperties) arg2; return NearbyLanTransport$_observeNetwork$callback$1.linkPropertiesChanged((NearbyLanTransport) this.owner, owner, gap); }
            case 15: { ServerEnv payload = (ServerEnv) arg1; String env = (String) arg2; return OwnKeyHolderRegistration.registerHolder((OwnKeyHolderRegistration) this.owner, payload, env); }
            case 16: { IdentityPublicKey gap = (IdentityPublicKey) arg2; PeerKeyObserver payload = (PeerKeyObserver) arg1; return PeerKeyObserver.isAcceptedNewer((Function0) this.owner, gap, payload); }
            // Variant 17 takes the SodiumBox from owner and passes it the two byte arrays from
            // arg1 and arg2.
            case 17: { byte[] owner = (byte[]) arg1; byte[] gap = (byte[]) arg2; return SodiumCrypto.applyBox((SodiumBox) this.owner, owner, gap); }
            // Every variant from 18 up lands here and expects a WebSignInVM in owner, a session in
            // arg1 and a sign-in session in arg2.
            default: { WebSignInSession owner = (WebSignInSession) arg2; return WebSignInVM.dismissIfCurrent((WebSignInVM) this.owner, (AuthSession) arg1, owner); }
        }
    }
}
