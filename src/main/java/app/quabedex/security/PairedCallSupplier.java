/*
 * Wraps twenty-two two-operand calls as zero-argument callbacks. The operands and a selector are
 * captured at construction, and invoke casts them, forwards them to the matching target and
 * returns its result. Nothing runs until invoke, so the captured objects are used in whatever
 * state they are in at that moment, not as they were when the supplier was built. The same
 * instance repeats its call on every invoke.
 */
package app.quabedex.security;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.quabedex.services.AuthSession;
import app.quabedex.services.SessionCleanupOwner;

import java.util.Map;
import java.util.UUID;

public final class PairedCallSupplier implements l4.a_2 {
    public final int kind;
    /**
     * Typed as Object because each kind expects different types. The cast in invoke is the only
     * check, so a mismatch surfaces as ClassCastException at call time, not at construction.
     */
    public final Object first;
    public final Object second;

    public PairedCallSupplier(Object first, Object second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return CommunicationVerificationFlow$confirm$2.liveSession((CommunicationVerificationFlow) first, (CommunicationVerificationFlow.Request) second);
            case 1:
                return E2EEEnvelope$requireTrustedPeers$3$3.isSessionStillLive((AuthSession) first, (l4.a_2) second);
            case 2:
                return KeyShareCardKt$KeyShareCard$4.launchRefresh((v4.y_2) first, (KeyShareVM) second);
            case 3:
                return NearbyBluetoothTransport.cancelRejectedConnection((NearbyBluetoothTransport) first, (NearbyBluetoothTransport.Incoming) second);
            case 4:
                return NearbyBluetoothTransport.cancelServerConnection((NearbyBluetoothTransport) first, (NearbyBluetoothTransport.Link) second);
            case 5:
                return NearbyBluetoothTransport$_startRadio$callback$1.connectDiscovered((NearbyBluetoothTransport) first, (NearbyBluetoothTransport.Discovery) second);
            case 6:
                return ContactAcceptance.isLoginCurrent((ContactAcceptance) first, (AuthSession) second);
            case 7:
                // Operand order is reversed here: second is the String key and first is the Map.
                // Code building a kind 7 supplier must therefore pass the map first.
                return ContactKeyArchiveBudget.lookupValue((String) second, (Map) first);
            case 8:
                return CryptoRuntime.evaluateInitialized((l4.a_2) first, (CryptoRuntime) second);
            case 9:
                return GroupRosterStore.readMemberPin((GroupRosterStore) first, (GroupRoster.Member) second);
            case 10:
                return JoinedSessionFlowKt.isOwnerLive((SessionCleanupOwner) first, (v4.d0_2) second);
            case 11:
                return NearbyBluetoothTransport.failAdmission((NearbyBluetoothTransport) first, (Exception) second);
            case 12:
                return NearbyBluetoothTransport.stopScanning((NearbyBluetoothTransport) first, (ScanCallback) second);
            case 13:
                return NearbyBluetoothTransport.stopAdvertising((NearbyBluetoothTransport) first, (AdvertiseCallback) second);
            case 14:
                return NearbyBluetoothTransport.unregisterStateReceiver((NearbyBluetoothTransport) first, (BroadcastReceiver) second);
            case 15:
                // Also reversed: second must be the transport and first the UUID.
                return NearbyBluetoothTransport$_observeAdapter$receiver$1.handleAdapterState((NearbyBluetoothTransport) second, (UUID) first);
            case 16:
                return NearbyLanTransport.unregisterService((NearbyLanTransport) first, (NsdManager.RegistrationListener) second);
            case 17:
                return NearbyLanTransport.stopDiscovery((NearbyLanTransport) first, (NsdManager.DiscoveryListener) second);
            case 18:
                return NearbyLanTransport.failTransport((NearbyLanTransport) first, (Exception) second);
            case 19:
                return NearbyLanTransport.unregisterCallback((NearbyLanTransport) first, (ConnectivityManager.NetworkCallback) second);
            case 20:
                return NearbyLanTransport$_discover$listener$1.serviceLost((NearbyLanTransport) first, (NsdServiceInfo) second);
            // Kind 21 and any unmatched selector land here, with both operands treated as byte
            // arrays.
            default:
                return SodiumCrypto.signRaw((byte[]) first, (byte[]) second);
        }
    }
}
