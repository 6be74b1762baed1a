/*
 * Holds three Z0_2 states and passes all of them, in the same order, to shiftHue for branch 0 or
 * to stepLightnessUp for every other branch. The callee decides what each state holds.
 */
package app.quabedex.board;

import V.Z0_2;

/** Palette adjustment callbacks over three states, selected by branch. */
public final class BoardStylePaletteFunction implements m4.a_2 {
    public final int branch;
    public BoardStylePaletteFunction(Z0_2 clicks, Z0_2 ai, Z0_2 delta, int branch) {
        this.branch = branch;
        this.clicks = clicks;
        this.ai = ai;
        this.delta = delta;
    }

    public final Z0_2 clicks;

    public final Z0_2 ai;

    public final Z0_2 delta;

    @Override
    public final Object invoke() {
        switch (this.branch) {
            case 0: {
                // The arguments are clicks, ai and delta in constructor order, the same as the
                // other branch.
                return BoardStylePaletteKt.shiftHue(clicks, ai, delta);
            }
            default: {
                return BoardStylePaletteKt.stepLightnessUp(clicks, ai, delta);
            }
        }
    }
}
