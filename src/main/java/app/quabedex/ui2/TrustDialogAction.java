/*
 * Two-argument function with two variants, fixed by which constructor is used. Variant 0 draws
 * ContactScreensKt.ContactKeyStatusRow for a contact, its key trust status and a valid key
 * snapshot. Variant 1 draws GroupRows.drawMemberRow for a group member in a group mode. The two
 * boolean flags and the two no-argument callbacks are passed to either row unchanged. The composer
 * comes from the first argument, and the second argument is ignored.
 */
package app.quabedex.ui2;

import app.quabedex.models.Contact;
import app.quabedex.models.GroupMember;
import app.quabedex.models.GroupMode;
import app.quabedex.security.ContactKeySnapshot;
import app.quabedex.security.ContactKeyTrustStatus;

public final class TrustDialogAction implements l4.e_2 {
    public final int variant;
    // Contact or group member, depending on the variant.
    public final Object $selectedContact;
    // Key trust status or group mode, depending on the variant.
    public final Object $codeInput;
    // Key snapshot or member callback, depending on the variant.
    public final Object $updateScreenState;
    public final boolean $codeVerifying;
    public final boolean $showAddMembers;
    public final l4.a_2 $updateScreenAction;
    public final l4.a_2 $viewModel;

    /**
     * The variant 0 constructor. The final int is not stored.
     */
    public TrustDialogAction(Contact contact, ContactKeyTrustStatus contactKeyTrustStatus, ContactKeySnapshot.Valid valid, boolean codeVerifying, boolean showAddMembers, l4.a_2 updateScreenAction, l4.a_2 viewModel, int unused) {
        this.variant = 0;
        this.$selectedContact = contact;
        this.$codeInput = contactKeyTrustStatus;
        this.$updateScreenState = valid;
        this.$codeVerifying = codeVerifying;
        this.$showAddMembers = showAddMembers;
        this.$updateScreenAction = updateScreenAction;
        this.$viewModel = viewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                V.l_2 composer = (V.l_2) obj;
                int changed = V.r_2.I(1);
                // These casts rely on the fields having been set by the variant 0 constructor.
                // Each call passes V.r_2.I(1) as the last argument.
                ContactScreensKt.ContactKeyStatusRow((Contact) this.$selectedContact, (ContactKeyTrustStatus) this.$codeInput, (ContactKeySnapshot.Valid) this.$updateScreenState, this.$codeVerifying, this.$showAddMembers, this.$updateScreenAction, this.$viewModel, composer, changed);
                return X3.p_2.a;
            default:
                V.l_2 composer2 = (V.l_2) obj;
                int changed2 = V.r_2.I(1);
                // In variant 1, the third Object holds a one-argument function. It is passed to
                // drawMemberRow after updateScreenAction and before viewModel.
                l4.c_2 function1 = (l4.c_2) this.$updateScreenState;
                GroupRows.drawMemberRow((GroupMember) this.$selectedContact, (GroupMode) this.$codeInput, this.$codeVerifying, this.$showAddMembers, this.$updateScreenAction, function1, this.$viewModel, composer2, changed2);
                return X3.p_2.a;
        }
    }

    /**
     * The variant 1 constructor, which takes no key snapshot. Its one-argument callback comes
     * after updateScreenAction in the parameter list. The final int is not stored.
     */
    public TrustDialogAction(GroupMember groupMember, GroupMode groupMode, boolean codeVerifying, boolean showAddMembers, l4.a_2 updateScreenAction, l4.c_2 updateScreenState, l4.a_2 viewModel, int unused) {
        this.variant = 1;
        this.$selectedContact = groupMember;
        this.$codeInput = groupMode;
        this.$codeVerifying = codeVerifying;
        this.$showAddMembers = showAddMembers;
        this.$updateScreenAction = updateScreenAction;
        this.$updateScreenState = updateScreenState;
        this.$viewModel = viewModel;
    }
}
