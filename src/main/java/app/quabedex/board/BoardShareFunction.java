/*
 * The constructor called chooses the branch, and each constructor's parameter order matches the
 * argument order of the method its branch calls. first, second, firstAction and secondAction are
 * stored as Object and cast back per branch. tabState is stored as V.d0_2 and narrowed back to
 * c0_2 for branch 0.
 */
package app.quabedex.board;

import V.Z0_2;
import V.c0_2;

import java.util.List;

/**
 * One-argument content callbacks, selected by branch: the share target dialog's list
 * (branch 0) and a board session screen body (branch 1).
 */
public final class BoardShareFunction implements m4.c_2 {
    public final int branch;
    /**
     * Always sets branch 1. The parameters are in the order onTextTap receives them, and all eight
     * are states.
     */
    public BoardShareFunction(Z0_2 state, Z0_2 otherState, Z0_2 first, V.d0_2 selectedState, V.d0_2 second, V.d0_2 tabState, V.d0_2 firstAction, V.d0_2 secondAction) {
        this.branch = 1;
        this.state = state;
        this.otherState = otherState;
        this.first = first;
        this.selectedState = selectedState;
        this.second = second;
        this.tabState = tabState;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    /**
     * Always sets branch 0. The parameters are in buildTargetList's order. tabState is a c0_2
     * here, and storing it in a V.d0_2 field compiles only because c0_2 is assignable to V.d0_2.
     */
    public BoardShareFunction(List first, List second, V.d0_2 selectedState, c0_2 tabState, Z0_2 state, Z0_2 otherState, m4.c_2 firstAction, m4.c_2 secondAction) {
        this.branch = 0;
        this.first = first;
        this.second = second;
        this.selectedState = selectedState;
        this.tabState = tabState;
        this.state = state;
        this.otherState = otherState;
        this.firstAction = firstAction;
        this.secondAction = secondAction;
    }

    public final Z0_2 state;

    public final Z0_2 otherState;

    // A list (branch 0) or a state (branch 1).
    public final Object first;

    public final V.d0_2 selectedState;

    // A list (branch 0) or a state (branch 1).
    public final Object second;

    public final V.d0_2 tabState;

    // A callback (branch 0) or a state (branch 1).
    public final Object firstAction;

    // A callback (branch 0) or a state (branch 1).
    public final Object secondAction;

    @Override
    public final Object invoke(Object data) {
        switch (this.branch) {
            case 0: {
                // Branch 0 needs a v.p_2 argument; any other type throws ClassCastException.
                v.p_2 scope = (v.p_2) data;
                return BoardShareTargetDialogKt$BoardShareTargetDialog$3.buildTargetList(
                        (List) first,
                        (List) second,
                        selectedState,
                        (c0_2) tabState,
                        state,
                        otherState,
                        (m4.c_2) firstAction,
                        (m4.c_2) secondAction,
                        scope);
            }
            default: {
                // Branch 1 needs an r0.c_2 argument instead.
                r0.c_2 scope = (r0.c_2) data;
                return BoardViewsKt$BoardSessionScreen$8$2$1$3$2$1.onTextTap(
                        state,
                        otherState,
                        (Z0_2) first,
                        selectedState,
                        (V.d0_2) second,
                        tabState,
                        (V.d0_2) firstAction,
                        (V.d0_2) secondAction,
                        scope);
            }
        }
    }
}
