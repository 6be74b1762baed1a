/*
 * Read-only list cursor over a vector stored as a trie plus a tail array. Positions below the trie
 * size are read through a TrieNodeIterator, and the rest are read from the tail at index minus
 * that size.
 */
package persistent.collections;

import java.util.NoSuchElementException;

public final class TailListIterator extends BoundedListIterator {
    public final TrieNodeIterator rootIterator;
    public final Object[] tailArray;

    public TailListIterator(int startIndex, int maxIndex, int height, Object[] rootArray, Object[] tailArray) {
        super(startIndex, maxIndex);
        this.tailArray = tailArray;
        // Elements below this index are held in the trie, the rest in the tail.
        int rootSize = (maxIndex - 1) & -32;
        int rootIndex = startIndex > rootSize ? rootSize : startIndex;
        this.rootIterator = new TrieNodeIterator(rootArray, rootIndex, rootSize, height);
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        TrieNodeIterator rootIterator = this.rootIterator;
        if (rootIterator.hasNext()) {
            this.index++;
            return rootIterator.next();
        }
        Object[] objArr = this.tailArray;
        int i = this.index;
        this.index = i + 1;
        return objArr[i - rootIterator.size];
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        int i = this.index;
        TrieNodeIterator trieNodeIterator = this.rootIterator;
        // An index past the trie size means the previous element is in the tail.
        if (i > trieNodeIterator.size) {
            Object[] objArr = this.tailArray;
            int i2 = i - 1;
            this.index = i2;
            return objArr[i2 - trieNodeIterator.size];
        }
        this.index = i - 1;
        return trieNodeIterator.previous();
    }
}
