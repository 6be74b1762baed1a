/*
 * Single-argument function whose behaviour is chosen by kind, carrying one long into every branch.
 * The branches cover a draw-cache step for a round handle image, recording cursor-handle
 * semantics, delivering a frame value to a waiting awaiter, checking a location-ping entry for
 * expiry and forwarding start or stop refusals to LocationPublishService.Companion. The long is
 * passed to s0.l_2 in branch 0, used as the handle value in branch 1 and as the frame value in
 * branch 2, so its meaning depends on kind and not on its name.
 */
package app.main;

import app.quabedex.findme.LocationPingReplay;
import app.quabedex.findme.LocationPublishService;

import java.util.Map;

public final class FunctionAdapter implements m4.c_2 {
    public final int kind;
    public final long timestamp;

    public FunctionAdapter(long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object p1) {
        switch (kind) {
            case 0: {
                p0.c_2 cacheScope = (p0.c_2) p1;
                // half of the width packed in the high 32 bits of the size
                float radius = Float.intBitsToFloat((int) (cacheScope.d.e() >> 32)) / 2.0F;
                // The same radius, for example 24.0 for a width of 48.0, is handed to the image
                // builder and then to LedgerLimits.
                s0.e_2 handleImage = L.u0_2.q(cacheScope, radius);
                long value = timestamp;
                s0.l_2 colorFilter = new s0.l_2(value, 5);
                return cacheScope.a(new LedgerLimits(radius, handleImage, colorFilter));
            }
            case 1: {
                T0.B_2 properties = (T0.B_2) p1;
                T0.A_2 key = L.c0_2.c;
                HandleKind handle = HandleKind.Cursor;
                L.a0_2 anchor = L.a0_2.Middle;
                long value = timestamp;
                // Records a middle-anchored cursor handle at the stored value, with the final flag
                // true, under key L.c0_2.c.
                properties.a(key, new L.b0_2(handle, value, anchor, true));
                return Y3.p_2.a;
            }
            case 2: {
                long value = timestamp;
                V.c_2 awaiter = (V.c_2) p1;
                m4.c_2 onFrame = awaiter.b;
                // The frame callback runs only when both the callback and the continuation are
                // present; a throw from it is wrapped by O4.l_2.h and passed to resumeWith, so the
                // waiter receives the failure instead of the exception escaping here.
                if (onFrame != null) {
                    w4.l_2 continuation = awaiter.a;
                    if (continuation != null) {
                        Object result;
                        try {
                            result = onFrame.invoke(value);
                        } catch (Throwable error) {
                            result = O4.l_2.h(error);
                        }
                        continuation.resumeWith(result);
                    }
                }
                return Y3.p_2.a;
            }
            case 3: {
                Map.Entry entry = (Map.Entry) p1;
                // Returns whatever isExpiredEntry decides for this map entry against the stored
                // timestamp.
                return LocationPingReplay.isExpiredEntry(timestamp, entry);
            }
            case 4: {
                // Both refusal branches pass the stored timestamp and the given RuntimeException
                // on, and return the Companion call's result.
                return ((LocationPublishService.Companion) null).onStartDenied(timestamp,
                        (RuntimeException) p1);
            }
            default: {
                return ((LocationPublishService.Companion) null).onStopDenied(timestamp,
                        (RuntimeException) p1);
            }
        }
    }
}
