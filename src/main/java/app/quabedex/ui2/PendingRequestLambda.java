/*
 * Calls ContactActions2.ActionRow with every captured argument whenever it is invoked with a
 * composer and an Integer, then returns Unit.
 */
package app.quabedex.ui2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PendingRequestLambda implements Function2 {
    public final String label;
    public final String description;
    public final y0.f_2 icon;
    public final Function0 onClick;
    public final boolean enabled;
    public final boolean loading;
    public final long tint;
    public final int iconSize;
    /**
     * The flags for the call are V.r_2.I(changed | 1), so bit 0 is always set. For example,
     * changed 6 becomes 7 before it is passed to V.r_2.I.
     */
    public final int changed;
    /**
     * Passed unchanged as the final argument, after the flags.
     */
    public final int defaults;

    public PendingRequestLambda(String label, String description, y0.f_2 icon, Function0 onClick, boolean enabled, boolean loading, long tint, int iconSize, int changed, int defaults) {
        this.label = label;
        this.description = description;
        this.icon = icon;
        this.onClick = onClick;
        this.enabled = enabled;
        this.loading = loading;
        this.tint = tint;
        this.iconSize = iconSize;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;
        ((Integer) obj2).getClass();
        int flags = V.r_2.I(this.changed | 1);
        Unit unit = Unit.INSTANCE;
        ContactActions2.ActionRow(this.label, this.description, this.icon, this.onClick, this.enabled, this.loading, this.tint, this.iconSize, composer, flags, this.defaults);
        return unit;
    }
}
