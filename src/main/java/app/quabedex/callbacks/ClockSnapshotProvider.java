package app.quabedex.callbacks;

/** Provides a color value built from a fixed ARGB integer. */
public final class ClockSnapshotProvider implements functions.Action {
    public static final ClockSnapshotProvider instance = new ClockSnapshotProvider();

    @Override public Object invoke() {
        // Returns a new Color3 on every call from the same fixed ARGB integer.
        return new graphics.Color3(graphics.ColorKt.colorOf(1308617531));
    }
}
