/*
 * Routes one callback call to MapDistanceVM, tagged with the requestId captured at construction.
 * Kind 0 treats the argument as a distance sample, and any other kind treats it as an error.
 */
package app.quabedex.findme;

public final class DistanceSampleCallback implements l4.c_2 {
    public final int kind;
    public final MapDistanceVM vm;
    public final long requestId;

    public DistanceSampleCallback(MapDistanceVM vm, long requestId, int kind) {
        this.kind = kind;
        this.vm = vm;
        this.requestId = requestId;
    }

    private Object invoke0(MapDistanceSample sample) {
        return MapDistanceVM.onDistanceSample(vm, requestId, sample);
    }

    private Object invoke1(Throwable error) {
        return MapDistanceVM.onDistanceError(vm, requestId, error);
    }

    @Override
    public final Object invoke(Object obj) {
        // Every nonzero kind takes the error branch. The caller must pair kind with the argument
        // type, or the cast throws ClassCastException.
        switch (kind) {
            case 0:
                return invoke0((MapDistanceSample) obj);
            default:
                return invoke1((Throwable) obj);
        }
    }
}
