/*
 * Tracks a pending publish request under a generation counter, so only a caller holding the latest
 * generation can start or finish it; each method locks the instance.
 */
package app.quabedex.findme;

public final class LocationPublishRequests {
    private boolean requested;
    private long generation;
    public static final int $stable = 8;

    /**
     * A stale generation returns false and leaves the flag set; the counter is not changed here.
     */
    public final synchronized boolean finish(final long generation) {
        if (generation != this.generation) {
            return false;
        }
        this.requested = false;
        return true;
    }

    /**
     * Each call bumps the generation: request(true) returning 1, then request(false) returning 2,
     * makes shouldStart(1) false.
     */
    public final synchronized long request(final boolean requested) {
        this.requested = requested;
        return this.generation += 1L;
    }

    public final synchronized boolean shouldStart(final long generation) {
        return generation == this.generation && this.requested;
    }
}
