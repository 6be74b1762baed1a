/*
 * Holds three d0_2 states and a kind. invoke passes the three states unchanged to resetViewport on
 * the session screen when kind is 0, and to resetTransform on the snapshot screen for every other
 * kind.
 */
package app.quabedex.board;

import V.d0_2;

import l4.a_2;

// Viewport reset shared by the session and snapshot screens.
public final class ScreenLambda3 implements a_2 {
    public final int kind;
    public final d0_2 stateA;
    public final d0_2 stateB;
    public final d0_2 stateC;

    public ScreenLambda3(d0_2 stateA, d0_2 stateB, d0_2 stateC, int kind) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$8$2$1$2$2$1.resetViewport(this.stateA, this.stateB, this.stateC);
            default:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.resetTransform(this.stateA, this.stateB, this.stateC);
        }
    }
}
