/*
 * A one-argument callback with two behaviors chosen by kind. Kind 0 takes a board session id,
 * finds the fromId of the page with that session id and launches BoardSessionSelectEffect. Any
 * other kind takes a boolean and launches PttMuteSuspendLambda with both states. Each launch goes
 * through v4.A_2.w on the captured scope, and invoke returns X3.p_2.a right after starting it.
 */
package app.quabedex.ui2;

import app.quabedex.models.Page;

import java.util.Iterator;
import java.util.List;

public final class PageSelectCallback implements l4.c_2 {
    public final int kind;
    public final v4.y_2 scope;
    public final V.d0_2 pagesState;
    public final V.d0_2 selectedState;

    public PageSelectCallback(v4.y_2 coroutineScope, V.d0_2 pagesState, V.d0_2 selectedState, int kind) {
        this.kind = kind;
        this.scope = coroutineScope;
        this.pagesState = pagesState;
        this.selectedState = selectedState;
    }

    @Override
    public final Object invoke(Object obj) {
        X3.p_2 unit = X3.p_2.a;
        v4.y_2 coroutineScope = this.scope;
        V.d0_2 pages = this.pagesState;
        switch (this.kind) {
            case 0:
                long sessionId = ((Long) obj).longValue();
                int maxRosterSize = GroupDetailScreenKt.MAX_ROSTER_SIZE;
                // Finds the page that belongs to the selected board session
                Iterator it = ((List) pages.getValue()).iterator();
                // The loop stops at the first page whose board session id equals sessionId. Pages
                // with a null id never match, and if nothing matches, next stays null.
                Object next = null;
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next2 = it.next();
                    Long boardSessionId = ((Page) next2).getBoardSessionId();
                    if (boardSessionId != null && boardSessionId.longValue() == sessionId) {
                        next = next2;
                        break;
                    }
                }
                Page page = (Page) next;
                // A missing page gives a null fromId, and the effect is still launched with that
                // null.
                String fromId = page != null ? page.getFromId() : null;
                v4.A_2.w(coroutineScope, null, null, new BoardSessionSelectEffect(fromId, sessionId, this.selectedState, null), 3);
                return unit;
            default:
                boolean enabled = ((Boolean) obj).booleanValue();
                // This branch passes both pagesState and selectedState to the effect, while the
                // select branch passes only selectedState.
                v4.A_2.w(coroutineScope, null, null, new PttMuteSuspendLambda(enabled, pages, this.selectedState, null), 3);
                return unit;
        }
    }
}
