/*
 * Holds five composable lambda wrappers created once in the static initializer, each from a fixed
 * integer and a shared body object.
 */
package app.quabedex.ui;

public abstract class ScreenComposables {

    public static final f0.e_2 firstLambda;
    public static final f0.e_2 secondLambda;
    public static final f0.e_2 thirdLambda;
    public static final f0.e_2 fourthLambda;
    public static final f0.e_2 fifthLambda;

    static {
        ScreenLambdaBodies firstBody = ScreenLambdaBodies.screenFirst;
        firstLambda = new f0.e_2(-471177307, firstBody, false);
        ScreenLambdaBodies secondBody = ScreenLambdaBodies.screenSecond;
        secondLambda = new f0.e_2(7252650, secondBody, false);
        ScreenLambdaBodies thirdBody = ScreenLambdaBodies.screenThird;
        thirdLambda = new f0.e_2(-1350777709, thirdBody, false);
        ScreenLambdaBodies fourthBody = ScreenLambdaBodies.screenFourth;
        fourthLambda = new f0.e_2(-50738424, fourthBody, false);
        // The fifth body comes from ScreenExtraLambdaBodies, while the first four come from
        // ScreenLambdaBodies.
        ScreenExtraLambdaBodies fifthBody = ScreenExtraLambdaBodies.screenFifth;
        fifthLambda = new f0.e_2(-153551542, fifthBody, false);
    }
}
