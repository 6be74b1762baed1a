package app.feedback;

import decision.ByteLists;

/**
 * Immutable ByteLists event carrying a single long nowMs. equals, hashCode and toString depend on
 * that field and nothing else.
 */
public final class Tick extends ByteLists {
    public final long nowMs;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Tick) && this.nowMs == ((Tick) other).nowMs;
    }

    public int hashCode() {
        return Long.hashCode(this.nowMs);
    }

    public String toString() {
        return "Tick(nowMs=" + this.nowMs + ")";
    }

    public Tick(long nowMs) {
        this.nowMs = nowMs;
    }
}
