/*
 * Replays a PageRefreshActions.pageDetailContent call once a composer is supplied, using a
 * captured page id, detail, two actions, meta, flag and two masks.
 */
package app.quabedex.ui;

import app.quabedex.models.PageDetail;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PageDetailUpdate implements Function2 {

    public final int pageId;
    public final PageDetail detail;
    public final Function0 firstAction;
    public final PageMeta meta;
    public final boolean flag;
    public final Function0 secondAction;
    public final int changed;
    /**
     * This defaults mask is forwarded as the last argument, after the composer and the change
     * flags.
     */
    public final int defaults;

    public PageDetailUpdate(int pageId, PageDetail detail, Function0 firstAction, PageMeta meta, boolean flag, Function0 secondAction, int changed, int defaults) {
        this.pageId = pageId;
        this.detail = detail;
        this.firstAction = firstAction;
        this.meta = meta;
        this.flag = flag;
        this.secondAction = secondAction;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object p1, Object p2) {
        V.l_2 composer = (V.l_2) p1;
        ((Number) p2).intValue();
        // Forces the lowest bit of the stored change mask on before calling V.r_2.I, so a stored 0
        // is passed as 1 and an odd mask is passed unchanged.
        int changedFlags = V.r_2.I(this.changed | 1);
        PageMeta pageMeta = this.meta;
        Function0 secondAction = this.secondAction;
        int defaults = this.defaults;
        PageRefreshActions.pageDetailContent(this.pageId, this.detail, this.firstAction, pageMeta, this.flag, secondAction, composer, changedFlags, defaults);
        return Unit.INSTANCE;
    }
}
