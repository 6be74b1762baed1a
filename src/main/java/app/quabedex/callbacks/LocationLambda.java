package app.quabedex.callbacks;

import app.nortatro.text.AnchorPosition;
import app.nortatro.text.CursorEvent;
import app.nortatro.text.GestureKeys;
import app.nortatro.text.TextPainting;
import app.quabedex.findme.LocationPingReplay;
import app.quabedex.findme.LocationPublishService;

import functions.ComposableFunction;

import draw.DrawScope;

import paint.ColorFilterFactory;
import paint.PathBrush;

import semantics.GestureScope;

import v4.CancellableContinuation;

import runtime.ResumeHolder;

import util.ResultUtils;
import core.UnitValue;

import java.util.Map;

/**
 * Single-argument lambda that carries one long, selected by kind. The long is used as a colour for
 * drawing, a cursor value, a frame time, or a reference time for expiry and publish callbacks.
 */
public final class LocationLambda implements ComposableFunction {
    public final int kind;
    public final long timestamp;

    public LocationLambda(long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
    }

    @Override // functions.ComposableFunction
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                DrawScope drawScope = (DrawScope) obj;
                // The high 32 bits of the packed size hold the width as float bits. Half the width
                // is the radius used for the brush. For example, a width of 48f gives 24f.
                float intBitsToFloat = Float.intBitsToFloat((int) (drawScope.canvasState.packedSize() >> 32)) / 2.0f;
                PathBrush createBrush = TextPainting.createBrush(drawScope, intBitsToFloat);
                return drawScope.drawLayer(new FloatAnimationAction(intBitsToFloat, createBrush, new ColorFilterFactory(this.timestamp, 5)));
            case 1:
                GestureScope gestureScope = (GestureScope) obj;
                gestureScope.emit(GestureKeys.key, new CursorEvent(CursorType.Cursor, this.timestamp, AnchorPosition.Middle, true));
                return UnitValue.INSTANCE;
            case 2:
                long j = this.timestamp;
                ResumeHolder resumeHolder = (ResumeHolder) obj;
                ComposableFunction composableFunction = resumeHolder.block;
                // The block is resumed only when both the block and the continuation are present.
                // A throw from the block is converted into a failure result, so the continuation
                // still resumes, but exceptionally.
                if (composableFunction != null) {
                    CancellableContinuation cancellableContinuation = resumeHolder.continuation;
                    if (cancellableContinuation != null) {
                        Object invoke;
                        try {
                            invoke = composableFunction.invoke(Long.valueOf(j));
                        } catch (Throwable th) {
                            invoke = ResultUtils.failure(th);
                        }
                        cancellableContinuation.resumeWith(invoke);
                    }
                }
                return UnitValue.INSTANCE;
            case 3:
                return LocationPingReplay.isExpired(this.timestamp, (Map.Entry) obj);
            case 4:
                // Kinds 4 and 5 call on a null companion reference.
                return ((LocationPublishService.Companion) null).onPublishFailed(this.timestamp, (RuntimeException) obj);
            default:
                return ((LocationPublishService.Companion) null).onStartCommandDenied(this.timestamp, (RuntimeException) obj);
        }
    }
}
