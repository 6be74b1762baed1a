/*
 * Holds four shared f0.e_2 values, built once when the class is first initialized. Each is made
 * from a fixed integer, a ContactScreenLambda or ScreenContentLambda2 constant, and false.
 */
package app.quabedex.ui;

public abstract class PageComposables {
    public static final f0.e_2 addContactLambda;
    public static final f0.e_2 cancelRequestLambda;
    public static final f0.e_2 keepLambda;
    public static final f0.e_2 cancelRequestLabelLambda;

    static {
        // Each field's integer differs from the others here and from those in
        // PageSectionComposables.
        ContactScreenLambda addContact = ContactScreenLambda.ADD_CONTACT_BUTTON;
        addContactLambda = new f0.e_2(-1556764611, addContact, false);
        ScreenContentLambda2 cancelRequest = ScreenContentLambda2.cancelRequestButton;
        cancelRequestLambda = new f0.e_2(730467926, cancelRequest, false);
        ScreenContentLambda2 keep = ScreenContentLambda2.keepButton;
        keepLambda = new f0.e_2(-886972524, keep, false);
        ContactScreenLambda cancelRequestLabel = ContactScreenLambda.CANCEL_REQUEST_LABEL;
        cancelRequestLabelLambda = new f0.e_2(-560556065, cancelRequestLabel, false);
    }
}
