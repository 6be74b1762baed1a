/*
 * Wraps a timestamp and one companion object as a one-argument check. The constructor used sets
 * the kind: kind 0 tests an author against a list as of the timestamp, and kind 1 asks the
 * deduplicator whether a map entry has expired relative to the timestamp.
 */
package app.quabedex.services;

import java.util.ArrayList;
import java.util.Map;

import kotlin.jvm.functions.Function1;

public final class DeduplicationFunction implements Function1 {
    public final int kind;
    public final long timestamp;
    /**
     * An ArrayList for kind 0 or a PageEventDeduplicator for kind 1; invoke casts it to match the
     * kind.
     */
    public final Object items;

    public DeduplicationFunction(long j, PageEventDeduplicator pageEventDeduplicator) {
        this.kind = 1;
        this.timestamp = j;
        this.items = pageEventDeduplicator;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 0:
                String author = (String) value;
                return PageSecureAPI$pending$2.matchesIncomingAuthor(
                        (ArrayList) this.items,
                        this.timestamp,
                        author
                );
            default:
                PageEventDeduplicator deduplicator = (PageEventDeduplicator) this.items;
                Map.Entry entry = (Map.Entry) value;
                return PageEventDeduplicator.isExpired(
                        this.timestamp,
                        deduplicator,
                        entry
                );
        }
    }

    public DeduplicationFunction(ArrayList arrayList, long j) {
        this.kind = 0;
        this.items = arrayList;
        this.timestamp = j;
    }
}
