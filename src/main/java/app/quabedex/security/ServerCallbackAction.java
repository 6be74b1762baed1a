/*
 * Defers either a Bluetooth server callback about a device or a LAN resolve failure. The owner and
 * subject fields hold a transport and a device or UUID depending on which constructor ran, and
 * invoke casts them back by kind before calling the handler.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;

import java.util.UUID;

// kind 0-2: Bluetooth server, 3: LAN resolve.
public final class ServerCallbackAction implements l4.a_2 {
    public final Object owner;
    public final Object subject;
    public final int value;

    /**
     * Kind must be 0, 1 or 2 here. Any other kind reaches the LAN branch, where casting the
     * Bluetooth transport to NearbyLanTransport throws ClassCastException.
     */
    public ServerCallbackAction(BluetoothDevice bluetoothDevice, int i, int i2, NearbyBluetoothTransport transport) {
        this.kind = i2;
        this.owner = transport;
        this.subject = bluetoothDevice;
        this.value = i;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return NearbyBluetoothTransport$_serverCallbacks$1.handleDeviceState((NearbyBluetoothTransport) this.owner, (BluetoothDevice) this.subject, this.value);
            case 1:
                return NearbyBluetoothTransport$_serverCallbacks$1.handleDeviceNotice((NearbyBluetoothTransport) this.owner, (BluetoothDevice) this.subject, this.value);
            case 2:
                return NearbyBluetoothTransport$_serverCallbacks$1.handleDeviceRequest((NearbyBluetoothTransport) this.owner, (BluetoothDevice) this.subject, this.value);
            default:
                return NearbyLanTransport$_resolveNext$1.failResolve((NearbyLanTransport) this.owner, this.value, (UUID) this.subject);
        }
    }

    /**
     * Fixes kind 3 so the default branch's NearbyLanTransport and UUID casts hold.
     */
    public ServerCallbackAction(NearbyLanTransport transport, int i, UUID uuid) {
        this.kind = 3;
        this.owner = transport;
        this.value = i;
        this.subject = uuid;
    }

    public final int kind;
}
