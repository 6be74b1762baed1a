/*
 * Lazily splits a character sequence into string pieces at each character the splitter's
 * CharMatcher accepts, with an optional cap on the number of pieces. hasNext does the work: it
 * scans from offset, stores the next piece in pending and records in state whether a piece is
 * ready, the text is used up or a scan is running. next hands out pending and resets state, so the
 * following hasNext scans again. offset is -1 once the end has been passed, and remove is not
 * supported.
 */
package app.text;

import preconditions.Checks;
import support.SplitterStrategy;
import util.StateUtil;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class SplitIterator implements Iterator {
    public String pending;
    public final SplitterStrategy splitter;
    public int state;
    public int offset;
    public final LedgerConfig options;
    /**
     * Pieces left before the cap: with limit 2, "a,b,c" yields "a" and then "b,c". A starting
     * value of zero or below is only decremented and never reaches 1, so it never caps.
     */
    public int limit;
    public final CharSequence sequence;

    public SplitIterator(SplitterStrategy splitter, SplitOptions opts, CharSequence sequence) {
        this.splitter = splitter;
        this.state = 2;
        this.offset = 0;
        this.options = opts.a;
        this.limit = opts.c;
        this.sequence = sequence;
    }

    @Override
    public final boolean hasNext() {
        String next;
        // State 4 is set before scanning, so a call that re-enters during a scan, or any call
        // after a scan that threw, gets IllegalStateException.
        if (this.state == 4) {
            throw new IllegalStateException();
        }
        int ordinal = StateUtil.ordinalOf(this.state);
        if (ordinal == 0) {
            return true;
        }
        if (ordinal == 2) {
            return false;
        }
        // From here state stays 4 until the scan settles on a piece or on the end.
        this.state = 4;
        int start = this.offset;
        while (true) {
            int end = this.offset;
            if (end != -1) {
                SplitterStrategy splitterStrategy = this.splitter;
                CharMatcher matcher = (CharMatcher) splitterStrategy.matcher;
                CharSequence toSplit = this.sequence;
                int length = toSplit.length();
                Checks.checkPositionIndex(end, length);
                // Scan forward from the current offset for the next separator character.
                int separatorStart = end;
                while (true) {
                    if (separatorStart >= length) {
                        separatorStart = -1;
                        break;
                    }
                    if (matcher.matches(toSplit.charAt(separatorStart))) {
                        break;
                    }
                    separatorStart++;
                }
                // No separator left: the piece runs to the end of the text and offset becomes -1,
                // so the following scan ends the iteration.
                if (separatorStart == -1) {
                    separatorStart = toSplit.length();
                    this.offset = -1;
                } else {
                    this.offset = separatorStart + 1;
                }
                int separatorEnd = this.offset;
                // Adjacent separators still give a piece: in "a,,b" the second scan has start 2
                // and separatorStart 2, so an empty string is returned. Empty input gives one
                // empty piece, since offset becomes -1, which differs from start 0.
                if (separatorEnd != start) {
                    LedgerConfig ledgerConfig = this.options;
                    if (start < separatorStart) {
                        toSplit.charAt(start);
                        ledgerConfig.getClass();
                    }
                    if (separatorStart > start) {
                        toSplit.charAt(separatorStart - 1);
                        ledgerConfig.getClass();
                    }
                    int i = this.limit;
                    // At limit 1 the piece is stretched to the end of the text: for "a,b,c" with
                    // limit 2, the second scan finds the comma at 3 but returns "b,c" and sets
                    // offset to -1.
                    if (i == 1) {
                        separatorStart = toSplit.length();
                        this.offset = -1;
                        if (separatorStart > start) {
                            toSplit.charAt(separatorStart - 1);
                            ledgerConfig.getClass();
                        }
                    } else {
                        this.limit = i - 1;
                    }
                    next = toSplit.subSequence(start, separatorStart).toString();
                    break;
                } else {
                    // No piece is taken here: offset steps one past and the scan repeats, becoming
                    // -1 once it passes the length.
                    this.offset = separatorEnd + 1;
                    if (this.offset > toSplit.length()) {
                        this.offset = -1;
                    }
                }
            } else {
                // Offset -1 means the text is used up: state 3 records the end and pending is set
                // to null.
                this.state = 3;
                next = null;
                break;
            }
        }
        this.pending = next;
        if (this.state != 3) {
            this.state = 1;
            return true;
        }
        return false;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // State goes back to the constructor's starting value 2 and pending is cleared, so the
        // iterator keeps no reference to a returned piece.
        this.state = 2;
        String result = this.pending;
        this.pending = null;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
