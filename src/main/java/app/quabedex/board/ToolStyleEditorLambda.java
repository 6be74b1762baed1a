/*
 * No-argument callback for the tool style editor. It binds an e_2 callback, a style tool, an
 * enabled flag and color and size states, then forwards all five unchanged to one of three notify
 * functions picked by kind: deferred custom style, custom style, or custom style palette.
 */
package app.quabedex.board;

import V.d0_2;

import l4.a_2;
import l4.e_2;

// Shared body of the style editor's callbacks; kind selects which one runs.
public final class ToolStyleEditorLambda implements a_2 {
    public final int kind;
    public final e_2 callback;
    public final boolean enabled;
    public final d0_2 sizeState;
    public final BoardStyleTool tool;

    /**
     * The constructor takes colorState before sizeState. colorState is declared after invoke but
     * is still a final field assigned here.
     */
    public ToolStyleEditorLambda(e_2 callback, BoardStyleTool tool, boolean enabled, d0_2 colorState, d0_2 sizeState, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.tool = tool;
        this.enabled = enabled;
        this.colorState = colorState;
        this.sizeState = sizeState;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.notifyCustomStyleDeferred(this.callback, this.tool, this.enabled, this.colorState, this.sizeState);
            case 1:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.notifyCustomStyle(this.callback, this.tool, this.enabled, this.colorState, this.sizeState);
            // Kind 2 and any other value outside 0 and 1 run the palette variant.
            default:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.notifyCustomStylePalette(this.callback, this.tool, this.enabled, this.colorState, this.sizeState);
        }
    }

    public final d0_2 colorState;
}
