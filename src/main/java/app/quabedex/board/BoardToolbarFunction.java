/*
 * Binds an m4.c_2 editor and, on invoke, selects one of eight tools by branch. Branches 0 to 6
 * follow BoardStyleTool's declaration order. For example, ELLIPSE has ordinal 3, and branch 3
 * calls selectEllipseTool.
 */
package app.quabedex.board;

/** Toolbar tool selection callbacks, selected by branch. */
public final class BoardToolbarFunction implements m4.a_2 {
    public final int branch;
    /**
     * Unlike the sibling classes, the branch comes before the captured value here.
     */
    public BoardToolbarFunction(int branch, m4.c_2 editor) {
        this.branch = branch;
        this.editor = editor;
    }

    public final m4.c_2 editor;

    @Override
    public final Object invoke() {
        switch (this.branch) {
            case 0:
                return BoardToolbarViewsKt.selectPenTool(editor);
            case 1:
                return BoardToolbarViewsKt.selectLineTool(editor);
            case 2:
                return BoardToolbarViewsKt.selectRectTool(editor);
            case 3:
                return BoardToolbarViewsKt.selectEllipseTool(editor);
            case 4:
                return BoardToolbarViewsKt.selectArrowTool(editor);
            case 5:
                return BoardToolbarViewsKt.selectHighlighterTool(editor);
            case 6:
                return BoardToolbarViewsKt.selectEraserTool(editor);
            // Branch 7, or any value outside 0 to 6, selects the text tool.
            default:
                return BoardToolbarViewsKt.selectTextTool(editor);
        }
    }
}
