package app.quabedex.ui;

import java.util.List;
import java.util.Set;

/**
 * Composable lambda that renders {@link GroupMemberScreens#PageHistoryList} with the captured
 * pages and callbacks.
 */
public final class PageListLambda implements l4.e_2 {

    /**
     * The list is passed through to PageHistoryList without changes, and is not copied here.
     */
    public final List pages;

    public final String title;

    public final boolean expanded;

    /**
     * The set is passed as given. This class neither copies nor changes it.
     */
    public final Set selectedKeys;

    public final l4.a_2 onBack;

    public final l4.c_2 onPageClick;

    public final l4.c_2 onRemove;

    public final l4.c_2 onRetry;

    public final boolean showFooter;

    public final l4.c_2 footerContent;

    public final l4.a_2 onSelect;

    /**
     * Creates a page-list lambda with the given data and callbacks.
     *
     * @param pages the pages to display
     * @param title the screen title
     * @param expanded expanded state passed to the list
     * @param selectedKeys the set of selected page keys
     * @param onBack callback to navigate back
     * @param onPageClick callback when a page is clicked
     * @param onRemove callback when a page is removed
     * @param onRetry callback when retry is triggered
     * @param showFooter whether to show the footer
     * @param footerContent lambda for footer content
     * @param onSelect selection callback
     * @param flags not used
     */
    public PageListLambda(List pages, String title, boolean expanded, Set selectedKeys, l4.a_2 onBack, l4.c_2 onPageClick, l4.c_2 onRemove, l4.c_2 onRetry, boolean showFooter, l4.c_2 footerContent, l4.a_2 onSelect, int flags) {
        // The constructor ignores flags and stores only the other eleven arguments.
        super();
        this.pages = pages;
        this.title = title;
        this.expanded = expanded;
        this.selectedKeys = selectedKeys;
        this.onBack = onBack;
        this.onPageClick = onPageClick;
        this.onRemove = onRemove;
        this.onRetry = onRetry;
        this.showFooter = showFooter;
        this.footerContent = footerContent;
        this.onSelect = onSelect;
    }

    @Override
    public final Object invoke(Object arg0, Object arg1) {
        V.l_2 composer = (V.l_2) arg0;

        // The changed mask is recomputed from the constant 196609 each time invoke runs. The value
        // arg1 from the caller is ignored.
        int changed = V.r_2.I(196609);

        // The argument order must match PageHistoryList's parameters. The two l4.a_2 and four
        // l4.c_2 callbacks can be swapped without a type error.
        GroupMemberScreens.PageHistoryList(
            this.pages, this.title, this.expanded,
            this.selectedKeys,
            this.onBack,
            this.onPageClick,
            this.onRemove,
            this.onRetry,
            this.showFooter,
            this.footerContent,
            this.onSelect,
            composer,
            changed
        );

        return X3.p_2.a;
    }
}
