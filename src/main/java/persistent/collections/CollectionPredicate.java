package persistent.collections;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.functions.Function1;

/**
 * Kinds 0 and 1 test membership in the source collection; any other kind
 * retains the source's elements in the given list.
 */
public final class CollectionPredicate implements Function1 {
    public final int kind;
    public final Collection source;

    @Override
    public final Object invoke(Object p) {
        switch (kind) {
            case 0:
                Collection elements = source;
                // Kinds 0 and 1 behave identically.
                return Boolean.valueOf(elements.contains((p)));
            case 1:
                return Boolean.valueOf(source.contains(p));
            default:
                List list = (List) p;
                // Mutates the list passed in and returns whether it changed. This is not a
                // membership test.
                return Boolean.valueOf(list.retainAll(source));
        }
    }

    public CollectionPredicate(int kind, Collection source) {
        this.kind = kind;
        this.source = source;
    }
}
