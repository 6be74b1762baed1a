/*
 * Two-argument composable restart callback that replays the captured long, inner object and int
 * with the l_2 composer passed in. Kinds 0 and 1, set through the first constructor, forward the
 * raw Integer to the board snapshot and PTT color action bodies. Kind 2, set only by the String
 * constructor, derives a changed mask from index and calls LocationShareComposables.StatusText.
 */
package app.quabedex.board;

import app.quabedex.ui.LocationShareComposables;

import app.quabedex.ptt.PttViewsKt;

import V.l_2;
import V.r_2;

import X3.p_2;

import l4.a_2;
import l4.e_2;

// Composable restart bodies; kind selects which one runs.
public final class ViewsLambda2 implements e_2 {
    public final int kind;
    /**
     * Holds the a_2 action for kinds 0 and 1, and the status text String for kind 2.
     */
    public final Object inner;
    public final int index;
    public final long seed;

    public ViewsLambda2(long seed, a_2 action, int index, int kind) {
        this.kind = kind;
        this.seed = seed;
        this.inner = action;
        this.index = index;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.kind) {
            case 0:
                return BoardViewsKt.showBoardSnapshot(this.seed, (a_2) this.inner, this.index, (l_2) p1, (Integer) p2);
            case 1:
                return PttViewsKt.colorActionContent(this.seed, (a_2) this.inner, this.index, (l_2) p1, (Integer) p2);
            default:
                l_2 composer = (l_2) p1;
                ((Integer) p2).intValue();
                // ORs bit 1 into index before r_2.I. For example, an index of 0 passes 1, and an
                // index of 4 passes 5.
                int changed = r_2.I(this.index | 1);
                LocationShareComposables.StatusText((String) this.inner, this.seed, composer, changed);
                return p_2.a;
        }
    }

    public ViewsLambda2(String text, int index, long seed) {
        this.kind = 2;
        this.inner = text;
        this.seed = seed;
        this.index = index;
    }
}
