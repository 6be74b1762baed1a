/*
 * Captures an editor callback, a tool, an enabled flag and two V.d0_2 states, and passes all five
 * unchanged to one of three handlers. Branch 0 calls the palette handler, branch 1 the plain
 * handler, and every other branch the slider handler.
 */
package app.quabedex.board;

/** Zero-argument callbacks of the tool style editor, selected by branch. */
public final class BoardStyleEditorFunction implements m4.a_2 {
    public final int branch;
    public BoardStyleEditorFunction(m4.e_2 editor, BoardStyleTool tool, boolean enabled, V.d0_2 active, V.d0_2 other, int branch) {
        this.branch = branch;
        this.editor = editor;
        this.tool = tool;
        this.enabled = enabled;
        this.active = active;
        this.other = other;
    }

    public final m4.e_2 editor;

    public final BoardStyleTool tool;

    public final boolean enabled;

    public final V.d0_2 active;

    public final V.d0_2 other;

    @Override
    public final Object invoke() {
        // Every branch passes editor, tool, enabled, active and other in that order; only the
        // handler changes.
        switch (this.branch) {
            case 0:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.onCustomStyleChangedInPalette(editor, tool, enabled, active, other);
            case 1:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.onCustomStyleChanged(editor, tool, enabled, active, other);
            default:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.onCustomStyleChangedInSlider(editor, tool, enabled, active, other);
        }
    }
}
