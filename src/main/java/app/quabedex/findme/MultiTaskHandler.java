/*
 * A one-argument callback that dispatches on mode to seven static calls: two camera moves,
 * peer-set forwarding for the Bluetooth and LAN transports, a kind lookup in LocationCrypto, and
 * two PingHistoryWrites error paths. Each branch casts the captured source to the type it needs,
 * so a wrong source/mode pairing fails only when invoked.
 */
package app.quabedex.findme;

import com.google.android.gms.maps.model.LatLng;

import java.util.Map;
import java.util.Set;

public final class MultiTaskHandler implements l4.c_2 {
    public final Object source;
    public final int mode;

    public MultiTaskHandler(int mode, Object source) {
        this.mode = mode;
        this.source = source;
    }

    @Override
    public final Object invoke(final Object value) {
        switch (mode) {
            case 0:
                return PingSnapshotScreenKt$PingSnapshotScreen$2.moveCameraToLocation(
                    (LiveLocation) source,
                    (V3.c_2) value
                );
            case 1:
                return AlertLocationMapKt.moveCameraToPosition(
                    (LatLng) source,
                    (V3.c_2) value
                );
            case 2:
                return LocationBluetoothTransport.forwardPeersChanged(
                    (LocationBluetoothTransport) source,
                    (Set) value
                );
            case 3:
                // Mode 3 reverses the usual order: the incoming value is the String and the
                // captured source is the Map.
                return LocationCrypto.kindFor(
                    (String) value,
                    (Map) source
                );
            case 4:
                return LocationLanTransport.forwardPeersChanged(
                    (LocationLanTransport) source,
                    (Set) value
                );
            case 5:
                return PingHistoryWrites.onQueueFailure(
                    (PingHistoryWrites) source,
                    (Throwable) value
                );
            default:
                // Any mode from 6 upward, or a negative one, lands here and needs an Exception,
                // whereas mode 5 accepts any Throwable.
                return PingHistoryWrites.resumeWithError(
                    (v4.r_2) source,
                    (Exception) value
                );
        }
    }
}
