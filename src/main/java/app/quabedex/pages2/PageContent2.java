/*
 * A composable lambda that draws one GroupScreenComponents.PageRow from the captured page, its id,
 * the enabled flag, the click callback, the resolver and the access code, handing the composer
 * through. extra goes through unchanged as the last argument.
 */
package app.quabedex.pages2;

import androidx.compose.runtime.RecomposeScopeImplKt;
import app.quabedex.models.Page;
import app.quabedex.pages.AccessCode;
import app.quabedex.pages.ContactResolver;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PageContent2 implements Function2 {
    public final Page page;
    public final long pageId;
    public final boolean enabled;
    public final Function0 onClick;
    public final ContactResolver modifier;
    public final AccessCode style;
    public final int flags;
    public final int extra;

    public PageContent2(Page page, long pageId, boolean enabled, Function0 onClick, ContactResolver modifier, AccessCode style, int flags, int extra) {
        this.page = page;
        this.pageId = pageId;
        this.enabled = enabled;
        this.onClick = onClick;
        this.modifier = modifier;
        this.style = style;
        this.flags = flags;
        this.extra = extra;
    }

    @Override
    public final Object invoke(Object value1, Object value2) {
        V.l_2 n = (V.l_2) value1;
        ((Number) value2).intValue();
        // OR-ing with 1 always sets the lowest bit before updateChangedFlags sees it; for example,
        // flags 6 becomes 7, and flags 7 stays 7.
        int changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        GroupScreenComponents.PageRow(page, pageId, enabled, onClick, modifier, style, n, changed, extra);
        return Unit.INSTANCE;
    }
}
