/*
 * Routes one phase of a gesture on the live session screen to
 * BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1. Kind 0 calls onBegin, kind 1 calls onMove, and any
 * other kind calls onEnd. All three take the same three Z0_2 lists, view model and V.d0_2 captured
 * at construction, followed by the argument cast to r0.c_2. Instances built from the same inputs
 * therefore work on shared state across phases.
 */
package app.quabedex.board;

import V.Z0_2;

public final class BoardSessionListHandler implements m4.c_2 {
    public final int kind;
    public final Z0_2 listA;
    public final Z0_2 listB;
    public final Z0_2 listC;
    public final BoardSessionVM sessionVm;
    public final V.d0_2 state;

    /**
     * The parameter is vm but the field is sessionVm; the argument order here matches the order
     * passed to the handlers.
     */
    public BoardSessionListHandler(Z0_2 listA, Z0_2 listB, Z0_2 listC, BoardSessionVM vm, V.d0_2 state, int kind) {
        this.kind = kind;
        this.listA = listA;
        this.listB = listB;
        this.listC = listC;
        this.sessionVm = vm;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value) {
        switch (kind) {
            case 0:
                {
                    r0.c_2 composer = (r0.c_2) value;
                    Z0_2 listC = this.listC;
                    BoardSessionVM vm = this.sessionVm;
                    return BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1.onBegin(listA, listB, listC, vm, state, composer);
                }
            case 1:
                {
                    r0.c_2 composer = (r0.c_2) value;
                    Z0_2 listC = this.listC;
                    BoardSessionVM vm = this.sessionVm;
                    return BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1.onMove(listA, listB, listC, vm, state, composer);
                }
            default:
                {
                    r0.c_2 composer = (r0.c_2) value;
                    Z0_2 listC = this.listC;
                    BoardSessionVM vm = this.sessionVm;
                    return BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1.onEnd(listA, listB, listC, vm, state, composer);
                }
        }
    }
}
