/*
 * Draws the controls of a group card, chosen by the integer in sectionState. Section 0 builds a
 * column of three chip buttons and, inside that column, a row with an alert button for owners and
 * one more chip. Section 1 builds a single chip, and any other value draws nothing. Each click
 * handler is fetched with impl.Q(), and is built and stored with impl.n0 only when Q() returned
 * the marker V.k_2.a or a captured object reports a change through impl.i.
 */
package app.quabedex.ui;

import app.exit.AlertButtonKt;
import app.exit.Buttons;
import app.quabedex.callbacks.CallbackLambda;
import app.quabedex.contacts.PagesViewModel;
import app.quabedex.models.Group;
import app.quabedex.theme.ButtonColorDefaults;

public final class GroupCardContent implements l4.e_2 {

    public final V.c0_2 sectionState;
    public final v4.y_2 scope;
    public final Group group;
    public final V.d0_2 pageState;
    public final V.d0_2 boardState;
    public final V.d0_2 pttState;
    public final boolean isOwner;
    public final PagesViewModel navigator;
    public final Group otherGroup;
    public final V.d0_2 refreshState;

    public GroupCardContent(V.c0_2 sectionState, v4.y_2 scope, Group group, V.d0_2 pageState, V.d0_2 boardState, V.d0_2 pttState, boolean isOwner, PagesViewModel navigator, Group otherGroup, V.d0_2 refreshState) {
        this.sectionState = sectionState;
        this.scope = scope;
        this.group = group;
        this.pageState = pageState;
        this.boardState = boardState;
        this.pttState = pttState;
        this.isOwner = isOwner;
        this.navigator = navigator;
        this.otherGroup = otherGroup;
        this.refreshState = refreshState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        final V.l_2 composer = (V.l_2) composerArg;
        // Example: changed 6 gives 6 & 3 = 2, so if F() is true the method calls W() and returns
        // without drawing; changed 1 or 3 always draws.
        if ((((Number) changed).intValue() & 3) == 2) {
            V.J_2 skipping = (V.J_2) composer;
            if (skipping.F()) {
                skipping.W();
                return X3.p_2.a;
            }
        }

        final V.J_2 impl = (V.J_2) composer;
        // Every c0 in this method is matched by a later q call in the same order; keep each c0
        // paired with its q when adding or removing a branch.
        impl.c0(-2130059371);

        V.j0_2 section = (V.j0_2) this.sectionState;
        int sectionIndex = section.g();
        V.d_2 empty = V.k_2.a;
        l0.n_2 modifier = l0.n_2.a;
        final V.d0_2 pageState = this.pageState;
        if (sectionIndex == 0) {
            // The same 12 gap is passed to both the column arrangement and the row arrangement.
            float spacing = (float) 12;
            t.v_2 columnPolicy = t.u_2.a(t.j_2.g(spacing), l0.b_2.r, impl, 54);
            int compositeKey = Long.hashCode(impl.T);
            V.q0_2 localMap = impl.m();
            l0.q_2 columnModifier = l0.a_2.c(impl, modifier);
            L0.h_2.a.getClass();
            L0.f_2 nodeFactory = L0.g_2.b;
            // g0 starts the column node. When impl.S is true a node is made from nodeFactory,
            // otherwise q0 is called. The F and B calls that follow then feed columnPolicy,
            // localMap, compositeKey and columnModifier through the setters read from L0.g_2.
            impl.g0();
            if (impl.S) {
                impl.l(nodeFactory);
            } else {
                impl.q0();
            }

            L0.e_2 setMeasurePolicy = L0.g_2.f;
            V.r_2.F(impl, columnPolicy, setMeasurePolicy);
            L0.e_2 setLocalMap = L0.g_2.e;
            V.r_2.F(impl, localMap, setLocalMap);
            Integer key = compositeKey;
            L0.e_2 setCompositeKey = L0.g_2.g;
            V.r_2.F(impl, key, setCompositeKey);
            L0.d_2 applyKey = L0.g_2.h;
            V.r_2.B(impl, applyKey);
            L0.e_2 setModifier = L0.g_2.d;
            V.r_2.F(impl, columnModifier, setModifier);
            long greyColor = s0.z_2.d(4288423856L);
            long contentColor = s0.s_2.d;
            float buttonSize = (float) 56;
            l0.q_2 closeModifier = t.l0_2.k(modifier, buttonSize);
            impl.c0(5004770);

            // This handler captures only pageState, so it is built once, when Q() returns the
            // marker, and reused on every later pass.
            Object closeAction = impl.Q();
            if (closeAction == empty) {
                closeAction = new StateResetAction(pageState, 10);
                impl.n0(closeAction);
            }

            impl.q(false);
            Buttons.ChipButton((l4.a_2) closeAction, closeModifier, greyColor, contentColor, null, ComposableSingletons.lambda2, impl, 1576374);
            long highlight = GroupScreenKt.highlightColor;
            l0.q_2 boardModifier = t.l0_2.k(modifier, buttonSize);
            impl.c0(-1746271574);
            v4.y_2 scope = this.scope;
            boolean scopeChanged = impl.i(scope);
            Group group = this.group;
            // The non-short-circuit | makes impl.i run for both scope and group on each pass; the
            // handler is rebuilt if either reports a change.
            boolean boardChanged = scopeChanged | impl.i(group);
            Object boardAction = impl.Q();
            V.d0_2 boardState = this.boardState;
            if (boardChanged || boardAction == empty) {
                boardAction = new GroupNavigationAction(scope, group, boardState, 0);
                impl.n0(boardAction);
            }

            impl.q(false);
            Buttons.ChipButton((l4.a_2) boardAction, boardModifier, highlight, contentColor, null, f0.j_2.d(-1502552744, new R.r2_2(boardState, 10), impl), impl, 1576368);
            long actionColor = ButtonColorDefaults.accentColor;
            l0.q_2 pttModifier = t.l0_2.k(modifier, buttonSize);
            impl.c0(-1746271574);
            // Same dependency check as the previous chip, but this handler uses variant 1 and
            // pttState.
            boolean pttChanged = impl.i(scope) | impl.i(group);
            Object pttAction = impl.Q();
            V.d0_2 pttState = this.pttState;
            if (pttChanged || pttAction == empty) {
                pttAction = new GroupNavigationAction(scope, group, pttState, 1);
                impl.n0(pttAction);
            }

            impl.q(false);
            Buttons.ChipButton((l4.a_2) pttAction, pttModifier, actionColor, contentColor, null, f0.j_2.d(-331344073, new R.r2_2(pttState, 11), impl), impl, 1576368);
            // The row is opened while the column is still open and reuses nodeFactory and the same
            // setters. Here l.h0_2.l takes rowKey, setCompositeKey and applyKey in one call, where
            // the column used separate F and B calls.
            t.h0_2 rowPolicy = t.g0_2.a(t.j_2.g(spacing), l0.b_2.m, impl, 6);
            int rowKey = Long.hashCode(impl.T);
            V.q0_2 rowLocalMap = impl.m();
            l0.q_2 rowModifier = l0.a_2.c(impl, modifier);
            impl.g0();
            if (impl.S) {
                impl.l(nodeFactory);
            } else {
                impl.q0();
            }

            V.r_2.F(impl, rowPolicy, setMeasurePolicy);
            V.r_2.F(impl, rowLocalMap, setLocalMap);
            l.h0_2.l(rowKey, impl, setCompositeKey, impl, applyKey);
            V.r_2.F(impl, rowModifier, setModifier);
            impl.c0(1664379123);
            // The surrounding c0/q(false) pair is emitted for owners and non-owners alike. Only
            // owners get the AlertButton, whose CallbackLambda with variant 23 is rebuilt when
            // navigator or otherGroup changes.
            if (this.isOwner) {
                impl.c0(-1633490746);
                PagesViewModel navigator = this.navigator;
                boolean navigatorChanged = impl.i(navigator);
                Group otherGroup = this.otherGroup;
                boolean alertChanged = navigatorChanged | impl.i(otherGroup);
                Object alertAction = impl.Q();
                if (alertChanged || alertAction == empty) {
                    alertAction = new CallbackLambda(navigator, otherGroup, 23);
                    impl.n0(alertAction);
                }

                impl.q(false);
                AlertButtonKt.AlertButton((l4.a_2) alertAction, null, impl, 0);
            }

            impl.q(false);
            long border = GroupScreenKt.borderColor;
            l0.q_2 refreshModifier = t.l0_2.k(modifier, buttonSize);
            impl.c0(5004770);

            // Built once, like the first chip, capturing refreshState with StateResetAction
            // variant 11.
            Object refreshAction = impl.Q();
            if (refreshAction == empty) {
                refreshAction = new StateResetAction(this.refreshState, 11);
                impl.n0(refreshAction);
            }

            impl.q(false);
            Buttons.ChipButton((l4.a_2) refreshAction, refreshModifier, border, contentColor, null, ComposableSingletons.lambda3, impl, 1576374);
            // Closes the row node and then the column node, the reverse order of the two g0 calls.
            impl.q(true);
            impl.q(true);
        }

        // Closes the group opened before the section check, for every section value.
        impl.q(false);
        // section.g() is read again here rather than reusing sectionIndex; this chip runs
        // StateResetAction variant 12 on pageState.
        if (section.g() == 1) {
            long greyColor = s0.z_2.d(4288423856L);
            long contentColor = s0.s_2.d;
            float buttonSize = (float) 56;
            // The fourth padding argument is 12 * 2 + 56 = 80, while the chip itself is sized 56.
            l0.q_2 backModifier = t.l0_2.k(t.c_2.s(modifier, 0.0F, 0.0F, 0.0F, (float) 12 * 2 + buttonSize, 7), buttonSize);
            impl.c0(5004770);
            Object backAction = impl.Q();
            if (backAction == empty) {
                backAction = new StateResetAction(pageState, 12);
                impl.n0(backAction);
            }

            impl.q(false);
            Buttons.ChipButton((l4.a_2) backAction, backModifier, greyColor, contentColor, null, ComposableSingletons.lambda4, impl, 1576374);
        }

        return X3.p_2.a;
    }
}
