package app.quabedex.callbacks;

import measure.MeasureScope;
import measure.PlacementScope;
import measure.Placeable;

import node.DrawContext;

import widgets.SliderBinding;

import util.Transform2D;
import core.UnitValue;

import canvas.HashCombiner;
import functions.ComposableFunction;

import animation.AnimatedValue;
import animation.AnimationVector1D;

import math.DismissIcons;

import gestures.AnimationSession;

import paint.ColorFilterFactory;
import paint.PathBrush;

import drawing.CanvasState;
import drawing.DrawCanvas;

/**
 * Single-argument action with one float. kind 0 draws a rotated brush. kinds 1 and 2 place a child
 * at an x offset. kind 3 steps an animation by one frame.
 */
public final class FloatAnimationAction implements ComposableFunction {
    public final int kind;
    public final Object first;
    public final Object second;
    public final float value;

    public FloatAnimationAction(float f10, PathBrush pathBrush, ColorFilterFactory colorFilterFactory) {
        this.kind = 0;
        this.value = f10;
        this.first = pathBrush;
        this.second = colorFilterFactory;
    }

    @Override // functions.ComposableFunction
    public final Object invoke(Object obj) {
        float f10 = this.value;
        Object obj2 = this.first;
        switch (this.kind) {
            case 0:
                DrawContext drawContext = (DrawContext) obj;
                drawContext.begin();
                DrawCanvas drawCanvas = drawContext.canvas;
                CanvasState canvasState = drawCanvas.canvasState;
                // The canvas state is saved before scaling and rotating, and it is restored in
                // finally, so the transforms never leak into later draws, even on a throw.
                long save = canvasState.save();
                canvasState.graphics().apply();
                try {
                    Transform2D transform2D = (Transform2D) canvasState.transform;
                    transform2D.scale(f10, 0.0f);
                    transform2D.rotate(45.0f, 0L);
                    drawCanvas.draw((PathBrush) obj2, (ColorFilterFactory) this.second);
                    return UnitValue.INSTANCE;
                } finally {
                    HashCombiner.restore(canvasState, save);
                }
            case 1:
                PlacementScope placementScope = (PlacementScope) obj;
                MeasureScope measureScope = (MeasureScope) this.second;
                PlacementScope.place(placementScope, (Placeable) obj2, measureScope.roundToPx(f10), 0);
                return UnitValue.INSTANCE;
            case 2:
                PlacementScope placementScope2 = (PlacementScope) obj;
                SliderBinding sliderBinding = (SliderBinding) this.second;
                AnimatedValue progress = sliderBinding.progress;
                // The animated progress wins when it is present. Otherwise the fixed value is
                // used. Either one is truncated to whole pixels.
                int floatValue = (int) (progress != null ? ((Number) progress.value()).floatValue() : f10);
                Placeable placeable = (Placeable) obj2;
                PlacementScope.placeWithLayer(placementScope2, placeable, floatValue, 0);
                return UnitValue.INSTANCE;
            default:
                long longValue = ((Long) obj).longValue();
                AnimationSession animationSession = (AnimationSession) obj2;
                // Long.MIN_VALUE marks a session that has not started. The first frame time
                // becomes the start, so the elapsed time on that frame is 0.
                if (animationSession.startTime == Long.MIN_VALUE) {
                    animationSession.startTime = longValue;
                }
                float f11 = animationSession.value;
                AnimationVector1D animationVector1D = new AnimationVector1D(f11);
                AnimationVector1D animationVector1D2 = AnimationSession.TARGET;
                // A value of 0 means that the full natural duration is used. Otherwise elapsed
                // time is divided by the value, so a value of 2 plays at half speed.
                long scaleNanos = f10 == 0.0f ? animationSession.animation.durationNanos(new AnimationVector1D(f11), animationVector1D2, animationSession.velocity) : DismissIcons.scaleNanos(((float) (longValue - animationSession.startTime)) / f10);
                float f13 = ((AnimationVector1D) animationSession.animation.valueAt(scaleNanos, animationVector1D, animationVector1D2, animationSession.velocity)).value;
                AnimationVector1D animationVector1D3 = (AnimationVector1D) animationSession.animation.velocityAt(scaleNanos, animationVector1D, animationVector1D2, animationSession.velocity);
                animationSession.velocity = animationVector1D3;
                // The start time is moved to this frame, so the next step measures only the time
                // since this frame.
                animationSession.startTime = longValue;
                // The consumer receives the change made on this frame, old value minus new value,
                // not the absolute value. For example, going from 10 to 7 passes 3.
                float f14 = animationSession.value - f13;
                animationSession.value = f13;
                ((ComposableFunction) this.second).invoke(Float.valueOf(f14));
                return UnitValue.INSTANCE;
        }
    }

    public FloatAnimationAction(Placeable placeable, Object obj, float f10, int i10) {
        this.kind = i10;
        this.first = placeable;
        this.second = obj;
        this.value = f10;
    }

    public FloatAnimationAction(AnimationSession animationSession, float f10, ComposableFunction composableFunction) {
        this.kind = 3;
        this.first = animationSession;
        this.value = f10;
        this.second = composableFunction;
    }
}
