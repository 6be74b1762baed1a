/*
 * Defers one of sixteen three-value operations spanning contact acceptance, join verification,
 * both nearby transports, roster storage, key-holder registration, key observation and Sodium
 * decryption. The two constructors fill target, first and second differently. invoke then casts
 * the three fields by kind and returns the chosen method's result.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;

import app.quabedex.services.AuthSession;
import app.quabedex.services.ServerEnv;

import java.util.UUID;

// 種別ごとに 3 つの値で処理を呼ぶ。
public final class MultiStepAction implements l4.a_2 {
    // 処理種別。
    public final int kind;

    /**
     * The value each case passes first. Its runtime type must match the cast for the kind, or
     * invoke throws ClassCastException.
     */
    public final Object target;

    public final Object second;
    public final Object first;

    /**
     * General constructor: the second and third arguments go to first and second in order. For
     * example, new MultiStepAction(store, a, b, 5) makes invoke call readCurrentPin(store, a, b).
     */
    public MultiStepAction(Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.first = obj2;
        this.second = obj3;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return ContactAcceptance$verify$saved$1.saveVerified((ContactAcceptance) this.target, (AuthSession) this.first, (IdentityPublicKey) this.second);
            case 1:
                return JoinVerificationKt$verifyBeforeJoin$4.verifyThenRun((l4.a_2) this.target, (l4.a_2) this.second, (AuthSession) this.first);
            case 2:
                return NearbyBluetoothTransport.dropFailedLink((NearbyBluetoothTransport) this.target, (NearbyBluetoothTransport.Link) this.first, (Exception) this.second);
            case 3:
                return NearbyBluetoothTransport.dispatchIncoming((NearbyDeviceInbox.Dispatch) this.target, (NearbyBluetoothTransport) this.first, (NearbyBluetoothTransport.Incoming) this.second);
            case 4:
                return NearbyLanTransport.dropLinkOnError((NearbyLanTransport) this.target, (NearbyLanTransport.Link) this.first, (Exception) this.second);
            case 5:
                return ContactAcceptanceStore.readCurrentPin((ContactAcceptanceStore) this.target, (String) this.first, (String) this.second);
            case 6:
                return GroupRosterStore.commitUnderLock((GroupRosterStore) this.target, (GroupRosterCheckpoint) this.first, (GroupRosterCheckpoint) this.second);
            case 7:
                // Reads first before second, so if built with the l4.a_2 constructor the device
                // must be passed as the third argument.
                return NearbyBluetoothTransport.runForDevice((l4.a_2) this.target, (BluetoothDevice) this.first, (NearbyBluetoothTransport) this.second);
            case 8:
                return NearbyBluetoothTransport.withGattLink((NearbyBluetoothTransport) this.target, (BluetoothGatt) this.first, (l4.c_2) this.second);
            case 9:
                return NearbyBluetoothTransport.startWithConfig((NearbyBluetoothTransport) this.target, (NearbyBluetoothTransport.Config) this.first, (Context) this.second);
            case 10:
                return NearbyBluetoothTransport.runIfCurrent((UUID) this.target, (NearbyBluetoothTransport) this.first, (l4.a_2) this.second);
            case 11:
                return NearbyLanTransport.startWith((NearbyLanTransport) this.target, (NearbyLanTransport.Config) this.first, (Context) this.second);
            case 12:
                return NearbyLanTransport$_observeNetwork$callback$1.updateLinkProperties((NearbyLanTransport) this.target, (Network) this.first, (LinkProperties) this.second);
            case 13:
                return OwnKeyHolderRegistration.clearWith((OwnKeyHolderRegistration) this.target, (ServerEnv) this.first, (String) this.second);
            case 14:
                // Reads second before first, so with the l4.a_2 constructor the call keeps the
                // order the arguments were given in.
                return PeerKeyObserver.isAcceptedNewer((l4.a_2) this.target, (IdentityPublicKey) this.second, (PeerKeyObserver) this.first);
            default:
                // Any kind from 15 up, or below 0, opens bytes with the Sodium box.
                return SodiumCrypto.openWithBox((SodiumBox) this.target, (byte[]) this.first, (byte[]) this.second);
        }
    }

    /**
     * Chosen by overload resolution when the first argument's static type is l4.a_2. It stores the
     * second argument in second and the third in first, so new MultiStepAction(fn, a, b, 1) makes
     * kind 1 call verifyThenRun(fn, a, b).
     */
    public MultiStepAction(l4.a_2 function0, Object obj, Object obj2, int i) {
        this.kind = i;
        this.target = function0;
        this.second = obj;
        this.first = obj2;
    }
}
