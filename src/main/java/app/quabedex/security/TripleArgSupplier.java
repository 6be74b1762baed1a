/*
 * Defers a three-operand call until invoke. The selector fixed at construction picks one of twelve
 * targets, and the captured operands are cast to the types that target needs. Most kinds pass
 * owner, second and third in order, but kind 1 passes owner, third, second. In kinds 2, 5 and 8
 * the transport is not in owner, so the field names do not fix the types.
 */
package app.quabedex.security;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.net.LinkProperties;
import android.net.Network;

import app.quabedex.services.AuthSession;

import java.util.UUID;

public final class TripleArgSupplier implements l4.a_2 {
    public final int kind;
    /**
     * Despite its name, owner holds a callback, a Dispatch or a UUID for some kinds. Its type is
     * checked only by the cast in invoke.
     */
    public final Object owner;
    public final Object second;
    public final Object third;

    public TripleArgSupplier(Object owner, Object second, Object third, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return ContactAcceptance$verify$saved$1.isLoginAndKeyCurrent((ContactAcceptance) owner, (AuthSession) second, (IdentityPublicKey) third);
            case 1:
                // The operands go out as owner, third, second, and the dedicated constructor below
                // takes them in that same order.
                return JoinVerificationKt$verifyBeforeJoin$4.isStillCurrent((l4.a_2) owner, (l4.a_2) third, (AuthSession) second);
            case 2:
                return NearbyBluetoothTransport.dispatchIncoming((NearbyDeviceInbox.Dispatch) owner, (NearbyBluetoothTransport) second, (NearbyBluetoothTransport.Incoming) third);
            case 3:
                return NearbyBluetoothTransport.dropLink((NearbyBluetoothTransport) owner, (NearbyBluetoothTransport.Link) second, (Exception) third);
            case 4:
                return NearbyLanTransport.dropLink((NearbyLanTransport) owner, (NearbyLanTransport.Link) second, (Exception) third);
            case 5:
                return NearbyBluetoothTransport.handleServerRequest((l4.a_2) owner, (BluetoothDevice) second, (NearbyBluetoothTransport) third);
            case 6:
                return NearbyBluetoothTransport.postClientCallback((NearbyBluetoothTransport) owner, (BluetoothGatt) second, (l4.c_2) third);
            case 7:
                return NearbyBluetoothTransport.startWith((NearbyBluetoothTransport) owner, (NearbyBluetoothTransport.Config) second, (Context) third);
            case 8:
                // Kind 8 receives the UUID first, the transport second and the callback last.
                return NearbyBluetoothTransport.postIfCurrent((UUID) owner, (NearbyBluetoothTransport) second, (l4.a_2) third);
            case 9:
                return NearbyLanTransport.startTransport((NearbyLanTransport) owner, (NearbyLanTransport.Config) second, (Context) third);
            case 10:
                return NearbyLanTransport$_observeNetwork$callback$1.linkPropertiesChanged((NearbyLanTransport) owner, (Network) second, (LinkProperties) third);
            // Kind 11 and every unmatched selector reach here, expecting a SodiumBox and two byte
            // arrays.
            default:
                return SodiumCrypto.xchachaOpenRaw((SodiumBox) owner, (byte[]) second, (byte[]) third);
        }
    }

    // Always binds the join verification check (kind 1).
    public TripleArgSupplier(l4.a_2 owner, l4.a_2 third, AuthSession second) {
        this.kind = 1;
        this.owner = owner;
        this.third = third;
        this.second = second;
    }
}
