/*
 * Binds one stored input to a kind, so that invoke can call one of seven static functions with
 * that input and the single argument it receives. Only one value is captured. The argument's type
 * changes per case: a V3.c_2, an OptInTarget, a peer Set or a failure.
 */
package app.quabedex.findme;

import com.google.android.gms.maps.model.LatLng;

import java.util.Set;

public final class FindMeFunction1Router implements l4.c_2 {
    public final int kind;
    public final Object input;

    public FindMeFunction1Router(int kind, Object input) {
        this.kind = kind;
        this.input = input;
    }

    @Override
    public final Object invoke(Object value) {
        // Kind 5 casts the argument to Throwable, but the fallback casts it to Exception. So a
        // plain Error passed to a fallback instance fails the cast before any target runs.
        switch (this.kind) {
            case 0:
                return PingSnapshotScreenKt$PingSnapshotScreen$2.moveCameraToLocation((LiveLocation) this.input, (V3.c_2) value);
            case 1:
                return AlertLocationMapKt.initAlertCameraPosition((LatLng) this.input, (V3.c_2) value);
            case 2:
                return FindMePingOverlayKt.isIncomingAlwaysValid((LocationViewRequest) this.input, (OptInTarget) value);
            case 3:
                return LocationBluetoothTransport.onPeersChanged((LocationBluetoothTransport) this.input, (Set) value);
            case 4:
                return LocationLanTransport.onPeersChanged((LocationLanTransport) this.input, (Set) value);
            case 5:
                return PingHistoryWrites.clearQueueOnError((PingHistoryWrites) this.input, (Throwable) value);
            default:
                return PingHistoryWrites.resumeWithFailure((v4.r_2) this.input, (Exception) value);
        }
    }
}
