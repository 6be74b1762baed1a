package app.quabedex.ui;

import app.quabedex.models.Contact;
import app.quabedex.models.GroupMember;
import app.quabedex.models.GroupMode;
import app.quabedex.security.ContactKeySnapshot;
import app.quabedex.security.ContactKeyTrustStatus;
import functions.Action;
import functions.BinaryFunction;
import functions.ComposableFunction;
import lang.UnitValue;
import runtime.Composables;
import runtime.Composer;

/**
 * One class renders either a key verification card (classId 0) or a group member row (classId 1).
 * The Object fields are cast back to the types of whichever constructor set them.
 */
public final class MemberStatusLambda implements BinaryFunction {
    public final int classId;
    public final boolean $canKnock;
    public final Object $contact;
    public final boolean $isModLocal;
    public final Object $trustStatus;
    public final Object $verifiedSnapshot;
    public final Action $verifyClick;
    public final Action $verifyRefresh;

    /**
     * The trailing int is ignored in both constructors. Only the constructor used determines
     * classId.
     */
    public MemberStatusLambda(Contact contact, ContactKeyTrustStatus contactKeyTrustStatus, ContactKeySnapshot.Valid valid, boolean z, boolean z2, Action action, Action action2, int i) {
        this.classId = 0;
        this.$contact = contact;
        this.$trustStatus = contactKeyTrustStatus;
        this.$verifiedSnapshot = valid;
        this.$isModLocal = z;
        this.$canKnock = z2;
        this.$verifyClick = action;
        this.$verifyRefresh = action2;
    }

    /**
     * Here $verifiedSnapshot holds a ComposableFunction and $trustStatus holds a GroupMode,
     * despite their names.
     */
    public MemberStatusLambda(GroupMember groupMember, GroupMode groupMode, boolean z, boolean z2, Action action, ComposableFunction composableFunction, Action action2, int i) {
        this.classId = 1;
        this.$contact = groupMember;
        this.$trustStatus = groupMode;
        this.$isModLocal = z;
        this.$canKnock = z2;
        this.$verifyClick = action;
        this.$verifiedSnapshot = composableFunction;
        this.$verifyRefresh = action2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.classId;
        Composer composer = (Composer) obj;
        switch (i) {
            case 0:
                int iCacheKey = Composables.cacheKey(1);
                ContactCardScreens.KeyVerificationCard((Contact) this.$contact, (ContactKeyTrustStatus) this.$trustStatus, (ContactKeySnapshot.Valid) this.$verifiedSnapshot, this.$isModLocal, this.$canKnock, this.$verifyClick, this.$verifyRefresh, composer, iCacheKey);
                return UnitValue.INSTANCE;
            default:
                int iCacheKey2 = Composables.cacheKey(1);
                GroupScreensKt2.MemberRow((GroupMember) this.$contact, (GroupMode) this.$trustStatus, this.$isModLocal, this.$canKnock, this.$verifyClick, (ComposableFunction) this.$verifiedSnapshot, this.$verifyRefresh, composer, iCacheKey2);
                return UnitValue.INSTANCE;
        }
    }
}
