/*
 * Replays MapLabelKt.showLocationLabel with a captured PageLoc, page id and modifier, as a
 * two-argument function of a composer.
 */
package app.quabedex.ui;

import app.quabedex.models.PageLoc;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PageLocLambda implements Function2 {
    public final PageLoc loc;
    public final long pageId;
    public final l0.q_2 modifier;
    public final int changed;
    public final int defaultsMask;

    public PageLocLambda(PageLoc loc, long pageId, l0.q_2 modifier,
                         int changed, int defaultsMask) {
        this.loc = loc;
        this.pageId = pageId;
        this.modifier = modifier;
        this.changed = changed;
        this.defaultsMask = defaultsMask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2) obj;

        // changed is ORed with 1 before it goes through V.r_2.I. defaultsMask passes through
        // unchanged, and obj2 is not read.
        MapLabelKt.showLocationLabel(this.loc, this.pageId, this.modifier, composer, V.r_2.I(this.changed | 1), this.defaultsMask);

        return Unit.INSTANCE;
    }
}
