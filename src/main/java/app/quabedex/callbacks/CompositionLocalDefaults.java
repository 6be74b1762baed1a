/*
 * Returns a fallback value chosen by the captured kind each time invoke runs. Most kinds build a
 * fresh object or return a shared instance, and some return null or a boxed constant. Kinds 5 and
 * 11 throw IllegalStateException instead of returning anything. Several kinds first read a static
 * field into an unused local, then return a value unrelated to that field. Kind 0 is the provider
 * that CompositionLocalHolders wraps.
 */
package app.quabedex.callbacks;

import widgets.LoadingLocals;
import widgets.MenuMetrics;
import widgets.CalendarHolder;
import R.BoardTypography;
import widgets.SharedDefaults;
import widgets.ContentSlots;

import java.util.UUID;

/** Zero-arg lambdas registered as default providers of CompositionLocals. */
public final class CompositionLocalDefaults implements functions.Action {
    /**
     * Chosen at construction and never changed; values from 29 up, and negative values, reach the
     * default branch.
     */
    public final int kind;

    public CompositionLocalDefaults(int kind) {
        this.kind = kind;
    }

    @Override public Object invoke() {
        switch (kind) {
            // Uses the same ARGB integer as ClockSnapshotProvider, but wrapped in a SolidBrush
            // instead of a Color3.
            case 0: return new graphics.SolidBrush(graphics.ColorKt.colorOf(1308617531));
            case 1: {
                // Reading an object-typed static field makes the JVM initialize its declaring
                // class; the value itself is discarded and null is returned.
                runtime.StaticLocal local = HostLocals.local;
                return null;
            }
            case 2: return new units.TimeValue(0L);
            case 3: return new units.TimeValue(0L);
            case 4: {
                runtime.DynamicLocal local = layers.LayerLocals.local;
                return null;
            }
            // This kind has no fallback, so invoke throws instead of returning.
            case 5: throw new IllegalStateException("CompositionLocal LocalLifecycleOwner not present");
            case 6: {
                dispatch.DispatchContext local = v4.DispatchHolder.context;
                return dispatch.DispatchModes.DEFAULT;
            }
            case 7: return new layout.Threshold(1L);
            case 8: {
                runtime.DynamicLocal local = layout.LayoutLocals.local;
                return null;
            }
            case 9: return layout.DefaultSpec.instance;
            case 10: {
                runtime.DynamicLocal local = viewmodel.OwnerLocals.local;
                return null;
            }
            case 11: throw new IllegalStateException("CompositionLocal LocalSavedStateRegistryOwner not present");
            case 12: {
                float level = widgets.Elevations.level;
                return widgets.ElevationOverlayDefault.instance;
            }
            case 13: {
                runtime.DynamicLocal local = widgets.ColorLocals.local;
                return widgets.ExtendedColorsDefault.instance;
            }
            case 14: {
                runtime.DynamicLocal local = widgets.ColorLocals.local;
                return widgets.ColorSchemeDefault.instance;
            }
            case 15: return R.ButtonLocal.colors(0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, -1);
            case 16: {
                runtime.StaticLocal local = R.ButtonLocal.local;
                return Boolean.TRUE;
            }
            case 17: return 1.0f;
            case 18: {
                placement.AlignmentKey key = widgets.AlignmentDefaults.key;
                return Boolean.TRUE;
            }
            case 19: return new units.DpValue(48);
            case 20: {
                runtime.StaticLocal local = LoadingLocals.local;
                return Boolean.FALSE;
            }
            case 21: return SharedDefaults.instance;
            // A new random UUID is generated on every call, so values differ between invocations.
            case 22: return UUID.randomUUID();
            case 23: {
                float size = MenuMetrics.size;
                return widgets.MenuDefault.instance;
            }
            // Built fresh on each call, as in kinds 2, 3, 7 and 28, so separate callers never
            // share these instances.
            case 24: return new CalendarHolder();
            case 25: return new ContentSlots(null, null, null, null, 31);
            case 26: return new units.DpValue(0);
            case 27: return defaults.OptionsDefault.instance;
            case 28: return new BoardTypography();
            // Any other kind yields a new SlideState wrapping a FloatState that starts at 0.0.
            default:
                return new animation.SlideState(new motion.FloatState(Float.valueOf(0.0F), motion.AnimatableKt.converter, null, 12));
        }
    }
}
