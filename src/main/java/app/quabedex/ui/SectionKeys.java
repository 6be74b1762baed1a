/*
 * Holds two composable blocks, built when the class loads, each pairing its key with a lambda from
 * ActionLambdas.
 */
package app.quabedex.ui;

import app.lambda.ComposableBlock;

public abstract class SectionKeys {
    public static final ComposableBlock lambda1326942350 = new ComposableBlock(1326942350, ActionLambdas.forKey1326942350, false);
    public static final ComposableBlock lambda1503797438 = new ComposableBlock(1503797438, ActionLambdas.forKey1503797438, false);
}
