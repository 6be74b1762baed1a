/*
 * Single-argument callback with four modes, each combining the stored long and the stored target
 * with the incoming value. The modes are a rectangle fill whose alpha comes from a state, a
 * watch-request update, a start-error fallback and an audio-error report.
 */
package R;

import android.content.Context;

import app.quabedex.findme.FindMeMapVM;
import app.quabedex.ptt.PttIncomingService;
import app.quabedex.ptt.PttSessionVM;

public final class ServiceCallbackLambda implements l4.ComposableFunction {
    public final int mode;
    public final long timestamp;
    public final Object target;

    /**
     * The general constructor takes the mode first; the two-argument constructor below fixes mode
     * 3.
     */
    public ServiceCallbackLambda(int mode, long timestamp, Object target) {
        this.mode = mode;
        this.timestamp = timestamp;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (mode) {
            case 0: {
                u0.DrawingScope drawingScope = (u0.DrawingScope) value;
                // The state's number is passed through coerceIn with 0 and 1 before use as alpha,
                // and the long field goes in as fillRect's first long argument.
                float alpha = Q2.IconLibrary.coerceIn(((Number) ((V.MutableState) target).getValue()).floatValue(), 0.0f, 1.0f);
                u0.DrawingScope.fillRect(drawingScope, timestamp, 0L, 0L, alpha, null, 118);
                return X3.UnitValue.INSTANCE;
            }
            case 1: {
                FindMeMapVM viewModel = (FindMeMapVM) target;
                String screen = (String) value;
                // Modes 1 and 3 return the callee's result rather than UnitValue.
                return FindMeMapVM.setWatchRequestIdIfCurrent(timestamp, viewModel, screen);
            }
            case 2: {
                Context context = (Context) target;
                return ((PttIncomingService.Companion) null).showFallbackOnStartError(timestamp, context, (RuntimeException) value);
            }
            default: {
                PttSessionVM pttSessionVM = (PttSessionVM) target;
                String screen = (String) value;
                return PttSessionVM.onAudioError(pttSessionVM, timestamp, screen);
            }
        }
    }

    public ServiceCallbackLambda(PttSessionVM pttSessionVM, long timestamp) {
        this.mode = 3;
        this.target = pttSessionVM;
        this.timestamp = timestamp;
    }
}
