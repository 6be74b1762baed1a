package app.quabedex.contacts;

import common.EventBase;

/**
 * Release event identified only by nowMs. Two releases at the same millisecond compare equal.
 */
public final class ReleaseEvent extends EventBase {
    public final long nowMs;

    public ReleaseEvent(long j) {
        this.nowMs = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ReleaseEvent)) {
            return false;
        }
        return this.nowMs == ((ReleaseEvent) obj).nowMs;
    }

    @Override
    public final int hashCode() {
        // Hashes only nowMs, consistent with equals.
        return Long.hashCode(this.nowMs);
    }

    @Override
    public final String toString() {
        return "Release(nowMs=" + this.nowMs + ")";
    }
}
