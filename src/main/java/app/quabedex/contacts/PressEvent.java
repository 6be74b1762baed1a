package app.quabedex.contacts;

import common.EventBase;

/**
 * Press event identified only by nowMs. Two presses at the same millisecond compare equal.
 */
public final class PressEvent extends EventBase {
    public final long nowMs;

    public PressEvent(long j) {
        this.nowMs = j;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PressEvent)) {
            return false;
        }
        return this.nowMs == ((PressEvent) obj).nowMs;
    }

    @Override
    public final int hashCode() {
        // Hashes only nowMs, consistent with equals.
        return Long.hashCode(this.nowMs);
    }

    @Override
    public final String toString() {
        return "Press(nowMs=" + this.nowMs + ")";
    }
}
