/*
 * Routes a value back to a MapDistanceVM together with the timestamp captured at construction.
 * Mode 0 passes a MapDistanceSample to onSampleReceived, and any other mode passes a Throwable to
 * onLocationFailed. The incoming value must match the type that mode expects.
 */
package app.quabedex.findme;

public final class MapDistanceCallback implements l4.c_2 {

    public final MapDistanceVM viewModel;
    public final long timestamp;
    public final int mode;

    public MapDistanceCallback(MapDistanceVM viewModel, long time, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
        this.timestamp = time;
    }

    @Override
    public final Object invoke(final Object value) {
        switch (mode) {
            case 0:
                return MapDistanceVM.onSampleReceived(
                    viewModel,
                    timestamp,
                    (MapDistanceSample) value
                );
            default:
                return MapDistanceVM.onLocationFailed(
                    viewModel,
                    timestamp,
                    (Throwable) value
                );
        }
    }
}
