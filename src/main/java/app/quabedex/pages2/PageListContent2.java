/*
 * Content callback that hands a page list, a page index and four state holders to PageListItem.
 * PageListItem is wrapped by f0.j_2.d under key 960751338 and passed as the content argument of
 * R.D2_2.a.
 */
package app.quabedex.pages2;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class PageListContent2 implements Function2 {
    public final V.c0_2 errorState;
    public final V.c0_2 loadingState;
    public final List pages;
    public final int pageIndex;
    public final V.c0_2 selectedState;
    public final V.d0_2 expandedState;

    /**
     * Arguments are stored by position, not by parameter name: the third becomes loadingState and
     * the fourth errorState. They reach PageListItem in the same order they came in.
     */
    public PageListContent2(List pages, V.c0_2 $this_field, V.c0_2 $forceErrorFlag, V.c0_2 $showTitleDialog, int $i, V.d0_2 $errorFlag) {
        this.pages = pages;
        this.selectedState = $this_field;
        this.loadingState = $forceErrorFlag;
        this.errorState = $showTitleDialog;
        this.pageIndex = $i;
        this.expandedState = $errorFlag;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        V.l_2 $composer = (V.l_2) p1;
        V.J_2 skipping;
        // When the low two bits of p2 are 2 and F() returns true, W() runs and no list content is
        // built.
        if ((((Number) p2).intValue() & 3) == 2 && (skipping = (V.J_2) $composer).F()) {
            skipping.W();
        } else {
            List list = this.pages;
            int i = this.pageIndex;
            V.d0_2 expanded = this.expandedState;
            V.c0_2 selected = this.selectedState;
            V.c0_2 loading = this.loadingState;
            V.c0_2 error = this.errorState;
            R.D2_2.a(null, 0L, 0L, 0.0f, null, f0.j_2.d(960751338, new PageListItem(list, selected, loading, error, i, expanded), $composer), $composer, 196608);
        }
        return Unit.INSTANCE;
    }
}
