/*
 * Packs twenty-four zero-argument actions from the security and nearby-transport code into one
 * Function0, and each action reads the two captured objects target and arg. The kind chosen at
 * construction selects the action. Invoke casts target and arg to that action's parameter types
 * and returns its result. Both fields are plain Object, so a wrong pairing of kind and values
 * shows up as ClassCastException only when invoke runs. Several actions take a transport together
 * with a Bluetooth scan or advertise callback, a broadcast receiver, an NSD listener or a network
 * callback.
 */
package app.quabedex.security;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.ScanCallback;
import android.content.BroadcastReceiver;
import android.net.ConnectivityManager;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;

import app.quabedex.services.AuthSession;
import app.quabedex.services.GroupRosterLogin;
import app.quabedex.services.ServerEnv;

import java.util.Map;
import java.util.UUID;

public final class SecurityCallDispatcher implements kotlin.jvm.functions.Function0 {

    public SecurityCallDispatcher(java.lang.Object target, java.lang.Object arg, int i) {
        this.kind = i;
        this.target = target;
        this.arg = arg;
    }

    @java.lang.Override
    public final java.lang.Object invoke() {
        // Kinds 0 to 22 each have a case. Any other value, negatives included, runs the
        // SodiumCrypto two-buffer action.
        switch (kind) {
            case 0:
            return KeyShareCardKt$KeyShareCard$7.runInScope((w4.y_2) this.target, (app.quabedex.security.KeyShareVM) this.arg);
            case 1:
            return app.quabedex.security.NearbyBluetoothTransport.handleIncoming((app.quabedex.security.NearbyBluetoothTransport) this.target, (app.quabedex.security.NearbyBluetoothTransport.Incoming) this.arg);
            case 2:
            return app.quabedex.security.NearbyBluetoothTransport.handleLink((app.quabedex.security.NearbyBluetoothTransport) this.target, (app.quabedex.security.NearbyBluetoothTransport.Link) this.arg);
            case 3:
            return NearbyBluetoothTransport$_startRadio$callback$1.onDiscovery((app.quabedex.security.NearbyBluetoothTransport) this.target, (app.quabedex.security.NearbyBluetoothTransport.Discovery) this.arg);
            case 4:
            return SessionRosterKeys$Companion$load$2.loadWith((kotlin.jvm.functions.Function0) this.target, (GroupRosterLogin) this.arg);
            case 5:
            return app.quabedex.security.ContactAcceptance.applySession((app.quabedex.security.ContactAcceptance) this.target, (AuthSession) this.arg);
            case 6:
            // Argument order is reversed here: arg, a String, is passed first and target, a Map,
            // second.
            return app.quabedex.security.ContactKeyArchiveBudget.checkRemovedKey((java.lang.String) this.arg, (Map) this.target);
            case 7:
            return app.quabedex.security.CryptoRuntime.sharedSecretFrom((kotlin.jvm.functions.Function0) this.target, (app.quabedex.security.CryptoRuntime) this.arg);
            case 8:
            return app.quabedex.security.E2EEEnvelope.bindSession((app.quabedex.security.SessionRosterKeys) this.target, (app.quabedex.security.VerificationSession) this.arg);
            case 9:
            return app.quabedex.security.NearbyBluetoothTransport.admissionError((app.quabedex.security.NearbyBluetoothTransport) this.target, (java.lang.Exception) this.arg);
            case 10:
            return app.quabedex.security.NearbyBluetoothTransport.stopScan((app.quabedex.security.NearbyBluetoothTransport) this.target, (ScanCallback) this.arg);
            case 11:
            return app.quabedex.security.NearbyBluetoothTransport.stopAdvertising((app.quabedex.security.NearbyBluetoothTransport) this.target, (AdvertiseCallback) this.arg);
            case 12:
            return app.quabedex.security.NearbyBluetoothTransport.unregisterReceiver((app.quabedex.security.NearbyBluetoothTransport) this.target, (BroadcastReceiver) this.arg);
            case 13:
            // Also reversed: the transport sits in arg and the UUID in target, so the constructor
            // must receive them in that swapped order.
            return NearbyBluetoothTransport$_observeAdapter$receiver$1.emitEnabled((app.quabedex.security.NearbyBluetoothTransport) this.arg, (UUID) this.target);
            case 14:
            return app.quabedex.security.NearbyLanTransport.unregisterService((app.quabedex.security.NearbyLanTransport) this.target, (NsdManager.RegistrationListener) this.arg);
            case 15:
            return app.quabedex.security.NearbyLanTransport.stopDiscovery((app.quabedex.security.NearbyLanTransport) this.target, (NsdManager.DiscoveryListener) this.arg);
            case 16:
            return app.quabedex.security.NearbyLanTransport.failWith((app.quabedex.security.NearbyLanTransport) this.target, (java.lang.Exception) this.arg);
            case 17:
            return app.quabedex.security.NearbyLanTransport.unregisterNetworkCallback((app.quabedex.security.NearbyLanTransport) this.target, (ConnectivityManager.NetworkCallback) this.arg);
            case 18:
            return NearbyLanTransport$_discover$listener$1.resolveInfo((app.quabedex.security.NearbyLanTransport) this.target, (NsdServiceInfo) this.arg);
            case 19:
            return app.quabedex.security.PeerKeyObserver.observeUnder((ServerEnv) this.target, (java.lang.String) this.arg);
            case 20:
            return app.quabedex.security.PeerKeyObserver.forgetPeer((app.quabedex.security.PeerKeyObserver) this.target, (java.lang.String) this.arg);
            case 21:
            return app.quabedex.security.SessionBindingKt.bindRoster((app.quabedex.security.SessionRosterKeys) this.target, (kotlin.jvm.functions.Function0) this.arg);
            case 22:
            // Here target is a GroupRoster rather than a transport, and arg holds the
            // SessionRosterKeys instance.
            return app.quabedex.security.SessionRosterKeys.rosterHash((app.quabedex.security.GroupRoster) this.target, (app.quabedex.security.SessionRosterKeys) this.arg);
            default:
            // For this default case both target and arg must be byte arrays.
            return app.quabedex.security.SodiumCrypto.invokeOnBuffers((byte[]) this.target, (byte[]) this.arg);
        }
    }

    public final int kind;
    /**
     * First captured value. Its runtime type depends on kind and ranges from a transport or a Map
     * to a byte array.
     */
    public final java.lang.Object target;
    /**
     * Second captured value, cast alongside target. A null passes the cast in Java and reaches the
     * chosen action as is.
     */
    public final java.lang.Object arg;
}
