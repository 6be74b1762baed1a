/*
 * A suspending predicate that is true for any string unequal to the target.
 */
package app.feedback

internal class ContactMatchPredicate(private val target: String) : suspend (String) -> Boolean {
    override suspend fun invoke(v: String): Boolean = v != target
}
