package app.quabedex.contacts;

import common.EventBase;

/**
 * Tick event identified only by nowMs. Two ticks at the same millisecond compare equal.
 */
public final class TickEvent extends EventBase {
    public final long nowMs;

    public TickEvent(long j) {
        this.nowMs = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TickEvent)) {
            return false;
        }
        return this.nowMs == ((TickEvent) obj).nowMs;
    }

    @Override
    public final int hashCode() {
        // Hashes only nowMs, consistent with equals.
        return Long.hashCode(this.nowMs);
    }

    @Override
    public final String toString() {
        return "Tick(nowMs=" + this.nowMs + ")";
    }
}
