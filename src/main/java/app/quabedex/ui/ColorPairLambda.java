/*
 * Holds the arguments of one MapLabelKt.showTimestamp call so that the call can be replayed as a
 * two-argument function that takes a composer. Both branches of invoke make the identical call, so
 * mode does not affect the result.
 */
package app.quabedex.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ColorPairLambda implements Function2 {
    public final int mode;
    public final long valueA;
    public final long valueB;
    public final l0.q_2 modifier;
    public final long valueC;
    public final long valueD;
    public final boolean enabled;
    public final int changed;
    public final int defaultsMask;

    /**
     * Parameter order differs from field order. localTime is stored as valueA, and the last
     * parameter, modeFlag, becomes mode.
     */
    public ColorPairLambda(long localTime, long valueB, l0.q_2 modifier, long valueC,
                           long valueD, boolean flag, int changed, int defaultsMask, int modeFlag) {
        this.mode = modeFlag;
        this.valueA = localTime;
        this.valueB = valueB;
        this.modifier = modifier;
        this.valueC = valueC;
        this.valueD = valueD;
        this.enabled = flag;
        this.changed = changed;
        this.defaultsMask = defaultsMask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;

        switch (this.mode) {
            case 0:
                // changed is ORed with 1 before it goes through V.r_2.I, and defaultsMask is
                // passed unchanged. The second invoke argument is never read.
                MapLabelKt.showTimestamp(this.valueA, this.valueB, this.modifier, this.valueC, this.valueD, this.enabled, composer, V.r_2.I(this.changed | 1), this.defaultsMask);

                return Unit.INSTANCE;
            default:
                MapLabelKt.showTimestamp(this.valueA, this.valueB, this.modifier, this.valueC, this.valueD, this.enabled, composer, V.r_2.I(this.changed | 1), this.defaultsMask);

                return Unit.INSTANCE;
        }
    }
}
