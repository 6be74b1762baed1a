/*
 * Keeps one shared leave scope in a static delegate that getBoardLeaveScope reads.
 * createBoardLeaveScope instead builds a new scope on every call by invoking the builder directly.
 */
package app.quabedex.board;

import w4.A_2;
import w4.y_2;

/** Holds the lazily created scope for board leave work. */
public final class BoardSessionVMKt {
    /**
     * Created once at class initialization with a BoardSharedFunction constructed with 22.
     */
    private static final Y3.e_2 boardLeaveScope$delegate = O4.d_2.y(new BoardSharedFunction(22));

    /**
     * Every call returns a new scope, never the one held by the delegate.
     */
    public static y_2 createBoardLeaveScope() {
        return boardLeaveScope_delegate$lambda$0();
    }

    // Builds the scope from a dispatcher combined with a new job.
    private static final y_2 boardLeaveScope_delegate$lambda$0() {
        D4.e_2 dispatcher = w4.K_2.a;
        return A_2.b(B4.n_2.a.h.plus(A_2.c()));
    }

    /**
     * This is package-private and casts the delegate's value to y_2.
     */
    static final y_2 getBoardLeaveScope() {
        return (y_2) boardLeaveScope$delegate.getValue();
    }
}
