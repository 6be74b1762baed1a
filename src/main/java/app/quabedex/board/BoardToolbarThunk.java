/*
 * Turns one captured c_2 into eight separate no-argument toolbar callbacks. kind picks which pen,
 * highlighter, eraser or text notifier runs.
 */
package app.quabedex.board;

import l4.a_2;
import l4.c_2;

// Zero-argument toolbar callback; kind selects which tool or mode is reported.
public final class BoardToolbarThunk implements a_2 {
    public final int kind;

    public final c_2 content;

    public BoardToolbarThunk(int kind, c_2 content) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke() {
        // Even kinds report a tool pick and odd kinds a mode pick for the same tool, so 4 calls
        // notifyEraserToolPicked and 5 calls notifyEraserModePicked. Any kind outside 0 to 6, such
        // as 7 or 20, calls notifyTextModePicked.
        switch (kind) {
            case 0:
                return BoardToolbarViewsKt.notifyPenToolPicked(content);
            case 1:
                return BoardToolbarViewsKt.notifyPenModePicked(content);
            case 2:
                return BoardToolbarViewsKt.notifyHighlighterToolPicked(content);
            case 3:
                return BoardToolbarViewsKt.notifyHighlighterModePicked(content);
            case 4:
                return BoardToolbarViewsKt.notifyEraserToolPicked(content);
            case 5:
                return BoardToolbarViewsKt.notifyEraserModePicked(content);
            case 6:
                return BoardToolbarViewsKt.notifyTextToolPicked(content);
            default:
                return BoardToolbarViewsKt.notifyTextModePicked(content);
        }
    }
}
