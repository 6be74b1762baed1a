package app.quabedex.callbacks;

import functions.Action;

/**
 * Action that supplies one boolean about the slider. kind 0 is true when start is below end. Any
 * other kind is true when start is positive.
 */
public final class BooleanProvider implements Action {
    public final int kind;
    public final SliderState sliderState;

    public BooleanProvider(SliderState sliderState, int i10) {
        this.kind = i10;
        this.sliderState = sliderState;
    }

    @Override // functions.Action
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SliderState sliderState = this.sliderState;
                return Boolean.valueOf(sliderState.start.floatValue() < sliderState.end.floatValue());
            default:
                return Boolean.valueOf(this.sliderState.start.floatValue() > 0.0f);
        }
    }
}
