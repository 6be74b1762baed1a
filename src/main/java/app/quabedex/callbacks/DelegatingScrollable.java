package app.quabedex.callbacks;

import runtime.Composables;
import runtime.DerivedState;

import continuations.ContinuationImpl;

import functions.BinaryFunction;

import scroll.MutatePriority;

import gestures.SliderValueSource;

/**
 * Wraps a SliderValueSource and replaces only canIncrease and canDecrease with derived states
 * built from the slider's start and end. Every other call is forwarded to the delegate.
 */
public final class DelegatingScrollable implements SliderValueSource {
    public final SliderValueSource delegate;
    public final DerivedState canIncrease;
    public final DerivedState canDecrease;

    public DelegatingScrollable(SliderValueSource sliderValueSource, SliderState sliderState) {
        this.delegate = sliderValueSource;
        // Derived states recompute only when start or end change, so these checks are cheap to
        // read during scrolling.
        this.canIncrease = Composables.derivedState(new BooleanProvider(sliderState, 0));
        this.canDecrease = Composables.derivedState(new BooleanProvider(sliderState, 1));
    }

    @Override // gestures.SliderValueSource
    public final boolean canDecrease() {
        return ((Boolean) this.canDecrease.getValue()).booleanValue();
    }

    @Override // gestures.SliderValueSource
    public final boolean isActive() {
        return this.delegate.isActive();
    }

    @Override // gestures.SliderValueSource
    public final boolean canIncrease() {
        return ((Boolean) this.canIncrease.getValue()).booleanValue();
    }

    @Override // gestures.SliderValueSource
    public final float clamp(float f10) {
        return this.delegate.clamp(f10);
    }

    @Override // gestures.SliderValueSource
    public final Object drag(MutatePriority mutatePriority, BinaryFunction binaryFunction, ContinuationImpl continuation) {
        return this.delegate.drag(mutatePriority, binaryFunction, continuation);
    }
}
