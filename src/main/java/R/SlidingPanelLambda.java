/*
 * Closure that calls ChatScreens.popupSurface again with its stored arguments, the composer and
 * the stored flags with bit 0 set through updateChangedFlags, then returns UnitValue; the incoming
 * int is never read.
 */
package R;

public final class SlidingPanelLambda implements l4.BinaryFunction {
    public final long endOffset;
    public final PopupScope panelState;
    /**
     * Field names do not follow their contents: startOffset holds the modifier, contentState the
     * shape, startFraction and endOffset the two longs, and alignment a float.
     */
    public final l0.Modifier2 startOffset;
    public final long startFraction;
    public final s0.Shape contentState;
    public final float progress;
    public final float elevation;
    public final float alignment;
    public final int changed;
    public final f0.ComposableLambda onChangeLambda;

    public SlidingPanelLambda(PopupScope popupScope, l0.Modifier2 modifier, float progress, s0.Shape shape, long startFraction, long endOffset, float alignment, float elevation, f0.ComposableLambda composableLambda, int changed) {
        this.panelState = popupScope;
        this.startOffset = modifier;
        this.progress = progress;
        this.contentState = shape;
        this.startFraction = startFraction;
        this.endOffset = endOffset;
        this.alignment = alignment;
        this.elevation = elevation;
        this.onChangeLambda = composableLambda;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        f0.ComposableLambda composableLambda = this.onChangeLambda;
        // Arguments go out in the constructor's parameter order, which differs from the field
        // declaration order.
        ChatScreens.popupSurface(this.panelState, this.startOffset, this.progress, this.contentState, this.startFraction, this.endOffset, this.alignment, this.elevation, composableLambda, (V.Composer) composerObject, V.Composables.updateChangedFlags(this.changed | 1));
        return X3.UnitValue.INSTANCE;
    }
}
