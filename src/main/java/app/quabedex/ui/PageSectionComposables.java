/*
 * Holds twenty shared f0.e_2 values, created once in the static initializer when the class is
 * first initialized; they are never reassigned because each field is final. Each value pairs a
 * fixed integer with one constant from ContactScreenLambda or ScreenContentLambda2 and the flag
 * false. Each field is named after the constant it wraps, and callers read the fields directly.
 */
package app.quabedex.ui;

public abstract class PageSectionComposables {
    /**
     * Field names mirror the wrapped constants, such as blockLabelLambda for BLOCK_LABEL, so a
     * renamed constant should be matched here.
     */
    public static final f0.e_2 encryptionCodeButtonLambda;
    public static final f0.e_2 searchLabelLambda;
    public static final f0.e_2 contactListHeaderLambda;
    public static final f0.e_2 searchIconRowLambda;
    public static final f0.e_2 dismissButtonLambda;
    public static final f0.e_2 pendingPagesHeaderLambda;
    public static final f0.e_2 verifyEncryptionItemLambda;
    public static final f0.e_2 friendRequestsHeaderLambda;
    public static final f0.e_2 sentRequestsHeaderLambda;
    public static final f0.e_2 noContactsItemLambda;
    public static final f0.e_2 blockConfirmButtonLambda;
    public static final f0.e_2 cancelSheetButtonLambda;
    public static final f0.e_2 blockUserDialogLambda;
    public static final f0.e_2 blockRequestWarningLambda;
    public static final f0.e_2 friendRequestActionsLambda;
    public static final f0.e_2 blockLabelLambda;
    public static final f0.e_2 accountPageBarLambda;
    public static final f0.e_2 deleteContactDialogLambda;
    public static final f0.e_2 contactFooterLambda;
    public static final f0.e_2 verifyEncryptionLabelLambda;

    static {
        // Every integer below differs from the others in this initializer, so no two fields share
        // a key, even where they wrap constants of the same type.
        ContactScreenLambda encryptionCodeButton = ContactScreenLambda.ENCRYPTION_CODE_BUTTON;
        // All twenty pass false as the third argument; PageComposables builds its four values the
        // same way.
        encryptionCodeButtonLambda = new f0.e_2(-394609272, encryptionCodeButton, false);
        ContactScreenLambda searchLabel = ContactScreenLambda.SEARCH_LABEL;
        searchLabelLambda = new f0.e_2(890020731, searchLabel, false);
        ContactScreenLambda contactListHeader = ContactScreenLambda.CONTACT_LIST_HEADER;
        contactListHeaderLambda = new f0.e_2(849065370, contactListHeader, false);
        ContactScreenLambda searchIconRow = ContactScreenLambda.SEARCH_ICON_ROW;
        searchIconRowLambda = new f0.e_2(520140400, searchIconRow, false);
        ContactScreenLambda dismissButton = ContactScreenLambda.DISMISS_BUTTON;
        dismissButtonLambda = new f0.e_2(-1730385904, dismissButton, false);
        // The next seven fields wrap ScreenContentLambda2 constants, which are referenced as
        // lower-case static members rather than the upper-case names used by ContactScreenLambda.
        ScreenContentLambda2 pendingPagesHeader = ScreenContentLambda2.pendingPagesHeader;
        pendingPagesHeaderLambda = new f0.e_2(-807092797, pendingPagesHeader, false);
        ScreenContentLambda2 verifyEncryptionItem = ScreenContentLambda2.verifyEncryptionItem;
        verifyEncryptionItemLambda = new f0.e_2(-1306829268, verifyEncryptionItem, false);
        ScreenContentLambda2 friendRequestsHeader = ScreenContentLambda2.friendRequestsHeader;
        friendRequestsHeaderLambda = new f0.e_2(323136587, friendRequestsHeader, false);
        ScreenContentLambda2 sentRequestsHeader = ScreenContentLambda2.sentRequestsHeader;
        sentRequestsHeaderLambda = new f0.e_2(1953102442, sentRequestsHeader, false);
        ScreenContentLambda2 noContactsItem = ScreenContentLambda2.noContactsItem;
        noContactsItemLambda = new f0.e_2(-711898999, noContactsItem, false);
        ScreenContentLambda2 blockConfirmButton = ScreenContentLambda2.blockConfirmButton;
        blockConfirmButtonLambda = new f0.e_2(-2113866654, blockConfirmButton, false);
        ScreenContentLambda2 cancelSheetButton = ScreenContentLambda2.cancelSheetButton;
        cancelSheetButtonLambda = new f0.e_2(82356640, cancelSheetButton, false);
        // The last eight fields go back to ContactScreenLambda. With the first five, that makes
        // thirteen ContactScreenLambda wrappers and seven ScreenContentLambda2 wrappers.
        ContactScreenLambda blockUserDialog = ContactScreenLambda.BLOCK_USER_DIALOG;
        blockUserDialogLambda = new f0.e_2(1417788395, blockUserDialog, false);
        ContactScreenLambda blockRequestWarning = ContactScreenLambda.BLOCK_REQUEST_WARNING;
        blockRequestWarningLambda = new f0.e_2(368416394, blockRequestWarning, false);
        ContactScreenLambda friendRequestActions = ContactScreenLambda.FRIEND_REQUEST_ACTIONS;
        friendRequestActionsLambda = new f0.e_2(-1884447407, friendRequestActions, false);
        ContactScreenLambda blockLabel = ContactScreenLambda.BLOCK_LABEL;
        blockLabelLambda = new f0.e_2(-2063845896, blockLabel, false);
        ContactScreenLambda accountPageBar = ContactScreenLambda.ACCOUNT_PAGE_BAR;
        accountPageBarLambda = new f0.e_2(-324818975, accountPageBar, false);
        ContactScreenLambda deleteContactDialog = ContactScreenLambda.DELETE_CONTACT_DIALOG;
        deleteContactDialogLambda = new f0.e_2(108067411, deleteContactDialog, false);
        ContactScreenLambda contactFooter = ContactScreenLambda.CONTACT_FOOTER;
        contactFooterLambda = new f0.e_2(-673273872, contactFooter, false);
        ContactScreenLambda verifyEncryptionLabel = ContactScreenLambda.VERIFY_ENCRYPTION_LABEL;
        verifyEncryptionLabelLambda = new f0.e_2(-556659883, verifyEncryptionLabel, false);
    }
}
