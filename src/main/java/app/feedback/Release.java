package app.feedback;

import decision.ByteLists;

/**
 * ByteLists event holding one long nowMs. Two Release events are equal, and hash alike, exactly
 * when their nowMs values match.
 */
public final class Release extends ByteLists {
    public final long nowMs;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof Release) && this.nowMs == ((Release) other).nowMs;
    }

    public int hashCode() {
        return Long.hashCode(this.nowMs);
    }

    public String toString() {
        return "Release(nowMs=" + this.nowMs + ")";
    }

    public Release(long nowMs) {
        this.nowMs = nowMs;
    }
}
