/*
 * Forwards a three-argument call, made of two r0.c_2 values and a Float, to a transform handler.
 * Kind 0 runs onTransform for the live session screen, and any other kind runs applyZoomPan for
 * the snapshot screen. Both targets receive the three captured Z0_2 lists and the four V.d0_2
 * values in declaration order, then the two r0.c_2 arguments, and the unboxed float last.
 */
package app.quabedex.board;

import V.Z0_2;

public final class BoardThreeArgHandler implements m4.f_2 {
    public final int kind;
    public final Z0_2 listA;
    public final Z0_2 listB;
    public final Z0_2 listC;
    public final V.d0_2 stateA;
    public final V.d0_2 stateB;
    public final V.d0_2 stateC;
    public final V.d0_2 stateD;

    public BoardThreeArgHandler(Z0_2 listA, Z0_2 listB, Z0_2 listC, V.d0_2 stateA, V.d0_2 stateB, V.d0_2 stateC, V.d0_2 stateD, int kind) {
        this.kind = kind;
        this.listA = listA;
        this.listB = listB;
        this.listC = listC;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
        this.stateD = stateD;
    }

    @Override
    public final Object invoke(Object value, Object value1, Object value2) {
        switch (kind) {
            case 0:
                {
                    r0.c_2 first = (r0.c_2) value;
                    r0.c_2 second = (r0.c_2) value1;
                    // Unboxing throws a NullPointerException when the third argument is null and a
                    // ClassCastException when it is not a Float, before either target runs.
                    float floatValue = ((Float) value2).floatValue();
                    V.d0_2 stateC = this.stateC;
                    V.d0_2 stateD = this.stateD;
                    return BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1.onTransform(listA, listB, listC, stateA, stateB, stateC, stateD, first, second, floatValue);
                }
            default:
                {
                    r0.c_2 first = (r0.c_2) value;
                    r0.c_2 second = (r0.c_2) value1;
                    float floatValue = ((Float) value2).floatValue();
                    V.d0_2 stateC = this.stateC;
                    V.d0_2 stateD = this.stateD;
                    return BoardViewsKt$BoardSnapshotScreen$2$2$1$1$2$1.applyZoomPan(listA, listB, listC, stateA, stateB, stateC, stateD, first, second, floatValue);
                }
        }
    }
}
