package app.quabedex.callbacks;

import runtime.Disposable;

/**
 * Disposable that does nothing, for callers that must return a Disposable but have nothing to
 * release.
 */
public final class EmptyDisposable implements Disposable {
    @Override // runtime.Disposable
    public final void dispose() {
    }
}
