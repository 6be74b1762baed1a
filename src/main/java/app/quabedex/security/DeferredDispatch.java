/*
 * Holds two untyped arguments and a kind, and invoke casts both to the types the chosen static
 * method expects and returns that method's result. It dispatches to twenty-one static methods
 * spread over several classes, so one small class serves many call sites. Nothing is checked when
 * the object is built. A kind paired with the wrong argument types only fails, with a
 * ClassCastException, when invoke runs.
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

public final class DeferredDispatch implements l4.a_2 {
    // Selects which lambda body invoke runs.
    public final int kind;
    /**
     * Passed as the first argument to most targets, but kinds 5 and 12 pass it as the second.
     */
    public final Object first;
    public final Object second;

    /**
     * The parameter order is (first, second, kind), with kind last.
     */
    public DeferredDispatch(Object obj, Object obj2, int i) {
        this.kind = i;
        this.first = obj;
        this.second = obj2;
    }

    @Override
    public final Object invoke() {
        Object result;
        switch (this.kind) {
            case 0:
                result = KeyShareCardKt$KeyShareCard$7.KeyShareCard$lambda$7$lambda$6((v4.y_2) this.first, (KeyShareVM) this.second);
                break;
            case 1:
                result = NearbyBluetoothTransport.incomingTask((NearbyBluetoothTransport) this.first, (NearbyBluetoothTransport.Incoming) this.second);
                break;
            case 2:
                result = NearbyBluetoothTransport.linkTask((NearbyBluetoothTransport) this.first, (NearbyBluetoothTransport.Link) this.second);
                break;
            case 3:
                result = NearbyBluetoothTransport$_startRadio$callback$1.discoveryTask((NearbyBluetoothTransport) this.first, (NearbyBluetoothTransport.Discovery) this.second);
                break;
            case 4:
                result = ContactAcceptance.isLoginCurrent((ContactAcceptance) this.first, (AuthSession) this.second);
                break;
            // The order is reversed for this kind: second is cast to String and passed first, and
            // first is cast to Map and passed second. The creator must put the map in obj and the
            // string in obj2.
            case 5:
                result = ContactKeyArchiveBudget.archiveTask((String) this.second, (Map) this.first);
                break;
            case 6:
                result = CryptoRuntime.probeInitialized$lambda$0((l4.a_2) this.first, (CryptoRuntime) this.second);
                break;
            case 7:
                result = JoinedSessionFlowKt.isOwnerSessionLive((SessionCleanupOwner) this.first, (v4.e0_2) this.second);
                break;
            case 8:
                result = NearbyBluetoothTransport.failureTask((NearbyBluetoothTransport) this.first, (Exception) this.second);
                break;
            case 9:
                result = NearbyBluetoothTransport.scanCallbackTask((NearbyBluetoothTransport) this.first, (ScanCallback) this.second);
                break;
            case 10:
                result = NearbyBluetoothTransport.advertiseCallbackTask((NearbyBluetoothTransport) this.first, (AdvertiseCallback) this.second);
                break;
            case 11:
                result = NearbyBluetoothTransport.receiverTask((NearbyBluetoothTransport) this.first, (BroadcastReceiver) this.second);
                break;
            // The order is reversed for this kind as well: second must be the transport and first
            // the UUID. For kinds 8 to 11, first is the transport instead.
            case 12:
                result = NearbyBluetoothTransport$_observeAdapter$receiver$1.adapterTask((NearbyBluetoothTransport) this.second, (UUID) this.first);
                break;
            case 13:
                result = NearbyLanTransport.unregisterRegistration((NearbyLanTransport) this.first, (NsdManager.RegistrationListener) this.second);
                break;
            case 14:
                result = NearbyLanTransport.stopDiscovery((NearbyLanTransport) this.first, (NsdManager.DiscoveryListener) this.second);
                break;
            case 15:
                result = NearbyLanTransport.failTransport((NearbyLanTransport) this.first, (Exception) this.second);
                break;
            case 16:
                result = NearbyLanTransport.unregisterCallback((NearbyLanTransport) this.first, (ConnectivityManager.NetworkCallback) this.second);
                break;
            case 17:
                result = NearbyLanTransport$_discover$listener$1.forgetService((NearbyLanTransport) this.first, (NsdServiceInfo) this.second);
                break;
            case 18:
                result = PeerKeyObserver.poll$lambda$1((PeerKeyObserver) this.first, (String) this.second);
                break;
            case 19:
                result = PeerKeyObserver.pin$lambda$3((PeerKeyObserver) this.first, (IdentityPublicKey) this.second);
                break;
            // Every kind not listed above lands here, whether 20, a larger value or a negative
            // one, and both arguments are then treated as byte arrays.
            default:
                result = SodiumCrypto.twoArraysTask((byte[]) this.first, (byte[]) this.second);
                break;
        }
        return result;
    }
}
