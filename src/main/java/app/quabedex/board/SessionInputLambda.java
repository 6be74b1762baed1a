/*
 * Captures three Z0_2 states, a d0_2 callback, the view model and a kind. Each one-argument invoke
 * casts the pointer argument to b_2 and forwards it, with everything captured, to beginStroke,
 * moveStroke or endStroke on the session screen.
 */
package app.quabedex.board;

import r0.b_2;

import V.Z0_2;
import V.d0_2;

import l4.c_2;

// Stroke input handlers; kind selects begin, move or end.
public final class SessionInputLambda implements c_2 {
    public final int kind;
    public final Z0_2 stateA;
    public final Z0_2 stateB;
    public final Z0_2 stateC;
    /**
     * The d0_2 passed to every stroke phase right after the view model.
     */
    public final d0_2 callback;
    public final BoardSessionVM viewModel;

    /**
     * The constructor takes the view model before the callback, the same order invoke uses when it
     * calls each phase.
     */
    public SessionInputLambda(Z0_2 stateA, Z0_2 stateB, Z0_2 stateC, BoardSessionVM viewModel, d0_2 callback, int kind) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.viewModel = viewModel;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object p1) {
        // All three phases share one argument order, so one instance is built per phase with kind
        // 0, 1 or 2. Any value above 1 runs endStroke.
        switch (this.kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$8$2$1$2$2$1.beginStroke(this.stateA, this.stateB, this.stateC, this.viewModel, this.callback, (b_2) p1);
            case 1:
                return BoardViewsKt$BoardSessionScreen$8$2$1$2$2$1.moveStroke(this.stateA, this.stateB, this.stateC, this.viewModel, this.callback, (b_2) p1);
            default:
                return BoardViewsKt$BoardSessionScreen$8$2$1$2$2$1.endStroke(this.stateA, this.stateB, this.stateC, this.viewModel, this.callback, (b_2) p1);
        }
    }
}
