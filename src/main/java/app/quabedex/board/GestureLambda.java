/*
 * Bundles seven captured state holders and a kind into one three-argument callback. invoke casts
 * the arguments and forwards them with every state to the session screen's applyZoom when kind is
 * 0, or to the snapshot screen's applyPinchTransform for any other kind.
 */
package app.quabedex.board;

import r0.b_2;

import V.Z0_2;
import V.d0_2;

import l4.f_2;

// Two-pointer zoom handler shared by the session and snapshot screens.
public final class GestureLambda implements f_2 {
    public final int kind;
    public final Z0_2 stateA;
    public final Z0_2 stateB;
    public final Z0_2 stateC;
    public final d0_2 stateD;
    public final d0_2 stateE;
    public final d0_2 stateF;
    public final d0_2 stateG;

    public GestureLambda(Z0_2 stateA, Z0_2 stateB, Z0_2 stateC, d0_2 stateD, d0_2 stateE, d0_2 stateF, d0_2 stateG, int kind) {
        this.kind = kind;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
        this.stateE = stateE;
        this.stateF = stateF;
        this.stateG = stateG;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        switch (this.kind) {
            case 0:
                // Both targets take the same order: the seven states, then the two b_2 arguments,
                // then the Float. An argument of another type throws ClassCastException when
                // invoke runs.
                return BoardViewsKt$BoardSessionScreen$8$2$1$2$2$1.applyZoom(this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, this.stateG, (b_2) p1, (b_2) p2, (Float) p3);
            default:
                return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.applyPinchTransform(this.stateA, this.stateB, this.stateC, this.stateD, this.stateE, this.stateF, this.stateG, (b_2) p1, (b_2) p2, (Float) p3);
        }
    }
}
