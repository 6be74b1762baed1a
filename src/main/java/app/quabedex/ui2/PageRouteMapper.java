/*
 * At class initialization, fills an int array sized to the number of PageRoute values and
 * publishes it through the static field. The resulting table is ordinal 0 → 1, 1 → 6, 2 → 7, 3 →
 * 8, 4 → 5, 5 → 4, 6 → 3 and 7 → 2, so a route with ordinal 5 looks up case 4. Each write is
 * wrapped in a catch for NoSuchFieldError.
 */
package app.quabedex.ui2;

public abstract class PageRouteMapper {
    /**
     * Indexed by ordinal. Any slot past index 7 keeps the default value 0.
     */
    public static final int[] $SwitchMap$app$yino$ui2$PageRoute;

    // Maps route ordinals to the case numbers used by switch statements.
    static {
        int[] mapping = new int[PageRoute.values().length];
        try {
            PageRoute route = PageRoute.PAGE_DETAIL;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            PageRoute route = PageRoute.PAGE_DETAIL;
            mapping[7] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            PageRoute route = PageRoute.PAGE_DETAIL;
            mapping[6] = 3;
        } catch (NoSuchFieldError e) {
        }
        try {
            PageRoute route = PageRoute.PAGE_DETAIL;
            mapping[5] = 4;
        } catch (NoSuchFieldError e) {
        }
        try {
            PageRoute route = PageRoute.PAGE_DETAIL;
            mapping[4] = 5;
        } catch (NoSuchFieldError e) {
        }
        try {
            PageRoute route = PageRoute.PAGE_DETAIL;
            mapping[1] = 6;
        } catch (NoSuchFieldError e) {
        }
        try {
            PageRoute route = PageRoute.PAGE_DETAIL;
            mapping[2] = 7;
        } catch (NoSuchFieldError e) {
        }
        try {
            PageRoute route = PageRoute.PAGE_DETAIL;
            mapping[3] = 8;
        } catch (NoSuchFieldError e) {
        }
        // The field is assigned only after all eight slots have been written.
        $SwitchMap$app$yino$ui2$PageRoute = mapping;
    }
}
