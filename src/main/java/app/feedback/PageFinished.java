/*
 * Value event holding one int pageId. Equality and hash depend only on pageId, so two instances
 * for the same page are interchangeable; toString prints the shorter label Finished.
 */
package app.feedback;

import decision.ByteLists;

public final class PageFinished extends ByteLists {
    public final int pageId;

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return (other instanceof PageFinished) && this.pageId == ((PageFinished) other).pageId;
    }

    public int hashCode() {
        return Integer.hashCode(this.pageId);
    }

    public String toString() {
        return "Finished(pageId=" + this.pageId + ")";
    }

    public PageFinished(int pageId) {
        this.pageId = pageId;
    }
}
