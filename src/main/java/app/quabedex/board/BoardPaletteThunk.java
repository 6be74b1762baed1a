/*
 * Calls one of two palette adjustments on three shared Z0_2 states. Kind 0 runs shiftHue and any
 * other kind runs adjustBrightness.
 */
package app.quabedex.board;

import V.Z0_2;

import l4.a_2;

// Zero-argument callback bound to three states; kind selects which palette action runs.
public final class BoardPaletteThunk implements a_2 {
    public final int kind;

    public final Z0_2 first;
    public final Z0_2 second;
    public final Z0_2 third;

    public BoardPaletteThunk(Z0_2 first, Z0_2 second, Z0_2 third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                {
                    // Both branches pass the states in constructor order, first, second, third.
                    // That order decides which state each adjustment receives as its third
                    // argument.
                    Z0_2 center = third;
                    return BoardStylePaletteKt.shiftHue(first, second, center);
                }
            default:
                {
                    Z0_2 center = third;
                    return BoardStylePaletteKt.adjustBrightness(first, second, center);
                }
        }
    }
}
