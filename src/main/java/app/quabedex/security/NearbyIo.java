/*
 * Provides one lazily created Handler for the nearby transports, running on a dedicated
 * HandlerThread, plus a factory for extra handlers of the same kind.
 */
package app.quabedex.security;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class NearbyIo {
    public static final app.quabedex.security.NearbyIo INSTANCE = new app.quabedex.security.NearbyIo();

    private NearbyIo() {
    }

    /**
     * getHandler reads this Lazy, which under the kotlin.Lazy contract computes its value once and
     * then returns the same Handler.
     */
    private static final kotlin.Lazy handler$delegate = O4.d_2.y(new NoArgFactoryDispatchFn(29));

    public static final int $stable;

    static {
        $stable = 8;
    }

    public final Handler getHandler() {
        return (Handler) handler$delegate.getValue();
    }

    /**
     * Each call starts a new thread, so the caller gets its own looper rather than the shared
     * handler.
     */
    public static Handler newOwnerHandler() {
        return createHandler();
    }

    /** Handler on a dedicated looper thread owned by the nearby transports. */
    private static final Handler createHandler() {
        final HandlerThread handlerThread = new HandlerThread("yino-nearby-owner");
        // The thread must be started before getLooper, which then waits until the looper exists.
        handlerThread.start();
        Looper looper = handlerThread.getLooper();
        return new Handler(looper);
    }
}
