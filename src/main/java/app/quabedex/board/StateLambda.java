/*
 * Holds two Z0_2 states, three d0_2 states and a kind. Each invoke casts its argument to l_2 and
 * forwards all five states with it, to resizeViewport on the session screen for kind 0, or to
 * onViewportResize on the snapshot screen otherwise.
 */
package app.quabedex.board;

import V.Z0_2;
import V.d0_2;

import i1.l_2;

import l4.c_2;

// Viewport resize handler shared by the session and snapshot screens.
public final class StateLambda implements c_2 {
    public final int kind;
    public final Z0_2 stateA;
    public final Z0_2 stateB;
    public final d0_2 stateC;
    public final d0_2 stateD;
    public final d0_2 stateE;

    public StateLambda(Z0_2 stateA, Z0_2 stateB, d0_2 stateC, d0_2 stateD, d0_2 stateE, int kind) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                // Both targets take the five states in the same order, so the same captured states
                // work with either handler.
                return BoardViewsKt$BoardSessionScreen$8$2.resizeViewport(this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, (l_2) p1);
            default:
                return BoardViewsKt$BoardSnapshotScreen$2$2.onViewportResize(this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, (l_2) p1);
        }
    }
}
