/*
 * A single shared instance whose pendingPageId is built from the private holder in the static
 * block, after that holder field is initialized.
 */
package app.quabedex.services;

import z4.L_2;

/** Holds one pending deep-link page id until it is cleared. */
public final class PageDeepLinkMgr {
    public static final PageDeepLinkMgr INSTANCE = new PageDeepLinkMgr();
    public static final String EXTRA_PAGE_ID = "page_id";

    private static final z4.s_2 _pendingPageId = z4.z_2.c(null);
    private static final z4.J_2 pendingPageId;
    public static final int $stable = 8;

    private PageDeepLinkMgr() {
    }

    public z4.J_2 getPendingPageId() {
        return pendingPageId;
    }

    public void open(final int pageId) {
        // Ids of zero or below, such as 0 or -3, are ignored and leave any earlier pending id in
        // place.
        if (pageId > 0) {
            Integer value = pageId;
            ((L_2)_pendingPageId).k(null, value);
        }
    }

    public void clear() {
        ((L_2)_pendingPageId).j(null);
    }

    static {
        pendingPageId = new z4.u_2(_pendingPageId);
    }
}
