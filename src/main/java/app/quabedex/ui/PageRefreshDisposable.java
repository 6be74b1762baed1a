/*
 * Disposal hook that calls invalidate on its PageRefreshRequest.
 */
package app.quabedex.ui;

import app.quabedex.services.PageRefreshRequest;

public final class PageRefreshDisposable implements V.B_2 {
    public final PageRefreshRequest request;
    public final int kind;

    public PageRefreshDisposable(app.quabedex.services.PageRefreshRequest request, int kind) {
        this.kind = kind;
        this.request = request;
    }

    @Override
    public final void dispose() {
        // Every kind runs the same invalidate call, so kind does not change behaviour. Each call
        // to dispose invalidates the request again.
        switch (this.kind) {
            case 0:
                this.request.invalidate();
                break;
            case 1:
                this.request.invalidate();
                break;
            default:
                this.request.invalidate();
                break;
        }
    }
}
