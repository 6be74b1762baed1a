/*
 * Stores a long counter, an int and a target, and replays them when the two-argument invoke runs.
 * Branch 0 recomposes a board snapshot and branch 1 restarts PTT content; both treat the target as
 * m4.a_2. Branch 2 treats the target as a String and calls app.quabedex.pages2.A_2.e itself.
 */
package app.quabedex.board;

import app.quabedex.ptt.PttViewsKt;

import app.quabedex.pages2.A_2;

/** Recomposition callbacks taking a long value, selected by branch. */
public final class BoardPttFunction implements m4.e_2 {
    public final int branch;
    /**
     * This is the only way to reach branch 2, and it stores a String target.
     */
    public BoardPttFunction(long headerCounter, int open, String target) {
        this.branch = 2;
        this.target = target;
        this.headerCounter = headerCounter;
        this.open = open;
    }

    /**
     * Callers should pass only 0 or 1 here. Any other branch value routes to the string path,
     * where casting this m4.a_2 target to String throws.
     */
    public BoardPttFunction(long headerCounter, m4.a_2 target, int open, int branch) {
        this.branch = branch;
        this.headerCounter = headerCounter;
        this.target = target;
        this.open = open;
    }

    public final long headerCounter;

    // A callback (branches 0 and 1) or a string (branch 2).
    public final Object target;

    public final int open;

    @Override
    public final Object invoke(Object p0, Object p1) {
        switch (this.branch) {
            case 0: {
                V.l_2 composer = (V.l_2) p0;
                int changed = (Integer) p1;
                return BoardViewsKt.recomposeBoardSnapshot(headerCounter, (m4.a_2) target, open, composer, changed);
            }
            case 1: {
                V.l_2 composer = (V.l_2) p0;
                int changed = (Integer) p1;
                return PttViewsKt.restartPttContent(headerCounter, (m4.a_2) target, open, composer, changed);
            }
            default: {
                V.l_2 composer = (V.l_2) p0;
                ((Integer) p1).intValue();
                // Setting the lowest bit of open before V.r_2.J means open 4 becomes 5, while open
                // 5 stays 5.
                int flags = V.r_2.J(open | 1);
                A_2.e((String) target, headerCounter, composer, flags);
                // Unlike branches 0 and 1, this branch returns the fixed Y3.p_2.a rather than a
                // callee's result.
                return Y3.p_2.a;
            }
        }
    }
}
