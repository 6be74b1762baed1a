/*
 * Pairs an m4.a_2 with a view model and, on invoke, passes both to one of two
 * BoardSessionVM$start$3 targets. Branch 0 goes to isSessionLive, and every other branch goes to
 * the $7 run method.
 */
package app.quabedex.board;

/** Zero-argument callbacks combining a callback with a board session view model, selected by branch. */
public final class BoardSessionChainFunction implements m4.a_2 {
    public final int branch;
    public BoardSessionChainFunction(m4.a_2 leaveJobChainKey, BoardSessionVM boardScope, int branch) {
        this.branch = branch;
        this.leaveJobChainKey = leaveJobChainKey;
        this.boardScope = boardScope;
    }

    public final m4.a_2 leaveJobChainKey;

    public final BoardSessionVM boardScope;

    @Override
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                // The argument order is always the callback first, then the view model.
                return BoardSessionVM$start$3.isSessionLive(leaveJobChainKey, boardScope);
            default:
                return BoardSessionVM$start$3$7.run(leaveJobChainKey, boardScope);
        }
    }
}
