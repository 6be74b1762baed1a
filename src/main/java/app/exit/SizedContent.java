/*
 * Restartable wrapper that replays LocationUiKt.TimestampCaption with two leading longs, a
 * modifier, two more longs, a flag and two flag words. Kind selects a switch branch, but both
 * branches make the same call with the same arguments.
 */
package app.exit;

public final class SizedContent implements functions.BinaryFunction {
    public final long minWidth;
    public final long maxWidth;
    public final modifiers.Modifier3 modifier;
    public final long spacing;
    public final long color;
    public final boolean enabled;
    /**
     * flagsA is ORed with 1 and passed through updateChangedFlags; flagsB is passed unchanged as
     * the last argument.
     */
    public final int flagsA;
    public final int flagsB;
    public final int kind;

    /**
     * Argument mapping: size becomes kind, currentPage becomes flagsA and maxPage becomes flagsB.
     */
    public SizedContent(long l, long l2, modifiers.Modifier3 onClick, long j, long j2, boolean z, int currentPage, int maxPage, int size) {
        this.kind = size;
        this.minWidth = l;
        this.maxWidth = l2;
        this.modifier = onClick;
        this.spacing = j;
        this.color = j2;
        this.enabled = z;
        this.flagsA = currentPage;
        this.flagsB = maxPage;
    }

    @Override
    public final Object invoke(Object obj, Object i) {
        int kind = this.kind;
        runtime.Composer h = (runtime.Composer) obj;
        switch (kind) {
            case 0:
                int i2 = runtime.Composables.updateChangedFlags(this.flagsA | 1);
                int i3 = this.flagsB;
                LocationUiKt.TimestampCaption(this.minWidth, this.maxWidth, this.modifier, this.spacing, this.color, this.enabled, h, i2, i3);
                return base.UnitValue.INSTANCE;
            default:
                int i22 = runtime.Composables.updateChangedFlags(this.flagsA | 1);
                int i32 = this.flagsB;
                LocationUiKt.TimestampCaption(this.minWidth, this.maxWidth, this.modifier, this.spacing, this.color, this.enabled, h, i22, i32);
                return base.UnitValue.INSTANCE;
        }
    }
}
