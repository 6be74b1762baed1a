/*
 * Three-argument function whose branch is chosen by the constructor used. Kind 0 builds a scroll
 * modifier for a ScrollSizeState inside composition, kind 1 measures and places a single child
 * with a width and height read from two int states, and kind 2 forwards to
 * PageSecureAPI.secureRequest. The fields session, extra and enabled hold different types per
 * kind, so each branch casts them back to what its constructor accepted, and the constructor's
 * argument order differs from the field order.
 */
package app.main;

import app.quabedex.services.AuthSession;
import app.quabedex.services.PageSecureAPI;

import java.util.Map;

public final class FunctionAdapter3 implements m4.f_2 {
    public final int kind;
    public final Object session;
    public final boolean enabled;
    public final Object extra;

    public FunctionAdapter3(ScrollSizeState session, boolean enabled, r.m_2 extra) {
        kind = 0;
        this.session = session;
        this.enabled = enabled;
        this.extra = extra;
    }

    public FunctionAdapter3(boolean enabled, V.c0_2 session, V.c0_2 extra) {
        kind = 1;
        this.enabled = enabled;
        this.session = session;
        this.extra = extra;
    }

    public FunctionAdapter3(AuthSession session, Map extra, boolean enabled) {
        kind = 2;
        this.session = session;
        this.extra = extra;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object p1, Object p2, Object p3) {
        // allowed stays true; it is only the value passed when enabled is set and maxValue is
        // nonzero.
        boolean allowed = true;
        boolean enabled = this.enabled;
        Object session = this.session;
        Object extra = this.extra;
        switch (kind) {
            case 0: {
                l0.q_2 modifier = (l0.q_2) p1;
                V.l_2 composer = (V.l_2) p2;
                ((Integer) p3).getClass();
                V.J_2 composerImpl = (V.J_2) composer;
                // Opens a replaceable group with a fixed key; the q(false) before the return
                // closes it, and every path must pass through it.
                composerImpl.c0(-2137546592);
                // The composition local M0.r0_2.n is compared with Rtl, so i is 1 in right-to-left
                // layouts and 0 otherwise.
                int i = composerImpl.k(M0.r0_2.n) == i1.m_2.Rtl ? 1 : 0;
                ScrollSizeState state = (ScrollSizeState) session;
                V.m0_2 orientationState = state.orientation;
                // ltrOrVertical is false only for a horizontal orientation in a right-to-left
                // layout.
                boolean ltrOrVertical = (q.G0_2) orientationState.getValue() == q.G0_2.Vertical || i == 0;
                boolean changed = composerImpl.g(state);
                // Q reads the next remembered slot and n0 stores into it; the consumer is rebuilt
                // only when the state instance changed or the slot is still empty, and the three
                // remembered objects must keep this slot order.
                Object consumer = composerImpl.Q();
                V.d_2 empty = V.k_2.a;
                if (changed || consumer == empty) {
                    consumer = new TargetFunctionAdapter(1, state);
                    composerImpl.n0(consumer);
                }
                V.d0_2 consumerState = V.r_2.E((m4.c_2) consumer, composerImpl);
                Object scrollable = composerImpl.Q();
                // The scrollable is created only when its slot is empty; it reads the consumer
                // through consumerState rather than capturing the consumer object itself.
                if (scrollable == empty) {
                    ContextGuard guard = new ContextGuard(consumerState, 23);
                    q.q_2 created = new q.q_2(guard);
                    composerImpl.n0(created);
                    scrollable = created;
                }
                q.f1 scrollableState = (q.f1) scrollable;
                boolean changedState = composerImpl.g(scrollableState) | composerImpl.g(state);
                Object derived = composerImpl.Q();
                if (changedState || derived == empty) {
                    derived = new DerivedScrollState(scrollableState, state);
                    composerImpl.n0(derived);
                }
                // Scrolling is turned off when enabled is false or maxValue is 0.0; for example,
                // an enabled state with maxValue 0.0 still passes false.
                l0.q_2 result = q.S0_2.b(
                        (DerivedScrollState) derived, (q.G0_2) orientationState.getValue(),
                        !enabled || state.maxValue.g() == 0.0F ? false : allowed,
                        ltrOrVertical, (r.m_2) extra);
                composerImpl.q(false);
                return result;
            }
            case 1: {
                J0.T_2 measureScope = (J0.T_2) p1;
                J0.P measurable = (J0.P) p2;
                i1.a_2 constraints = (i1.a_2) p3;
                long packed = constraints.a;
                float padding = R.O0.a;
                // The session width is clamped to the incoming constraints by i1.b_2.g and the
                // extra height by i1.b_2.f.
                int constrainedWidth = i1.b_2.g(((V.j0_2) (V.c0_2) session).g(), packed);
                int heightValue = ((V.j0_2) (V.c0_2) extra).g();
                long bits = constraints.a;
                int constrainedHeight = i1.b_2.f(heightValue, bits);
                // When enabled, both width bounds equal the clamped width, which fixes the child's
                // width; otherwise the values k and i read from the incoming constraints are kept.
                int minWidth = enabled ? constrainedWidth : i1.a_2.k(bits);
                int maxWidth = !enabled ? i1.a_2.i(bits) : constrainedWidth;
                J0.h0_2 placeable = measurable.d(i1.a_2.b(constraints.a, minWidth, maxWidth, 0, constrainedHeight, 4));
                int width = placeable.d;
                int height = placeable.e;
                // The layout takes the placeable's measured width and height, and PlacementAction
                // with selector 5 places it.
                PlacementAction placement = new PlacementAction(placeable, 5);
                return measureScope.t(width, height, Z3.w_2.d, placement);
            }
            default: {
                // Forwards the three incoming strings together with the stored session, map and
                // flag, returning whatever secureRequest returns.
                return PageSecureAPI.secureRequest(
                        (AuthSession) session, (Map) extra, this.enabled,
                        (String) p1, (String) p2, (String) p3);
            }
        }
    }
}
