/*
 * Freezes the full argument list of a text field call, nineteen values and four integer flag
 * words, and replays it into ComposeTextField.textField whenever invoked with a composer,
 * returning the unit value. Every field is final and the second argument is ignored, so repeated
 * invocations pass the same captured values.
 */
package R;

import androidx.media3.common.TextMapping;
import core.UnitValue;
import functions.BinaryFunction;
import functions.ComposableFunction;
import graphics.ShapeSpec;
import lambda.ComposableLambda;
import runtime.Composables;
import runtime.Composer;
import text.TextStyleValue;
import textinput.KeyboardHandlers;
import textinput.KeyboardSettings;
import ui.Modifier3;

public final class PageLayoutLambda implements BinaryFunction {
    /**
     * Fields are forwarded strictly by position, so their order in the call, not their names,
     * decides which text field parameter each one fills. Reordering the call or the constructor
     * arguments reassigns parameters whenever the types still line up.
     */
    public final String title;
    public final ComposableFunction onSelect;
    public final Modifier3 modifier;
    public final boolean enabled;
    public final boolean selected;
    public final TextStyleValue shape;
    public final BinaryFunction leadingIcon;
    public final BinaryFunction trailingIcon;
    public final BinaryFunction supportingIcon;
    public final ComposableLambda titleStyle;
    public final ComposableLambda subtitleStyle;
    public final TextMapping colors;
    public final KeyboardSettings border;
    public final KeyboardHandlers contentPadding;
    public final boolean compact;
    public final int minWidth;
    public final int maxWidth;
    public final ShapeSpec textOptions;
    public final TextFieldPalette density;
    public final int changedFlags;
    public final int changedFlags2;
    public final int changedFlags3;
    public final int defaultFlags;

    /**
     * Stores every argument as given; no value is checked, so nulls reach the text field function
     * unchanged.
     */
    public PageLayoutLambda(String title, ComposableFunction onSelect, Modifier3 modifier, boolean enabled, boolean selected, TextStyleValue shape, BinaryFunction leadingIcon, BinaryFunction trailingIcon, BinaryFunction supportingIcon, ComposableLambda titleStyle, ComposableLambda subtitleStyle, TextMapping colors, KeyboardSettings border, KeyboardHandlers contentPadding, boolean compact, int minWidth, int maxWidth, ShapeSpec textOptions, TextFieldPalette density, int changedFlags, int changedFlags2, int changedFlags3, int defaultFlags) {
        this.title = title;
        this.onSelect = onSelect;
        this.modifier = modifier;
        this.enabled = enabled;
        this.selected = selected;
        this.shape = shape;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.supportingIcon = supportingIcon;
        this.titleStyle = titleStyle;
        this.subtitleStyle = subtitleStyle;
        this.colors = colors;
        this.border = border;
        this.contentPadding = contentPadding;
        this.compact = compact;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
        this.textOptions = textOptions;
        this.density = density;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
        this.changedFlags3 = changedFlags3;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object firstValue, Object secondValue) {
        Composer composer = (Composer) firstValue;
        // Only the first flag word gets its low bit set before Composables.key, so changedFlags 4
        // becomes key(5), while the second and third words pass through key unchanged.
        int updatedFlags = Composables.key(this.changedFlags | 1);
        int updatedFlags2 = Composables.key(this.changedFlags2);
        int updatedFlags3 = Composables.key(this.changedFlags3);

        // defaultFlags bypasses Composables.key and goes to the text field as stored, after the
        // composer and the three processed words.
        ComposeTextField.textField(this.title, this.onSelect, this.modifier, this.enabled, this.selected, this.shape, this.leadingIcon, this.trailingIcon, this.supportingIcon, this.titleStyle, this.subtitleStyle, this.colors, this.border, this.contentPadding, this.compact, this.minWidth, this.maxWidth, this.textOptions, this.density, composer, updatedFlags, updatedFlags2, updatedFlags3, this.defaultFlags);

        return UnitValue.INSTANCE;
    }
}
