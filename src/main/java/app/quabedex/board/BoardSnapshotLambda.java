/*
 * Builds a pointer handler for the live session screen (kind 0) or the snapshot screen (any other
 * kind) from two Z0_2 lists and three V.d0_2 values captured at construction. invoke casts its
 * argument to i1.l_2, passes it last after the captured values, and returns whatever the chosen
 * createPointerHandler returns.
 */
package app.quabedex.board;

import V.Z0_2;

public final class BoardSnapshotLambda implements m4.c_2 {
    public final int kind;
    public final Z0_2 listA;
    public final V.d0_2 stateA;
    public final V.d0_2 stateB;
    public final V.d0_2 stateC;
    public final Z0_2 listB;

    /**
     * Parameters arrive as both lists first and then the states, but both targets take listA,
     * listB, stateA, stateB, stateC in that order; keep this order when changing a signature.
     */
    public BoardSnapshotLambda(Z0_2 listA, Z0_2 listB, V.d0_2 stateA, V.d0_2 stateB, V.d0_2 stateC, int kind) {
        this.kind = kind;
        this.listA = listA;
        this.listB = listB;
        this.stateA = stateA;
        this.stateB = stateB;
        this.stateC = stateC;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                {
                    i1.l_2 scope = (i1.l_2) value;
                    V.d0_2 stateB = this.stateB;
                    V.d0_2 stateC = this.stateC;
                    return BoardViewsKt$BoardSessionScreen$8$2.createPointerHandler(listA, listB, stateA, stateB, stateC, scope);
                }
            default:
                {
                    i1.l_2 scope = (i1.l_2) value;
                    V.d0_2 stateB = this.stateB;
                    V.d0_2 stateC = this.stateC;
                    return BoardViewsKt$BoardSnapshotScreen$2$2.createPointerHandler(listA, listB, stateA, stateB, stateC, scope);
                }
        }
    }
}
