/*
 * Holds one composable block, created at class load, pairing key 1420286570 with a
 * ScreenContentLambdas lambda.
 */
package app.quabedex.ui;

import app.lambda.ComposableBlock;

public abstract class WidgetKeys {
    public static final ComposableBlock lambda1420286570 = new ComposableBlock(1420286570, ScreenContentLambdas.forKey1420286570, false);
}
