/*
 * Builds a group screen's content each time it is invoked with a composer and a flag value. It
 * keeps a GroupSemanticsLambda keyed on the enabled and expanded flags and applies it to the base
 * modifier. It then opens a node, fills its measure policy, locals, key hash and modifier, and
 * adds a HeaderView. Below the header, R.k3_2.a receives a modifier with layout weight 1 and three
 * content lambdas. These are GroupBodyLambda over the items and the header, body and footer
 * states, ComposableSlotLambda(8), and GroupActionsLambda over the callbacks, controller, view
 * model and states.
 */
package app.quabedex.ui2;

import java.util.List;
import java.util.WeakHashMap;

public final class GroupScaffoldLambda implements l4.e_2 {
    public final app.quabedex.contacts.GroupCallbacks $callbacks;
    public final app.quabedex.contacts.GroupController $controller;
    public final V.d0_2 $listState;
    public final V.d0_2 $menuState;
    public final V.d0_2 $scrollState;
    public final V.d0_2 $selection;
    public final app.quabedex.contacts.GroupsViewModel $viewModel;
    public final V.c0_2 $bodyState;
    public final V.c0_2 $footerState;
    public final boolean $enabled;
    public final boolean $expanded;
    public final List $items;
    public final V.c0_2 $headerState;
    /**
     * Handed on only to GroupBodyLambda, together with the item list and the header, body and
     * footer states.
     */
    public final int $bodyHeight;

    public GroupScaffoldLambda(boolean enabled, boolean expanded, V.d0_2 currentlyOpenMemberIndex, List items, V.c0_2 headerState, V.c0_2 bodyState, V.c0_2 footerState, int bodyHeight, V.d0_2 selection, R.o4_2 scaffoldState, app.quabedex.contacts.GroupCallbacks callbacks, app.quabedex.contacts.GroupController controller, app.quabedex.contacts.GroupsViewModel viewModel, V.d0_2 scrollState, V.d0_2 listState, V.d0_2 menuState) {
        this.$enabled = enabled;
        this.$expanded = expanded;
        this.$items = items;
        this.$headerState = headerState;
        this.$bodyState = bodyState;
        this.$footerState = footerState;
        this.$bodyHeight = bodyHeight;
        this.$selection = selection;
        this.$callbacks = callbacks;
        this.$controller = controller;
        this.$viewModel = viewModel;
        this.$scrollState = scrollState;
        this.$listState = listState;
        this.$menuState = menuState;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        V.l_2 composer = (V.l_2) composerArg;
        // When the low two bits of the flag equal 2 and F() returns true, W() is called and
        // nothing is emitted. Any other flag value rebuilds the content: 6 & 3 is 2 and may skip,
        // while 7 & 3 is 3 and never does.
        if ((((Number) changedArg).intValue() & 3) == 2) {
            V.J_2 skippingComposer = (V.J_2) composer;
            if (skippingComposer.F()) {
                skippingComposer.W();
                return X3.p_2.a;
            }
        }
        t.H_2 baseModifier = t.E0_2.c;
        V.J_2 composerImpl = (V.J_2) composer;
        composerImpl.c0(-1633490746);
        boolean enabled = this.$enabled;
        boolean enabledChanged = composerImpl.h(enabled);
        boolean expanded = this.$expanded;
        // A bitwise | is used, so h is called for expanded even when the call for enabled has
        // already returned true.
        boolean invalid = enabledChanged | composerImpl.h(expanded);
        Object cached = composerImpl.Q();
        // The semantics lambda is rebuilt and handed to n0 only when either h call returned true
        // or the value read by Q equals V.k_2.a; otherwise the stored one is reused.
        if (invalid || cached == V.k_2.a) {
            cached = new GroupSemanticsLambda(enabled, expanded);
            composerImpl.n0(cached);
        }
        l4.c_2 semanticsBlock = (l4.c_2) cached;
        composerImpl.q(false);
        l0.q_2 semanticsModifier = T0.q_2.b(baseModifier, false, semanticsBlock);
        t.w_2 measurePolicy = t.v_2.a(t.k_2.c, l0.b_2.p, composerImpl, 0);
        // Long.hashCode XORs the upper and lower 32 bits of the T field into one int.
        int compositeKeyHash = Long.hashCode(composerImpl.T);
        V.q0_2 localMap = composerImpl.m();
        l0.q_2 materializedModifier = l0.a_2.c(composerImpl, semanticsModifier);
        L0.h_2.a.getClass();
        L0.f_2 nodeFactory = L0.g_2.b;
        composerImpl.g0();
        // When S is true a node is made from nodeFactory through l; otherwise q0 is called and no
        // factory is used.
        if (composerImpl.S) {
            composerImpl.l(nodeFactory);
        } else {
            composerImpl.q0();
        }
        // Each value goes under its own L0.g_2 key: measure policy f, locals e, key hash g, the h
        // key through B, and the materialized modifier d.
        V.r_2.F(composerImpl, measurePolicy, L0.g_2.f);
        V.r_2.F(composerImpl, localMap, L0.g_2.e);
        V.r_2.F(composerImpl, compositeKeyHash, L0.g_2.g);
        V.r_2.B(composerImpl, L0.g_2.h);
        V.r_2.F(composerImpl, materializedModifier, L0.g_2.d);
        Z1.HeaderViewKt.HeaderView(null, composerImpl, 0);
        composerImpl.c0(-1096444447);
        composerImpl.q(false);
        if (!(1.0F > 0.0)) {
            u.a_2.a("invalid weight; must be greater than zero");
        }
        t.j0_2 layoutWeight = new t.j0_2(1.0F, true);
        WeakHashMap insetsCache = t.R0_2.w;
        // Weight 1 with the flag true is combined with the f value from t.c_2.e(composerImpl), and
        // the result is R.k3_2.a's first argument.
        l0.q_2 contentModifier = t.d_2.n(layoutWeight, t.c_2.e(composerImpl).f);
        // Each lambda object here is created anew on every run that is not skipped, and the number
        // given to f0.j_2.d differs per lambda.
        f0.e_2 bodyContent = f0.j_2.d(1964676419, new GroupBodyLambda(this.$items, this.$headerState, this.$bodyState, this.$footerState, this.$bodyHeight, this.$selection), composerImpl);
        f0.e_2 slotContent = f0.j_2.d(473437060, new ComposableSlotLambda(8), composerImpl);
        // GroupActionsLambda gets $expanded before $enabled, the reverse of the order
        // GroupSemanticsLambda uses.
        R.k3_2.a(contentModifier, null, bodyContent, slotContent, null, 0, 0L, 0L, null, f0.j_2.d(-217007987, new GroupActionsLambda(this.$callbacks, this.$controller, this.$expanded, this.$enabled, this.$viewModel, this.$headerState, this.$bodyState, this.$scrollState, this.$listState, this.$footerState, this.$menuState), composerImpl), composerImpl, 805309824, 498);
        // q(true) runs last, after the header and the R.k3_2.a content have been added.
        composerImpl.q(true);
        return X3.p_2.a;
    }
}
