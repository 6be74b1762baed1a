/*
 * Immutable ByteLists event carrying one long nowMs. Two instances are equal exactly when their
 * nowMs match, and hashCode uses the same field, so equal events hash alike in maps and sets.
 */
package app.feedback;

import decision.ByteLists;

public final class AccessibilityConfirm extends ByteLists {
    public final long nowMs;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof AccessibilityConfirm) && this.nowMs == ((AccessibilityConfirm) other).nowMs;
    }

    public int hashCode() {
        return Long.hashCode(this.nowMs);
    }

    public String toString() {
        return "AccessibilityConfirm(nowMs=" + this.nowMs + ")";
    }

    public AccessibilityConfirm(long nowMs) {
        this.nowMs = nowMs;
    }
}
