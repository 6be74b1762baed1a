/*
 * Immutable ByteLists event keyed by one long nowMs. Equality, hash and the printed form all come
 * from that field alone.
 */
package app.feedback;

import decision.ByteLists;

public final class Press extends ByteLists {
    public final long nowMs;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Press) && this.nowMs == ((Press) other).nowMs;
    }

    public int hashCode() {
        return Long.hashCode(this.nowMs);
    }

    public String toString() {
        return "Press(nowMs=" + this.nowMs + ")";
    }

    public Press(long nowMs) {
        this.nowMs = nowMs;
    }
}
