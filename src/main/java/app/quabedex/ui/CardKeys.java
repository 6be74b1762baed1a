/*
 * Holds eight composable blocks built in a static initializer, each pairing its integer key with a
 * lambda taken from ActionLambdas or ScreenContentLambdas.
 */
package app.quabedex.ui;

import app.lambda.ComposableBlock;

public abstract class CardKeys {
    /**
     * These finals are blank here, so the static block below must assign every one exactly once or
     * the class won't compile.
     */
    public static final ComposableBlock lambdaMinus64966375;
    public static final ComposableBlock lambdaMinus1297213274;
    public static final ComposableBlock lambdaMinus378193265;
    public static final ComposableBlock lambda104055510;
    public static final ComposableBlock lambdaMinus487925721;
    public static final ComposableBlock lambda1189764850;
    public static final ComposableBlock lambda223547990;
    public static final ComposableBlock lambdaMinus87261656;

    static {
        // Each key matches the number in its field name; five lambdas come from ActionLambdas and
        // three from ScreenContentLambdas, and every block passes false.
        lambdaMinus64966375 = new ComposableBlock(-64966375, ActionLambdas.forKeyMinus64966375, false);
        lambdaMinus1297213274 = new ComposableBlock(-1297213274, ActionLambdas.forKeyMinus1297213274, false);
        lambdaMinus378193265 = new ComposableBlock(-378193265, ActionLambdas.forKeyMinus378193265, false);
        lambda104055510 = new ComposableBlock(104055510, ScreenContentLambdas.forKey104055510, false);
        lambdaMinus487925721 = new ComposableBlock(-487925721, ScreenContentLambdas.forKeyMinus487925721, false);
        lambda1189764850 = new ComposableBlock(1189764850, ActionLambdas.forKey1189764850, false);
        lambda223547990 = new ComposableBlock(223547990, ActionLambdas.forKey223547990, false);
        lambdaMinus87261656 = new ComposableBlock(-87261656, ScreenContentLambdas.forKeyMinus87261656, false);
    }
}
