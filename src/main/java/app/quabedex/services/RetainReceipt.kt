/*
 * Records a read receipt in the given budget by delegating to retain.
 */
package app.quabedex.services

/**
 * 把读取收据记入批次预算。
 */
internal fun retainReceipt(
    budget: GroupRosterReadBudget,
    receipt: GroupRosterPageReader.Receipt,
) {
    budget.retain(receipt)
}
