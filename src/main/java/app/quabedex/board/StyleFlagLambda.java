/*
 * Two-argument callback that binds a view model, a d0_2 state and a style tool. On each invoke it
 * passes them, with the picked BoardToolStyle and the Boolean flag, to
 * BoardViewsKt.applyToolStyle.
 */
package app.quabedex.board;

import V.d0_2;

import l4.e_2;

public final class StyleFlagLambda implements e_2 {
    public final BoardSessionVM viewModel;
    public final BoardStyleTool tool;

    public StyleFlagLambda(BoardSessionVM viewModel, d0_2 state, BoardStyleTool tool) {
        this.viewModel = viewModel;
        this.tool = tool;
        this.state = state;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return BoardViewsKt.applyToolStyle(this.viewModel, this.tool, this.state, (BoardToolStyle) p1, (Boolean) p2);
    }

    public final d0_2 state;
}
