/*
 * Compares two ContactTimelineItem values by their getTs() results, as a raw Comparator.
 */
package app.quabedex.ui;

import app.quabedex.findme.ContactTimelineItem;

import java.util.Comparator;

// orders timeline items newest first
public final class ContactTimelineComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object t, Object t2) {
        // t2's timestamp goes first and t's second. Arguments of any other type throw
        // ClassCastException.
        return X2.c_2.m(((ContactTimelineItem) t2).getTs(), ((ContactTimelineItem) t).getTs());
    }
}
