/*
 * Button content with three modes. Mode 0 draws a filled button with the default container colour
 * and the text in a remembered slot, and mode 1 draws a text button with the text in a remembered
 * slot. Mode 2 draws a coloured button with a cached content lambda, but only when the text is
 * non-empty. Each mode first skips when the changed flags and composer allow it, and every path
 * returns Unit.
 */
package app.exit;

import R.ContentSlot;

import app.quabedex.ui.ComposableCache;

/**
 * Button content composables showing a text label.
 */
public final class TextContent implements functions.BinaryFunction {
    public final String text;
    public final functions.Action onAction;
    public final int mode;

    /**
     * Lets the caller choose the mode; any value other than 0 or 1 behaves as mode 2.
     */
    public TextContent(functions.Action onAction, String text, int mode) {
        this.mode = mode;
        this.onAction = onAction;
        this.text = text;
    }

    /**
     * Shorthand for mode 2, the coloured-button variant.
     */
    public TextContent(String text, functions.Action onAction) {
        this.mode = 2;
        this.text = text;
        this.onAction = onAction;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.mode;
        String str = this.text;
        base.UnitValue unitValue = base.UnitValue.INSTANCE;
        switch (i) {
            case 0:
                runtime.Composer composer = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl = (runtime.ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                        return unitValue;
                    }
                }
                layout.ContentPadding contentPadding = R.ButtonDefaults.contentPadding;
                // The text reaches the button through a ContentSlot of variant 1, remembered under
                // a fixed key so the slot lambda keeps its identity across recompositions.
                Buttons.Button(this.onAction, null, false, R.ButtonDefaults.buttonColors(palette.ButtonColorDefaults.containerColor, 0L, composer, 14), null, null, composelambda.ComposableLambdaKt.rememberComposableLambda(-1037207521, new ContentSlot(str, 1), composer), composer, 100663296, 246);
                return unitValue;
            case 1:
                runtime.Composer composer2 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl2 = (runtime.ComposerImpl) composer2;
                    if (composerImpl2.getSkipping()) {
                        composerImpl2.skipToGroupEnd();
                        return unitValue;
                    }
                }
                // Mode 1 wraps the same text in ContentSlot variant 2, remembered under its own
                // key.
                ContentSlot contentSlot = new ContentSlot(str, 2);
                composelambda.ComposableLambda d2 = composelambda.ComposableLambdaKt.rememberComposableLambda(1630181936, contentSlot, (runtime.Composer) composer2);
                Buttons.TextButton(this.onAction, null, false, null, null, d2, (runtime.Composer) composer2, 100663296, 254);
                return unitValue;
            default:
                runtime.Composer composer3 = (runtime.Composer) obj;
                if ((((Number) obj2).intValue() & 3) == 2) {
                    runtime.ComposerImpl composerImpl3 = (runtime.ComposerImpl) composer3;
                    if (composerImpl3.getSkipping()) {
                        composerImpl3.skipToGroupEnd();
                        return unitValue;
                    }
                }
                // An empty string draws nothing. The button's content is the cached lambda11, so
                // the text decides only whether the button shows, not what it displays: "" skips
                // the button and "Retry" draws it.
                if (str.length() > 0) {
                    Buttons.ColoredButton(this.onAction, null, false, null, ComposableCache.lambda11, (runtime.Composer) composer3, 196608, 30);
                }
                return unitValue;
        }
    }
}
