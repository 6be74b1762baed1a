/*
 * Holds ten shared f0.e_2 instances built once at class initialization. Each wraps a
 * FindMeContentSlots or ScreenAction constant together with a fixed int key and false.
 */
package app.quabedex.ui2;

/**
 * Abstract holder of static final fields only. Each field is assigned exactly once, in the block
 * below.
 */
public abstract class ItemLambdas {
    public static final f0.e_2 blockUserButton;
    public static final f0.e_2 deleteContactButton;
    public static final f0.e_2 blockTextButton;
    public static final f0.e_2 cancelFooterButton;
    /**
     * Not to be confused with blockUserButton. This field wraps ScreenAction.BlockUserButton,
     * whereas blockUserButton wraps FindMeContentSlots.blockUserButton.
     */
    public static final f0.e_2 blockUserButtonContent;
    public static final f0.e_2 blockUserDialog;
    public static final f0.e_2 deleteTextButton;
    public static final f0.e_2 cancelActionButton;
    public static final f0.e_2 deleteContactDialog;
    public static final f0.e_2 deleteContactConfirm;

    static {
        // The first four entries wrap FindMeContentSlots constants and the next two wrap
        // ScreenAction constants. That pattern repeats in a shorter form, two and two, for the
        // delete-contact entries.
        FindMeContentSlots findMeContentSlots = FindMeContentSlots.blockUserButton;
        blockUserButton = new f0.e_2(-1983739159, findMeContentSlots, false);
        FindMeContentSlots findMeContentSlots2 = FindMeContentSlots.deleteContactButton;
        deleteContactButton = new f0.e_2(-303744558, findMeContentSlots2, false);
        FindMeContentSlots findMeContentSlots3 = FindMeContentSlots.blockTextButton;
        blockTextButton = new f0.e_2(55888187, findMeContentSlots3, false);
        FindMeContentSlots findMeContentSlots4 = FindMeContentSlots.cancelFooterButton;
        cancelFooterButton = new f0.e_2(1655037245, findMeContentSlots4, false);
        ScreenAction screenAction = ScreenAction.BlockUserButton;
        blockUserButtonContent = new f0.e_2(900793362, screenAction, false);
        ScreenAction screenAction2 = ScreenAction.BlockUserDialog;
        blockUserDialog = new f0.e_2(1700367891, screenAction2, false);
        // In the second group, two FindMeContentSlots entries come first, followed by two
        // ScreenAction entries.
        FindMeContentSlots findMeContentSlots5 = FindMeContentSlots.deleteTextButton;
        deleteTextButton = new f0.e_2(-554986588, findMeContentSlots5, false);
        FindMeContentSlots findMeContentSlots6 = FindMeContentSlots.cancelActionButton;
        cancelActionButton = new f0.e_2(-1371033818, findMeContentSlots6, false);
        ScreenAction screenAction3 = ScreenAction.DeleteContactDialog;
        deleteContactDialog = new f0.e_2(-349932357, screenAction3, false);
        ScreenAction screenAction4 = ScreenAction.DeleteContactConfirm;
        // All ten keys are distinct, and the third argument is false for every entry.
        deleteContactConfirm = new f0.e_2(-757955972, screenAction4, false);
    }
}
