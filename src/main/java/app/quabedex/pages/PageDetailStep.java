/*
 * Captures every argument of PageComposables.PageDetailContent so that call can be replayed later
 * through invoke with a supplied composer. The stored pageIndex is combined with 1 before going
 * through V.r_2.J, and the result is passed as the flags argument. count is passed after those
 * flags.
 */
package app.quabedex.pages;

import app.quabedex.models.PageDetail;
import app.quabedex.services.PageDetailExpectation;

public final class PageDetailStep implements m4.e_2 {
    public final PageDetailExpectation expectation;
    public final boolean expanded;
    public final PageDetail detail;
    public final DetailRenderer renderer;
    public final m4.a_2 onAction;
    public final m4.a_2 onToggle;
    public final m4.c_2 callback;
    public final int pageIndex;
    public final int count;
    public final int mode;

    public PageDetailStep(int mode, PageDetail detail, m4.a_2 onToggle, DetailRenderer renderer, boolean expanded, m4.a_2 onAction, PageDetailExpectation expectation, m4.c_2 callback, int pageIndex, int count) {
        this.mode = mode;
        this.detail = detail;
        this.onToggle = onToggle;
        this.renderer = renderer;
        this.expanded = expanded;
        this.onAction = onAction;
        this.expectation = expectation;
        this.callback = callback;
        this.pageIndex = pageIndex;
        this.count = count;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        V.l_2 composer = (V.l_2) p1;
        ((Number) p2).intValue();
        // OR with 1 sets the lowest bit, so 6 becomes 7 and 7 stays 7.
        int changedFlags = V.r_2.J(pageIndex | 1);
        PageComposables.PageDetailContent(mode, detail, onToggle, renderer, expanded, this.onAction, expectation, callback, composer, changedFlags, count);
        return Y3.p_2.a;
    }
}
