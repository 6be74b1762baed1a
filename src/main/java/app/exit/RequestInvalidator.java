/*
 * Disposable effect result that invalidates its page refresh request when the effect is disposed.
 */
package app.exit;

import app.quabedex.services.PageRefreshRequest;

/** Invalidates the page refresh request when disposed. */
public final class RequestInvalidator implements runtime.DisposableEffectResult {
    public final PageRefreshRequest request;
    /**
     * Every kind value takes the same path in dispose, so kind does not change the outcome.
     */
    public final int kind;

    public RequestInvalidator(PageRefreshRequest pageRefreshRequest, int i) {
        this.kind = i;
        this.request = pageRefreshRequest;
    }

    @Override
    public final void dispose() {
        int i = this.kind;
        PageRefreshRequest pageRefreshRequest = this.request;
        switch (i) {
            case 0:
                pageRefreshRequest.invalidate();
                return;
            case 1:
                pageRefreshRequest.invalidate();
                return;
            default:
                pageRefreshRequest.invalidate();
                return;
        }
    }
}
