/*
 * Holds seven composable blocks, each created once when the class loads, pairing an integer key
 * with a lambda from ScreenContentLambdas or ActionLambdas.
 */
package app.quabedex.ui;

import app.lambda.ComposableBlock;

/**
 * Has no instance members, only static fields that are read directly.
 */
public abstract class AlertKeys {
    /**
     * Each block's key equals the number in its field name, with negative keys spelled with Minus;
     * every block here passes false as the third argument.
     */
    public static final ComposableBlock lambda582195134 = new ComposableBlock(582195134, ScreenContentLambdas.forKey582195134, false);
    public static final ComposableBlock lambdaMinus1733122993 = new ComposableBlock(-1733122993, ScreenContentLambdas.forKeyMinus1733122993, false);
    public static final ComposableBlock lambda1290587866 = new ComposableBlock(1290587866, ActionLambdas.forKey1290587866, false);
    public static final ComposableBlock lambda1022945840 = new ComposableBlock(1022945840, ActionLambdas.forKey1022945840, false);
    public static final ComposableBlock lambdaMinus999254515 = new ComposableBlock(-999254515, ActionLambdas.forKeyMinus999254515, false);
    public static final ComposableBlock lambdaMinus1673321300 = new ComposableBlock(-1673321300, ActionLambdas.forKeyMinus1673321300, false);
    public static final ComposableBlock lambda363113540 = new ComposableBlock(363113540, ActionLambdas.forKey363113540, false);
}
