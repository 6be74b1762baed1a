/*
 * A no-argument menu action whose kind is set by the constructor. Kind 0 creates a draft from the
 * menu using a scope, a d0_2 state and the view model. Kind 1 closes the active session using a
 * scope, the view model and an action.
 */
package app.quabedex.board;

import V.d0_2;

import v4.y_2;

import l4.a_2;

// Shared body of two menu actions; the constructor used fixes the kind.
public final class ScreenTapLambda implements a_2 {
    public final int kind;
    /**
     * Holds the d0_2 state for kind 0 and the a_2 action for kind 1, and invoke casts it according
     * to the kind.
     */
    public final Object callback;
    public final y_2 scope;
    public final BoardSessionVM viewModel;

    public ScreenTapLambda(y_2 scope, d0_2 state, BoardSessionVM viewModel) {
        this.kind = 0;
        this.scope = scope;
        this.callback = state;
        this.viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$8$1$1$1$2$3.createDraftFromMenu(this.scope, (d0_2) this.callback, this.viewModel);
            default:
                // Reached for kind 1, which only the second constructor sets.
                return BoardViewsKt$BoardSessionScreen$8$1$2.closeActiveSession(this.scope, this.viewModel, (a_2) this.callback);
        }
    }

    public ScreenTapLambda(y_2 scope, BoardSessionVM viewModel, a_2 action) {
        this.kind = 1;
        this.scope = scope;
        this.viewModel = viewModel;
        this.callback = action;
    }
}
