/*
 * Abstract list base that answers the List membership and iteration queries through indexOf and
 * listIterator. It declares update operations that each return a BaseList.
 */
package persistent.collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class BaseList extends Y3.e_2 implements List, Collection, m4.a_2 {
    @Override
    public final boolean contains(Object element) {
        return indexOf(element) != -1;
    }

    /**
     * An empty collection is contained trivially; otherwise the loop stops at the first element
     * for which contains, and so indexOf, finds no match.
     */
    @Override
    public final boolean containsAll(Collection elements) {
        Iterable iterable = elements;
        if (iterable instanceof Collection && ((Collection) iterable).isEmpty()) {
            return true;
        }
        for (Object element : iterable) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    public abstract BaseList cloneElements(int index, Object element);

    public abstract BaseList addElement(Object element);

    public abstract PersistentVectorBuilder createBuilder();

    public abstract BaseList removeElementsMatching(CollectionPredicate predicate);

    public abstract BaseList removeAt(int index);

    public abstract BaseList replaceAt(int index, Object element);

    /**
     * Bulk append goes through a builder: all elements are added to it and build produces the
     * resulting list, so subclasses only need to supply createBuilder.
     */
    public BaseList plusAll(Collection elements) {
        PersistentVectorBuilder builder = createBuilder();
        builder.addAll(elements);
        return builder.build();
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        return new a0.a_2(this, fromIndex, toIndex);
    }

    public BaseList() {
        super(0);
    }
}
