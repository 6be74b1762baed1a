/*
 * Adapts a two-argument composable call to one of two content functions, chosen by which
 * constructor ran: the three-argument constructor, whose middle int is ignored, selects
 * cursorHandle, and the two-argument one selects t.o_2.a.
 */
package app.main;

public final class ComposeFunction2 implements m4.e_2 {
    public final int kind;
    public final l0.q_2 modifier;
    public final int flags;

    public ComposeFunction2(l0.q_2 modifier, int i, int flags) {
        kind = 0;
        this.modifier = modifier;
        this.flags = flags;
    }

    public ComposeFunction2(l0.q_2 modifier, int flags) {
        kind = 1;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        int kind = this.kind;
        V.l_2 composer = (V.l_2) p1;
        Integer integer = (Integer) p2;
        switch (kind) {
            case 0: {
                // getClass() forces a NullPointerException if the second argument is null.
                integer.getClass();
                // The changed mask is always built from 1 here while flags go to cursorHandle
                // unchanged; the other branch ORs flags into the mask instead.
                int changed = V.r_2.J(1);
                HandleContent.cursorHandle(modifier, composer, changed, flags);
                return Y3.p_2.a;
            }
            default: {
                integer.intValue();
                int changed = V.r_2.J(flags | 1);
                t.o_2.a(modifier, composer, changed);
                return Y3.p_2.a;
            }
        }
    }
}
