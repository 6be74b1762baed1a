/*
 * Renders the row at a given index of a group member list. It takes that member, builds or reuses
 * three callbacks bound to it, and passes them with the list's mode, edit flag and admin flag to
 * GroupScreensKt2.MemberRow. The four untyped arguments are cast in order to a scope, the index,
 * the composer and an int of flags.
 */
package app.quabedex.ui;

import app.quabedex.callbacks.MemberCallback;
import app.quabedex.models.GroupMember;
import app.quabedex.models.GroupMode;

import java.util.List;

public final class GroupMemberList implements l4.g_2 {
    public final List members;
    public final GroupMode mode;
    public final boolean canEdit;
    public final boolean isAdmin;
    public final l4.c_2 onSelect;
    public final l4.e_2 itemContent;
    public final l4.c_2 onAction;

    public GroupMemberList(List members, GroupMode mode, boolean canEdit, boolean isAdmin, l4.c_2 onSelect, l4.e_2 itemContent, l4.c_2 onAction) {
        this.members = members;
        this.mode = mode;
        this.canEdit = canEdit;
        this.isAdmin = isAdmin;
        this.onSelect = onSelect;
        this.itemContent = itemContent;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object composer, Object index, Object flags, Object variable) {
        v.d_2 scope = (v.d_2) composer;
        int intValue = ((Number) index).intValue();
        V.l_2 composer2 = (V.l_2) flags;
        int intValue2 = ((Number) variable).intValue();
        // When neither bit of 6 is set, the scope check adds 4 if it reports true and 2 otherwise;
        // the index check below does the same with 32 and 16.
        if ((intValue2 & 6) == 0) {
            intValue2 |= ((V.J_2) composer2).g(scope) ? 4 : 2;
        }
        if ((intValue2 & 48) == 0) {
            intValue2 |= ((V.J_2) composer2).e(intValue) ? 32 : 16;
        }
        V.J_2 composerImpl = (V.J_2) composer2;
        // Example: flags 146 (bits 2 and 16 from two false checks, plus 128) give T a false second
        // argument; when T returns false, W runs instead of building the row.
        if (!composerImpl.T(intValue2 & 1, (intValue2 & 147) != 146)) {
            composerImpl.W();
        } else {
            GroupMember member = (GroupMember) this.members.get(intValue);
            composerImpl.c0(-423341671);
            composerImpl.c0(-1633490746);
            l4.c_2 onSelect = this.onSelect;
            // Each callback is rebuilt and stored with n0 only if g flags the callback or the
            // member, or if Q returns the V.k_2.a marker; otherwise the cached object is reused.
            boolean changed = composerImpl.g(onSelect) | composerImpl.g(member);
            Object cached = composerImpl.Q();
            V.d_2 composerEmpty = V.k_2.a;
            if (changed || cached == composerEmpty) {
                cached = new GroupMemberAction(onSelect, member, 0);
                composerImpl.n0(cached);
            }
            l4.a_2 action = (l4.a_2) cached;
            // Each c0 is closed by a q(false), and the last q(false) after MemberRow closes the
            // outer c0, so add or remove them in pairs.
            composerImpl.q(false);
            composerImpl.c0(-1633490746);
            l4.e_2 itemContent = this.itemContent;
            boolean changed2 = composerImpl.g(itemContent) | composerImpl.g(member);
            Object cached2 = composerImpl.Q();
            if (changed2 || cached2 == composerEmpty) {
                cached2 = new MemberCallback(itemContent, member, 14);
                composerImpl.n0(cached2);
            }
            l4.c_2 composableFunction = (l4.c_2) cached2;
            composerImpl.q(false);
            composerImpl.c0(-1633490746);
            l4.c_2 onAction = this.onAction;
            boolean changed3 = composerImpl.g(onAction) | composerImpl.g(member);
            Object cached3 = composerImpl.Q();
            if (changed3 || cached3 == composerEmpty) {
                cached3 = new GroupMemberAction(onAction, member, 1);
                composerImpl.n0(cached3);
            }
            l4.a_2 action2 = (l4.a_2) cached3;
            composerImpl.q(false);
            GroupScreensKt2.MemberRow(member, this.mode, this.canEdit, this.isAdmin, action, composableFunction, action2, composer2, 0);
            composerImpl.q(false);
        }
        return X3.p_2.a;
    }
}
