/*
 * Holds three shared f0.e_2 instances built once at class initialization. Two wrap
 * FindMeContentSlots constants and one wraps a ScreenAction constant, each with its own fixed int
 * key and false.
 */
package app.quabedex.ui2;

public abstract class HeaderLambdas {
    public static final f0.e_2 cancelRequestButton;
    public static final f0.e_2 keepTextButton;
    public static final f0.e_2 cancelRequestDialog;

    static {
        FindMeContentSlots findMeContentSlots = FindMeContentSlots.cancelRequestButton;
        cancelRequestButton = new f0.e_2(730467926, findMeContentSlots, false);
        FindMeContentSlots findMeContentSlots2 = FindMeContentSlots.keepTextButton;
        keepTextButton = new f0.e_2(-886972524, findMeContentSlots2, false);
        ScreenAction screenAction = ScreenAction.CancelRequestDialog;
        cancelRequestDialog = new f0.e_2(-560556065, screenAction, false);
    }
}
