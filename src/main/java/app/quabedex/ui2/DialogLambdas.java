/*
 * Builds seventeen shared f0.e_2 instances once, when the class initializes. Each one wraps a
 * single FindMeContentSlots or ScreenAction constant together with a fixed int key and false.
 * Callers read the ready-made fields instead of creating new wrappers.
 */
package app.quabedex.ui2;

/**
 * Abstract, with only static members, so it cannot be instantiated directly and serves purely as a
 * holder.
 */
public abstract class DialogLambdas {
    public static final f0.e_2 verifyEncryption;
    public static final f0.e_2 dismissButton;
    public static final f0.e_2 pendingPagesItem;
    public static final f0.e_2 verifyEncryptionItem;
    public static final f0.e_2 friendRequestsItem;
    public static final f0.e_2 sentRequestsItem;
    public static final f0.e_2 emptyContactsItem;
    public static final f0.e_2 blockConfirmButton;
    public static final f0.e_2 cancelSecondaryButton;
    public static final f0.e_2 blockUserSheet;
    public static final f0.e_2 blockUserSheetMessage;
    public static final f0.e_2 friendRequestAction;
    public static final f0.e_2 blockButton;
    public static final f0.e_2 profileAction;
    public static final f0.e_2 deleteContactSheet;
    public static final f0.e_2 errorBanner;
    public static final f0.e_2 verifyCodeButton;

    static {
        ScreenAction screenAction = ScreenAction.VerifyEncryption;
        verifyEncryption = new f0.e_2(-394609272, screenAction, false);
        ScreenAction screenAction2 = ScreenAction.DismissButton;
        dismissButton = new f0.e_2(-734693754, screenAction2, false);
        // Seven entries, from pendingPagesItem through cancelSecondaryButton, wrap
        // FindMeContentSlots constants. The other ten wrap ScreenAction constants.
        FindMeContentSlots findMeContentSlots = FindMeContentSlots.pendingPagesItem;
        pendingPagesItem = new f0.e_2(1412917433, findMeContentSlots, false);
        FindMeContentSlots findMeContentSlots2 = FindMeContentSlots.verifyEncryptionItem;
        verifyEncryptionItem = new f0.e_2(1131468450, findMeContentSlots2, false);
        FindMeContentSlots findMeContentSlots3 = FindMeContentSlots.friendRequestsItem;
        friendRequestsItem = new f0.e_2(726180673, findMeContentSlots3, false);
        FindMeContentSlots findMeContentSlots4 = FindMeContentSlots.sentRequestsItem;
        sentRequestsItem = new f0.e_2(320892896, findMeContentSlots4, false);
        FindMeContentSlots findMeContentSlots5 = FindMeContentSlots.emptyContactsItem;
        emptyContactsItem = new f0.e_2(-84394881, findMeContentSlots5, false);
        FindMeContentSlots findMeContentSlots6 = FindMeContentSlots.blockConfirmButton;
        // This field wraps the FindMeContentSlots constant of the same name, whereas blockButton
        // further down wraps ScreenAction.BlockButton.
        blockConfirmButton = new f0.e_2(-2113866654, findMeContentSlots6, false);
        FindMeContentSlots findMeContentSlots7 = FindMeContentSlots.cancelSecondaryButton;
        cancelSecondaryButton = new f0.e_2(82356640, findMeContentSlots7, false);
        // From here to the end of the block, every wrapped value is a ScreenAction constant.
        ScreenAction screenAction3 = ScreenAction.BlockUserSheet;
        blockUserSheet = new f0.e_2(1417788395, screenAction3, false);
        ScreenAction screenAction4 = ScreenAction.BlockUserSheetMessage;
        blockUserSheetMessage = new f0.e_2(368416394, screenAction4, false);
        ScreenAction screenAction5 = ScreenAction.FriendRequestAction;
        friendRequestAction = new f0.e_2(-1884447407, screenAction5, false);
        ScreenAction screenAction6 = ScreenAction.BlockButton;
        blockButton = new f0.e_2(-2063845896, screenAction6, false);
        ScreenAction screenAction7 = ScreenAction.ProfileAction;
        profileAction = new f0.e_2(-324818975, screenAction7, false);
        ScreenAction screenAction8 = ScreenAction.DeleteContactSheet;
        deleteContactSheet = new f0.e_2(108067411, screenAction8, false);
        ScreenAction screenAction9 = ScreenAction.ErrorBanner;
        errorBanner = new f0.e_2(-673273872, screenAction9, false);
        ScreenAction screenAction10 = ScreenAction.VerifyCodeButton;
        // Every key in this class is distinct, and the third argument is false for all seventeen
        // entries.
        verifyCodeButton = new f0.e_2(-556659883, screenAction10, false);
    }
}
