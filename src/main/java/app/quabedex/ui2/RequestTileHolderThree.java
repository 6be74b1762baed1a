/*
 * Holds one f0.e_2, built once at class load from the number 782401642, ScreenAction.CloseButton
 * and false.
 */
package app.quabedex.ui2;

public abstract class RequestTileHolderThree {
    public static final f0.e_2 requestTileThree;

    static {
        ScreenAction screenAction = ScreenAction.CloseButton;
        requestTileThree = new f0.e_2(782401642, screenAction, false);
    }
}
