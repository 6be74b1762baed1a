/*
 * Adapts a stored PageItem call to the two-argument callback form, replaying the captured page,
 * time, enabled flag, click action, shape and mask each time it is invoked.
 */
package app.quabedex.ui;

import app.quabedex.models.Page;
import core.UnitValue;
import functions.Action;
import functions.BinaryFunction;
import app.exit.UnreadableState;
import runtime.Composables;
import runtime.Composer;

public final class PageItemContent3 implements BinaryFunction {
    public final Page page;
    public final long timeMillis;
    public final boolean enabled;
    public final Action onClick;
    public final UnreadableState shape;
    public final int flags;
    public final int mask;

    public PageItemContent3(Page page, long timeMillis, boolean enabled, Action onClick, UnreadableState shape, int flags, int mask) {
        this.page = page;
        this.timeMillis = timeMillis;
        this.enabled = enabled;
        this.onClick = onClick;
        this.shape = shape;
        this.flags = flags;
        this.mask = mask;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer c = (Composer) o;

        int ownFlags = this.flags;
        int forceFlag = 1;
        // Bit 1 is forced on before updateChangedFlags, so PageItem always receives the stored
        // flags with that bit set. The second invoke argument is never read.
        int changedFlags = Composables.updateChangedFlags(ownFlags | forceFlag);
        Page page = this.page;
        UnreadableState shape = this.shape;
        int mask = this.mask;
        GroupScreensKt2.PageItem(page, this.timeMillis, this.enabled, this.onClick, shape, c, changedFlags, mask);
        return UnitValue.INSTANCE;
    }
}
