/*
 * Zero-argument predicate over a ScrollSizeState: kind 0 is true while value is below maxValue,
 * and any other kind is true while value is above 0.0. For example, value 0 with maxValue 100
 * gives true for kind 0 and false for the others.
 */
package app.main;

public final class ThunkAdapter implements m4.a_2 {
    public final int kind;
    public final ScrollSizeState state;

    public ThunkAdapter(ScrollSizeState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0: {
                ScrollSizeState s = state;
                return s.value.g() < s.maxValue.g();
            }
            default: {
                return state.value.g() > 0.0F;
            }
        }
    }
}
