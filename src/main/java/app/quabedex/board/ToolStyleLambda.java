/*
 * No-argument callback that binds an e_2 owner and one BoardToolStyle. On invoke it passes both to
 * the function chosen by kind: the editor's notifyStylePicked for 0, pickPreset for 1, or the
 * toolbar's notifyStylePicked for any other value.
 */
package app.quabedex.board;

import l4.a_2;
import l4.e_2;

// Shared body of style pick callbacks; kind selects which one runs.
public final class ToolStyleLambda implements a_2 {
    public final int kind;
    public final e_2 owner;
    public final BoardToolStyle style;

    public ToolStyleLambda(e_2 owner, BoardToolStyle style, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.style = style;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return BoardToolbarViewsKt$BoardToolStyleEditor$1$editor$1.notifyStylePicked(this.owner, this.style);
            case 1:
                return BoardStylePresetsKt.pickPreset(this.owner, this.style);
            default:
                return BoardToolbarViewsKt.notifyStylePicked(this.owner, this.style);
        }
    }
}
