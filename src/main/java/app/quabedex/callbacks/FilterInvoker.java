package app.quabedex.callbacks;

import measure.MeasureScope;
import measure.Measurable;
import measure.Placeable;

import platform.Locals;

import R.RadioGroup;

import runtime.ColorState;
import runtime.ColorStateImpl;
import runtime.Composer;
import runtime.ComposerCompanion;
import runtime.ComposerEmpty;
import runtime.ComposerImpl;
import runtime.Composables;
import runtime.MutableState;
import runtime.StateHolder;

import collections.EmptyMaps;

import unit.ConstraintsUtil;
import unit.DensityHolder;
import unit.OffsetUtil;

import ui.Modifier;

import functions.ComposableFunction;
import functions.TernaryFunction;

import gestures.DerivedStateHolder;
import gestures.SliderModifierFactory;
import gestures.SliderOrientation;
import gestures.SliderValueSource;

import interaction.PointerCallback;

/**
 * Three-argument lambda. kind 0 builds the slider's scroll modifier inside a composition. kind 1
 * is a measure block that clamps a child's constraints to sizes taken from two colour states.
 */
public final class FilterInvoker implements TernaryFunction {
    public final int kind;
    public final boolean enabled;
    public final Object first;
    public final Object second;

    public FilterInvoker(SliderState sliderState, boolean z4, PointerCallback pointerCallback) {
        this.kind = 0;
        this.first = sliderState;
        this.enabled = z4;
        this.second = pointerCallback;
    }

    @Override // functions.TernaryFunction
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int i11 = this.kind;
        int i12 = 1;
        boolean z4 = this.enabled;
        Object obj4 = this.first;
        switch (i11) {
            case 0:
                Composer composer = (Composer) obj2;
                ComposerImpl composerImpl = (ComposerImpl) composer;
                composerImpl.startReplaceableGroup(-2137546592);
                // i12 ends up 1 only for right-to-left layout direction.
                if (composerImpl.consume(Locals.LocalLayoutDirection) != DensityHolder.Rtl) {
                    i12 = 0;
                }
                SliderState sliderState = (SliderState) obj4;
                StateHolder stateHolder = sliderState.orientation;
                // The reverse-direction flag is true for a vertical slider or for left-to-right
                // layout. A horizontal slider in right-to-left layout gets false.
                boolean z5 = ((SliderOrientation) stateHolder.getValue()) == SliderOrientation.Vertical || i12 == 0;
                boolean changed = composerImpl.changed(sliderState);
                Object rememberedValue = composerImpl.rememberedValue();
                ComposerEmpty composerEmpty = ComposerCompanion.Empty;
                // The remembered lambda is rebuilt whenever the slider state changes, so it never
                // reads an old state.
                if (changed || rememberedValue == composerEmpty) {
                    rememberedValue = new PageDispatchLambda(1, sliderState);
                    composerImpl.updateRememberedValue(rememberedValue);
                }
                MutableState mutableState = Composables.stateOf((ComposableFunction) rememberedValue, composerImpl);
                Object rememberedValue2 = composerImpl.rememberedValue();
                // The derived holder is created once per composition slot and is never rebuilt. It
                // keeps working because it reads through mutableState.
                if (rememberedValue2 == composerEmpty) {
                    rememberedValue2 = new DerivedStateHolder(new StateSetterFunction(mutableState, 25));
                    composerImpl.updateRememberedValue(rememberedValue2);
                }
                SliderValueSource sliderValueSource = (SliderValueSource) rememberedValue2;
                boolean changed2 = composerImpl.changed(sliderValueSource) | composerImpl.changed(sliderState);
                Object rememberedValue3 = composerImpl.rememberedValue();
                if (changed2 || rememberedValue3 == composerEmpty) {
                    rememberedValue3 = new DelegatingScrollable(sliderValueSource, sliderState);
                    composerImpl.updateRememberedValue(rememberedValue3);
                }
                // Scrolling is enabled only when the caller allows it and the slider end is
                // non-zero, which keeps a zero-length range from being dragged.
                Modifier create = SliderModifierFactory.create((DelegatingScrollable) rememberedValue3, (SliderOrientation) stateHolder.getValue(), z4 && sliderState.end.floatValue() != 0.0f, z5, (PointerCallback) this.second);
                // This end closes the replaceable group opened above. The start and end calls must
                // stay paired.
                composerImpl.end(false);
                return create;
            default:
                MeasureScope measureScope = (MeasureScope) obj;
                Measurable measurable = (Measurable) obj2;
                long j = ((ConstraintsUtil) obj3).value;
                float f10 = RadioGroup.spacing;
                int minOffset = OffsetUtil.minOffset(((ColorStateImpl) this.first).size(), j);
                int maxOffset = OffsetUtil.maxOffset(((ColorStateImpl) this.second).size(), j);
                // When enabled is true, width is clamped to minOffset. Otherwise the width is the
                // incoming maximum width.
                int maxWidth = z4 ? minOffset : ConstraintsUtil.maxWidth(j);
                if (!z4) {
                    minOffset = ConstraintsUtil.maxWidth(j);
                }
                Placeable placeable = measurable.measure(ConstraintsUtil.copy(j, maxWidth, minOffset, 0, maxOffset, 4));
                return measureScope.layout(placeable.width, placeable.height, EmptyMaps.EMPTY, new TextLayoutAction(placeable, 5));
        }
    }

    public FilterInvoker(boolean z4, ColorState dragHandleColor, ColorState inactiveTrackColor) {
        this.kind = 1;
        this.enabled = z4;
        this.first = dragHandleColor;
        this.second = inactiveTrackColor;
    }
}
