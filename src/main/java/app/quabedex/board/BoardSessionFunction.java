/*
 * Routes a single argument to one of five static handlers by branch, casting it to the type each
 * handler expects. Branches above 3, and negative ones, reach the long handler. A mismatched
 * argument throws ClassCastException.
 */
package app.quabedex.board;

/** One-argument board session callbacks, selected by branch. */
public final class BoardSessionFunction implements m4.c_2 {
    public final int branch;
    public BoardSessionFunction(int branch) {
        this.branch = branch;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.branch) {
            case 0:
                return BoardSessionMgr.sessionIdOf((BoardActiveSession) value);
            case 1:
                return BoardSessionMgrKt.logBoardWarning((String) value);
            case 2:
                // Branches 2 and 3 both take a boxed Byte but feed different BoardToolStyleStore
                // handlers.
                return BoardToolStyleStore.handleToolStyleByte((Byte) value);
            case 3:
                return BoardToolStyleStore.handleStyleHistoryByte((Byte) value);
            default:
                return BoardViewsKt.ignoreLong((Long) value);
        }
    }
}
