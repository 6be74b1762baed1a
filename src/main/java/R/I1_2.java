/*
 * Singleton whose g makes a new K1_2 and whose h leaves the given node unchanged. Equality and
 * hash use identity, so only a equals itself.
 */
package R;

public final class I1_2 extends L0.b0_2 {
    public static final I1_2 a = new I1_2();

    private I1_2() {}

    @Override
    public final boolean equals(Object other) {
        return other == this;
    }

    @Override
    public final l0.p_2 g() {
        return new K1_2();
    }

    @Override
    public final void h(l0.p_2 node) {
        // The node has no state to update.
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(this);
    }
}
