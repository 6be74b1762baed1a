/*
 * Runs a suspendable call to BoardSessionMgr.INSTANCE.loadActive and completes without a result of
 * its own. Its label field drives a two-step state machine: 0 makes the call, and 1 resumes after
 * the call suspended.
 */
package app.quabedex.ui;

import app.quabedex.board.BoardSessionMgr;

public final class LoadBoardSessionsContinuation extends d4.i_2 implements l4.e_2 {
    public int label;

    @Override
    public final b4.c_2 create(Object value, b4.c_2 completion) {
        // The value argument is ignored, and each new copy starts at label 0.
        return new LoadBoardSessionsContinuation(2, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((LoadBoardSessionsContinuation) create((v4.y_2) scope, (b4.c_2) completion)).invokeSuspend(X3.p_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c4.a_2 suspended = c4.a_2.COROUTINE_SUSPENDED;
        int label = this.label;
        if (label != 0) {
            if (label != 1) {
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
            }
            X2.c_2.O(result);
        } else {
            X2.c_2.O(result);
            BoardSessionMgr mgr = BoardSessionMgr.INSTANCE;
            // Set before the call so that a resume after suspension takes the label-1 branch
            // instead of calling loadActive again.
            this.label = 1;
            if (mgr.loadActive(this) == suspended) {
                return suspended;
            }
        }
        return X3.p_2.a;
    }

    public LoadBoardSessionsContinuation(int arity, b4.c_2 completion) {
        super(arity, completion);
    }
}
