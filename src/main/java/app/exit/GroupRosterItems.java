/*
 * Draws the row at a given index of a list, with kind choosing what a row holds: 0 a group member
 * followed by c3_2.d, 1 a before-and-after view of a member change, 2 a pending group invite with
 * two cached actions, and anything else a group with a cached remove action. Every kind follows
 * the same path: it folds itemScope and index into the changed bits, asks impl.T whether to draw,
 * and otherwise calls impl.W. What items and source must hold depends on kind, and a wrong type
 * fails at the cast.
 */
package app.exit;

import R.J4_2;
import R.c3_2;
import R.d5;
import R.e5;

import app.quabedex.ui.PendingInviteAction;
import app.quabedex.ui.RemoveGroupAction;
import app.quabedex.ui.GroupScreensKt;
import app.quabedex.ui.GroupSelectionState;

import app.quabedex.models.Group;
import app.quabedex.models.PendingGroupInvite;
import app.quabedex.security.GroupRoster;

import java.util.ArrayList;
import java.util.List;

public final class GroupRosterItems implements l4.g_2 {
    /**
     * 0 means member rows, 1 member changes, 2 pending invites, and other values groups; the first
     * constructor fixes it at 1.
     */
    public final int kind;
    /**
     * For kind 0, a List passed as MemberRow's second argument. For kind 1, the ArrayList of
     * MemberChange read by index. For kind 2, the GroupsViewModel. For other kinds, the
     * GroupSelectionState.
     */
    public final Object source;
    /**
     * Read by index for kinds 0, 2 and others; for kind 1 it is only the list handed to each
     * MemberRow.
     */
    public final List items;

    /**
     * Builds the kind 1 variant, where source holds the member changes that rows are read from.
     */
    public GroupRosterItems(ArrayList source, List items) {
        kind = 1;
        this.source = source;
        this.items = items;
    }

