/*
 * Holds three composable lambda wrappers built once in the static initializer, each made from a
 * fixed integer and a shared body object.
 */
package app.quabedex.ui;

public abstract class OverlayComposables {

    public static final f0.e_2 firstLambda;
    public static final f0.e_2 secondLambda;
    public static final f0.e_2 thirdLambda;

    static {
        OverlayLambdaBodies firstBody = OverlayLambdaBodies.overlayFirst;
        firstLambda = new f0.e_2(-709452453, firstBody, false);
        OverlayLambdaBodies secondBody = OverlayLambdaBodies.overlaySecond;
        secondLambda = new f0.e_2(-2034715938, secondBody, false);
        // The third body comes from ScreenLambdaBodies, not OverlayLambdaBodies.
        ScreenLambdaBodies thirdBody = ScreenLambdaBodies.overlayThird;
        thirdLambda = new f0.e_2(1818496863, thirdBody, false);
    }
}
