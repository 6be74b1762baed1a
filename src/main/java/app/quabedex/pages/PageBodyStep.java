/*
 * Captures everything PageLayoutComposables.PageBody needs, and replays that call with a supplied
 * composer when invoked. That covers the owner, the item list, the theme, four paddings, the
 * expanded flag, a slot lease and five callbacks. The last constructor argument is not stored, and
 * the flags always come from V.r_2.J(1).
 */
package app.quabedex.pages;

import java.util.List;

public final class PageBodyStep implements m4.e_2 {
    public final PageState owner;
    public final List items;
    public final boolean enabled;
    public final l0.n_2 theme;
    public final float paddingStart;
    public final float paddingTop;
    public final float paddingEnd;
    public final float paddingBottom;
    public final boolean expanded;
    /**
     * The SlotLease is passed through as is, so the body works against the same slot claim as
     * whoever built this step.
     */
    public final SlotLease slot;
    public final m4.a_2 onFirst;
    public final m4.a_2 onSecond;
    public final m4.c_2 onSelect;
    public final m4.a_2 onThird;
    public final m4.c_2 onFourth;

    public PageBodyStep(PageState owner, List items, boolean enabled, l0.n_2 theme, float paddingStart, float paddingTop, float paddingEnd, float paddingBottom, boolean expanded, SlotLease slot, m4.a_2 onFirst, m4.a_2 onSecond, m4.c_2 onSelect, m4.a_2 onThird, m4.c_2 onFourth, int unused) {
        this.owner = owner;
        this.items = items;
        this.enabled = enabled;
        this.theme = theme;
        this.paddingStart = paddingStart;
        this.paddingTop = paddingTop;
        this.paddingEnd = paddingEnd;
        this.paddingBottom = paddingBottom;
        this.expanded = expanded;
        this.slot = slot;
        this.onFirst = onFirst;
        this.onSecond = onSecond;
        this.onSelect = onSelect;
        this.onThird = onThird;
        this.onFourth = onFourth;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        V.l_2 composer = (V.l_2) p1;
        ((Number) p2).intValue();
        int changedFlags = V.r_2.J(1);
        PageState currentOwner = owner;
        m4.a_2 third = onThird;
        m4.c_2 fourth = onFourth;
        m4.a_2 first = onFirst;
        m4.a_2 second = onSecond;
        List currentItems = items;
        boolean isEnabled = enabled;
        l0.n_2 currentTheme = theme;
        float start = paddingStart;
        float top = paddingTop;
        float end = paddingEnd;
        float bottom = paddingBottom;
        // The callbacks go in the order onFirst, onSecond, onSelect, onThird, onFourth, then the
        // composer and the flags. The local copies above only rename fields and do not change that
        // order.
        PageLayoutComposables.PageBody(currentOwner, currentItems, isEnabled, currentTheme, start, top, end, bottom, expanded, slot, first, second, onSelect, third, fourth, composer, changedFlags);
        return Y3.p_2.a;
    }
}
