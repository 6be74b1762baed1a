/*
 * Holds four shared f0.e_2 instances built once at class initialization. Each wraps a
 * FindMeContentSlots or ScreenAction constant together with a fixed int key and false.
 */
package app.quabedex.ui2;

public abstract class ComposableLambdas {
    public static final f0.e_2 clearHistoryButton;
    public static final f0.e_2 cancelDialogButton;
    public static final f0.e_2 clearHistoryDialog;
    public static final f0.e_2 clearHistoryConfirm;

    static {
        // Two entries wrap FindMeContentSlots constants and two wrap ScreenAction constants. All
        // four keys are distinct.
        FindMeContentSlots findMeContentSlots = FindMeContentSlots.clearHistoryButton;
        clearHistoryButton = new f0.e_2(-1339885627, findMeContentSlots, false);
        FindMeContentSlots findMeContentSlots2 = FindMeContentSlots.cancelDialogButton;
        cancelDialogButton = new f0.e_2(819198467, findMeContentSlots2, false);
        ScreenAction screenAction = ScreenAction.ClearHistoryDialog;
        clearHistoryDialog = new f0.e_2(-1890741042, screenAction, false);
        ScreenAction screenAction2 = ScreenAction.ClearHistoryConfirm;
        clearHistoryConfirm = new f0.e_2(-811198995, screenAction2, false);
    }
}