    @Override
    public final Object invoke(Object scope, Object indexArg, Object composerArg, Object changedArg) {
        switch (kind) {
            case 0:
                {
                    v.d_2 itemScope = (v.d_2) scope;
                    int index = ((Number) indexArg).intValue();
                    V.l_2 composer = (V.l_2) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    int bits;
                    // The bits under mask 6 describe itemScope: when the caller left them 0,
                    // impl.g(itemScope) sets 4 if true and 2 otherwise. The bits under mask 0x30
                    // do the same for index through impl.e, setting 32 or 16.
                    if ((changed & 6) == 0) {
                        bits = (((V.J_2) composer).g(itemScope) ? 4 : 2) | changed;
                    } else {
                        bits = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        bits |= ((V.J_2) composer).e(index) ? 32 : 16;
                    }
                    // Mask 0x93 keeps bits 128, 16, 2 and 1, and only the exact pattern 146
                    // (128+16+2, with bit 1 clear) makes shouldCompute false. For example, changed
                    // 0 with g and e both false gives 2|16 = 18; since 18 != 146, shouldCompute is
                    // true. changed 128 gives 146 and false, which leaves the choice to impl.T
                    // with flag 0.
                    boolean shouldCompute = (bits & 0x93) != 146;
                    int flag = bits & 1;
                    V.J_2 impl = (V.J_2) composer;
                    // When impl.T returns false, the row emits nothing and impl.W() is called
                    // instead.
                    if (impl.T(flag, shouldCompute)) {
                        GroupRoster.Member member = (GroupRoster.Member) items.get(index);
                        impl.c0(-1505001983);
                        l0.q_2 mod = t.c_2.p(t.l0_2.d(l0.n_2.a, 1.0F), 16);
                        t.v_2 policy = t.u_2.a(t.j_2.c, l0.b_2.p, composer, 0);
                        int hashCode = Long.hashCode(impl.T);
                        V.q0_2 scope2 = impl.m();
                        l0.q_2 modifier = l0.a_2.c(composer, mod);
                        L0.h_2.a.getClass();
                        L0.f_2 ctor = L0.g_2.b;
                        // impl.g0 opens a node that is closed by impl.q(true). impl.S picks
                        // impl.l(ctor) or impl.q0(), and the V.r_2 calls then bind policy, scope2,
                        // hashCode and modifier.
                        impl.g0();
                        if (impl.S) {
                            impl.l(ctor);
                        } else {
                            impl.q0();
                        }
                        V.r_2.F(composer, policy, L0.g_2.f);
                        V.r_2.F(composer, scope2, L0.g_2.e);
                        V.r_2.F(composer, hashCode, L0.g_2.g);
                        V.r_2.B(composer, L0.g_2.h);
                        V.r_2.F(composer, modifier, L0.g_2.d);
                        // source is cast to List here, so kind 0 needs a List source. The c3_2.d
                        // call comes after the node closes and before the row's c0 group ends.
                        GroupRosterKt.MemberRow(member, (List) source, composer, 0);
                        impl.q(true);
                        c3_2.d(null, 0.0F, 0L, composer, 0, 7);
                        impl.q(false);
                    } else {
                        impl.W();
                    }
                    return X3.p_2.a;
                }
            case 1:
                {
                    v.d_2 itemScope = (v.d_2) scope;
                    int index = ((Number) indexArg).intValue();
                    V.l_2 composer = (V.l_2) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    int bits;
                    if ((changed & 6) == 0) {
                        bits = (((V.J_2) composer).g(itemScope) ? 4 : 2) | changed;
                    } else {
                        bits = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        bits |= ((V.J_2) composer).e(index) ? 32 : 16;
                    }
                    boolean shouldCompute = (bits & 0x93) != 146;
                    int flag = bits & 1;
                    V.J_2 impl = (V.J_2) composer;
                    if (impl.T(flag, shouldCompute)) {
                        // A MemberChange carries previous and current members, and either one may
                        // be null.
                        app.quabedex.contacts.MemberChange change = (app.quabedex.contacts.MemberChange) ((ArrayList) source).get(index);
                        impl.c0(399323137);
                        l0.q_2 mod = t.c_2.p(t.l0_2.d(l0.n_2.a, 1.0F), 16);
                        t.v_2 policy = t.u_2.a(t.j_2.g(8), l0.b_2.p, composer, 6);
                        int hashCode = Long.hashCode(impl.T);
                        V.q0_2 scope2 = impl.m();
                        l0.q_2 modifier = l0.a_2.c(composer, mod);
                        L0.h_2.a.getClass();
                        L0.f_2 ctor = L0.g_2.b;
                        impl.g0();
                        if (impl.S) {
                            impl.l(ctor);
                        } else {
                            impl.q0();
                        }
                        V.r_2.F(composer, policy, L0.g_2.f);
                        V.r_2.F(composer, scope2, L0.g_2.e);
                        V.r_2.F(composer, hashCode, L0.g_2.g);
                        V.r_2.B(composer, L0.g_2.h);
                        V.r_2.F(composer, modifier, L0.g_2.d);
                        GroupRoster.Member previous = change.previous;
                        GroupRoster.Member current = change.current;
                        // The checks run in order, and previous being null is tested first, so a
                        // change with both members null is labelled "Member added". Only previous
                        // set gives "Member removed", and both set gives "Member changed". Each
                        // string goes through BoardUtils.composeStringInGroup with its own key.
                        String label = previous == null ? app.quabedex.board.BoardUtils.composeStringInGroup(impl, 1384231262, "Member added", composer, false)
                                : current == null ? app.quabedex.board.BoardUtils.composeStringInGroup(impl, 1384233440, "Member removed", composer, false)
                                : app.quabedex.board.BoardUtils.composeStringInGroup(impl, 1384235104, "Member changed", composer, false);
                        V.a1_2 typographyLocal = e5.a;
                        // Text style comes from field i of the d5 value read through impl.k(e5.a).
                        J4_2.b(label, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0,
                                ((d5) ((V.J_2) composer).k(typographyLocal)).i, composer, 0, 0, 131070);
                        // Each of the two detail blocks sits in its own c0/q(false) pair. A block
                        // appears only when its member is non-null, under a localized heading, and
                        // is drawn with MemberRow against items.
                        impl.c0(1384239148);
                        List itemList = items;
                        GroupRoster.Member previousShown = change.previous;
                        if (previousShown != null) {
                            J4_2.b(app.feedback.Haptics.localize("Previous details", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                                    false, 0, 0, null, composer, 0, 0, 262142);
                            GroupRosterKt.MemberRow(previousShown, itemList, composer, 0);
                        }
                        impl.q(false);
                        impl.c0(1384242347);
                        if (current != null) {
                            J4_2.b(app.feedback.Haptics.localize("Current details", composer), null, 0L, 0L, null, null, null, 0L, null, 0L, 0,
                                    false, 0, 0, null, composer, 0, 0, 262142);
                            GroupRosterKt.MemberRow(current, itemList, composer, 0);
                        }
                        impl.q(false);
                        // Closes the g0 node first, then the c0(399323137) group opened for this
                        // row.
                        impl.q(true);
                        impl.q(false);
                    } else {
                        impl.W();
                    }
                    return X3.p_2.a;
                }
            case 2:
                {
                    v.d_2 itemScope = (v.d_2) scope;
                    int index = ((Number) indexArg).intValue();
                    V.l_2 composer = (V.l_2) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    int bits;
                    if ((changed & 6) == 0) {
                        bits = (((V.J_2) composer).g(itemScope) ? 4 : 2) | changed;
                    } else {
                        bits = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        bits |= ((V.J_2) composer).e(index) ? 32 : 16;
                    }
                    boolean shouldCompute = (bits & 0x93) != 146;
                    int flag = bits & 1;
                    V.J_2 impl = (V.J_2) composer;
                    if (impl.T(flag, shouldCompute)) {
                        PendingGroupInvite invite = (PendingGroupInvite) items.get(index);
                        impl.c0(1861255289);
                        impl.c0(-1633490746);
                        app.quabedex.contacts.GroupsViewModel viewModel = (app.quabedex.contacts.GroupsViewModel) source;
                        // Uses | rather than || so that both impl.i(viewModel) and impl.g(invite)
                        // run every time. A new PendingInviteAction is created and stored by
                        // impl.n0 only when either returns true or impl.Q() returns the V.k_2.a
                        // marker; otherwise the stored action is reused.
                        boolean needsUpdate = impl.i(viewModel) | impl.g(invite);
                        Object existingAction = impl.Q();
                        V.d_2 empty = V.k_2.a;
                        if (needsUpdate || existingAction == empty) {
                            // This action is built with 0 and passed as acceptAction; the second
                            // block builds one with 1, which is passed as declineAction.
                            existingAction = new PendingInviteAction(viewModel, invite, 0);
                            impl.n0(existingAction);
                        }
                        l4.a_2 acceptAction = (l4.a_2) existingAction;
                        impl.q(false);
                        // Reuses the same c0 key as the block above; both blocks follow each other
                        // inside the row's c0(1861255289) group.
                        impl.c0(-1633490746);
                        boolean needsUpdate2 = impl.i(viewModel) | impl.g(invite);
                        Object existingAction2 = impl.Q();
                        if (needsUpdate2 || existingAction2 == empty) {
                            existingAction2 = new PendingInviteAction(viewModel, invite, 1);
                            impl.n0(existingAction2);
                        }
                        l4.a_2 declineAction = (l4.a_2) existingAction2;
                        impl.q(false);
                        GroupScreensKt.PendingInviteItem(invite, acceptAction, declineAction, composer, 0);
                        impl.q(false);
                    } else {
                        impl.W();
                    }
                    return X3.p_2.a;
                }
            default:
                {
                    v.d_2 itemScope = (v.d_2) scope;
                    int index = ((Number) indexArg).intValue();
                    V.l_2 composer = (V.l_2) composerArg;
                    int changed = ((Number) changedArg).intValue();
                    int bits;
                    if ((changed & 6) == 0) {
                        bits = (((V.J_2) composer).g(itemScope) ? 4 : 2) | changed;
                    } else {
                        bits = changed;
                    }
                    if ((changed & 0x30) == 0) {
                        bits |= ((V.J_2) composer).e(index) ? 32 : 16;
                    }
                    boolean shouldCompute = (bits & 0x93) != 146;
                    int flag = bits & 1;
                    V.J_2 impl = (V.J_2) composer;
                    if (impl.T(flag, shouldCompute)) {
                        Group group = (Group) items.get(index);
                        impl.c0(-120343183);
                        impl.c0(-1633490746);
                        GroupSelectionState selection = (GroupSelectionState) source;
                        // Follows the same caching rule as kind 2: impl.g(selection) and
                        // impl.i(group) both run, and RemoveGroupAction is rebuilt only when
                        // either returns true or the stored slot holds V.k_2.a.
                        boolean needsUpdate = impl.g(selection) | impl.i(group);
                        Object existingAction = impl.Q();
                        if (needsUpdate || existingAction == V.k_2.a) {
                            existingAction = new RemoveGroupAction(selection, group);
                            impl.n0(existingAction);
                        }
                        l4.a_2 removeAction = (l4.a_2) existingAction;
                        impl.q(false);
                        GroupScreensKt.GroupItem(group, removeAction, composer, 0);
                        // Closes the c0(-120343183) group for this row after GroupItem draws.
                        impl.q(false);
                    } else {
                        impl.W();
                    }
                    return X3.p_2.a;
                }
        }
    }

    /**
     * General constructor; kind decides how source and items are cast in invoke.
     */
    public GroupRosterItems(List items, Object source, int kind) {
        this.kind = kind;
        this.items = items;
        this.source = source;
    }
}
