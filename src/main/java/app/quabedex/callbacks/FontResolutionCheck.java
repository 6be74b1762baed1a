/*
 * Checks that the captured DividerStyle has a non-null fontState. It throws the error from
 * HashCombiner.stateError when fontState is null and returns UnitValue.INSTANCE otherwise; both
 * kinds behave identically.
 */
package app.quabedex.callbacks;

/** Throws when the font resolution state has not been set yet. */
public final class FontResolutionCheck implements functions.Action {
    public final int kind;
    public final DividerStyle state;

    public FontResolutionCheck(DividerStyle state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override public Object invoke() {
        switch (kind) {
            case 0:
                if (state.fontState == null) throw errors.HashCombiner.stateError("Font resolution state is not set.");
                return base.UnitValue.INSTANCE;
            default:
                if (state.fontState == null) throw errors.HashCombiner.stateError("Font resolution state is not set.");
                return base.UnitValue.INSTANCE;
        }
    }
}
