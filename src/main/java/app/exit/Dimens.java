/*
 * Shared dimension constants: two paddings of 32 and 16, and a long built from
 * FixValidator.sp(18).
 */
package app.exit;

public abstract class Dimens {
    public static final float paddingLarge;
    public static final float paddingSmall;
    public static final long defaultDuration;

    static {
        paddingLarge = 32;
        paddingSmall = 16;
        defaultDuration = units.FixValidator.sp(18);
    }

}
