/*
 * Two-argument function that draws ContactScreensKt.PageContent for the captured page, label and
 * two callbacks. Its first argument is used as the composer and its second is ignored.
 */
package app.quabedex.ui2;

import app.quabedex.models.Page;

public final class PageActionRunner implements l4.e_2 {
    public final int variant;
    public final Page $page;
    public final String $label;
    public final l4.a_2 $updateScreenAction;
    public final l4.a_2 $updateScreenState;

    /**
     * The fifth constructor argument is not stored. Only the variant and the four passed values
     * are kept.
     */
    public PageActionRunner(Page page, String str, l4.a_2 updateScreenAction, l4.a_2 updateScreenState, int unused, int variant) {
        this.variant = variant;
        this.$page = page;
        this.$label = str;
        this.$updateScreenAction = updateScreenAction;
        this.$updateScreenState = updateScreenState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            // Both branches make the same call with V.r_2.I(1) as the final argument, so the
            // variant does not affect what is drawn.
            case 0:
                V.l_2 composer = (V.l_2) obj;
                ContactScreensKt.PageContent(this.$page, this.$label, this.$updateScreenAction, this.$updateScreenState, composer, V.r_2.I(1));
                return X3.p_2.a;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                ContactScreensKt.PageContent(this.$page, this.$label, this.$updateScreenAction, this.$updateScreenState, composer2, V.r_2.I(1));
                return X3.p_2.a;
        }
    }
}
