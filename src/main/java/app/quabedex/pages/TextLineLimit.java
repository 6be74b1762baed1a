/*
 * An immutable value that pairs a maximum line count with an overflow code; two instances are
 * equal and hash alike only by both fields.
 */
package app.quabedex.pages;

public final class TextLineLimit {
    public final int maxLines;
    public final int overflow;

    public TextLineLimit(int maxLines, int overflow) {
        this.maxLines = maxLines;
        this.overflow = overflow;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference short-circuits to true. Otherwise both fields must match, so (3, 1)
        // equals (3, 1) but not (3, 2).
        if (this != other) {
            if (other instanceof TextLineLimit) {
                TextLineLimit limit = (TextLineLimit) other;
                if (maxLines != limit.maxLines || overflow != limit.overflow) {
                    return false;
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hash = Integer.hashCode(maxLines);
        int overflowHash = Integer.hashCode(overflow);
        // The usual 31-multiplier combination, so maxLines 2 and overflow 1 give 2*31+1 = 63.
        return (hash * 31) + overflowHash;
    }

    @Override
    public final String toString() {
        // The overflow code goes through O4.d_2.S instead of being printed as a raw int.
        String overflowText = O4.d_2.S(overflow);
        return "DirectoryTextLines(maxLines=" + maxLines + ", overflow=" + overflowText + ")";
    }
}
