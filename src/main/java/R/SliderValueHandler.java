/*
 * Single-argument callback over one SliderState, with three modes: store a packed size, apply a
 * new value, or end a press gesture. Applying a value passes it through coerceIn with the range's
 * bounds and snaps it to a step when steps is positive. It then reports the value through
 * onValueChange when one is set, or through updateValue otherwise, and fires
 * onValueChangeFinished.
 */
package R;

public final class SliderValueHandler implements l4.ComposableFunction {
    public final int mode;
    public final SliderState sliderState;

    public SliderValueHandler(SliderState sliderState, int mode) {
        this.mode = mode;
        this.sliderState = sliderState;
    }

    @Override
    public final Object invoke(Object value) {
        SliderState state = this.sliderState;
        switch (this.mode) {
            case 0:
                long packed = ((i1.PackedSize) value).packedValue;
                // Width is the high 32 bits and height the low 32 bits; for example, 100 shifted
                // left 32 plus 50 gives width 100 and height 50.
                int width = (int) (packed >> 32);
                state.widthState.setIntValue(width);
                int height = (int) (packed & 4294967295L);
                state.heightState.setIntValue(height);
                return X3.UnitValue.INSTANCE;
            case 1:
                float floatValue = (Float) value;
                q4.ValueRange range = state.valueRange;
                float target = Q2.IconLibrary.coerceIn(floatValue, ((Number) range.lowerBound()).floatValue(), ((Number) range.upperBound()).floatValue());
                int steps = state.steps;
                // Snap to the closest of the evenly spaced step values.
                if (steps > 0) {
                    // For example, steps 3 gives 4 segments and five candidates at fractions 0,
                    // 0.25, 0.5, 0.75 and 1 of the range.
                    int segments = steps + 1;
                    // This check fails only when steps + 1 overflows at Integer.MAX_VALUE, and
                    // then the value is left unsnapped.
                    if (segments >= 0) {
                        // Starting from the largest distance, a candidate only wins when its distance
                        // is no larger; with ties the later, higher step wins.
                        float closestDistance = Float.MAX_VALUE;
                        float closest = target;
                        int step = 0;
                        while (true) {
                            float candidate = a.ArgsFormatter.lerp(((Number) range.lowerBound()).floatValue(), ((Number) range.upperBound()).floatValue(), ((float) step) / ((float) segments));
                            float distance = candidate - target;
                            if (Math.abs(distance) <= closestDistance) {
                                closestDistance = Math.abs(distance);
                                closest = candidate;
                            }
                            if (step == segments) {
                                target = closest;
                                break;
                            }
                            step++;
                        }
                    }
                }
                // FALSE means the snapped value already equals the current one; neither
                // onValueChange, updateValue nor onValueChangeFinished runs then.
                if (target == state.valueState.getFloatValue()) {
                    return Boolean.FALSE;
                }
                if (target != state.valueState.getFloatValue()) {
                    l4.ComposableFunction onValueChange = state.onValueChange;
                    if (onValueChange != null) {
                        onValueChange.invoke(Float.valueOf(target));
                    } else {
                        state.updateValue(target);
                    }
                }
                l4.Action onValueChangeFinished = state.onValueChangeFinished;
                if (onValueChangeFinished != null) {
                    onValueChangeFinished.invoke();
                }
                return Boolean.TRUE;
            default:
                // The press offset is reset to 0 before gestureEndCallback runs.
                state.setPressOffset(0.0f);
                state.gestureEndCallback.invoke();
                return X3.UnitValue.INSTANCE;
        }
    }
}
