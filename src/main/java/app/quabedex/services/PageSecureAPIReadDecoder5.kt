/*
 * Passes a page reader receipt to the budget so the budget retains it.
 */
package app.quabedex.services

private class PageSecureAPIReadDecoder5(private val budget: GroupRosterReadBudget) {
    operator fun invoke(receipt: GroupRosterPageReader.Receipt) = budget.retain(receipt)
}
