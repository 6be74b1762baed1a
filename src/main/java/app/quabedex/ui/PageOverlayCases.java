package app.quabedex.ui;

// Maps PageType ordinals to the overlay cases handled by OverlayRouter.
public abstract class PageOverlayCases {

    /**
     * Indexed by PageType ordinal. Ordinals that are not set stay 0 and fall to the router's
     * default, which draws nothing.
     */
    public static final int[] byOrdinal;

    static {
        int[] cases = new int[RootOverlayKind.values().length];
        // Reordering PageType constants changes their ordinals and would silently point these
        // entries at other pages.
        cases[9] = 1;
        cases[7] = 2;
        cases[6] = 3;
        cases[5] = 4;
        cases[4] = 5;
        cases[8] = 6;
        byOrdinal = cases;
    }
}
