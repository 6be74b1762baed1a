/*
 * Holds the arguments of one track drawing call and, when invoked with a composer, calls drawTrack
 * on the stored timeStamp object with them, returning the unit value.
 */
package R;

import core.UnitValue;
import functions.BinaryFunction;
import functions.ComposeLambda3;
import runtime.Composables;
import runtime.Composer;
import ui.Modifier2;

public final class SettingsLambda implements BinaryFunction {
    /**
     * This is the receiver of the call rather than an argument, so it must be non-null for invoke
     * to succeed.
     */
    public final TimeStamp timeStamp;
    public final SliderState navigator;
    public final Modifier2 modifier;
    public final boolean enabled;
    public final SliderPalette shapes;
    public final BinaryFunction content;
    public final ComposeLambda3 onClick;
    public final float width;
    public final float height;
    public final int changedFlags;
    public final int changedFlags2;

    public SettingsLambda(TimeStamp timeStamp, SliderState navigator, Modifier2 modifier, boolean enabled, SliderPalette shapes, BinaryFunction content, ComposeLambda3 onClick, float width, float height, int changedFlags, int changedFlags2) {
        this.timeStamp = timeStamp;
        this.navigator = navigator;
        this.modifier = modifier;
        this.enabled = enabled;
        this.shapes = shapes;
        this.content = content;
        this.onClick = onClick;
        this.width = width;
        this.height = height;
        this.changedFlags = changedFlags;
        this.changedFlags2 = changedFlags2;
    }

    @Override
    public final Object invoke(Object firstValue, Object secondValue) {
        Composer composer = (Composer) firstValue;
        // The first flag word has its low bit forced on before Composables.key, so for example 2
        // becomes key(3); the second is keyed as stored.
        int updatedFlags = Composables.key(this.changedFlags | 1);
        int updatedFlags2 = Composables.key(this.changedFlags2);

        // Width and height are plain floats passed after the lambdas and before the composer.
        float width = this.width;
        float height = this.height;

        this.timeStamp.drawTrack(this.navigator, this.modifier, this.enabled, this.shapes, this.content, this.onClick, width, height, composer, updatedFlags, updatedFlags2);

        return UnitValue.INSTANCE;
    }
}
