/*
 * Captures the arguments of one PendingPageUi.PageDetail call and replays them each time it is
 * invoked. Each replay adds the composer it receives and flags computed by V.r_2.I(1).
 */
package app.exit;

import app.quabedex.models.Page;
import app.quabedex.services.PageExpiryClock;

import java.util.List;

public final class PageScreenContent implements l4.e_2 {
    public final Page page;
    public final List items;
    public final List members;
    public final PageExpiryClock clock;
    public final l4.g_2 header;
    public final l4.c_2 onEdit;
    public final l4.c_2 onShare;
    public final l4.c_2 onDelete;

    /**
     * The trailing changed argument is not stored.
     */
    public PageScreenContent(Page page, List items, List members, PageExpiryClock clock, l4.g_2 header, l4.c_2 onEdit, l4.c_2 onShare, l4.c_2 onDelete, int changed) {
        this.page = page;
        this.items = items;
        this.members = members;
        this.clock = clock;
        this.header = header;
        this.onEdit = onEdit;
        this.onShare = onShare;
        this.onDelete = onDelete;
    }

    @Override
    public final Object invoke(Object target, Object changed) {
        V.l_2 composer = (V.l_2) target;
        ((Integer) changed).getClass();
        int flags = V.r_2.I(1);
        Page page = this.page;
        l4.c_2 onShare = this.onShare;
        l4.c_2 onDelete = this.onDelete;
        // All eight captured values pass through unchanged, in field order, followed by the
        // composer and flags.
        PendingPageUi.PageDetail(page, items, members, clock, header, this.onEdit, onShare, onDelete, composer, flags);
        return X3.p_2.a;
    }
}
