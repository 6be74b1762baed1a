/*
 * Creates two shared DynamicLocal instances once at class initialization, backed by
 * CompositionLocalDefaults kind 0 and by the ClockSnapshotProvider singleton.
 */
package app.quabedex.callbacks;

/** Shared values created from the default providers. */
public abstract class CompositionLocalHolders {

    public static final runtime.DynamicLocal defaultLocalRegistry;
    public static final runtime.DynamicLocal defaultSnapshotRegistry;

    static {
        defaultLocalRegistry = new runtime.DynamicLocal(new CompositionLocalDefaults(0));
        defaultSnapshotRegistry = new runtime.DynamicLocal(ClockSnapshotProvider.instance);
    }
}
