/*
 * ByteLists event with a single long nowMs. equals and hashCode use only that field, so two
 * Interrupt events with the same value count as the same event.
 */
package app.feedback;

import decision.ByteLists;

public final class Interrupt extends ByteLists {
    public final long nowMs;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Interrupt) && this.nowMs == ((Interrupt) other).nowMs;
    }

    public int hashCode() {
        return Long.hashCode(this.nowMs);
    }

    public String toString() {
        return "Interrupt(nowMs=" + this.nowMs + ")";
    }

    public Interrupt(long nowMs) {
        this.nowMs = nowMs;
    }
}
