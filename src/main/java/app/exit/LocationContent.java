/*
 * Restartable wrapper that replays LocationUiKt.LocationLabel with the stored location, timeout,
 * modifier and flags.
 */
package app.exit;

import app.quabedex.models.PageLoc;

/** Location label content. */
public final class LocationContent implements functions.BinaryFunction {
    public final PageLoc location;
    public final long timeoutMs;
    public final modifiers.Modifier3 modifier;
    public final int flags;
    public final int index;

    public LocationContent(PageLoc location, long timeout, modifiers.Modifier3 state, int currentPage, int maxPage) {
        this.location = location;
        this.timeoutMs = timeout;
        this.modifier = state;
        // The currentPage argument is stored as flags and maxPage as index. Invoke ORs flags with
        // 1 before updateChangedFlags and passes index last.
        this.flags = currentPage;
        this.index = maxPage;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        runtime.Composer h = (runtime.Composer) obj;
        int changed = runtime.Composables.updateChangedFlags(flags | 1);
        LocationUiKt.LocationLabel(location, timeoutMs, modifier, h, changed, index);
        return base.UnitValue.INSTANCE;
    }
}
