/*
 * One no-argument action with two shapes. The constructor chosen sets the kind and decides what
 * stateA, stateB and callback hold, and invoke casts them back according to that kind. Kind 0
 * deletes a draft using a scope, a state and an action, and kind 1 applies the rectangle style
 * using three Z0_2 states.
 */
package app.quabedex.board;

import V.Z0_2;
import V.d0_2;

import v4.y_2;

import l4.a_2;

// Shared body of two screen actions; the constructor used fixes the kind.
public final class ScreenLambda implements a_2 {
    public final int kind;
    public final BoardSessionVM viewModel;
    public final Object callback;
    public final Z0_2 stateB;
    public final Object stateA;

    /**
     * Fixes kind 0, with the scope stored in stateA and the action in callback. stateB is declared
     * Z0_2 but holds the d0_2 here, which invoke casts back.
     */
    public ScreenLambda(y_2 scope, d0_2 state, BoardSessionVM viewModel, a_2 action) {
        this.kind = 0;
        this.stateA = scope;
        this.stateB = state;
        this.viewModel = viewModel;
        this.callback = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$15.deleteDraftAction((y_2) this.stateA, (d0_2) this.stateB, this.viewModel, (a_2) this.callback);
            default:
                // The casts here match only what the second constructor stores, where stateA and
                // callback both hold Z0_2 states.
                return BoardViewsKt$BoardSessionScreen$8$2.applyRectStyle(this.viewModel, (Z0_2) this.stateA, this.stateB, (Z0_2) this.callback);
        }
    }

    /**
     * Fixes kind 1, with the three states stored in stateA, stateB and callback, in that order.
     */
    public ScreenLambda(BoardSessionVM viewModel, Z0_2 first, Z0_2 second, Z0_2 third) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.stateA = first;
        this.stateB = second;
        this.callback = third;
    }
}
