/*
 * Wraps one page index so invoking it calls owner.routeSelector.
 */
package app.quabedex.contacts

internal class PageIndexCoroutine(
    private val owner: PagesViewModel,
    private val index: Int,
) { suspend operator fun invoke() = owner.routeSelector(index) }
