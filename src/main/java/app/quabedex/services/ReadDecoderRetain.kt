/*
 * Returns a callback that hands each reader receipt to the budget.
 */
package app.quabedex.services

private fun readDecoderRetain(budget: GroupRosterReadBudget): (GroupRosterReader.Receipt) -> Unit =
    budget::retain
