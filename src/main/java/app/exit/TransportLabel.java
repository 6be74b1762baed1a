/*
 * Holds a transport's display title, its icon and a peer-to-peer flag as an immutable value.
 * Equality and hashing cover all three fields.
 */
package app.exit;

import y0.f_2;

/**
 * Immutable wrapper for transport UI metadata: a text label, an icon
 * reference, and a boolean flag.
 */
public final class TransportLabel {

    public final boolean peerToPeer;
    public final String title;
    public final f_2 icon;

    /**
     * Neither title nor icon is checked here. Both must be non-null, because equals and hashCode
     * call methods on them.
     */
    public TransportLabel(String title, f_2 icon, boolean peerToPeer) {
        this.title = title;
        this.icon = icon;
        this.peerToPeer = peerToPeer;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof TransportLabel)) return false;
        TransportLabel that = (TransportLabel) other;
        return peerToPeer == that.peerToPeer &&
                title.equals(that.title) &&
                icon.equals(that.icon);
    }

    @Override
    public int hashCode() {
        // Starts from the flag's hash and folds in title, then icon, multiplying by 31 at each
        // step.
        int result = Boolean.hashCode(peerToPeer);
        result = 31 * result + title.hashCode();
        result = 31 * result + icon.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TransportLabel(" +
                "peerToPeer=" + peerToPeer +
                ", title=" + title +
                ", icon=" + icon +
                ")";
    }
}
