/*
 * A no-argument action that starts a coroutine on the given scope, with the constructor that was
 * used deciding which work is launched. Both branches hand the same session state to the launched
 * work and return unit right away, without waiting for it.
 */
package app.quabedex.ui;

import app.quabedex.models.Page;
import functions.Action;
import runtime.MutableState2;
import units.UnitValue;
import v4.ContextUtils;
import v4.CoroutineScope;

public final class SessionLaunchAction implements Action {
    /**
     * Set to 0 by the (page, scope, state) constructor and to 1 by the (scope, page, state) one,
     * so the argument order alone picks the branch.
     */
    public final int branch;
    public final Page page;
    public final CoroutineScope scope;
    public final MutableState2 sessionState;

    public SessionLaunchAction(Page page, CoroutineScope coroutineScope, MutableState2 mutableState2) {
        this.branch = 0;
        this.page = page;
        this.scope = coroutineScope;
        this.sessionState = mutableState2;
    }

    @Override
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                Long boardSessionId = page.getBoardSessionId();
                // A page without a board session id launches nothing; the action still returns
                // unit.
                if (boardSessionId != null) {
                    long longValue = boardSessionId.longValue();
                    BoardSessionLoader boardSessionLoader = new BoardSessionLoader(longValue, this.sessionState, null);
                    ContextUtils.launch(this.scope, null, null, boardSessionLoader, 3);
                }
                return UnitValue.instance;
            default:
                // Branch 1 launches whether or not the page has a board session id.
                GroupController groupController = new GroupController(page, this.sessionState, null);
                ContextUtils.launch(this.scope, null, null, groupController, 3);
                return UnitValue.instance;
        }
    }

    public SessionLaunchAction(CoroutineScope coroutineScope, Page page, MutableState2 mutableState2) {
        this.branch = 1;
        this.scope = coroutineScope;
        this.page = page;
        this.sessionState = mutableState2;
    }
}
