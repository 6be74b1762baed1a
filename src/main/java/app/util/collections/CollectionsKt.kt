/*
 * Collection helpers for bulk adding, viewing an Iterable as a Collection, and removing elements
 * by predicate, either through an iterator or by in-place compaction on random-access lists.
 */
package app.util.collections

import java.util.RandomAccess

/**
 * A Collection argument resolves to the member addAll, because members take precedence over
 * extensions. Any other Iterable is added one element at a time.
 */
fun <T> MutableCollection<in T>.addAll(elements: Iterable<T>) {
    if (elements is Collection<T>) {
        this.addAll(elements)
    } else {
        for (item in elements) this.add(item)
    }
}

/**
 * Returns the receiver itself when it is already a Collection. Otherwise it returns the result of
 * copyToList.
 */
fun <T> Iterable<T>.asCollection(): Collection<T> =
    if (this is Collection<T>) this else copyToList()

/**
 * Removes each element whose predicate result equals predicateResultToRemove, so passing false
 * keeps only the matches. Returns true if anything was removed.
 */
fun <T> MutableIterable<T>.removeMatching(predicate: (T) -> Boolean, predicateResultToRemove: Boolean): Boolean {
    var result = false
    val it = iterator()
    while (it.hasNext()) {
        if (predicate(it.next()) == predicateResultToRemove) {
            it.remove()
            result = true
        }
    }
    return result
}

fun <T> MutableIterable<T>.removeAll(predicate: (T) -> Boolean) {
    removeMatching(predicate, true)
}

/**
 * Compacts the kept elements forward in order, then trims the tail from the end. For example,
 * removing evens from [1,2,3,4] writes 1 and 3 to slots 0 and 1, then removes indices 3 and 2. An
 * empty list returns false.
 */
fun <T> MutableList<T>.removeMatchingInList(predicate: (T) -> Boolean): Boolean {
    // Lists without RandomAccess fall back to removal through the iterator.
    if (this !is RandomAccess) {
        return removeMatching(predicate, true)
    }
    var writeIndex = 0
    for (readIndex in 0..lastIndex) {
        val element = this[readIndex]
        if (!predicate(element)) {
            if (writeIndex != readIndex) {
                this[writeIndex] = element
            }
            writeIndex++
        }
    }
    if (writeIndex < size) {
        for (i in lastIndex downTo writeIndex) {
            removeAt(i)
        }
        return true
    }
    return false
}
