/*
 * List iterator whose single elements field holds either an array or one value, with kind
 * recording which. Bounds and the cursor come from BoundedListIterator, and next and previous only
 * move index and read.
 */
package persistent.collections;

import java.util.NoSuchElementException;

/**
 * Iterates over a slice of an array (kind 0) or over a single element (kind 1).
 */
public final class ArrayListIterator extends BoundedListIterator {
    public final Object elements;
    public final int kind;

    public ArrayListIterator(Object[] elements, int startIndex, int maxIndex) {
            super(startIndex, maxIndex);
            this.kind = 0;
            this.elements = elements;
    }

    public ArrayListIterator(int startIndex, Object element) {
            super(startIndex, 1);
            this.kind = 1;
            this.elements = element;
    }

    @Override
    public final Object next() {
        switch (this.kind) {
            case 0:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                Object[] array = (Object[]) this.elements;
                // next reads and then advances, while previous steps back and then reads, so next
                // followed by previous returns the same element; for example, index 2 reads
                // array[2] and leaves index at 3.
                int i = this.index;
                this.index = i + 1;
                return array[i];
            default:
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                this.index++;
                // The same object is returned on every call; only index moves.
                return this.elements;
        }
    }

    @Override
    public final Object previous() {
        switch (this.kind) {
            case 0:
                if (!hasPrevious()) {
                    throw new NoSuchElementException();
                }
                this.index--;
                Object[] array = (Object[]) this.elements;
                return array[this.index];
            default:
                if (!hasPrevious()) {
                    throw new NoSuchElementException();
                }
                this.index--;
                return this.elements;
        }
    }
}
