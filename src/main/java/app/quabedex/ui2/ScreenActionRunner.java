/*
 * Two-argument function that draws one of three composables with the captured label and two ints,
 * using its first argument as the composer. Variant 0 draws ContactScreensKt.ContactNameText,
 * variant 1 draws GroupRows.drawRow, and any other value draws GroupPanels.drawTitle. The second
 * argument is ignored.
 */
package app.quabedex.ui2;

public final class ScreenActionRunner implements l4.e_2 {
    public final int variant;
    public final String $label;
    public final int $topPadding;
    public final int $showProfileIcon;

    /**
     * The fourth constructor argument is not stored.
     */
    public ScreenActionRunner(String str, int topPadding, int showProfileIcon, int unused, int variant) {
        this.variant = variant;
        this.$label = str;
        this.$topPadding = topPadding;
        this.$showProfileIcon = showProfileIcon;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                // Each branch passes its own constant to V.r_2.I, namely 385, 49 and 1 in branch
                // order, and hands the result to the drawing call as its last argument.
                int changed = V.r_2.I(385);
                ContactScreensKt.ContactNameText(this.$label, this.$topPadding, this.$showProfileIcon, (V.l_2) obj, changed);
                return X3.p_2.a;
            case 1:
                int changed2 = V.r_2.I(49);
                GroupRows.drawRow(this.$label, this.$topPadding, this.$showProfileIcon, (V.l_2) obj, changed2);
                return X3.p_2.a;
            default:
                int changed3 = V.r_2.I(1);
                GroupPanels.drawTitle(this.$label, this.$topPadding, this.$showProfileIcon, (V.l_2) obj, changed3);
                return X3.p_2.a;
        }
    }
}
