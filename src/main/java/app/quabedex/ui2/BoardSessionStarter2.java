/*
 * Zero-argument action that passes one of two new coroutine objects, together with the captured
 * scope, to v4.A_2.w. Which one depends on the constructor used: the (page, scope, key) form sets
 * kind 0 and uses SnapshotDeleteCoroutine for the page's board session id. The (scope, page, key)
 * form sets kind 1 and uses SnapshotGateCoroutine for the page itself.
 */
package app.quabedex.ui2;

import app.quabedex.models.Page;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlinx.coroutines.CoroutineScope;

public final class BoardSessionStarter2 implements Function0 {
    /**
     * Fixed by the constructor's argument order, not passed in: 0 for (page, scope, key), 1 for
     * (scope, page, key).
     */
    public final int kind;
    public final Page page;
    public final V.d0_2 pageKey;
    public final CoroutineScope scope;

    public BoardSessionStarter2(Page page, CoroutineScope scope, V.d0_2 pageKey) {
        this.kind = 0;
        this.page = page;
        this.scope = scope;
        this.pageKey = pageKey;
    }

    public BoardSessionStarter2(CoroutineScope coroutineScope, Page page, V.d0_2 pageKey) {
        this.kind = 1;
        this.scope = coroutineScope;
        this.page = page;
        this.pageKey = pageKey;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                Long boardSessionId = this.page.getBoardSessionId();
                // With no board session id, kind 0 hands nothing to v4.A_2.w and just returns
                // Unit.
                if (boardSessionId != null) {
                    long sessionId = boardSessionId;
                    v4.A_2.w(this.scope, null, null, new SnapshotDeleteCoroutine(sessionId, this.pageKey, null), 3);
                }
                return Unit.INSTANCE;
            }
        }
        // Every kind other than 0 falls through the switch to here.
        v4.A_2.w(this.scope, null, null, new SnapshotGateCoroutine(this.page, this.pageKey, null), 3);
        return Unit.INSTANCE;
    }
}
