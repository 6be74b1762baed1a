/*
 * Two-argument callback that holds a page, an id, an expanded flag, a click handler and an
 * ErrorStateHolder. On each call it renders ScreenLayouts.PageHeader from them and the first
 * argument.
 */
package app.quabedex.ui2;

import app.quabedex.models.Page;
import app.quabedex.ui.ErrorStateHolder;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PageHeaderScreen implements Function2 {
    public final Function0 onClick;
    public final Page page;
    public final boolean expanded;
    public final int extra;
    public final int flags;
    public final ErrorStateHolder style;
    /**
     * Stored apart from page and passed on as given; nothing here checks it against the page's own
     * id.
     */
    public final long pageId;

    public PageHeaderScreen(Page page, long pageId, boolean bl, Function0 function0, ErrorStateHolder errorStateHolder, int n, int n2) {
        this.page = page;
        this.pageId = pageId;
        this.expanded = bl;
        this.onClick = function0;
        this.style = errorStateHolder;
        this.flags = n;
        this.extra = n2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        V.l_2 composer = (V.l_2)obj;
        int n = ((Number)obj2).intValue();
        // The stored flags get their lowest bit set before going to V.r_2.I, so 4 becomes 5. extra
        // is passed through unchanged as the last argument.
        int n2 = V.r_2.I(this.flags | 1);
        Page page = this.page;
        ErrorStateHolder errorStateHolder = this.style;
        int n3 = this.extra;
        ScreenLayouts.PageHeader(page, this.pageId, this.expanded, this.onClick, errorStateHolder, composer, n2, n3);
        return Unit.INSTANCE;
    }
}
