/*
 * Holds six composable blocks assigned in a static initializer, each pairing its integer key with
 * a lambda from ActionLambdas or ScreenContentLambdas.
 */
package app.quabedex.ui;

import app.lambda.ComposableBlock;

public abstract class ReportKeys {
    /**
     * These finals are blank, so the static block below must assign each one exactly once.
     */
    public static final ComposableBlock lambdaMinus1086752495;
    public static final ComposableBlock lambdaMinus1153266271;
    public static final ComposableBlock lambdaMinus774489373;
    public static final ComposableBlock lambda437054483;
    public static final ComposableBlock lambda1969506786;
    public static final ComposableBlock lambdaMinus1304359049;

    static {
        // Keys match the numbers in the field names; among the stored blocks only the first and
        // the last use ActionLambdas, and every block passes false.
        lambdaMinus1086752495 = new ComposableBlock(-1086752495, ActionLambdas.forKeyMinus1086752495, false);
        new ComposableBlock(89124268, ScreenContentLambdas.forKey89124268, false);
        lambdaMinus1153266271 = new ComposableBlock(-1153266271, ScreenContentLambdas.forKeyMinus1153266271, false);
        lambdaMinus774489373 = new ComposableBlock(-774489373, ScreenContentLambdas.forKeyMinus774489373, false);
        lambda437054483 = new ComposableBlock(437054483, ScreenContentLambdas.forKey437054483, false);
        lambda1969506786 = new ComposableBlock(1969506786, ScreenContentLambdas.forKey1969506786, false);
        lambdaMinus1304359049 = new ComposableBlock(-1304359049, ActionLambdas.forKeyMinus1304359049, false);
    }
}
