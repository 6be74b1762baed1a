/*
 * A single shared instance whose pendingPageId is built from the private holder in the static
 * block, after that holder field is initialized.
 */
package app.quabedex.services;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** Holds one pending deep-link page id until it is cleared. */
public final class PageDeepLinkMgr {
    public static final PageDeepLinkMgr INSTANCE = new PageDeepLinkMgr();
    public static final String EXTRA_PAGE_ID = "page_id";

    private static final MutableStateFlow<Integer> _pendingPageId = StateFlowKt.MutableStateFlow(null);
    private static final StateFlow<Integer> pendingPageId;
    public static final int $stable = 8;

    private PageDeepLinkMgr() {
    }

    public StateFlow<Integer> getPendingPageId() {
        return pendingPageId;
    }

    public void open(final int pageId) {
        // Ids of zero or below, such as 0 or -3, are ignored and leave any earlier pending id in
        // place.
        if (pageId > 0) {
            Integer value = pageId;
            _pendingPageId.setValue(value);
        }
    }

    public void clear() {
        _pendingPageId.setValue(null);
    }

    static {
        pendingPageId = FlowKt.asStateFlow(_pendingPageId);
    }
}
