/*
 * Composite key pairing a session id with a fix id, so the pair can serve as one key in hash maps
 * and sets.
 */
package app.feedback;

public final class SessionFixKey {
    public final long fixId;
    public final long sessionId;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SessionFixKey)) {
            return false;
        }
        SessionFixKey key = (SessionFixKey) other;
        return this.sessionId == key.sessionId && this.fixId == key.fixId;
    }

    public int hashCode() {
        // Hash is 31 times hash(sessionId) plus hash(fixId), so swapped ids usually differ: (1, 2)
        // gives 31 + 2 = 33, while (2, 1) gives 62 + 1 = 63.
        return (Long.hashCode(this.sessionId) * 31) + Long.hashCode(this.fixId);
    }

    public String toString() {
        return "_Key(sessionId=" + this.sessionId + ", fixId=" + this.fixId + ")";
    }

    /**
     * Takes sessionId first and fixId second, the reverse of the order the fields are declared in.
     */
    public SessionFixKey(long sessionId, long fixId) {
        this.sessionId = sessionId;
        this.fixId = fixId;
    }
}
