/*
 * Runnable that lets a NearbyLinkRouter operation be scheduled. Kind 0 refreshes the router's
 * routes and every other kind releases them, both through static NearbyLinkRouter methods.
 */
package app.quabedex.security;

public final class LinkRouterTask implements Runnable {
    public final int kind;

    public final NearbyLinkRouter router;

    public LinkRouterTask(NearbyLinkRouter nearbyLinkRouter, int id) {
        this.kind = id;
        this.router = nearbyLinkRouter;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                NearbyLinkRouter.refreshRoutes(this.router);
                return;
            default:
                NearbyLinkRouter.releaseRoutes(this.router);
                return;
        }
    }
}
