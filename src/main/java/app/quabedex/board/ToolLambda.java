/*
 * One-argument callback with two uses chosen by kind. Kind 0 reads style as the session view model
 * and tool as a d0_2 state, and reports the selected BoardStyleTool. Other kinds read them as a
 * tool style and a tool, and draw a style preview with the e_2 argument.
 */
package app.quabedex.board;

import u0.e_2;

import V.d0_2;

import l4.c_2;

// Shared body of two tool callbacks; kind selects which one runs.
public final class ToolLambda implements c_2 {
    public final int kind;
    public final Object style;
    public final Object tool;

    public ToolLambda(Object style, Object tool, int kind) {
        this.kind = kind;
        this.style = style;
        this.tool = tool;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (this.kind) {
            case 0:
                return BoardViewsKt$BoardSessionScreen$8$2.onStyleToolSelected((BoardSessionVM) this.style, (d0_2) this.tool, (BoardStyleTool) p1);
            default:
                return BoardStyleLivePreviewKt.drawStylePreview((BoardToolStyle) this.style, (BoardStyleTool) this.tool, (e_2) p1);
        }
    }
}
