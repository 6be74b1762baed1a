/*
 * Adapts two kinds of slot content to a two-argument composable callback that takes the composer
 * and an integer flag word and returns the unit value. Kind 0 reads the label style from the board
 * theme local, remembers a wrapper around the stored alignment spec and callback, and provides
 * that style with the seconds value around it. Every other kind provides the stored text style
 * directly around the stored lambda.
 */
package R;

import components.ContentStyle;
import components.TextDefaults;
import core.UnitValue;
import functions.BinaryFunction;
import functions.ComposeLambda3;
import lambda.ComposableLambda;
import lambda.ComposableLambdas;
import runtime.Composer;
import runtime.ComposerImpl;
import spacing.AlignmentSpec;
import text.TextStyleValue;

public final class ComposableSlot implements BinaryFunction {
    public final int kind;

    /**
     * Passed unchanged as the first argument to both style providers.
     */
    public final long seconds;
    /**
     * Holds an alignment spec for kind 0 and a text style for other kinds, and onDismiss must be a
     * composable lambda for the non-zero kinds; otherwise the casts in invoke throw.
     */
    public final Object content;
    public final ComposeLambda3 onDismiss;

    public ComposableSlot(long seconds, Object content, ComposeLambda3 onDismiss, int kind) {
        this.kind = kind;
        this.seconds = seconds;
        this.content = content;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object firstValue, Object secondValue) {
        switch (this.kind) {
            case 0: {
                Composer composer = (Composer) firstValue;
                int intValue = ((Number) secondValue).intValue();
                ComposerImpl composerImpl = (ComposerImpl) composer;
                // The low bit, and whether the two low bits differ from 2, decide between running
                // the body and skipping the group; a flag word of 2 passes 0 and false.
                if (composerImpl.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    TextStyleValue textStyleValue = ((BoardTypography) composerImpl.consume(LocalBoardTheme.local)).labelStyle;

                    ComposableLambda slotContent = ComposableLambdas.remember(417635459,
                            new AudioFocusRequestFactory((AlignmentSpec) this.content,
                                    this.onDismiss, 0), composerImpl);

                    ContentStyle.provide(this.seconds, textStyleValue, slotContent, composerImpl, 384);
                } else {
                    composerImpl.skipToGroupEnd();
                }

                return UnitValue.INSTANCE;
            }
            default: {
                Composer composer = (Composer) firstValue;
                int intValue = ((Number) secondValue).intValue();
                ComposerImpl composerImpl = (ComposerImpl) composer;
                if (composerImpl.shouldExecute(intValue & 1, (intValue & 3) != 2)) {
                    TextStyleValue textStyleValue = (TextStyleValue) this.content;
                    TextDefaults.provideTextStyle(this.seconds, textStyleValue, (ComposableLambda) this.onDismiss, composer, 0);
                } else {
                    composerImpl.skipToGroupEnd();
                }

                return UnitValue.INSTANCE;
            }
        }
    }
}
