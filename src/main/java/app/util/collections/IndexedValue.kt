/*
 * Immutable pairing of an element's index with its value, covariant in T.
 */
package app.util.collections

data class IndexedValue<out T>(val index: Int, val value: T)
