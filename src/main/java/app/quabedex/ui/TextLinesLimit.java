/*
 * Holds a maximum line count and an overflow code as a value pair that is compared and hashed by
 * both fields.
 */
package app.quabedex.ui;

public final class TextLinesLimit {
    public final int maxLines;
    public final int overflow;

    public TextLinesLimit(int maxLines, int overflow) {
        this.maxLines = maxLines;
        this.overflow = overflow;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TextLinesLimit)) {
            return false;
        }
        TextLinesLimit textLinesLimit = (TextLinesLimit) obj;
        return this.maxLines == textLinesLimit.maxLines && this.overflow == textLinesLimit.overflow;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // Combines the fields as 31 * hash(maxLines) + hash(overflow). Integer.hashCode returns
        // the int itself, so (3, 1) hashes to 94.
        return Integer.hashCode(this.overflow) + (Integer.hashCode(this.maxLines) * 31);
    }

    @Override // java.lang.Object
    public final String toString() {
        // The overflow code is rendered through x3.b_2.K rather than printed as a raw int.
        return "DirectoryTextLines(maxLines=" + this.maxLines + ", overflow=" + x3.b_2.K(this.overflow) + ')';
    }
}
