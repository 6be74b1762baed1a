/*
 * Runs one of two builders with a value fixed at construction. Kind 0 needs item to be a List and
 * the argument a v.r_2. Any other kind needs a BoardStyleHSV and a u0.e_2.
 */
package app.quabedex.board;

import java.util.List;

import l4.c_2;

import u0.e_2;

import v.r_2;

// One-argument callback bound to a value; kind selects which lambda body runs.
public final class BoardItemArgCall implements c_2 {
    public final Object item;
    public final int kind;

    public BoardItemArgCall(int kind, Object item) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (kind) {
            case 0:
                return BoardMemberStripKt.addMemberItems((List) item, (r_2) arg);
            default:
                return BoardStylePaletteKt.drawPaletteCanvas((BoardStyleHSV) item, (e_2) arg);
        }
    }
}
