/*
 * Callback that repeats a PagesScreen.pageView call with the captured page, tsB, uuidState,
 * isLandscape, refresh action, fallbackState and stem. The second argument of invoke is ignored.
 */
package app.quabedex.pages2;

import app.quabedex.components.PageScreenColors;
import app.quabedex.models.Page;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class PageScreenContent implements Function2 {
    public final Page page;
    public final long tsB;
    public final String uuidState;
    public final boolean isLandscape;
    public final Function0 onRefresh;
    public final PageScreenColors fallbackState;
    public final String stem;
    public final int changed;
    public final int defaultFlags;

    public PageScreenContent(Page page, long tsB, String uuidState, boolean isLandscape, Function0 onRefresh, PageScreenColors $fallbackState, String stem, int $changed, int $default) {
        this.page = page;
        this.tsB = tsB;
        this.uuidState = uuidState;
        this.isLandscape = isLandscape;
        this.onRefresh = onRefresh;
        this.fallbackState = $fallbackState;
        this.stem = stem;
        this.changed = $changed;
        this.defaultFlags = $default;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        V.l_2 $composer = (V.l_2) p0;
        // Only changed is altered: its lowest bit is forced on before V.r_2.J, so 4 becomes 5.
        // defaultFlags is forwarded as given.
        PagesScreen.pageView(this.page, this.tsB, this.uuidState, this.isLandscape, this.onRefresh, this.fallbackState, this.stem, $composer, V.r_2.J(this.changed | 1), this.defaultFlags);
        return Unit.INSTANCE;
    }
}
