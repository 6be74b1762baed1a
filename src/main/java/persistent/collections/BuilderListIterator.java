/*
 * A list cursor over a mutable vector builder whose elements sit in a trie plus a tail array.
 * Reads walk a TrieNodeIterator over trie positions, then index straight into the tail. Writes go
 * through the builder, after which size, the mod count snapshot and the trie path are refreshed.
 * Any builder change made outside this cursor makes its next call throw
 * ConcurrentModificationException.
 */
package persistent.collections;

import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * A [ListIterator] for [PersistentVectorBuilder].
 */
public final class BuilderListIterator extends BoundedListIterator {
    public TrieNodeIterator leafIterator;
    /**
     * Index of the element last returned by next or previous, or -1 when none is available to
     * remove or set, as after construction, add or remove.
     */
    public int lastIndex;
    public int modCount;
    public final PersistentVectorBuilder vector;

    public BuilderListIterator(PersistentVectorBuilder vector, int startIndex) {
        super(startIndex, vector.size);
        this.vector = vector;
        this.modCount = vector.getModCount();
        this.lastIndex = -1;
        rebuildPath();
    }

    public final void checkForComodification() {
        if (this.modCount != this.vector.getModCount()) {
            throw new ConcurrentModificationException();
        }
    }

    @Override
    public final void add(Object element) {
        checkForComodification();
        PersistentVectorBuilder persistentVectorBuilder = this.vector;
        persistentVectorBuilder.add(this.index, element);
        this.index++;
        this.size = persistentVectorBuilder.getSize();
        this.modCount = persistentVectorBuilder.getModCount();
        this.lastIndex = -1;
        rebuildPath();
    }

    public final void rebuildPath() {
        PersistentVectorBuilder persistentVectorBuilder = this.vector;
        Object[] rootArray = persistentVectorBuilder.root;
        if (rootArray == null) {
            this.leafIterator = null;
            return;
        }
        // Elements below this index are held in the trie, the rest in the tail.
        int rootSize = persistentVectorBuilder.size - 1 & ~0x1f;
        int index = this.index;
        if (index > rootSize) {
            index = rootSize;
        }
        // Each trie level takes 5 bits of shift, so rootShift 5 gives height 2 and rootShift 0
        // gives 1.
        int height = (persistentVectorBuilder.rootShift / 5) + 1;
        TrieNodeIterator trieNodeIterator2 = this.leafIterator;
        if (trieNodeIterator2 == null) {
            this.leafIterator = new TrieNodeIterator(rootArray, index, rootSize, height);
            return;
        }
        trieNodeIterator2.index = index;
        trieNodeIterator2.size = rootSize;
        trieNodeIterator2.height = height;
        if (trieNodeIterator2.path.length < height) {
            trieNodeIterator2.path = new Object[height];
        }
        trieNodeIterator2.path[0] = rootArray;
        // No trie element exists at rootSize, so at the trie's end atEnd is set and the path is
        // filled for index - 1 instead.
        int endOffset = index == rootSize ? 1 : 0;
        trieNodeIterator2.atEnd = endOffset != 0;
        trieNodeIterator2.fillPath(index - endOffset, 1);
    }

    @Override
    public final Object next() {
        checkForComodification();
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        this.lastIndex = this.index;
        TrieNodeIterator trieNodeIterator = this.leafIterator;
        PersistentVectorBuilder persistentVectorBuilder = this.vector;
        if (trieNodeIterator == null) {
            Object[] tail = persistentVectorBuilder.tail;
            int i = this.index;
            this.index = i + 1;
            return tail[i];
        }
        if (trieNodeIterator.hasNext()) {
            this.index++;
            return trieNodeIterator.next();
        }
        // Trie exhausted: the tail position is index minus the trie size, so index 66 with a trie
        // of 64 reads tail[2].
        Object[] tail2 = persistentVectorBuilder.tail;
        int i2 = this.index;
        this.index = i2 + 1;
        return tail2[i2 - trieNodeIterator.size];
    }

    @Override
    public final Object previous() {
        checkForComodification();
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        int i = this.index;
        this.lastIndex = i - 1;
        TrieNodeIterator trieNodeIterator = this.leafIterator;
        PersistentVectorBuilder persistentVectorBuilder = this.vector;
        if (trieNodeIterator == null) {
            Object[] tail = persistentVectorBuilder.tail;
            int i2 = i - 1;
            this.index = i2;
            return tail[i2];
        }
        int i3 = trieNodeIterator.size;
        // The element before the cursor is in the tail when index exceeds the trie size; index 65
        // with trie size 64 reads tail[0].
        if (i > i3) {
            Object[] tail2 = persistentVectorBuilder.tail;
            int i4 = i - 1;
            this.index = i4;
            return tail2[i4 - i3];
        }
        this.index = i - 1;
        return trieNodeIterator.previous();
    }

    @Override
    public final void remove() {
        checkForComodification();
        int i = this.lastIndex;
        if (i == -1) {
            throw new IllegalStateException();
        }
        PersistentVectorBuilder persistentVectorBuilder = this.vector;
        persistentVectorBuilder.removeAt(i);
        int i2 = this.lastIndex;
        // After next, lastIndex is index - 1, so the cursor steps back onto the removed slot;
        // after previous, lastIndex already equals index and the cursor stays put.
        if (i2 < this.index) {
            this.index = i2;
        }
        this.size = persistentVectorBuilder.getSize();
        this.modCount = persistentVectorBuilder.getModCount();
        this.lastIndex = -1;
        // The smaller size can move the trie/tail boundary, so the path is recomputed.
        rebuildPath();
    }

    @Override
    public final void set(Object element) {
        checkForComodification();
        int i = this.lastIndex;
        if (i == -1) {
            throw new IllegalStateException();
        }
        PersistentVectorBuilder persistentVectorBuilder = this.vector;
        persistentVectorBuilder.set(i, element);
        // Taking the new mod count keeps this cursor's own write from tripping
        // checkForComodification; lastIndex stays set, so set can be repeated.
        this.modCount = persistentVectorBuilder.getModCount();
        rebuildPath();
    }
}
