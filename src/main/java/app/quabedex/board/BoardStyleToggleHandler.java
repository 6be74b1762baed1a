/*
 * Adapts a two-argument call, a BoardToolStyle and a Boolean, into
 * BoardViewsKt.onToolStyleToggled, adding the captured view model, style tool and state in front
 * of them.
 */
package app.quabedex.board;

public final class BoardStyleToggleHandler implements m4.e_2 {
    public final BoardSessionVM sessionVm;
    public final BoardStyleTool styleTool;
    public final V.d0_2 state;

    public BoardStyleToggleHandler(BoardSessionVM sessionVm, V.d0_2 state, BoardStyleTool styleTool) {
        this.sessionVm = sessionVm;
        this.styleTool = styleTool;
        this.state = state;
    }

    @Override
    public final Object invoke(Object value, Object value1) {
        BoardToolStyle style = (BoardToolStyle) value;
        // Unboxing throws if the second argument is null or not a Boolean.
        boolean booleanValue = ((Boolean) value1).booleanValue();
        return BoardViewsKt.onToolStyleToggled(sessionVm, styleTool, state, style, booleanValue);
    }
}
