/*
 * Pairs an m4.e_2 editor with a BoardToolStyle and, on invoke, passes both to a history pick, a
 * preset pick or an eraser pick, chosen by branch.
 */
package app.quabedex.board;

/** Callbacks passing a tool style to an editor callback, selected by branch. */
public final class BoardToolStyleFunction implements m4.a_2 {
    public final int branch;
    public BoardToolStyleFunction(m4.e_2 editor, BoardToolStyle style, int branch) {
        this.branch = branch;
        this.editor = editor;
        this.style = style;
    }

    public final m4.e_2 editor;

    public final BoardToolStyle style;

    @Override
    public final Object invoke() {
        // Branches 0 and 1 are exact matches; every other value, including negatives, uses
        // pickEraserStyle.
        switch (this.branch) {
            case 0:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.onHistoryStylePicked(editor, style);
            case 1:
                return BoardStylePresetsKt.invokeOnPick(editor, style);
            default:
                return BoardToolbarViewsKt.pickEraserStyle(editor, style);
        }
    }
}
