/*
 * Captures the list entries, scroll state, sizes, paddings, dividers and handler for
 * PageLayoutComposables.ListLayout, and replays that call when invoked with a composer.
 */
package app.quabedex.pages;

import java.util.List;

public final class ListLayoutStep implements m4.e_2 {
    public final List entries;
    public final HoldState scrollState;
    public final boolean enabled;
    public final float width;
    public final float height;
    public final float paddingStart;
    public final float paddingEnd;
    /**
     * The array is held by reference and passed on as is, so changes the caller makes to its
     * elements appear in the next invocation.
     */
    public final J0.u_2[] dividers;
    public final PageState handler;
    public final int flags;

    public ListLayoutStep(List entries, HoldState scrollState, boolean enabled, float width, float height, float paddingStart, float paddingEnd, J0.u_2[] dividers, PageState handler, int flags) {
        this.entries = entries;
        this.scrollState = scrollState;
        this.enabled = enabled;
        this.width = width;
        this.height = height;
        this.paddingStart = paddingStart;
        this.paddingEnd = paddingEnd;
        this.dividers = dividers;
        this.handler = handler;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        V.l_2 composer = (V.l_2) p1;
        ((Number) p2).intValue();
        // flags | 1 forces the lowest bit on before V.r_2.J, so 4 becomes 5. The second invoke
        // argument is only cast and never read.
        int changedFlags = V.r_2.J(flags | 1);
        PageLayoutComposables.ListLayout(entries, scrollState, enabled, width, height, this.paddingStart, paddingEnd, dividers, handler, composer, changedFlags);
        return Y3.p_2.a;
    }
}
