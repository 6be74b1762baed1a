/*
 * Deferred call into ContactDetailScreenKt.ChatBubble with arguments captured at construction.
 * invoke passes the page, timestamp, name, owner flag, action, unreadable state and group id
 * unchanged, together with the composer it receives. It ignores the changed argument and returns
 * X3.p_2.a.
 */
package app.quabedex.ui;

import app.exit.UnreadableState;
import app.quabedex.models.Page;

public final class PageContentWrapper implements l4.e_2 {

    public final Page group;
    public final long ts;
    public final String name;
    public final boolean isOwner;
    public final l4.a_2 action;
    public final UnreadableState unreadableState;
    public final String groupId;
    public final int flags;
    public final int index;

    public PageContentWrapper(Page group, long ts, String name, boolean isOwner, l4.a_2 action, UnreadableState unreadableState, String groupId, int flags, int index) {
        this.group = group;
        this.ts = ts;
        this.name = name;
        this.isOwner = isOwner;
        this.action = action;
        this.unreadableState = unreadableState;
        this.groupId = groupId;
        this.flags = flags;
        this.index = index;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        final V.l_2 composer = (V.l_2) composerArg;

        // Bit 0 of flags is set before V.r_2.I is applied, so flags 4 becomes 5 before that call.
        // The captured index goes in as the final argument.
        int updatedFlags = V.r_2.I(this.flags | 1);

        ContactDetailScreenKt.ChatBubble(this.group, this.ts, this.name, this.isOwner, this.action, this.unreadableState, this.groupId, composer, updatedFlags, this.index);

        return X3.p_2.a;
    }
}
