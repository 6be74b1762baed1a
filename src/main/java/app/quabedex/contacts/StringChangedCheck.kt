/*
 * A suspending predicate telling whether a string differs from the one it was built with.
 */
package app.quabedex.contacts

internal class StringChangedCheck(private val expected: String) : suspend (String) -> Boolean {
    override suspend fun invoke(value: String): Boolean {
        return value != expected
    }
}
