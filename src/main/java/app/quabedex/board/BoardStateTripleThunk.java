/*
 * Defers a reset of a view's transform over three captured V.d0_2 values. Kind 0 calls
 * resetTransform for the live session screen, and any other kind calls resetViewport for the
 * snapshot screen. Both receive stateA, stateB and stateC in that order.
 */
package app.quabedex.board;

public final class BoardStateTripleThunk implements m4.a_2 {
    public final int kind;
    public final V.d0_2 stateA;
    public final V.d0_2 stateB;
    public final V.d0_2 stateC;

    public BoardStateTripleThunk(V.d0_2 stateA, V.d0_2 stateB, V.d0_2 stateC, int kind) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    V.d0_2 stateC = this.stateC;
                    return BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1.resetTransform(this.stateA, this.stateB, stateC);
                }
            default:
                {
                    V.d0_2 stateC = this.stateC;
                    return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.resetViewport(this.stateA, this.stateB, stateC);
                }
        }
    }
}
