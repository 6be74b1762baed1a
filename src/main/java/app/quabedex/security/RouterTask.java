/*
 * Posts link-router work as a Runnable: variant 0 routes pending items, and any other value
 * retries a route.
 */
package app.quabedex.security;

/** Link router work posted as a {@link Runnable}. */
public final class RouterTask implements Runnable {
    public final int variant;
    public final NearbyLinkRouter router;
    public RouterTask(NearbyLinkRouter router, int variant) {
        this.variant = variant;
        this.router = router;
    }

    @Override
    public final void run() {
        switch (variant) {
            case 0:  NearbyLinkRouter.routePending(router); break;
            default: NearbyLinkRouter.retryRoute(router); break;
        }
    }
}
