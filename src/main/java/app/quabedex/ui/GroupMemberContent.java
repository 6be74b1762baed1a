/*
 * Renders three pieces of group-member UI from one Function2 class, choosing the body by id. Id 0
 * builds a layout node holding the member's display name and, for admins, a localized "Admin"
 * label styled with BoardScreens.accentColor. Id 1 shows the member's safe id as text, and any
 * other id shows a localized prompt about transferring ownership to that member. Each body takes a
 * Composer and an int flags value and returns Unit. Wherever a display name is needed, an empty
 * nickname falls back to getSafeId().
 */
package app.quabedex.ui;

import app.feedback.Haptics;
import app.quabedex.models.GroupMember;
import app.quabedex.models.GroupRole;

public final class GroupMemberContent implements l4.Function2 {
    public final int id;
    public final GroupMember $member;

    public GroupMemberContent(GroupMember member, int id) {
        this.id = id;
        this.$member = member;
    }

    @Override // l4.Function2
    public final Object invoke(Object obj, Object obj2) {
        // id selects which of the merged composable bodies runs
        switch (this.id) {
            case 0: {
                V.Composer composer = (V.Composer) obj;
                V.ComposerImpl skipComposer;
                // skip recomposition when nothing changed and skipping is allowed
                if ((((Number) obj2).intValue() & 3) == 2 && (skipComposer = (V.ComposerImpl) composer).F()) {
                    skipComposer.W();
                } else {
                    l0.h_2 verticalAlignment = l0.b_2.n;
                    // The same 6 sets the arrangement gap and is also the first padding argument
                    // for the admin label below.
                    float spacing = 6;
                    t.h_2 arrangement = t.j_2.g(spacing);
                    l0.n_2 modifier = l0.n_2.a;
                    t.h0_2 measurePolicy = t.g0_2.a(arrangement, verticalAlignment, composer, 54);
                    V.ComposerImpl composerImpl = (V.ComposerImpl) composer;
                    int iHashCode = Long.hashCode(composerImpl.T);
                    V.q0_2 localMap = composerImpl.m();
                    l0.q_2 materializedModifier = l0.a_2.c(composer, modifier);
                    L0.f_2 nodeFactory = L0.g_2.b;
                    composerImpl.g0();
                    if (composerImpl.S) {
                        composerImpl.l(nodeFactory);
                    } else {
                        composerImpl.q0();
                    }
                    V.r_2.F(composer, measurePolicy, L0.g_2.f);
                    V.r_2.F(composer, localMap, L0.g_2.e);
                    V.r_2.F(composer, iHashCode, L0.g_2.g);
                    V.r_2.B(composer, L0.g_2.h);
                    V.r_2.F(composer, materializedModifier, L0.g_2.d);
                    GroupMember groupMember = this.$member;
                    String nickname = groupMember.getNickname();
                    // Example: nickname "" shows getSafeId(), while "x1" shows "x1". A null
                    // nickname would throw NullPointerException on length().
                    R.J4_2.b(nickname.length() == 0 ? groupMember.getSafeId() : nickname, null, 0L, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                    // This call and q(false) after the role check run for admins and non-admins
                    // alike, so the pair stays balanced whatever the role.
                    composerImpl.c0(408873061);
                    // Only GroupRole.ADMIN adds the label; any other role shows the name alone.
                    if (groupMember.getRole() == GroupRole.ADMIN) {
                        String label = Haptics.localizeComposable("Admin", composer);
                        // Font size 10 and colour s0.s_2.d are passed explicitly to this J4_2.b
                        // call, whereas the name call above passes 0L for both.
                        long fontSize = F2.a_2.x(10);
                        long textColor = s0.s_2.d;
                        R.J4_2.b(label, t.c_2.q(o.z_2.e(modifier, BoardScreens.accentColor, z.e_2.b(8)), spacing, 2), textColor, fontSize, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 24960, 0, 262120);
                    }
                    composerImpl.q(false);
                    composerImpl.q(true);
                }
                return X3.Unit.INSTANCE;
            }
            case 1: {
                V.Composer composer = (V.Composer) obj;
                V.ComposerImpl skipComposer;
                if ((((Number) obj2).intValue() & 3) == 2 && (skipComposer = (V.ComposerImpl) composer).F()) {
                    skipComposer.W();
                } else {
                    String safeId = this.$member.getSafeId();
                    V.ComposerImpl composerImpl = (V.ComposerImpl) composer;
                    R.J4_2.b(safeId, null, ((R.b0_2) composerImpl.k(R.c0_2.a)).s, 0L, null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composerImpl, 0, 0, 262138);
                }
                return X3.Unit.INSTANCE;
            }
            default: {
                V.Composer composer = (V.Composer) obj;
                V.ComposerImpl skipComposer;
                if ((((Number) obj2).intValue() & 3) == 2 && (skipComposer = (V.ComposerImpl) composer).F()) {
                    skipComposer.W();
                } else {
                    GroupMember groupMember = this.$member;
                    String nickname = groupMember.getNickname();
                    // Uses the same empty-nickname fallback as id 0 to fill %s. Example: an empty
                    // nickname with safe id "u7" puts "u7" into the prompt.
                    R.J4_2.b(Haptics.localizeFormatComposable("Transfer ownership to %s? You will become an admin.",
                            new Object[]{nickname.length() == 0 ? groupMember.getSafeId() : nickname}, composer), null, 0L, 0L,
                            null, null, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142);
                }
                return X3.Unit.INSTANCE;
            }
        }
    }
}
