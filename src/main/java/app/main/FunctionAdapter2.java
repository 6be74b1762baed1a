/*
 * Two-argument function whose branch is set by the constructor used, each constructor fixing a
 * kind and storing a long plus one subject object. Kind 0 composes a cursor handle, either inside
 * a sized layout node when the long carries an explicit size or directly on the given modifier.
 * Kinds 1 and 2 forward the long and subject to other composable functions with a changed mask
 * built from 1, and kind 3 passes two rosters to GroupRosterNoticeHub. The long is a packed size
 * in kind 0 and is passed through unchanged elsewhere.
 */
package app.main;

import app.quabedex.security.GroupRoster;
import app.quabedex.services.GroupRosterLogin;
import app.quabedex.services.GroupRosterNoticeHub;

public final class FunctionAdapter2 implements m4.e_2 {
    public final int kind;
    public final Object subject;
    public final long pageKey;

    public FunctionAdapter2(long pageKey, l0.q_2 subject) {
        kind = 0;
        this.pageKey = pageKey;
        this.subject = subject;
    }

    public FunctionAdapter2(long pageKey, m4.e_2 subject, int i) {
        kind = 1;
        this.pageKey = pageKey;
        this.subject = subject;
    }

    public FunctionAdapter2(S.T_2 subject, long pageKey, int i) {
        kind = 2;
        this.subject = subject;
        this.pageKey = pageKey;
    }

    public FunctionAdapter2(long pageKey, GroupRosterLogin subject) {
        kind = 3;
        this.subject = subject;
        this.pageKey = pageKey;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (kind) {
            case 0: {
                V.l_2 composer = (V.l_2) p1;
                int intValue = (Integer) p2;
                // The changed mask decides skipping: shouldCompose is false only when the low two
                // bits are exactly 2, so 6 may skip while 7 or 1 compose, and bit 0 is passed as
                // forced.
                boolean shouldCompose = (intValue & 3) != 2;
                int forced = intValue & 1;
                V.J_2 composerImpl = (V.J_2) composer;
                if (composerImpl.T(forced, shouldCompose)) {
                    long size = pageKey;
                    l0.q_2 modifier = (l0.q_2) subject;
                    // both packed halves NaN mean no explicit size
                    if (size != 9205357640488583168L) {
                        // In the sized branch the modifier gets the two halves of size through
                        // i1.h_2.b and i1.h_2.a, and the handle is emitted inside a node built
                        // from that modifier.
                        composerImpl.c0(-1244013944);
                        l0.q_2 sized = t.E0_2.i(modifier, i1.h_2.b(size), i1.h_2.a(size),
                                0.0F, 0.0F, 12);
                        J0.Q_2 measurePolicy = t.o_2.d(l0.b_2.e, false);
                        int hashCode = Long.hashCode(composerImpl.T);
                        V.q0_2 locals = composerImpl.m();
                        l0.q_2 materialized = l0.a_2.c(composer, sized);
                        L0.h_2.a.getClass();
                        L0.f_2 factory = L0.g_2.b;
                        composerImpl.g0();
                        // S selects between creating the node with the factory and calling q0; the
                        // node's properties are then set in the order measure policy, locals,
                        // hash, the C call, modifier.
                        if (composerImpl.S) {
                            composerImpl.l(factory);
                        } else {
                            composerImpl.q0();
                        }
                        V.r_2.G(composer, measurePolicy, L0.g_2.f);
                        V.r_2.G(composer, locals, L0.g_2.e);
                        V.r_2.G(composer, hashCode, L0.g_2.g);
                        V.r_2.C(composer, L0.g_2.h);
                        V.r_2.G(composer, materialized, L0.g_2.d);
                        // The inner handle gets a null modifier and flags 1, since the size is
                        // applied on the enclosing node.
                        HandleContent.cursorHandle(null, composer, 0, 1);
                        // q(true) and q(false) close, innermost first, what g0 and c0 opened, so
                        // both must run before this branch ends.
                        composerImpl.q(true);
                        composerImpl.q(false);
                    } else {
                        // Without an explicit size the modifier goes straight to cursorHandle with
                        // flags 0 inside its own group.
                        composerImpl.c0(-1243644858);
                        HandleContent.cursorHandle(modifier, composer, 0, 0);
                        composerImpl.q(false);
                    }
                } else {
                    // W is called when the composer says this call may be skipped, so no content
                    // is emitted.
                    composerImpl.W();
                }
                return Y3.p_2.a;
            }
            case 1: {
                V.l_2 composer = (V.l_2) p1;
                ((Integer) p2).getClass();
                // The changed mask is built from 1, as in branch 2.
                int changed = V.r_2.J(1);
                S.x0_2.c(pageKey, (m4.e_2) subject, composer, changed);
                return Y3.p_2.a;
            }
            case 2: {
                V.l_2 composer = (V.l_2) p1;
                ((Integer) p2).getClass();
                int changed = V.r_2.J(1);
                T.l_2.a((S.T_2) subject, pageKey, composer, changed);
                return Y3.p_2.a;
            }
            default: {
                GroupRoster roster = (GroupRoster) p1;
                GroupRoster roster1 = (GroupRoster) p2;
                // Passes the login, the long and both rosters, in the order received, and returns
                // the hub's result.
                return GroupRosterNoticeHub.handleRosterChange((GroupRosterLogin) subject, pageKey, roster, roster1);
            }
        }
    }
}
