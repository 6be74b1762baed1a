/*
 * Captures the arguments of a text field decoration box and forwards them to
 * ComposeTextField.decorationBox when invoked with a composer, returning the unit value. The
 * arguments are the content, six composable lambdas, the enabled flag, a palette, an interaction,
 * a composable function, two more lambdas and padding. The second argument is ignored and all
 * fields are final.
 */
package R;

import components.FieldInteraction;
import core.UnitValue;
import functions.BinaryFunction;
import functions.ComposableFunction;
import lambda.ComposableLambda;
import runtime.Composables;
import runtime.Composer;
import spacing.AlignmentSpec;

public final class ThemeLambda implements BinaryFunction {
    /**
     * Forwarded by position, so the order of the call's fourteen arguments, not the field names,
     * decides which decoration parameter each one fills.
     */
    public final BinaryFunction content;
    public final ComposableLambda titleColor;
    public final ComposableLambda textColor;
    public final ComposableLambda iconColor;
    public final ComposableLambda containerColor;
    public final ComposableLambda borderColor;
    public final ComposableLambda rippleColor;
    public final boolean enabled;
    public final DecorationPalette shape;
    public final FieldInteraction typography;
    public final ComposableFunction onClick;
    public final ComposableLambda background;
    public final ComposableLambda foreground;
    public final AlignmentSpec contentPadding;
    public final int changedFlags;
    public final int changedFlags2;

    /**
     * Stores all sixteen values unchecked; nulls reach decorationBox as they are.
     */
    public ThemeLambda(BinaryFunction content, ComposableLambda titleColor, ComposableLambda textColor, ComposableLambda iconColor, ComposableLambda containerColor, ComposableLambda borderColor, ComposableLambda rippleColor, boolean enabled, DecorationPalette shape, FieldInteraction typography, ComposableFunction onClick, ComposableLambda background, ComposableLambda foreground, AlignmentSpec contentPadding, int changedFlags, int changedFlags2) {
        this.content = content;
        this.titleColor = titleColor;
        this.textColor = textColor;
        this.iconColor = iconColor;
        this.containerColor = containerColor;
        this.borderColor = borderColor;
        this.rippleColor = rippleColor;
        this.enabled = enabled;
        this.shape = shape;
        this.typography = typography;
        this.onClick = onClick;
        this.background = background;
        this.foreground = foreground;
        this.contentPadding = contentPadding;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object firstValue, Object secondValue) {
        Composer composer = (Composer) firstValue;
        // Only the first of the two flag words has its low bit set before keying, so changedFlags
        // 8 is sent as key(9) and changedFlags2 as key(changedFlags2).
        int updatedFlags = Composables.key(this.changedFlags | 1);
        int updatedFlags2 = Composables.key(this.changedFlags2);

        DecorationPalette shape = this.shape;
        FieldInteraction typography = this.typography;
        ComposableLambda background = this.background;
        ComposableLambda foreground = this.foreground;
        AlignmentSpec contentPadding = this.contentPadding;

        ComposeTextField.decorationBox(this.content, this.titleColor, this.textColor, this.iconColor, this.containerColor, this.borderColor, this.rippleColor, this.enabled, shape, typography, this.onClick, background, foreground, contentPadding, composer, updatedFlags, updatedFlags2);

        return UnitValue.INSTANCE;
    }
}
