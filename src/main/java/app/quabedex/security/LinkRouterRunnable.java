/*
 * Runs one of two router tasks as a `Runnable`. Kind 0 drains deliveries, and any other value
 * flushes sends.
 */
package app.quabedex.security;

public final class LinkRouterRunnable implements Runnable {
    public final int kind;
    public final NearbyLinkRouter router;

    public LinkRouterRunnable(NearbyLinkRouter router, int kind) {
        this.kind = kind;
        this.router = router;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0 -> NearbyLinkRouter.drainDeliveries(router);
            default -> NearbyLinkRouter.flushSends(router);
        }
    }
}
