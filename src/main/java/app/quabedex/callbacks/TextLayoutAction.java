/*
 * Places one captured Placeable inside the PlacementScope passed to invoke, with kind choosing the
 * call. Kinds 0, 1, 8, 10 and 11 use placeRelative at zero offset, and kind 9 computes its own
 * offset. Every other kind, listed or not, uses place at zero offset. Each path returns
 * UnitValue.INSTANCE.
 */
package app.quabedex.callbacks;

/** Placement lambdas that put a single placeable at the origin of the placement scope. */
public final class TextLayoutAction implements functions.ComposableFunction {
    /**
     * Any value outside 0 to 13 takes the place branch at zero offset.
     */
    public final int kind;
    public final placement.Placeable state;

    public TextLayoutAction(placement.Placeable state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override public Object invoke(Object scope) {
        placement.PlacementScope scope2 = (placement.PlacementScope) scope;
        switch (kind) {
            case 9 -> {
                // Right-to-left with a known parent width: align to the right edge.
                if (scope2.direction() == units.DensityHolder.Ltr || scope2.parentWidth() == 0) {
                    // A left-to-right layout, or a parent width of zero, places the placeable at a
                    // packed zero offset combined with its origin.
                    placement.PlacementScope.attach(scope2, state);
                    state.placeAt(units.TimeValue.withOffset(0L, state.origin), 0.0f, null);
                } else {
                    // x is the free space to the left of the placeable: a parent width of 360 and
                    // a placeable width of 120 give 240.
                    int intValue = scope2.parentWidth() - state.width;
                    // Shifting zero always gives zero, so i is the y offset 0.
                    int i = 0 >>> 32;
                    placement.PlacementScope.attach(scope2, state);
                    // Packs x into the upper 32 bits and y into the lower 32, so x 240 with y 0
                    // becomes 240L << 32.
                    state.placeAt(units.TimeValue.withOffset(((long) (intValue - i) << 32) | (i & 4294967295L), state.origin), 0.0f, null);
                }
                return base.UnitValue.INSTANCE;
            }
            case 0 -> {
                // These kinds differ from kinds 2 to 7 only in calling placeRelative instead of
                // place; both receive a zero offset.
                placement.PlacementScope.placeRelative(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 1 -> {
                placement.PlacementScope.placeRelative(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 8 -> {
                placement.PlacementScope.placeRelative(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 10 -> {
                placement.PlacementScope.placeRelative(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 11 -> {
                placement.PlacementScope.placeRelative(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 2 -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 3 -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 4 -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 5 -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 6 -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 7 -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 12 -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            case 13 -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
            // Covers kinds with no case of their own, such as 14.
            default -> {
                placement.PlacementScope.place(scope2, state, 0, 0);
                return base.UnitValue.INSTANCE;
            }
        }
    }
}
