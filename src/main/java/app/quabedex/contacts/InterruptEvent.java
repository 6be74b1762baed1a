package app.quabedex.contacts;

import common.EventBase;

/**
 * Interrupt event keyed by its millisecond timestamp. Equal nowMs values mean equal events.
 */
public final class InterruptEvent extends EventBase {
    public final long nowMs;

    public InterruptEvent(long j) {
        this.nowMs = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof InterruptEvent)) {
            return false;
        }
        return this.nowMs == ((InterruptEvent) obj).nowMs;
    }

    @Override
    public final int hashCode() {
        // Hashes only nowMs, consistent with equals.
        return Long.hashCode(this.nowMs);
    }

    @Override
    public final String toString() {
        return "Interrupt(nowMs=" + this.nowMs + ")";
    }
}
