/*
 * Builds a predicate that is true for any id other than expectedId.
 */
package app.quabedex.contacts

fun SafeIdMismatchCheck(expectedId: String): suspend (String) -> Boolean = { freshId: String ->
    freshId != expectedId
}
