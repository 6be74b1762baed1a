/*
 * Draws one member-list item. invoke receives an item scope, an index, a composer and an int of
 * flags, combines these flags with the results of the composer's g and e, and passes the bits to
 * T. When T returns true, it looks up the member at the index and builds or reuses three
 * per-member callbacks. It then calls MemberRow.render with those callbacks and finally calls
 * rowKey for trailing content. The fields are fixed at construction and shared by every call.
 */
package app.quabedex.ui2;

import app.quabedex.models.GroupMember;
import app.quabedex.models.GroupMode;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

/**
 * Item content for a member list: renders the row of the member at the given
 * index with remembered callbacks, followed by the extra row content.
 */
public final class MemberListContent implements Function4 {
    public final boolean canEdit;
    public final boolean canRemove;
    public final GroupMode groupMode;
    public final List members;
    public final Function1 onRemove;
    public final Function1 onSelect;
    public final Function2 rowContent;
    public final f0.e_2 rowKey;

    public MemberListContent(List members, GroupMode groupMode, boolean canEdit, boolean canRemove,
                             Function1 onSelect, Function2 rowContent, Function1 onRemove,
                             f0.e_2 rowKey) {
        this.members = members;
        this.groupMode = groupMode;
        this.canEdit = canEdit;
        this.canRemove = canRemove;
        this.onSelect = onSelect;
        this.rowContent = rowContent;
        this.onRemove = onRemove;
        this.rowKey = rowKey;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3, Object obj4) {
        int i;
        v.c_2 itemScope = (v.c_2) obj;
        int iIntValue = ((Number) obj2).intValue();
        V.l_2 composer = (V.l_2) obj3;
        int iIntValue2 = ((Number) obj4).intValue();

        // Bits that the caller already set within 6 or 48 are kept rather than recomputed. For
        // example, with incoming flags 0 and both g and e returning false, i becomes 2 and then
        // 18.
        if ((iIntValue2 & 6) == 0) {
            i = iIntValue2 | (((V.J_2) composer).g(itemScope) ? 4 : 2);
        } else {
            i = iIntValue2;
        }
        if ((iIntValue2 & 48) == 0) {
            i |= ((V.J_2) composer).e(iIntValue) ? 32 : 16;
        }

        // (i & 147) != 146 is false only when bits 2, 16 and 128 are set and bit 1 is clear. For
        // example, caller flags 128 with g and e both false give i = 146, so the second argument
        // is false. When T returns false, W is called and the members list is never read.
        if (!((V.J_2) composer).T(i & 1, (i & 147) != 146)) {
            ((V.J_2) composer).W();
            return Unit.INSTANCE;
        }

        // List.get throws IndexOutOfBoundsException for an index outside the list. The cast throws
        // ClassCastException if the element is not a GroupMember.
        GroupMember member = (GroupMember) members.get(iIntValue);
        ((V.J_2) composer).c0(728563918);

        // Cache 1: () -> Unit that invokes onSelect(member.getSafeId())
        ((V.J_2) composer).c0(-1633490746);
        boolean changedCallback = ((V.J_2) composer).g(onSelect) | ((V.J_2) composer).g(member);
        Object cached1 = ((V.J_2) composer).Q();
        V.d_2 empty = V.k_2.a;
        // All three blocks follow this pattern. A new object is built and passed to n0 only when
        // either g call returns true or the stored value equals V.k_2.a (held in empty); otherwise
        // the earlier instance is reused. Kind 0 makes MemberActionLambda pass the member's safe
        // id.
        if (changedCallback || cached1 == empty) {
            cached1 = new app.quabedex.ui2.MemberActionLambda(onSelect, member, 0);
            ((V.J_2) composer).n0(cached1);
        }
        Function0 onSelectAction = (Function0) cached1;
        ((V.J_2) composer).q(false);

        // Cache 2: adapter built from rowContent and the member
        ((V.J_2) composer).c0(-1633490746);
        boolean changedRowContent = ((V.J_2) composer).g(rowContent) | ((V.J_2) composer).g(member);
        Object cached2 = ((V.J_2) composer).Q();
        if (changedRowContent || cached2 == empty) {
            cached2 = new app.layout.MemberRowAdapter(rowContent, member, 15);
            ((V.J_2) composer).n0(cached2);
        }
        Function1 rowRenderer = (Function1) cached2;
        ((V.J_2) composer).q(false);

        // Cache 3: () -> Unit that invokes onRemove(member)
        ((V.J_2) composer).c0(-1633490746);
        boolean changedRemove = ((V.J_2) composer).g(onRemove) | ((V.J_2) composer).g(member);
        Object cached3 = ((V.J_2) composer).Q();
        if (changedRemove || cached3 == empty) {
            // Kind 1 makes MemberActionLambda pass the whole member to onRemove.
            cached3 = new app.quabedex.ui2.MemberActionLambda(onRemove, member, 1);
            ((V.J_2) composer).n0(cached3);
        }
        Function0 onRemoveAction = (Function0) cached3;
        ((V.J_2) composer).q(false);

        MemberRow.render(member, groupMode, canEdit, canRemove,
                onSelectAction, rowRenderer, onRemoveAction, composer, 0);

        // Trailing content for the member row
        Integer zero = 0;
        rowKey.invoke(member, composer, zero);

        ((V.J_2) composer).q(false);
        return Unit.INSTANCE;
    }
}
