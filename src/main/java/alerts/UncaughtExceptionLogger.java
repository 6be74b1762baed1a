package alerts;

import app.quabedex.services.Logger;

/**
 * The process-wide crash handler YinoApplication installs: logs the uncaught exception to the
 * app's log, then passes it on to the handler that was installed before (the platform's, which
 * ends the process).
 */
public final class UncaughtExceptionLogger implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous;

    public UncaughtExceptionLogger(Thread.UncaughtExceptionHandler previous) {
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        Logger.INSTANCE.error("Uncaught exception on thread " + thread.getName(), "YinoApp", error);
        if (previous != null) previous.uncaughtException(thread, error);
    }
}
