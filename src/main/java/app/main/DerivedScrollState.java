/*
 * Scroll state that passes a(), c() and e() straight through to delegate but answers the
 * can-scroll questions from a ScrollSizeState. V.r_2.r wraps a ThunkAdapter predicate for each
 * direction: d() reports value below maxValue and b() reports value above 0.0. For example, value
 * 0 with maxValue 100 makes d() true and b() false.
 */
package app.main;

public final class DerivedScrollState implements q.f1 {
    public final q.f1 delegate;
    public final V.z_2 canScrollForward;
    public final V.z_2 canScrollBackward;

    public DerivedScrollState(q.f1 delegate, ScrollSizeState state) {
        this.delegate = delegate;
        this.canScrollForward = V.r_2.r(new ThunkAdapter(state, 0));
        this.canScrollBackward = V.r_2.r(new ThunkAdapter(state, 1));
    }

    @Override
    public final Object a(o.z0_2 priority, m4.e_2 block,
            e4.c_2 continuation) {
        return this.delegate.a(priority, block, continuation);
    }

    @Override
    public final boolean b() {
        // The boolean comes from the kind-1 predicate, so it is true only while value is above
        // 0.0.
        return (Boolean) this.canScrollBackward.getValue();
    }

    @Override
    public final boolean c() {
        return this.delegate.c();
    }

    @Override
    public final boolean d() {
        return (Boolean) this.canScrollForward.getValue();
    }

    @Override
    public final float e(float f) {
        return this.delegate.e(f);
    }
}
